/*
 * Shows the user's phone, real-name and selfie-video verification states and opens the matching
 * screen for each row. The presenter is stored only through setPresenter, and loadBindInfo sends
 * it the current uid. onBindInfo then receives a BRBindInf and turns its fields into row text and
 * enabled states. The rows stay disabled from loadBindInfo until that result arrives. Returning
 * from a child screen with result code 111 reloads the data. bindStatus carries the real-name
 * state from updateBindStatus to the click handler and to AuthenticaionActivity.
 */
package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.BRBindInf;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.TitleBar;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.ui.mine.AuthenticaionActivity;
import com.midalio.android.fate_it.ui.mine.PhoneVerify_Act;

import java.util.HashMap;

public class BRSkilledActivity extends BaseActivity implements View.OnClickListener,BindContract.BindView {

    @Bind(R.id.xm)
    TitleBar titleBar;
    @Bind(R.id.xj)
    TextView title1;
    @Bind(R.id.fx)
    TextView finishTelBt;
    @Bind(R.id.ao)
    RelativeLayout bandTelItem;
    @Bind(R.id.xk)
    TextView title2;
    @Bind(R.id.fz)
    TextView finishVnameBt;
    @Bind(R.id.an)
    RelativeLayout bandTNameItem;
    @Bind(R.id.xl)
    TextView title3;
    @Bind(R.id.x5)
    TextView textView13;
    @Bind(R.id.fy)
    TextView finishVideoBt;
    @Bind(R.id.ap)
    RelativeLayout bandVideoItem;
    private BindContract.BindCallback presenter;
    /**
     * Stays 0 until a bind info with infoStatus -1 to 2 arrives; it is passed on as the "code"
     * extra.
     */
    private int  bindStatus = 0;
    @Override
    protected int setContentViewLayoutId() {
        return R.layout.ar;
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        // The presenter is kept only when setPresenter is called; loadBindInfo needs it to be set
        // first.
        new GiftBindPresenter(this,this);
    }

    private void updateBindStatus(BRBindInf bindInf){
        // An empty or null phone leaves the phone row enabled, so the user can bind one. A bound
        // phone disables the row and shows the number.
        if(TextUtils.isEmpty(bindInf.getPhone())){
            bandTelItem.setEnabled(true);
            finishTelBt.setText("绑定手机");
        }else{
            bandTelItem.setEnabled(false);
            finishTelBt.setText(bindInf.getPhone());
        }
        // Maps infoStatus -1, 0, 1 and 2 to bindStatus 1, 2, 3 and 4; for example, 0 gives 2,
        // which onClick treats as pending. Other values keep the old text and bindStatus.
        switch (bindInf.getInfoStatus()){
            case -1:
                bindStatus = 1;
                bandTNameItem.setEnabled(true);
                finishVnameBt.setText("实名认证");
                break;
            case 0:
                bindStatus = 2;
                bandTNameItem.setEnabled(true);
                finishVnameBt.setText("待审核中");
                break;
            case 1:
                bindStatus = 3;
                bandTNameItem.setEnabled(true);
                finishVnameBt.setText("认证通过");
                break;
            case 2:
                bindStatus = 4;
                bandTNameItem.setEnabled(true);
                finishVnameBt.setText("审核未通过");
                break;
        }

        // Every listed video status enables the row. Only the shown text differs, and onClick
        // reads that text to spot the pending state.
        switch (bindInf.getVideoStatus()){
            case -1:
                bandVideoItem.setEnabled(true);
                finishVideoBt.setText("自拍认证");
                break;
            case 0:
                bandVideoItem.setEnabled(true);
                finishVideoBt.setText("待审核中");
                break;
            case 1:
                bandVideoItem.setEnabled(true);
                finishVideoBt.setText("审核通过");
                break;
            case 2:
                bandVideoItem.setEnabled(true);
                finishVideoBt.setText("审核未通过");
                break;
        }

    }

    @Override
    public void loadBindInfo(){
        // Rows are disabled while the request is outstanding, so they cannot be tapped before data
        // arrives.
        bandTelItem.setEnabled(false);
        bandTNameItem.setEnabled(false);
        bandVideoItem.setEnabled(false);
        bandTelItem.setOnClickListener(this);
        bandTNameItem.setOnClickListener(this);
        bandVideoItem.setOnClickListener(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        presenter.onResult(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 111 triggers the reload; the request code is not checked.
        if(resultCode == 111 || resultCode == 111){
            loadBindInfo();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.ap:
                // The pending check compares the button text, so it depends on updateBindStatus
                // writing that exact string.
                if("待审核中".equals(finishVideoBt.getText())){
                    ToastUtils.show("待审核中不能再次认证");
                    return;
                }
                intent = new Intent();
                intent.setClass(this, SkilledActivity.class);
                startActivityForResult(intent,222);
                break;
            case R.id.ao:
                intent = new Intent();
                intent.setClass(this, PhoneVerify_Act.class);
                // Started without a result request, so coming back from phone verification does
                // not go through the 111 reload path.
                startActivity(intent);

                break;
            case R.id.an:
                // bindStatus 2 comes from infoStatus 0, so a pending real-name review blocks a new
                // submission.
                if(bindStatus == 2){
                    ToastUtils.show("待审核中不能再次认证");
                    return;
                }
                intent = new Intent(this, AuthenticaionActivity.class);
                intent.putExtra("code",bindStatus);
                startActivityForResult(intent,0);
                break;
        }
    }

    @Override
    public void onBindResult(String code, String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onBindInfo(BRBindInf bindInf) {
        // Results that arrive after finishing, or with no data, are dropped. The rows then keep
        // the disabled state that loadBindInfo set.
        if(isFinishing())
            return;

        if(bindInf == null)
            return;

        // All rows are enabled first; updateBindStatus then disables the phone row again when a
        // phone is bound.
        bandTelItem.setEnabled(true);
        bandTNameItem.setEnabled(true);
        bandVideoItem.setEnabled(true);
        updateBindStatus(bindInf);
    }

    @Override
    public void setPresenter(BindContract.BindCallback presenter) {
        this.presenter = presenter;
    }
}
