/*
 * Shows the current user's own profile as a list under a header holding the avatar, ID, a
 * gender/age/place line and the moment text, and lets the user edit fields. onViewCreate
 * constructs a UserInfoPresenter, which is stored through setPresenter. initView builds the
 * header, attaches the adapter, routes row clicks to the presenter's dialogs and pickers, and
 * requests the detail for the current uid. showDetail then fills the header and the list. Moment
 * edits go through UserEditSignAct for a result. The new text is shown at once and sent, and
 * onMomentFailure puts the earlier text back.
 */
package com.midalio.android.fate_it.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.OtherDetailAdapter2;
import com.midalio.android.fate_it.bean.OtherDetail;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.CircleImageView;
import com.midalio.android.fate_it.ui.custom.MaterialEditText;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;

import java.util.HashMap;

public class UserDetailAct extends BaseActivity implements UserInfoContract.UserInfoView {

    @Bind(R.id.o0)
    ListView           listInfo;
    @Bind(R.id.b_)
    ImageView          btnBack;
    @Bind(R.id.mw)
    TextView           ivTitle;
    /**
     * Its rows come from presenter.buildDetailItems in showDetail.
     */
    private OtherDetailAdapter2 adapter;

    private CircleImageView avatarView;
    private TextView        moment;
    private CharSequence    shownMoment; // the header text before the last moment edit
    private TextView        uid;
    private TextView        turnover;

    private UserInfoContract.UserInfoPresenterApi presenter;

    private boolean isFirstLoad = true;

    /**
     * Holds the last non-null detail passed to showDetail.
     */
    private OtherDetail detail;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        new UserInfoPresenter(this, this.mContext);
    }


    @Override
    protected int setContentViewLayoutId() {
        return R.layout.ff;
    }

    @Override
    public void initView() {
        // The header is added before setAdapter, which older Android versions require for ListView
        // header views.
        initHeader();
        adapter = new OtherDetailAdapter2();
        listInfo.setAdapter(adapter);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listInfo.setOnItemClickListener((parent, view, position, id) -> {
            // The header occupies position 0, so profile rows start at 1, and a click on the
            // header row is ignored.
            if (position == 0) {
                return;
            }

            // This is the value text of the clicked row. The presenter receives it so it can
            // update the shown value after an edit.
            TextView info = (TextView) view.findViewById(R.id.a43);
            //修改昵称
            if (position == 1) {
                // The nickname dialog reuses a layout with its h6 view hidden. Its h4 field is the
                // input handed to the presenter.
                View sign = getLayoutInflater().inflate(R.layout.b7, null);
                sign.findViewById(R.id.h6).setVisibility(View
                        .GONE);
                MaterialEditText editText = (MaterialEditText) sign.findViewById(R.id.h4);
                presenter.showEditDialog(sign, "昵称", editText, info);
            } else if (position == 2) {
                // 该项不可编辑
            } else if (position == 3) {
                // The numeric key does not always match the row position. Rows 3 to 7 pass their
                // own position, but rows 8, 9, 11 and 12 pass 11, 12, 14 and 15. For example,
                // tapping the education row at position 8 passes 11.
                saveInfo(info, "年龄", 3);
            } else if (position == 4) {
                presenter.showCityPicker("居住地", info);
            } else if (position == 5) {
                saveInfo(info, "身高", 5);
            } else if (position == 6) {
                saveInfo(info, "收入", 6);
            } else if (position == 7) {
                saveInfo(info, "婚姻状态", 7);
            } else if (position == 8) {
                saveInfo(info, "学历", 11);
            } else if (position == 9) {
                saveInfo(info, "职业", 12);
            } else if (position == 10) {
                pickInfo(info, "生日", 13);
            } else if (position == 11) {
                saveInfo(info, "体重", 14);
            } else if (position == 12) {
                saveInfo(info, "星座", 15);
            }

        });
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        // The detail request is sent only after the header, adapter and listeners are in place, so
        // showDetail has views to fill.
        presenter.loadOtherDetail(params);
    }

    @Override
    public void showDetail(OtherDetail detail) {
        if (isFinishing()) {
            return;
        }

        // A null detail is ignored, leaving the previous detail and views as they were.
        if (detail == null) {
            return;
        } else {
            this.detail = detail;
        }

        // The avatar is loaded only when its URL is non-empty; otherwise the view keeps whatever
        // it showed before.
        if (!TextUtils.isEmpty(detail.getAvatar())) {
            com.squareup.picasso.Picasso.with(avatarView.getContext()).load(detail.getAvatar()).config(Bitmap.Config.RGB_565).placeholder(R.drawable.o3).into
                    (avatarView);
        }
        ivTitle.setText(detail.getNickname());
        uid.setText("ID: " + detail.getUid());
        String detailText = detail.getGender().equals("1") ? "男" : "女";
         // Builds a line such as "男,25岁,P-C" from a gender of "1", an age of 25, province P and
         // city C. Any gender other than "1" shows 女.
         detailText = detailText + "," + detail.getAge() + "岁,"+ detail.getProvince() + "-" + detail.getCity();
        turnover.setText(detailText);
        moment.setText(detail != null ? detail.getMoment() : "");
        adapter.setItems(presenter.buildDetailItems(detail));
    }

    @Override
    public void setPresenter(UserInfoContract.UserInfoPresenterApi presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showSaveError(String key, String value) {
    }

    @Override
    public void onMomentFailure(String key, String value) {
        // Restores the header text saved in onActivityResult before the failed edit.
        moment.setText(shownMoment);
        ToastUtils.show(value);
    }

    @Override
    public void showError(String key, String value) {
        ToastUtils.show(value);
    }

    @Override
    public void showNicknameError(String key, String value) {
        ToastUtils.show(value);
    }

    @Override
    public void onProfileSaved() {
    }

    /**
     * The birthday row uses its own picker, which receives only the label and the row's text view.
     */
    private void pickInfo(TextView textView, String key, int keyint) {
        presenter.showBirthdayPicker(key, textView);
    }

    /**
     * The option picker receives the label, the row's text view and the numeric key chosen in the
     * click handler.
     */
    private void saveInfo(TextView textView, String key, int keyint) {

        presenter.showOptionPicker(key, textView, keyint);
    }



    private void initHeader() {
        // The header is inflated without a parent. Its views are kept in fields so showDetail and
        // onActivityResult can update them.
        View view = this.getLayoutInflater().inflate(R.layout.fg, null);
        this.turnover = (TextView) view.findViewById(R.id.a3y);
        this.moment = (TextView) view.findViewById(R.id.a3z);
        this.avatarView = (CircleImageView) view.findViewById(R.id.io);
        this.uid = (TextView) view.findViewById(R.id.a3x);
        this.moment.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, UserEditSignAct.class);
                // Request code 100 is the one onActivityResult checks.
                UserDetailAct.this.startActivityForResult(intent, 100);
            }
        });
        this.listInfo.addHeaderView(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 100 returning result code 101 counts. Any other result leaves the moment
        // unchanged.
        if ((requestCode == 100) && (resultCode == 101)){
            if (data != null){
                String content = data.getStringExtra("content");
                // The current text is saved before it is overwritten, so onMomentFailure can
                // restore it.
                shownMoment = this.moment.getText();
                this.moment.setText(""+ content);
                HashMap<String, String> params = new HashMap<>();
                params.put("uid", UserManager.getInstance().getUser().getUid());
                params.put("moment", content);
                // The new text is already on screen before the presenter sends the update.
                this.presenter.updateMoment(params);
            }
        }
    }
}
