/*
 * Collects feedback text and a contact field and posts them, together with the current user's uid,
 * through ApiClient.sendFeedback. The four @Bind fields are filled by
 * FeedbackActivity$$ViewBinder, and onViewCreate only wires the send button to submitFeedback.
 * Empty feedback text stops with a toast before any request; success toasts and closes the screen,
 * and failure toasts the server's message.
 */
package com.midalio.android.fate_it.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.ResponseStatus;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;

import java.util.HashMap;

public class FeedbackActivity extends BaseActivity {


    @Bind(R.id.fb)
    EditText edtSuggestValue;
    @Bind(R.id.x2)
    TextView textView1;
    @Bind(R.id.fa)
    EditText edtSuggestQq;
    @Bind(R.id.ce)
    Button btnSuggestSend;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {

        btnSuggestSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });

    }

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.o;
    }

    private void submitFeedback() {
        String value = edtSuggestValue.getText().toString();
        String qq = edtSuggestQq.getText().toString();
        // Only the feedback text is required; the contact field is sent as typed, even when empty.
        if (TextUtils.isEmpty(value)) {
            ToastUtils.show("请填写意见内容");
            return;
        }

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // The uid comes from UserManager's current user at submit time.
        paramsMap.put("uid", UserManager.getInstance().getUser().getUid());
        paramsMap.put("content", value);
        paramsMap.put("contacts", qq);

        // onAsyncResponse is left empty; the toast and finish happen in onResponse.
        ApiClient.sendFeedback(paramsMap, new ResponseListener<ResponseStatus>() {


            @Override
            public void onResponse(ResponseStatus response) {
                ToastUtils.show("意见反馈成功，我们已收到你的意见");
                FeedbackActivity.this.finish();

            }

            @Override
            public void onAsyncResponse(ResponseStatus response) {

            }

            @Override
            public void onFailure(String rspCode, String rspMsg) {
                //意见反馈失败
                ToastUtils.show(rspMsg);

            }
        });
    }

}
