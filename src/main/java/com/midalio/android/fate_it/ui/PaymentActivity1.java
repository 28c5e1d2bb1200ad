/*
 * Shows a list of payment channels and starts a payment through the channel the user taps.
 * onViewCreate reads a title and a payment TYPE from the intent, then builds the list and requests
 * the channel data, in that order. The response fills one shared list with WeChat, Alipay and
 * UnionPay entries and also writes channel ids into static ApiClient fields. A tap writes the
 * chosen channel id into the ApiClient field for its type before calling the matching PayManager
 * method. After a pause or stop, each resume asks PayManager to notifyPay.
 */
package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.base.BaseRecyclerAdapter;
import com.midalio.android.fate_it.adapter.base.RecyclerViewListeners;
import com.midalio.android.fate_it.adapter.base.ViewHolder;
import com.midalio.android.fate_it.bean.PayItemBean;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.pay.PayCallback;
import com.midalio.android.fate_it.pay.PayManager;
import com.midalio.android.fate_it.pay.PayModel;
import com.midalio.android.fate_it.pay.PayTypeModel;
import com.midalio.android.fate_it.pay.TYPE;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaymentActivity1 extends BaseActivity{
    @Bind(R.id.sl)
    TextView paymentHeadTitle;
    @Bind(R.id.vj)
    RecyclerView recyclerView;
    /**
     * Created in setupRecyclerView and handed to the adapter. loadPayTypes clears and refills this
     * same list, so the adapter shows the new rows once notifyDataSetChanged runs.
     */
    private List<PayItemBean>payItems;
    /**
     * Set to true by onPause and onStop and read in onResume. Nothing in this class sets it back
     * to false.
     */
    private boolean paused;
private BaseRecyclerAdapter<PayItemBean> adapter;
    /**
     * Read from the "type" extra and passed unchanged to every PayManager call. It is null if the
     * extra is absent.
     */
    private TYPE payType;
    /**
     * Passed to each PayManager call. Errors are shown as a toast with the returned message.
     */
    private PayCallback payCallback = new PayCallback() {
        @Override
        public void payError(String errorCode, String errorMsg) {
            ToastUtils.show(errorMsg);
        }

        @Override
        public void paySuccess(PayModel payModel) {

        }
    };

    /**
     * 加载充值类型
     */
    private void loadPayTypes() {
        // The map is sent empty, so the pay-type request carries no parameters from this screen.
        HashMap<String, String> params = new HashMap<>();

        ApiClient.getPayType(params, new ResponseListener<PayTypeModel>() {
            @Override
            public void onAsyncResponse(PayTypeModel response) {

            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
                ToastUtils.show(strMsg);
            }

            @Override
            public void onResponse(PayTypeModel response) {
                // A null response leaves the current list and the ApiClient fields as they were.
                if (response != null) {
                    ApiClient.retryLimit = response.getPaytype();
                    // Clearing first keeps a repeated load from duplicating rows.
                    payItems.clear();
                    // Each non-empty group adds one row per id, with num restarting at 1. For
                    // example, WeChat ids 11 and 12 give "微信支付通道1(11)" and "微信支付通道2(12)", followed
                    // by any Alipay rows and then any UnionPay rows.
                    if (response.getWechatComId() != null && response.getWechatComId().size() != 0) {
                        // The first WeChat id is stored as the default until a tap on a WeChat row
                        // overwrites it. The Alipay and UnionPay blocks below do the same with
                        // their own fields.
                        ApiClient.sendCount = response.getWechatComId().get(0);
                        for (int i = 0; i <response.getWechatComId().size() ; i++) {
                            PayItemBean item=new PayItemBean();
                            item.setNum(i+1);
                            item.setPayChannel(response.getWechatComId().get(i));
                            item.setPayDes("推荐开通微信支付功能的用户使用");
                            item.setPayName("微信支付通道"+(i+1)+"("+String.valueOf(response.getWechatComId().get(i))+")");
                            item.setType(0);
                            payItems.add(item);
                        }
                    }
                    if (response.getAlipayComId() != null && response.getAlipayComId().size() != 0) {
                        ApiClient.pageSize = response.getAlipayComId().get(0);
                        for (int i = 0; i <response.getAlipayComId().size() ; i++) {
                            PayItemBean item=new PayItemBean();
                            item.setNum(i+1);
                            item.setPayChannel(response.getAlipayComId().get(i));
                            item.setPayDes("推荐支付宝用户使用");
                            item.setPayName("支付宝支付通道"+(i+1)+"("+String.valueOf(response.getAlipayComId().get(i))+")");
                            item.setType(1);
                            payItems.add(item);
                        }
                    }
                    if (response.getUnionpayComId() != null && response.getUnionpayComId().size() != 0) {
                        ApiClient.lastErrorCode = response.getUnionpayComId().get(0);
                        for (int i = 0; i <response.getUnionpayComId().size() ; i++) {
                            PayItemBean item=new PayItemBean();
                            item.setNum(i+1);
                            item.setPayChannel(response.getUnionpayComId().get(i));
                            item.setPayDes("推荐银联用户使用");
                            // Unlike the other two groups, UnionPay names carry only the number
                            // and not the id.
                            item.setPayName("银联支付通道"+(i+1));
                            item.setType(2);
                            payItems.add(item);
                        }
                    }
                    // A single refresh runs after all three groups have been added.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    private void setupRecyclerView() {
        payItems=new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each row uses layout c7 and is filled by convert from the item at that position.
        adapter=new BaseRecyclerAdapter<PayItemBean>(this, R.layout.c7,payItems) {
            @Override
            protected void convert(ViewHolder holder, PayItemBean item, int position) {
                holder.setText(R.id.a1j,item.getPayName());
                holder.setText(R.id.a1g,item.getPayDes());
                // The icon follows the type code: 0 for WeChat, 1 for Alipay, 2 for UnionPay.
                // Other codes leave the icon unchanged.
                if(item.getType()==0){
                    holder.setImageResource(R.id.k6,R.drawable.qk);
                }else if(item.getType()==1){
                    holder.setImageResource(R.id.k6,R.drawable.qj);
                }else if(item.getType()==2){
                    holder.setImageResource(R.id.k6,R.drawable.gc);
                }
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerViewListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
            // The position indexes payItems directly, because it is the same list the adapter
            // displays.
            PayItemBean item=payItems.get(position);
                // The tapped channel id goes into the same ApiClient field that loadPayTypes
                // seeded for this type, and only then is the payment started.
                if(item.getType()==0){
                    ApiClient.sendCount=item.getPayChannel();
                    PayManager.getInstance().toPayWx(PaymentActivity1.this,payType,null,payCallback);
                }else if(item.getType()==1){
                    ApiClient.pageSize=item.getPayChannel();
                    PayManager.getInstance().toPayAlia(PaymentActivity1.this,payType,null,payCallback);
                }else if(item.getType()==2){
                    ApiClient.lastErrorCode=item.getPayChannel();
                    PayManager.getInstance().toPayYL(PaymentActivity1.this,payType,null,payCallback);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
    }

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.e7;
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only when the screen comes back after onPause or onStop, not on the first resume.
        if (paused) {
            PayManager.getInstance().notifyPay();
        }
    }

    @Override
    protected void onStop() {
        paused = true;
        super.onStop();
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        Intent intent=getIntent();
        // Without an intent the list is never built and no request is made.
        if(intent!=null){
            String title=intent.getStringExtra("title");
            paymentHeadTitle.setText(title);
            payType = (TYPE) intent.getSerializableExtra("type");
            // The list and adapter must exist before loadPayTypes, because its response writes
            // into both.
            setupRecyclerView();
            loadPayTypes();
        }
    }
}
