/*
 * Runs a password-reset screen: the user enters a phone number, asks for an SMS code, then enters
 * the code and a new password twice. The code button calls sendVerifyCode, which posts to
 * ApiClient.getSmsCode. On success it starts a one-second countdown, driven by CountHandler
 * messages of what 2 that update the activity's second field. The reset button calls
 * resetPassword, which validates every field locally, then calls ApiClient.forgetPassword and
 * finishes on success. The phone field reformats itself into 3-4-4 groups split by spaces, and
 * both requests strip those spaces before sending.
 */
package com.midalio.android.fate_it.ui.login.reg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.MaterialEditText;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.utils.DialogManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 忘记密碼
 */
public class ForgetPwdActivity extends BaseActivity {
    @Bind(R.id.al)
    ImageView back;   //返回
    @Bind(R.id.rd)
    MaterialEditText nForgetTelEt;   //手机号码
    @Bind(R.id.ra)
    MaterialEditText nForgetCodeEt;   //验证码
    @Bind(R.id.r_)
    Button nForgetCodeBt;   //获取验证码
    @Bind(R.id.rb)
    MaterialEditText nForgetPwd;   //密码
    @Bind(R.id.rc)
    MaterialEditText nForgetPwd2;   //再次输入密码
    @Bind(R.id.r9)
    Button nForgetBt;   //找回密码
    //判断密码明文/密文的标志参数
    private boolean pwdShown = false;
    private boolean confirmPwdShown = false;
    // 倒计时秒数
    private int second = 60;
    // 主线程的 Handler
    private final Handler mCountHandler = new CountHandler(this);

    /**
     * Drives the resend countdown and holds the activity only weakly; once the activity is gone, a
     * message does nothing and posts no further message, which ends the chain.
     */
    private static class CountHandler extends Handler {
        private final WeakReference<ForgetPwdActivity> activityWeakReference;

        public CountHandler(ForgetPwdActivity loginActivity) {
            activityWeakReference = new WeakReference<>(loginActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityWeakReference.get() == null) {
                return;
            }
            // Trace: the first message turns 60 into 59 and shows "59秒". Ticks follow one second
            // apart, and the one that reaches 0 restores the button.
            activityWeakReference.get().second--;
            if (activityWeakReference.get().second == 0) {
                activityWeakReference.get().nForgetCodeBt.setText("重新发送");
                activityWeakReference.get().second = 60;
                activityWeakReference.get().nForgetCodeBt.setEnabled(true);
            } else {
                // The button stays disabled on every non-zero tick, so no new request can start
                // mid-countdown.
                activityWeakReference.get().nForgetCodeBt.setEnabled(false);
                activityWeakReference.get().nForgetCodeBt.setText(String.valueOf(activityWeakReference.get().second) + "秒");
                // Re-posts with what 2, the same code onDestroy removes, so pending ticks stop
                // when the activity is destroyed.
                activityWeakReference.get().mCountHandler.sendEmptyMessageDelayed(2, 1000);
            }
        }
    }

