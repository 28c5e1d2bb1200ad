/*
 * Third registration step: takes a phone number and a password typed twice, and after validation
 * sends a request through ApiClient.getSmsCode before moving to Step4VCodeF. The two text watchers
 * share telFilled and pswFilled, and the register button is enabled only while both are true; the
 * confirmation field plays no part in that. onClick runs the checks, then confirmPhone shows a
 * dialog whose confirm button calls requestRegister; its success callback stores the phone and
 * password in NRegActivity.regData. Listeners are attached in onActivityCreated, which needs the
 * views bound in onCreateView first.
 */
package com.midalio.android.fate_it.ui.login.reg;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.base.BaseFragment;
import com.midalio.android.fate_it.ui.custom.MaterialEditText;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.utils.DialogManager;

import java.util.HashMap;

public class Step3TelF extends BaseFragment implements View.OnClickListener
{
    @Bind(R.id.rp)
    MaterialEditText nTelEt;//手机号码

    @Bind(R.id.rk)
    MaterialEditText nPswEt;//密码

    @Bind(R.id.rm)
    MaterialEditText nPswEt1;//再次输入密码

    @Bind(R.id.rn)
    Button nRegeditBt;//注册

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListeners();
    }

    private void initListeners()
    {
        // Starts disabled because both flags start false; the watchers below enable it.
        nRegeditBt.setEnabled(false);
        nRegeditBt.setOnClickListener(this);

        // 手机号输入与按钮可用状态
        nTelEt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s == null)
                {
                    return;
                }

                if (s.length() > 0)
                {
                    telFilled = true;
                }
                else
                {
                    telFilled = false;
                }

                if (pswFilled && telFilled)
                {
                    nRegeditBt.setEnabled(true);
                }
                else
                {
                    nRegeditBt.setEnabled(false);
                }

                // 手机号对齐
                StringBuilder comment = new StringBuilder();
                // Rebuilds the text as groups of 3, 4 and 4 digits: spaces are dropped except at
                // indexes 3 and 8, and a space is inserted before the char that makes the result 4
                // or 9 long. Typing 1381 appends 1, 3 and 8, then 1 makes the length 4, so a space
                // goes in at index 3, giving "138 1".
                for (int wrap = 0; wrap < s.length(); wrap++)
                {
                    if (wrap != 3 && wrap != 8)
                    {
                        if (s.charAt(wrap) == ' ')
                        {
                            continue;
                        }
                    }
                    comment.append(s.charAt(wrap));
                    if (comment.length() == 4 || comment.length() == 9)
                    {
                        if (comment.charAt(comment.length() - 1) != ' ')
                        {
                            comment.insert(comment.length() - 1, ' ');
                        }
                    }
                }
                // Only a changed result is written back. setText fires this watcher again, but a
                // formatted string such as "138 1" rebuilds to itself, so that inner call stops
                // here instead of looping.
                if (!comment.toString().equals(s.toString()))
                {
                    // The cursor normally lands just past the edit. If a space now sits at start,
                    // an insert (before 0) skips past it and a delete steps back before it; a
                    // one-char delete elsewhere steps back one. For 1381 with start 3 and before
                    // 0, index 3 of "138 1" is a space, so the cursor goes to 5.
                    int curPos = start + 1;
                    if (start < comment.length() && comment.charAt(start) == ' ')
                    {
                        if (before == 0)
                        {
                            ++curPos;
                        }
                        else
                        {
                            --curPos;
                        }
                    }
                    else
                    {
                        if (before == 1)
                        {
                            --curPos;
                        }
                    }
                    nTelEt.setText(comment.toString());
                    // Clamped so the selection never exceeds the new text length.
                    nTelEt.setSelection(Math.min(curPos, comment.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 密码
        nPswEt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Only the first password field affects the button; nPswEt1 is checked only on
                // click.
                if (s == null || s.length() <= 0)
                {
                    pswFilled = false;
                }
                else
                {
                    pswFilled = true;
                }

                if (pswFilled && telFilled)
                {
                    nRegeditBt.setEnabled(true);
                }
                else
                {
                    nRegeditBt.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Long-click and text selection are turned off on both password fields, which removes
        // their selection menu.
        nPswEt.setLongClickable(false);
        nPswEt.setTextIsSelectable(false);
        nPswEt.setDrawableRightListener(new MaterialEditText.DrawableClickListener()
        {
            @Override
            public void onDrawableClick()
            {
                // Switches between plain and masked display and swaps the right icon to match;
                // pswVisible records which one is shown.
                if (!pswVisible)
                {
                    pswVisible = true;
                    nPswEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    nPswEt.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.or),
                            null);
                }
                else
                {
                    pswVisible = false;
                    nPswEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    nPswEt.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.oq),
                            null);
                }
                // Puts the cursor back at the end after the transformation changes.
                nPswEt.setSelection(nPswEt.getText().length());
            }
        });
        nPswEt1.setLongClickable(false);
        nPswEt1.setTextIsSelectable(false);
        nPswEt1.setDrawableRightListener(new MaterialEditText.DrawableClickListener()
        {
            @Override
            public void onDrawableClick()
            {
                // Same toggle for the confirmation field, with its own flag, so each field
                // switches on its own.
                if (!psw1Visible)
                {
                    psw1Visible = true;
                    nPswEt1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    nPswEt1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.or), null);
                }
                else
                {
                    psw1Visible = false;
                    nPswEt1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    nPswEt1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.oq), null);
                }
                nPswEt1.setSelection(nPswEt1.getText().length());
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        String password;
        String confirmPassword;
        switch (v.getId())
        {
            // 注册
            case R.id.rn:
                // Only emptiness is tested; the spaces from the formatter are still present here.
                if (TextUtils.isEmpty(nTelEt.getText().toString()))
                {
                    ToastUtils.show("手机号码格式不正确");
                    return;
                }
                // Both passwords are trimmed before comparing, so " abc123" and "abc123" count as
                // equal.
                password = nPswEt.getText().toString().trim();
                confirmPassword = nPswEt1.getText().toString().trim();
                if (TextUtils.isEmpty(confirmPassword) || TextUtils.isEmpty(password))
                {
                    ToastUtils.show("密码不能为空");
                }
                else if (!password.equals(confirmPassword))
                {
                    ToastUtils.show("两次输入的密码不匹配,请重新输入");
                }
                else
                {
                    // Length 6 or more passes: "abc123" goes on to confirmPhone, while "abc12"
                    // shows the toast.
                    if (password.trim().length() >= 6)
                    {
                        confirmPhone();
                    }
                    else
                    {
                        ToastUtils.show("密码长度必须大于6位");
                    }
                }
                break;
        }
    }

    private void confirmPhone()
    {
        // Shows the formatted number; the first listener only closes the dialog, the second closes
        // it and sends the request.
        DialogManager.getInstance().showDialog(getActivity(), nTelEt.getText().toString(), "请确认当前手机号", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DialogManager.getInstance().dismissDialog();
            }
        }, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DialogManager.getInstance().dismissDialog();
                HashMap<String, String> params = new HashMap<>();
                // Formatter spaces are removed, so "138 1234 5678" is sent as "13812345678".
                params.put("mobile",
                        nTelEt.getText().toString().replaceAll(" ", ""));
                params.put("plat", getResources().getString(R.string.a));
                params.put("type", "1");
                requestRegister(params);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dc, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    private void requestRegister(HashMap<String, String> params)
    {

        // The progress dialog is closed in both onResponse and onFailure, however the call ends.
        DialogManager.getInstance().showProgress(getActivity(), "请求中，请稍等...");
        ApiClient.getSmsCode(params, new ResponseListener<String>()
        {

            @Override
            public void onResponse(String json)
            {
                DialogManager.getInstance().dismissProgress();
                // The response can arrive after onDestroyView has nulled the bound fields, or
                // after the fragment has left its activity; then nothing is stored and no
                // navigation happens.
                if (nTelEt == null || nPswEt == null || getActivity() == null)
                {
                    return;
                }

                //缓存注册信息
                NRegActivity.regData.put(NRegActivity.regKeys[4], nTelEt.getText().toString().replaceAll(" ", ""));
                // With the line above, this leaves the phone without spaces under regKeys[4] and
                // the trimmed password under regKeys[5] before navigating.
                NRegActivity.regData.put(NRegActivity.regKeys[5], nPswEt.getText().toString().trim());

                DialogManager.getInstance().dismissDialog();

                // Unchecked cast: this fragment must be hosted by NRegActivity.
                NRegActivity activity = (NRegActivity) (getActivity());
                activity.navigateTo(Step4VCodeF.class);

            }

            @Override
            public void onAsyncResponse(String data) {

            }

            @Override
            public void onFailure(String error_no, String msg) {
                DialogManager.getInstance().dismissProgress();
                // The server message is shown as is, and the user stays on this step.
                ToastUtils.show(msg);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * State shared by the watchers and icon toggles; all start false, matching masked passwords
     * and an empty form.
     */
    private boolean pswVisible = false;
    private boolean psw1Visible = false;
    private boolean telFilled = false;
    private boolean pswFilled = false;
}
