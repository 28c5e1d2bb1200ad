/*
 * Login screen that takes a phone number and a password, enables the login button once both fields
 * hold text, and sends the credentials to a LoginContract presenter. onViewCreate creates a
 * LoginPresenter for this view, and the presenter field is filled only through setPresenter.
 * initViews fills in the phone number from the launching intent, wires the buttons and then
 * installs the text watchers. The login click shows a progress dialog and calls presenter.login.
 * The outcome returns through onUserLoaded, which stores the user and opens the main screen after
 * one second, or through onLoadFailed, which shows the error and hides the dialog.
 */
package com.midalio.android.fate_it.ui.login;

import android.content.Intent;
import android.os.Bundle;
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
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.ui.MainActivity;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.MaterialEditText;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.reg.ForgetPwdActivity;
import com.midalio.android.fate_it.utils.DialogManager;

import java.util.HashMap;

public class LoginActy extends BaseActivity implements LoginContract.View2 {
    @Bind(R.id.al)
    ImageView back;
    @Bind(R.id.rp)
    MaterialEditText nTelEt;
    @Bind(R.id.rk)
    MaterialEditText nPswEt;
    @Bind(R.id.rf)
    Button nLogForGetPsw;
    @Bind(R.id.rg)
    Button nLoginBt;

    /**
     * True while the password shows as plain text. Each tap on the field's right-hand icon flips
     * it.
     */
    private boolean passwordVisible = false;
    /**
     * Each flag is true when its field holds at least one character. The phone watcher enables the
     * login button only when both are true.
     */
    private boolean telValid = false, pswValid = false;
    /**
     * Phone number from the "tel" extra. It stays null when the intent has no such extra.
     */
    private String tel;
    /**
     * Assigned only in setPresenter. The login click handler uses it.
     */
    private   LoginContract.Presenter presenter;

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.fp;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * 初始化各种监听器
     */
    private void setupListeners() {
        // 手机号输入监听
        nTelEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text counts as valid. No format check is made on the phone number
                // here.
                if (s != null && s.length() > 0) {
                    telValid = true;
                } else {
                    telValid = false;
                }
                nLoginBt.setEnabled(telValid && pswValid);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        nPswEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The password watcher does not use telValid. It reads the phone field directly
                // and changes the button only when that field has text, so the button follows
                // pswValid alone. When the phone field is empty, the button state is left
                // unchanged.
                if (s != null && s.length() > 0) {
                    pswValid = true;
                } else {
                    pswValid = false;
                }
                String tel = nTelEt.getText().toString();
                if(!TextUtils.isEmpty(tel)){
                    nLoginBt.setEnabled(pswValid);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Turning off long-press and text selection on the password field keeps the selection menu
        // from opening on it.
        nPswEt.setLongClickable(false);
        nPswEt.setTextIsSelectable(false);
        nPswEt.setDrawableRightListener(new MaterialEditText.DrawableClickListener() {
            @Override
            public void onDrawableClick() {
                // When the password is hidden, it switches to HideReturnsTransformationMethod so
                // the characters show, and swaps the right icon. The else branch restores password
                // masking and the other icon. The left, top and bottom drawables are set to none.
                if (!passwordVisible) {
                    passwordVisible = true;
                    nPswEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    nPswEt.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.or), null);
                } else {
                    passwordVisible = false;
                    nPswEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    nPswEt.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.oq), null);
                }
                // Places the cursor after the last character, so typing continues at the end after
                // the display mode changes.
                nPswEt.setSelection(nPswEt.getText().length());
            }
        });
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        // The new presenter is not kept here. The field is set when setPresenter is called with
        // it.
        new LoginPresenter(this);
    }
    /**
     * 跳转到主页面
     */
    private void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so Back from the main screen
        // does not return to it.
        finish();
    }
    @Override
    public void initViews() {

        // A null intent or a missing extra leaves tel null. setText(null) then shows an empty
        // phone field.
        Intent intent = getIntent();
        if (intent != null) {
            tel = intent.getStringExtra("tel");
        }
        nTelEt.setText(tel);

        // The button starts disabled. It becomes enabled only through the text watchers installed
        // at the end of this method.
        nLoginBt.setEnabled(false);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nLogForGetPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActy.this, ForgetPwdActivity.class);
                startActivity(intent);
            }
        });
        nLoginBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is already disabled while either field is empty. This check also
                // guards the click path and shows a toast in that case.
                String phone = nTelEt.getText().toString();
                String pwd = nPswEt.getText().toString();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
                    ToastUtils.show("用户名或密码不能为空");
                    return;
                }
                // The progress dialog stays open until the delayed runnable in onUserLoaded or
                // onLoadFailed dismisses it.
                DialogManager.getInstance().showProgress(mContext, "登录中...");
                HashMap<String, String> params = new HashMap<>();
                // All spaces are removed from the phone number: "138 0000 0000" is sent as
                // "13800000000". The password is sent exactly as typed.
                params.put("phone",phone.replaceAll(" ",""));
                params.put("password",pwd);
                presenter.login(params);
            }
        });
        // The watchers are added after setText(tel). If "tel" is "13800000000", telValid therefore
        // stays false. Typing a password still enables the button, because the password watcher
        // reads the phone field's text directly.
        setupListeners();
    }

    @Override
    public void onUserLoaded(UserBean userBean) {

        // Nothing is stored and no navigation happens once the activity is finishing.
        if(isFinishing()){
            return;
        }

        // When no user came back, this returns without storing anything.
        if(userBean == null){
            return;
        }

        App.getInstance().setUser(userBean,true);
            // After a 1000 ms delay posted on the button's view, the runnable hides the progress
            // dialog and opens the main screen.
            nLoginBt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogManager.getInstance().dismissProgress();
                    navigateToMain();
                }
            }, 1000);
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
           this.presenter = presenter;
    }

    @Override
    public void onLoadFailed(String errno, String errmsg) {

        // Shows the code and message joined by ": ". Code "401" with message "bad" shows "401:
        // bad".
        ToastUtils.show(errno+": "+errmsg);
        DialogManager.getInstance().dismissProgress();
    }
}
