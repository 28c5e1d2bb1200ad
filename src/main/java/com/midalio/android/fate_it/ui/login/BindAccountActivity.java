/*
 * Lets the signed-in user attach a phone number and password, a WEIXIN account or a QQ account, or
 * skip that step. Clicks go through onClick. The phone path checks its inputs and then calls
 * bindAccount(0). Each social button runs a UMShareAPI OAuth flow whose onComplete stores the
 * openid and access token in fields before calling bindAccount(1) or bindAccount(2). bindAccount
 * posts the parameters through ApiClient while a progress dialog is shown; on success it opens
 * MainActivity and finishes, as the skip button also does.
 */
package com.midalio.android.fate_it.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.MainActivity;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.CircleImageView;
import com.midalio.android.fate_it.ui.custom.MaterialEditText;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.DialogManager;

import java.util.HashMap;
import java.util.Map;

public class BindAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by the generated binder, and null again after unbind.
     */
    @Bind(R.id.a2p)
    TextView tvSkip;
    @Bind(R.id.yw)
    TextView tvCode;
    @Bind(R.id.fq)
    MaterialEditText etPhone;
    @Bind(R.id.bb)
    Button btnBind;
    @Bind(R.id.fl)
    MaterialEditText etCode;
    @Bind(R.id.fo)
    MaterialEditText etPass;
    @Bind(R.id.fp)
    MaterialEditText etPass1;
    @Bind(R.id.l4)
    CircleImageView imgWxBind;
    @Bind(R.id.k9)
    CircleImageView imgQQBind;

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.l;
    }

    /**
     * super is not called, so Back does nothing; the screen is left only through the skip button
     * or a successful bind.
     */
    @Override
    public void onBackPressed() {
    }

    UMShareAPI shareAPI;
    /**
     * The stored values start empty and are overwritten in onComplete; Map.get returns null for a
     * key the result map lacks.
     */
    private String qqOpenId = "", wxOpenId = "", qqAccessToken = "", wxAccessToken = "";

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        tvSkip.setOnClickListener(this);
        btnBind.setOnClickListener(this);
        tvCode.setOnClickListener(this);
        imgWxBind.setOnClickListener(this);
        imgQQBind.setOnClickListener(this);
        // Obtained once and shared by bindWeixin and bindQQ.
        shareAPI = UMShareAPI.get(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also handed to UMShareAPI after the base class has seen it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a2p:
                // Skipping still records the bind state as true. finish removes this screen, so
                // Back in MainActivity does not return here.
                UserManager.getInstance().setBindState(true);
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
                finish();
                break;
            case R.id.yw:
                // Only emptiness is checked here; the number's format is left to the server.
                if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                    ToastUtils.show("请输入手机号");
                } else {
                    // The label changes before the request is sent and stays changed even if the
                    // request fails.
                    tvCode.setText("重新获取验证码");
                    requestSmsCode();
                }
                break;
            case R.id.bb:
                // The checks run in order, and only the first failing one shows its message.
                String phone = etPhone.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                String password = etPass.getText().toString().trim();
                String password1 = etPass1.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show("手机号不能为空");
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtils.show("验证码不能为空");
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.show("密码不能为空");
                } else if (TextUtils.isEmpty(password1)) {
                    ToastUtils.show("请确认密码");
                } else if (!password.equals(password1)) {
                    ToastUtils.show("两次输入密码不匹配，请重新输入");
                } else {
                    bindAccount(0);
                }
                break;
            case R.id.l4:
                bindWeixin();
                break;
            case R.id.k9:
                bindQQ();
                break;
        }
    }

    /**
     * 绑定微信
     */
    private void bindWeixin() {
        // On completion the result map is read for the keys openid and access_token.
        shareAPI.doOauthVerify(BindAccountActivity.this, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {
                Log.d("111", "start");
            }

            @Override
            public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, int i, Throwable throwable) {
                Log.d("111", i + "---" + throwable.toString());
            }

            @Override
            public void onComplete(com.umeng.socialize.bean.SHARE_MEDIA platform, int i, Map<String, String> map) {
                Log.d("111", map.keySet().toString());
                wxOpenId = map.get("openid");
                wxAccessToken = map.get("access_token");

                // Type 1 selects the WEIXIN token branch in bindAccount.
                bindAccount(1);
            }

            @Override
            public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform, int i) {

            }
        });
    }

    /**
     * 绑定QQ
     */
    private void bindQQ() {
        shareAPI.doOauthVerify(BindAccountActivity.this, com.umeng.socialize.bean.SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {
                Log.d("111", "start");
            }

            @Override
            public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, int i, Throwable throwable) {
                Log.d("111", "throwable");
            }

            @Override
            public void onComplete(com.umeng.socialize.bean.SHARE_MEDIA platform, int i, Map<String, String> map) {
                Log.d("111", map.keySet().toString());
                qqOpenId = map.get("openid");
                qqAccessToken = map.get("access_token");

                // Type 2 reaches the else branch in bindAccount, which sends the QQ token with
                // loginform "1".
                bindAccount(2);
            }

            @Override
            public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform, int i) {
                Log.d("111", "throwable" + i);
            }
        });
    }

    /**
     * 身份绑定
     */
    private void bindAccount(final int type) {
        // The dialog is dismissed in onResponse and in onFailure; onAsyncResponse leaves it alone.
        DialogManager.getInstance().showProgress(BindAccountActivity.this, "正在绑定，请稍等...");
        Map<String, String> params = new HashMap<>();
        // Depends on UserManager already holding a user with a uid.
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("client", "0");
        if (type == 0) {
            // Every space is removed, not just the ends, so "138 1234 5678" is sent as
            // "13812345678".
            params.put("phone", etPhone.getText().toString().replaceAll(" ", ""));
            params.put("code", etCode.getText().toString().trim());
            params.put("password", etPass.getText().toString().trim());
        } else if (type == 1) {
            params.put("passToken", wxAccessToken);
            params.put("openId", wxOpenId);
            params.put("loginform", "0");
        } else {
            params.put("passToken", qqAccessToken);
            params.put("openId", qqOpenId);
            params.put("loginform", "1");
        }

        ApiClient.bindAccount(params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                // The response body is not read; any onResponse call counts as a successful bind.
                DialogManager.getInstance().dismissProgress();
                Intent intent = new Intent(BindAccountActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAsyncResponse(String response) {

            }

            @Override
            public void onFailure(String error_no, String msg) {
                DialogManager.getInstance().dismissProgress();
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * 请求短信验证码
     */
    private void requestSmsCode() {
        DialogManager.getInstance().showProgress(BindAccountActivity.this, "请求中，请稍等...");
        Map<String, String> params = new HashMap<>();
        // Spaces are stripped the same way as in bindAccount, so the code is requested for the
        // same number that is later bound.
        params.put("mobile", etPhone.getText().toString().replaceAll(" ", ""));
        params.put("plat", getResources().getString(R.string.a));
        params.put("type", "1");

        ApiClient.sendSmsCode(params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                // On success the dialog is dismissed and nothing else happens; the code arrives by
                // SMS and is typed into etCode.
                DialogManager.getInstance().dismissProgress();
            }

            @Override
            public void onAsyncResponse(String response) {

            }

            @Override
            public void onFailure(String error_no, String msg) {
                DialogManager.getInstance().dismissProgress();
                ToastUtils.show(msg);
            }
        });
    }
}
