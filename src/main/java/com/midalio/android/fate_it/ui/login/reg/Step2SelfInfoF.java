/*
 * Second registration step: collects avatar, nickname, sex and age into the shared
 * NRegActivity.regData map, then moves on to Step3TelF. onClick either opens pickers and dialogs
 * through the presenter, or stores nickname and sex and asks the presenter for a confirmation
 * dialog. The presenter calls back through the ProfileView methods: onConfirm leads to
 * checkNickname, and onNicknameAvailable leads to the next step. The crop receiver hands the
 * chosen avatar to onCropSuccess, which stores it Base64-encoded under regKeys[1].
 */
package com.midalio.android.fate_it.ui.login.reg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.jdd.zwb.R;
import com.steelkiwi.cropiwa.image.CropIwaResultReceiver;
import com.midalio.android.fate_it.ui.MainActivity;
import com.midalio.android.fate_it.ui.base.BaseFragment;
import com.midalio.android.fate_it.ui.custom.CircleImageView;
import com.midalio.android.fate_it.ui.custom.MaterialEditText;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.UserProtocolActivity;
import com.midalio.android.fate_it.utils.ImageUtil;
import com.midalio.android.fate_it.utils.FileUtils2;

import java.lang.ref.WeakReference;

/**
 P = 数据解析、处理请求
 V = 显示界面，布局

 所有判断，数据整理，额外工作 P干
 V 忽略其余事
 */

/**
 *
 * 1、性别，年龄，昵称，头像
 */
