/*
 * Shows up to three payment channel rows and a title taken from the launching intent. Which rows
 * are visible depends on static ApiClient values read once in onViewCreate. Each row's click
 * passes the TYPE from the intent to a different PayManager method, with a callback that dismisses
 * the progress dialog or shows a failure toast. onPause or onStop sets a flag, so a later onResume
 * asks PayManager to check the payment result.
 */
package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.pay.PayCallback;
import com.midalio.android.fate_it.pay.PayManager;
import com.midalio.android.fate_it.pay.PayModel;
import com.midalio.android.fate_it.pay.TYPE;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.utils.DialogManager;

public class PaymentActivity extends BaseActivity {

    @Bind(R.id.a72)
    RelativeLayout wxItem;
    @Bind(R.id.a7y)
    RelativeLayout zfbItem;
    @Bind(R.id.sl)
    TextView paymentHeadTitle;
    @Bind(R.id.a7x)
    RelativeLayout ylItem;

    /**
     * Read from the "type" serializable extra; stays null if the intent has no such extra, and is
     * passed on as is.
     */
    private TYPE payType;

    @Override
    protected void onPause() {
        // Both onPause and onStop set this flag and nothing resets it, so once it is set every
        // later onResume calls notifyPay.
        paused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // back from the payment app: let the pay manager check the result
        if (paused) {
            PayManager.getInstance().notifyPay();
        }
    }

    @Override
    protected void onStop() {
        paused = true;
        super.onStop();
    }

    private boolean paused;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("title");
            paymentHeadTitle.setText(title);
            payType = (TYPE) intent.getSerializableExtra("type");
        }
        // server settings decide which payment channels are shown
        if(ApiClient.retryLimit==1){
            ylItem.setVisibility(View.GONE);
            wxItem.setVisibility(View.VISIBLE);
            zfbItem.setVisibility(View.GONE);
        }else if(ApiClient.retryLimit==2){
            ylItem.setVisibility(View.GONE);
            wxItem.setVisibility(View.GONE);
            zfbItem.setVisibility(View.VISIBLE);
        }else if(ApiClient.retryLimit==4){
            ylItem.setVisibility(View.VISIBLE);
            wxItem.setVisibility(View.GONE);
            zfbItem.setVisibility(View.GONE);
        }else{
            if (ApiClient.lastErrorCode == 0)
                ylItem.setVisibility(View.GONE);
            else
                ylItem.setVisibility(View.VISIBLE);
            if (ApiClient.pageSize == 0)
                zfbItem.setVisibility(View.GONE);
            else
                zfbItem.setVisibility(View.VISIBLE);
            if (ApiClient.sendCount == 0)
                wxItem.setVisibility(View.GONE);
            else
                wxItem.setVisibility(View.VISIBLE);
        }

        wxItem.setOnClickListener((view) ->
                PayManager.getInstance().toPayWx(PaymentActivity.this, payType, null, new PayCallback() {
                    @Override
                    public void paySuccess(PayModel payModel) {
                        // On error this channel only shows a toast, while the other two channels
                        // only dismiss the progress dialog.
                        DialogManager.getInstance().dismissProgress();
                    }

                    @Override
                    public void payError(String errorMsg, String recall) {
                        ToastUtils.show("支付失败");
                    }
                }));
        zfbItem.setOnClickListener((view) ->
                PayManager.getInstance().toPayAlia(mContext, payType, null, new PayCallback() {
                    @Override
                    public void paySuccess(PayModel payModel) {
                        DialogManager.getInstance().dismissProgress();
                    }

                    @Override
                    public void payError(String errorMsg, String recall) {
                        DialogManager.getInstance().dismissProgress();
                    }
                }));
        ylItem.setOnClickListener(view -> PayManager.getInstance().toPayYL(mContext, payType, null, new PayCallback() {
            @Override
            public void paySuccess(PayModel payModel) {
                DialogManager.getInstance().dismissProgress();
            }

            @Override
            public void payError(String errorMsg, String recall) {
                DialogManager.getInstance().dismissProgress();
            }
        }));
    }

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.e6;
    }
}
