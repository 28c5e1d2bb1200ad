/*
 * Lets the user request an SMS code for a phone number and then bind that number to their account.
 * onViewCreate constructs a MobileBindPresenter. The presenter field is filled only through
 * setPresenter, and both button listeners call it, so it has to be set before either click. A
 * Handler-driven countdown and the phone field's TextWatcher share the counting flag, so the send
 * button stays disabled until a resend period ends.
 */
package com.midalio.android.fate_it.ui.mine;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.MobleBean;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.MaterialEditText;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;

import java.util.HashMap;

public class PhoneVerify_Act extends BaseActivity implements MobileBindContract.View2 {
    @Bind(R.id.nv)
    LinearLayout linearLayout1;
    @Bind(R.id.f8)
    EditText     edtPhoneverifyFouce;
    @Bind(R.id.a6c)
    View         view1;
    @Bind(R.id.f_)
    MaterialEditText edtPhoneverifyPhone;
    @Bind(R.id.bz)
    Button       btnPhoneverifyBegin;

    @Bind(R.id.f9)
    MaterialEditText edtPhoneverifyNote;
    @Bind(R.id.c0)
    Button           btnPhoneverifyOk;
    @Bind(R.id.pe)
    LinearLayout     llyPhoneverifyFirst;

    @Bind(R.id.a4d)
    TextView     txtPhoneverifyDesc1;
    @Bind(R.id.a4e)
    TextView     txtPhoneverifyPhone;
    @Bind(R.id.pf)
    LinearLayout llyPhoneverifyNext;

    /**
     * This field stays null until setPresenter runs. The send and confirm click handlers both
     * dereference it.
     */
    private MobileBindContract.Presenter presenter;
    /**
     * Seconds left in the resend period. It counts down from 60 and is reset to 60 when it reaches
     * zero.
     */
    private int                  countdown = 60;
    private Handler    handler   = new Handler();
    /**
     * Set when a code is sent and cleared when the countdown ends. The TextWatcher checks it, so
     * typing cannot re-enable sending during a countdown.
     */
    private boolean    counting  = false;
    // 倒计时
    Runnable countdownTask = new Runnable() {

        // Each tick decrements and relabels the button, then reposts itself one second later.
        // After a send, the label goes 60, then 59 … 1. On the tick that reaches 0, the button
        // gets its original label back, is re-enabled, the counter returns to 60 and counting is
        // cleared.
        @Override
        public void run() {
            countdown--;
            btnPhoneverifyBegin.setText("重新发送（" + countdown + "）秒");
            if (countdown == 0) {
                handler.removeCallbacks(this);
                btnPhoneverifyBegin.setText("免费获取验证码");
                btnPhoneverifyBegin.setEnabled(true);
                countdown = 60;
                counting = false;
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {

        // The presenter is given this view and the context; this method keeps no reference to it.
        new MobileBindPresenter(this, this.mContext);

    }


    @Override
    protected int setContentViewLayoutId() {
        return R.layout.y;
    }

    @Override
    public void initView() {
        // The send button starts disabled. Only the TextWatcher enables it, once the number has 11
        // characters.
        btnPhoneverifyBegin.setEnabled(false);
        btnPhoneverifyBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mobile = edtPhoneverifyPhone.getText().toString();
                HashMap<String, String> params = new HashMap<>();
                params.put("uid", UserManager.getInstance().getUser().getUid());
                params.put("mobile", mobile);
                // The plat parameter comes from a string resource and is sent only with the code
                // request, not with the bind request.
                String UMENG_CHANNEL = getResources().getString(R.string.a);
                params.put("plat", UMENG_CHANNEL);

                presenter.sendCode(params);

                // The countdown starts as soon as the request is handed to the presenter, whether
                // or not the send later succeeds. The first tick one second later shows 59.
                btnPhoneverifyBegin.setText("重新发送（" + countdown + "）秒");
                btnPhoneverifyBegin.setEnabled(false);
                counting = true;
                // Only one tick chain can run, because the button stays disabled until the
                // countdown clears counting.
                handler.postDelayed(countdownTask, 1000);
            }
        });
        edtPhoneverifyPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only the length is checked, so any 11 characters enable sending once no countdown is running.
                if (s.length() == 11 && !counting) {
                    btnPhoneverifyBegin.setEnabled(true);
                } else {
                    btnPhoneverifyBegin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnPhoneverifyOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binding requires exactly 11 phone characters and exactly 4 code characters. For
                // example, an 11-character number with the code "123" shows the format toast
                // instead of sending.
                int phoneLength = edtPhoneverifyPhone.getText().length();
                int codeLength = edtPhoneverifyNote.getText().length();
                String code = edtPhoneverifyNote.getText().toString();
                String phone = edtPhoneverifyPhone.getText().toString();
                if (phoneLength == 11 && codeLength == 4) {

                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", UserManager.getInstance().getUser().getUid());
                    params.put("mobile", phone);
                    params.put("code", code);
                    presenter.bindMobile(params);
                } else {
                    ToastUtils.show("手机或验证码格式错误");
                }
            }
        });
    }

    @Override
    public void showBindError(String key, String value) {
        // Joins the error key and value with a full-width colon. showError below formats its
        // message the same way.
        ToastUtils.show(key + "：" + value);
    }

    @Override
    public void showBindResult(MobleBean mobleBean) {
        // A result that arrives after the user has left is dropped, so there is no toast and no
        // second finish.
        if (isFinishing()) {
            return;
        }
        ToastUtils.show("手机绑定成功");
        this.finish();
    }

    @Override
    public void onCodeSent() {
        ToastUtils.show("验证码已发送");
    }

    @Override
    public void showError(String key, String value) {
        ToastUtils.show(key + "：" + value);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick stops the countdown from touching the button after the
        // activity is destroyed.
        handler.removeCallbacks(countdownTask);
    }

    @Override
    public void setPresenter(MobileBindContract.Presenter presenter) {
        this.presenter = presenter;
    }

}
