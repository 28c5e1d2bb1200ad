/*
 * Final registration step: shows the phone number being registered, counts down 60 seconds while
 * the user waits for an SMS, takes input from a PasswordView and submits the registration. A
 * static CountdownHandler, holding the fragment weakly, drives the countdown one tick per second
 * through the countdown field and swaps in the retry button at zero. Registration data lives in
 * NRegActivity.regData, read here for the phone number and given the entered value before the
 * register call. Success stores the user and opens MainActivity; failure offers login or shows a
 * toast.
 */
package com.midalio.android.fate_it.ui.login.reg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.ui.MainActivity;
import com.midalio.android.fate_it.ui.base.BaseFragment;
import com.midalio.android.fate_it.ui.custom.PasswordView;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.LoginActy;
import com.midalio.android.fate_it.utils.PhoneFormatter;
import com.midalio.android.fate_it.utils.DialogManager;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ResponseListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class Step4VCodeF extends BaseFragment implements View.OnClickListener
{

    @Bind(R.id.x3)
    TextView textView11;
    @Bind(R.id.x4)
    TextView textView12;
    /*显示的手机号码*/
    @Bind(R.id.r8)
    TextView nDefTelNumberTv;
    @Bind(R.id.n0)
    LinearLayout layout1;
    /*自定义输入*/
    @Bind(R.id.t7)
    PasswordView pswInput;
    /*注册按钮*/
    @Bind(R.id.rn)
    Button nRegeditBt;
    /*接收短信大约需要多久的提示*/
    @Bind(R.id.xf)
    TextView timeTipTv;
    @Bind(R.id.ri)
    Button nNextCode;

    /*密码*/
    private String password;

    /**
     * Seconds left in the current countdown; the handler decrements it each tick and resets it to
     * 60 at zero, as does hiding the fragment.
     */
    private int countdown = 60;

    private boolean codeSent = false;

    /*静态内部类 + 弱引用避免内存泄露*/
    private static class CountdownHandler extends Handler
    {
        /**
         * A weak reference lets the fragment be collected while ticks are still queued; each tick
         * re-reads it and stops if it is gone.
         */
        private final WeakReference<Step4VCodeF> activityRef;

        public CountdownHandler(Step4VCodeF activity)
        {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * One tick shows the current count, then decrements it. Starting at 60, ticks show 60 down
         * to 1, one second apart; after the tick showing 1 the count hits 0, is reset to 60, and
         * the retry button replaces the register button instead of another tick being scheduled.
         */
        @Override
        public void handleMessage(Message msg)
        {
            if (activityRef.get() == null) return;
            super.handleMessage(msg);
            activityRef.get().timeTipTv.setText("接收短信大约需要" + activityRef.get().countdown + "秒");
            activityRef.get().countdown--;
            if (activityRef.get().countdown == 0)
            {
                activityRef.get().countdown = 60;
                activityRef.get().timeTipTv.setText("收不到验证码？你可以尝试：");
                activityRef.get().nNextCode.setVisibility(View.VISIBLE);
                activityRef.get().nRegeditBt.setVisibility(View.GONE);
            }
            else
            {
                // Scheduled through the fragment's own handler, so onDestroyView and
                // onHiddenChanged can cancel the chain with removeMessages(1).
                activityRef.get().handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    private final Handler handler = new CountdownHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View inflate = inflater.inflate(R.layout.dd, container, false);
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Views are set up here, after ButterKnife bound them in onCreateView.
        initViews();
    }

    private void initViews()
    {
        // The phone number comes from the shared registration map under regKeys[4] and is
        // formatted for display behind a fixed +86 prefix.
        nDefTelNumberTv.setText("(+86)" + PhoneFormatter.format(NRegActivity.regData.get(NRegActivity.regKeys[4])));

        // Each message 1 is one tick; this first one runs right away and then reschedules itself.
        handler.sendEmptyMessage(1); //开始60秒倒计时

        nRegeditBt.setEnabled(false);

        pswInput.setPasswordListener(new PasswordView.PasswordListener()
        {
            @Override
            public void onPasswordChange(String text)
            {
                String input = pswInput.getPassword();
                Log.d("tag", "passwordChange=====" + input);
                // Clearing the input returns to the waiting state; the retry button comes back
                // only if no tick is pending, that is, once the countdown has finished.
                if (input != null && input.length() == 0)
                {
                    nRegeditBt.setVisibility(View.GONE);
                    timeTipTv.setVisibility(View.VISIBLE);
                    if (!handler.hasMessages(1)) nNextCode.setVisibility(View.VISIBLE);
                }
                // Enabled once six or more characters are entered, or when getPassword returns
                // null.
                nRegeditBt.setEnabled(input == null || input.length() >= 6);
            }

            @Override
            public void onKeyEnterPress(String text, boolean isComplete)
            {
                Log.d("tag", "keyEnterPress-" + text + "---" + isComplete);
            }

            @Override
            public void onPasswordComplete(String str)
            {
                Log.d("tag", "passwordComplete-");
                // Saved for onClick, which puts it into the registration map before submitting.
                password = str;
                //输入完了,按钮变成可用
                nRegeditBt.setEnabled(true);
                nRegeditBt.setVisibility(View.VISIBLE);
                timeTipTv.setVisibility(View.GONE);
                nNextCode.setVisibility(View.GONE);
            }
        });

        nRegeditBt.setOnClickListener(this);
        nNextCode.setOnClickListener(this);
    }

    //注册接口请求
    private void doRegister()
    {
        DialogManager.getInstance().showProgress(getActivity(), "注册中，请稍后...");
        ApiClient.register(NRegActivity.regData, new ResponseListener()
        {
            @Override
            public void onResponse(Object response)
            {
                handleSuccess((UserBean) response);
            }

            public void handleSuccess(UserBean response)
            {
                // Skips all UI work if the fragment has been detached by the time the response
                // arrives.
                if (!isDetached())
                {
                    // A null user ends the attempt with only the progress dismissed.
                    if (response == null)
                    {
                        DialogManager.getInstance().dismissProgress();
                        return;
                    }
                    App.getInstance().setUser(response, true);
                    // After storing the user, waits 500 ms before closing progress, opening
                    // MainActivity and finishing the hosting activity.
                    nRegeditBt.postDelayed(() -> {
                        DialogManager.getInstance().dismissProgress();
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }, 500);
                }
            }

            @Override
            public void onAsyncResponse(Object response)
            {
                handleAsyncSuccess((UserBean) response);
            }

            public void handleAsyncSuccess(UserBean response)
            {

            }

            @Override
            public void onFailure(String error_code, String error)
            {
                DialogManager.getInstance().dismissProgress();
                // Error code "103" offers to go to login with the phone number passed as the tel
                // extra; this screen stays open. Any other code only shows the error message as a
                // toast.
                if ("103".equals(error_code))
                {
                    String telNumber = NRegActivity.regData.get(NRegActivity.regKeys[4]);
                    DialogManager.getInstance().showDialog(getActivity(),
                            "提示",
                            "当前手机号，" + telNumber + "已注册过，请去登录",
                            new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    DialogManager.getInstance().dismissDialog();
                                }
                            },
                            new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    DialogManager.getInstance().dismissDialog();
                                    Intent intent = new Intent();
                                    intent.putExtra("tel", NRegActivity.regData.get(NRegActivity.regKeys[4]));
                                    intent.setClass(getActivity(), LoginActy.class);
                                    startActivity(intent);
                                }
                            });
                    return;
                }
                ToastUtils.show(error);
            }
        });
    }

    //用注册的手机号码请求验证码
    private void requestVerifyCode()
    {
        HashMap<String, String> params = new HashMap<>();
        // Spaces are removed from the stored number, so "123 456" is sent as "123456".
        params.put("mobile", NRegActivity.regData.get(NRegActivity.regKeys[4]).replaceAll(" ", ""));
        params.put("plat", getResources().getString(R.string.a));
        params.put("type", "1");
        DialogManager.getInstance().showProgress(getActivity(), "请求中，请稍等...");
        ApiClient.getSmsCode(params, new ResponseListener()
        {
            @Override
            public void onResponse(Object r)
            {
                handleSuccess((String) r);
            }

            public void handleSuccess(String response)
            {
                DialogManager.getInstance().dismissProgress();
                // The null check skips restarting the countdown once ButterKnife has unbound the
                // views.
                if (timeTipTv != null) handler.sendEmptyMessage(1);
            }

            @Override
            public void onAsyncResponse(Object response)
            {
                handleAsyncSuccess((String) response);
            }

            public void handleAsyncSuccess(String response)
            {

            }

            @Override
            public void onFailure(String error_code, String error)
            {
                DialogManager.getInstance().dismissProgress();
                // On failure the retry button is shown again so the user can request another code.
                if (nNextCode != null) nNextCode.setVisibility(View.VISIBLE);
                ToastUtils.show(error);
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rn: //注册
                // The entered value must be in the map before doRegister, which sends the whole
                // map.
                NRegActivity.regData.put(NRegActivity.regKeys[6], password);
                doRegister();
                break;
            case R.id.ri: //验证码老是收不到
                // Hides retry and shows the tip while the new code is requested; the countdown
                // restarts only when the request succeeds.
                nNextCode.setVisibility(View.GONE);
                timeTipTv.setVisibility(View.VISIBLE);
                requestVerifyCode();
                break;
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Pending ticks are removed before unbinding, since a tick after unbind would dereference
        // the nulled view fields.
        handler.removeMessages(1);
        ButterKnife.unbind(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Hiding resets the count and input and stops ticks; showing again refreshes the number,
        // returns to the waiting state and starts a fresh 60-second countdown.
        if (hidden)
        {
            countdown = 60;
            pswInput.clearPassword();
            handler.removeMessages(1);
        }
        else
        {
            nDefTelNumberTv.setText("(+86)" + PhoneFormatter.format(NRegActivity.regData.get(NRegActivity.regKeys[4])));
            nRegeditBt.setVisibility(View.GONE);

            timeTipTv.setVisibility(View.VISIBLE);
            nNextCode.setVisibility(View.GONE);
            nRegeditBt.setEnabled(false);
            handler.sendEmptyMessage(1);
        }
    }
}