public class Step2SelfInfoF extends BaseFragment implements CropIwaResultReceiver.Listener,
        ProfileContract.ProfileView, View.OnClickListener
{

    @Bind(R.id.re)
    CircleImageView nHeadIv;
    @Bind(R.id.rj)
    TextView nNickNameTV;
    @Bind(R.id.r7)
    TextView nAgeTV;
    @Bind(R.id.ny)
    LinearLayout linearLayout4;
    @Bind(R.id.rn)
    Button nRegeditBt;
    @Bind(R.id.dp)
    CheckBox checkBox;
    @Bind(R.id.a26)
    TextView tvProtocol;
    @Bind(R.id.f6)
    MaterialEditText nickNameEt; // 昵称
    /**
     * 用户协议是否勾选
     */
    private boolean agreeProtocol = true;
    /**
     * Set only through setPresenter; onCreateView builds the presenter but keeps no reference, so
     * every presenter call here relies on that callback having run.
     */
    private ProfileContract.ProfilePresenter presenter;

    private CropIwaResultReceiver cropReceiver; // 接收裁剪后的图片数据


    private final Handler handler = new MainHandler(this);
    /**
     * Static, with a weak reference, so a message still queued after the fragment is gone does not
     * keep it alive; handleMessage returns early once the fragment has been collected.
     */
    private static class MainHandler extends Handler
    {
        private final WeakReference<Step2SelfInfoF> fragmentRef;

        public MainHandler(Step2SelfInfoF fragment)
        {
            fragmentRef = new WeakReference<Step2SelfInfoF>(fragment);

        }

        @Override
        public void handleMessage(Message msg)
        {
            if (null == fragmentRef.get())
            {
                return;
            }
            super.handleMessage(msg);
            // 仅处理 what == 1：跳转到主界面
            if (msg.what != 1)
            {
                return;
            }

            Intent intent = new Intent();
            intent.setClass(fragmentRef.get().getActivity(), MainActivity.class);
            fragmentRef.get().startActivity(intent);
        }
    }

    @Override
    public void initViews()
    {
        // The checkbox starts from agreeProtocol, and the click handler keeps the two in step;
        // onNicknameAvailable reads the field, not the widget.
        checkBox.setChecked(agreeProtocol);
        cropReceiver = new CropIwaResultReceiver();
        cropReceiver.setListener(this, 2);
        // Paired with unregister in onDestroy, so the receiver lives as long as the fragment
        // rather than its view.
        cropReceiver.register(getActivity());

        nRegeditBt.setOnClickListener(this);
        nHeadIv.setOnClickListener(this);
        nAgeTV.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        checkBox.setOnClickListener(this);

        // Maps the two radio ids to sexType 1 and 2; any other id leaves the previous value, so
        // sexType stays at its default of 1 until the user picks.
        nSexRg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId)
            {
                case R.id.rh:
                    sexType = 1;
                    break;
                case R.id.rq:
                    sexType = 2;
                    break;
            }
        });
    }

    @Override
    public void onCropSuccess(Uri uri, int requestkey)
    {
        // The avatar is encoded into regData first; the preview below is loaded only when a path
        // was resolved.
        String filePath = FileUtils2.getPathFromUri(getActivity(), uri);
        // 转化为Base64存入缓存
        NRegActivity.regData.put(NRegActivity.regKeys[1],
                ImageUtil.encodeFileToBase64(filePath));

        if (!TextUtils.isEmpty(filePath))
        {
            // RGB_565 uses two bytes per pixel instead of four; the placeholder shows while
            // loading.
            Picasso.with(getActivity())
                    .load(uri)
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.o3)
                    .into(nHeadIv);
        }
    }

    @Override
    public void setPresenter(ProfileContract.ProfilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(String code, String msg) {
        // The view may already be unbound when this is called, hence the null check; every code
        // and message is shown as the same nickname error.
        if (null != nickNameEt) {
            nickNameEt.setError("昵称不合法,重新填写");
        }
    }

    @Override
    public void onCropFailed(Throwable ex, int statusCode){}

    @Override
    public void onAgeChosen()
    {
        // The button is enabled only once regData holds both regKeys[1] (the avatar from
        // onCropSuccess) and regKeys[2]; otherwise its state is left unchanged.
        infoReady = true;
        if (infoReady
                && NRegActivity.regData.containsKey(NRegActivity.regKeys[1])
                && NRegActivity.regData.containsKey(NRegActivity.regKeys[2]))
        {
            nRegeditBt.setEnabled(true);
        }
    }

    @Override
    public void onConfirm() {
        // Reads the nickname text at the moment of the call, not the copy stored in regData by
        // onClick.
        presenter.checkNickname(nickNameEt.getText().toString());
    }

    @Override
    public void onNicknameAvailable() {
        // The protocol box is checked only here, so an unchecked box stops navigation but not the
        // earlier dialogs.
        if (!agreeProtocol)
        {
            ToastUtils.show("请先勾选用户协议");
            return;
        }

        // Unchecked cast: this fragment must be hosted by NRegActivity.
        NRegActivity activity = (NRegActivity) (getActivity());
        activity.navigateTo(Step3TelF.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.df, container, false);
        ButterKnife.bind(this, view);
        new ProfilePresenterImpl(getActivity(), getActivity(), this);
        return view;
    }

    /**
     * 数据完整标识
     */
    private boolean infoReady = false;

    /**
     * 性别
     */
    private int sexType = 1;

    @Bind(R.id.ro) RadioGroup nSexRg;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // 头像
            case R.id.re:
                presenter.showAvatarDialog();
                break;
            //年龄
            case R.id.r7:
                presenter.showAgePicker(getActivity(), nAgeTV, () -> {});
                break;

            // 注册
            case R.id.rn:
                // Nickname and sex are stored before validation, so they are saved even when a
                // toast below rejects the input; for example, a blank nickname stores an empty
                // string under regKeys[0].
                NRegActivity.regData.put(NRegActivity.regKeys[0], nickNameEt.getText().toString());
                NRegActivity.regData.put(NRegActivity.regKeys[3], String.valueOf(sexType));


                // Checks run in order: blank nickname first, then blank age; only when both are
                // filled does the presenter show the warning that sex cannot be changed later.
                String mAgeStr = nAgeTV.getText().toString().trim();
                if ("".equals(nickNameEt.getText().toString().trim()))
                {
                    ToastUtils.show("请先填写昵称");
                }
                else if ("".equals(mAgeStr))
                {
                    ToastUtils.show("请先选择年龄");
                }
                else
                {
                    presenter.showMessageDialog("提示", "注册成功后，性别不可以修改",
                            sexType);
                }
                break;
            case R.id.dp:
                // agreeProtocol is the source of truth; the box is set from it after each toggle.
                agreeProtocol = !agreeProtocol;
                checkBox.setChecked(agreeProtocol);
                break;
            //点击用户协议
            case R.id.a26:
                startActivity(new Intent(getActivity(), UserProtocolActivity.class));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cropReceiver.unregister(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets every bound field to null.
        ButterKnife.unbind(this);
    }


}