    /**
     * Installs every click, text and icon listener. Each bound view field is dereferenced here, so
     * all of them must already be set.
     */
    private void setupListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nForgetCodeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });
        nForgetBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
        nForgetTelEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //实现3-4-4手机号分隔显示
                if (s == null) return;
                // Rebuilds the text without stray spaces: a space survives only at input index 3
                // or 8, and a space is inserted before the 4th and 9th kept character if one is
                // not already there. Example: typing "1381" gives "138 1"; eleven digits give "138
                // 0013 8000".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        sb.append(s.charAt(i));
                        if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
                // Rewrites only when the result differs. setText re-enters this method, and on
                // that second pass the rebuilt text equals the input, which ends the recursion.
                if (!sb.toString().equals(s.toString())) {
                    // Places the cursor after the edit, stepping over an inserted space. Example:
                    // typing the 4th digit at start 3 of "138" gives "138 1"; index 3 is a space
                    // and before is 0, so the cursor goes to 5, after the new digit. After a
                    // one-character deletion (before 1), the cursor moves back one instead.
                    int index = start + 1;
                    if (start < sb.length() && sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }
                    nForgetTelEt.setText(sb.toString());
                    // Clamped so the cursor never goes past the end of the rebuilt text.
                    nForgetTelEt.setSelection(Math.min(index, sb.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Turns off long-press and text selection on the new-password field.
        nForgetPwd.setLongClickable(false);
        nForgetPwd.setTextIsSelectable(false);
        // Tapping the right icon toggles between plain and masked text. pwdShown is true while the
        // text is shown plain, and the icon changes to match.
        nForgetPwd.setDrawableRightListener(new MaterialEditText.DrawableClickListener() {
            @Override
            public void onDrawableClick() {
                if (!pwdShown) {
                    pwdShown = true;
                    nForgetPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); // 密文改为明文
                    nForgetPwd.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.or), null);
                } else {
                    pwdShown = false;
                    nForgetPwd.setTransformationMethod(PasswordTransformationMethod.getInstance()); // 明文改为密文
                    nForgetPwd.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.oq), null);
                }
                // Keeps the cursor at the end of the text after the transformation method changes.
                nForgetPwd.setSelection(nForgetPwd.getText().length());
            }
        });
        nForgetPwd2.setLongClickable(false);
        nForgetPwd2.setTextIsSelectable(false);
        // Same toggle for the second field, tracked by confirmPwdShown.
        nForgetPwd2.setDrawableRightListener(new MaterialEditText.DrawableClickListener() {
            @Override
            public void onDrawableClick() {
                if (!confirmPwdShown) {
                    confirmPwdShown = true;
                    nForgetPwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); // 密文改为明文
                    nForgetPwd2.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.or), null);
                } else {
                    confirmPwdShown = false;
                    nForgetPwd2.setTransformationMethod(PasswordTransformationMethod.getInstance()); // 明文改为密文
                    nForgetPwd2.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.oq), null);
                }
                nForgetPwd2.setSelection(nForgetPwd2.getText().length());
            }
        });
    }


    /**
     * Requests an SMS code for the phone number; only an empty field is rejected here. The
     * progress dialog opened below is closed by handleSuccess or onFailure.
     */
    private void sendVerifyCode() {
        String phone = nForgetTelEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("手机号码格式错误");
            return;
        }
        DialogManager.getInstance().showProgress(this, "验证码请求中,请稍等...");
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phone.replaceAll(" ", ""));
        // plat is read from a string resource.
        map.put("plat", getResources().getString(R.string.a));
        //2.找回密码
        map.put("type", "2");
        // Only the onResponse path has an effect here: onAsyncResponse hands off to
        // handleAsyncSuccess, which is empty. The response is cast to String in both paths.
        ApiClient.getSmsCode(map, new ResponseListener() {

            @Override
            public void onAsyncResponse(Object response) {
                handleAsyncSuccess((String) response);
            }

            public void handleAsyncSuccess(String s) {
            }

            public void handleSuccess(String s) {
                // Returns at once if the activity is finishing, leaving dialog, toast and
                // countdown untouched.
                if (isFinishing()) return;
                DialogManager.getInstance().dismissProgress();
                ToastUtils.show("验证码发送成功");

                // Sends the first tick at once; CountHandler then re-posts itself every second.
                mCountHandler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Object response) {
                handleSuccess((String) response);
            }

            @Override
            public void onFailure(String code, String message) {
                DialogManager.getInstance().dismissProgress();
                ToastUtils.show(message);
            }
        });
    }


    /**
     * Checks, in order, the phone, the code, that both passwords are present, their length, and
     * that they match. The first failing check shows its toast and returns without a request.
     * Example: "138 0013 8000" strips to 11 digits and passes; a 5-character password fails the
     * length check even when both entries match.
     */
    private void resetPassword() {
        String phone = nForgetTelEt.getText().toString();
        if (TextUtils.isEmpty(phone) || phone.replaceAll(" ", "").length() != 11) {
            ToastUtils.show("手机号码格式错误");
            return;
        }
        String code = nForgetCodeEt.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("验证码不能为空");
            return;
        }

        String pwd = nForgetPwd.getText().toString();
        String cpwd = nForgetPwd2.getText().toString();
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(cpwd)) {
            ToastUtils.show("密码不能为空");
            return;
        }
        if (pwd.length() < 6) {
            ToastUtils.show("密码长度至少6位");
            return;
        }
        if (!pwd.equals(cpwd)) {
            ToastUtils.show("俩次密码不一致");
            return;
        }

        DialogManager.getInstance().showProgress(this, "正在找回密码，请稍等...");
        HashMap<String, String> map = new HashMap<>();
        // The number is sent under "phone" here, while the SMS request uses "mobile"; both have
        // their spaces removed.
        map.put("phone", phone.replaceAll(" ", ""));
        map.put("password", pwd);
        map.put("password2", cpwd);
        map.put("code", code);
        ApiClient.forgetPassword(map, new ResponseListener() {

            @Override
            public void onAsyncResponse(Object response) {
                handleAsyncSuccess((String) response);
            }

            public void handleAsyncSuccess(String s) {
            }

            public void handleSuccess(String s) {
                if (isFinishing()) return;
                DialogManager.getInstance().dismissProgress();
                ToastUtils.show("密码修改成功，请去登录");

                // Closes the screen after a successful reset.
                finish();
            }

            @Override
            public void onResponse(Object response) {
                handleSuccess((String) response);
            }

            @Override
            public void onFailure(String code, String message) {
                // A failure shows the server's message and leaves the screen open for another try.
                DialogManager.getInstance().dismissProgress();
                ToastUtils.show(message);
            }
        });
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountHandler != null) {
            mCountHandler.removeMessages(2);
        }
    }

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.db;
    }
}
