/*
 * Lets the user pick one of three tiers, with payType 1 to 3 and a default of 3, by tapping star
 * text views. Below them it shows a tips text from the stored server config, or a fixed fallback.
 * A debounced tap on the start view sends a video order request and queries call status. On
 * success it opens WaitForAcceptActivity for result 111 with the order's channel, id, type and
 * price, and stores the order id in preferences under "order". On failure it shows the message and
 * starts a new OrderMatcher. Order-cancel events received on the main thread are passed to
 * OrderManager, and call and app state are reset on every resume.
 */
package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;

import com.squareup.picasso.Picasso;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.CommonConfig;
import com.midalio.android.fate_it.bean.EventCancelOrder;
import com.midalio.android.fate_it.bean.VideoOrder;
import com.midalio.android.fate_it.call.AgoraManager;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.manager.OrderManager;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.CommonUtil;
import com.midalio.android.fate_it.utils.DoubleClickListener;
import com.midalio.android.fate_it.utils.JsonUtils;
import com.midalio.android.fate_it.utils.OnCheckDoubleClickListener;
import com.midalio.android.fate_it.utils.PrefsManager;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.reflect.Type;
import java.util.HashMap;

public class PaiActivity extends BaseActivity implements View.OnClickListener
        , OnCheckDoubleClickListener {

    /**
     * Sent as the "type" field of the order; set to 3 in onViewCreate and to 1, 2 or 3 by onClick.
     */
    private int payType;
    @Bind(R.id.a2q)
    TextView tvStar1;
    @Bind(R.id.a2r)
    TextView tvStar2;
    @Bind(R.id.a2s)
    TextView tvStar3;
    @Bind(R.id.a2t)
    TextView tvStart;
    @BindColor(R.color.d8)
    int red;
    @BindColor(R.color.k)
    int black;
    @Bind(R.id.a32)
    TextView tvTips;
    @Bind(R.id.i5)
    ImageView bgImg;
    /**
     * Replaced by a new instance each time createOrder fails; its listener callbacks take no
     * action.
     */
    OrderMatcher orderMatcher;

    private void createOrder() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", UserManager.getInstance().getUser().getUid());
        map.put("type", payType + "");
        // The order request always sends ycoin as "0".
        map.put("ycoin", "0");
        ApiClient.sendVideoOrder(map, new ResponseListener<VideoOrder>() {
            @Override
            public void onAsyncResponse(VideoOrder videoOrder) {
            }

            @Override
            public void onResponse(VideoOrder response) {
                Intent intent = new Intent(PaiActivity.this, WaitForAcceptActivity.class);
                intent.putExtra("channel", response.getAgoraChannel());
                intent.putExtra("id", response.getId());
                intent.putExtra("type",payType);
                intent.putExtra("yprice",response.getYPrice());
                startActivityForResult(intent,111);
                PrefsManager.getInstance().putString("order", response.getId());
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                ToastUtils.show(msg);
                initOrderMatcher();
            }
        });
    }

    /**
     * Gives each star both the selected state and the matching color; onClick always passes
     * exactly one true.
     */
    private void updateStarSelection(boolean star1, boolean star2, boolean star3) {
        tvStar1.setSelected(star1);
        tvStar1.setTextColor(star1 ? red : black);
        tvStar2.setSelected(star2);
        tvStar2.setTextColor(star2 ? red : black);
        tvStar3.setSelected(star3);
        tvStar3.setTextColor(star3 ? red : black);
    }

    private void initOrderMatcher() {
        orderMatcher = new OrderMatcher(this, this);
        orderMatcher.setListener(new OrderMatcher.OrderMatchListener() {
            @Override
            public void onSuccess() {
                if (isFinishing()) return;
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        orderMatcher.start();
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        Picasso.with(this).load(R.drawable.e7).config(Bitmap.Config.RGB_565).into(bgImg);
        // The start view goes through DoubleClickListener, which calls back onCheckDoubleClick,
        // while the stars use plain onClick.
        DoubleClickListener listener = new DoubleClickListener(this);
        AgoraManager.getInstance().inviteInProgress = false;
        tvStar3.setSelected(true);
        tvStar3.setTextColor(red);
        payType = 3;
        tvStar1.setOnClickListener(this);
        tvStar2.setOnClickListener(this);
        tvStar3.setOnClickListener(this);
        tvStart.setOnClickListener(listener);
        String config = UserManager.getInstance().getConfig();
        String desc = "";
        if(!"".equals(config)){
            // Any non-empty config string is parsed as CommonConfig, and its paidan text becomes
            // the tip.
            CommonConfig conf = (CommonConfig) JsonUtils.fromJson(config, (Type) CommonConfig.class);
            desc = conf.getPaidan();
        }else{
            desc = "随缘：100Y币  美女：200Y币  女神：300Y币";
        }
        tvTips.setText(desc);
    }

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.x;
    }

    @Override
    public void onCheckDoubleClick(View view) {
        switch (view.getId()) {
            // createOrder and queryStatus are both issued at once; queryStatus does not wait for
            // the order response.
            case R.id.a2t:
                createOrder();
                AgoraManager.getInstance().queryStatus(UserManager.getInstance().getUser().getUid());
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.a2q:
                payType = 1;
                updateStarSelection(true, false, false);
                break;
            case R.id.a2r:
                payType = 2;
                updateStarSelection(false, true, false);
                break;
            case R.id.a2s:
                payType = 3;
                updateStarSelection(false, false, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        CommonUtil.clearInputMethodLeak(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread per the annotation; null events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMainThread(EventCancelOrder event) {
        if (event != null) {
            OrderManager.getInstance().cancelOrder(event.getOrderId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, including the return from WaitForAcceptActivity.
        AgoraManager.getInstance().setState(0);
        App.getInstance().setState(3);
    }
}
