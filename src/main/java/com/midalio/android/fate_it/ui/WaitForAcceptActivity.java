/*
 * Screen shown while a video chat order waits to be picked up. onViewCreate reads the order
 * extras, resets the pushed count, registers with AgoraManager and ChatManager, and shows the
 * count and the user's avatar. Each onResume restarts a one-second clock. Chat pushes either
 * update the count, or on an order change with status 3 query status and request a new order,
 * whose id replaces the current one. A peer's acceptance opens the call screen, while the back
 * button and the back key both ask to cancel the order. onDestroy stops the clock, clears the
 * saved order and unregisters both listeners.
 */
package com.midalio.android.fate_it.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.call.AgoraManager;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.VideoOrder;
import com.midalio.android.fate_it.manager.ChatManager;
import com.midalio.android.fate_it.manager.OrderManager;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.CircleImageView;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.utils.DialogManager;
import com.midalio.android.fate_it.utils.PrefsManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 等待接单页面
 */
public class WaitForAcceptActivity extends BaseActivity implements ChatManager.ReceiveListener,
        AgoraManager.InviteAcceptListener {
    @Bind(R.id.a1b)
    TextView tvNum;
    @Bind(R.id.yv)
    TextView tvClock;
    @Bind(R.id.j7)
    CircleImageView imgHead;
    @Bind(R.id.e9)
    ImageView constraintLayout;
    /**
     * At most one timer runs at a time. startTimer cancels the previous one and onDestroy cancels
     * the last.
     */
    private Timer timer;
    /**
     * This counter is never reset, so resuming continues from the earlier total. It is changed
     * only on the UI thread.
     */
    private long elapsedSeconds;
    private int femaleCount;  //收到求聊的女生数量
    private String channelId;  //频道
    private String orderId;   //订单id
    /**
     * Comes from the "yprice" extra with a default of 200, and is passed unchanged to the call
     * screen.
     */
    private int yPrice;
    private boolean matched;
    private int orderType;  //订单类型
    /**
     * The timer task posts through this reference, so it must be set in onViewCreate before the
     * first tick.
     */
    private Activity hostActivity;

    /***
     * 开启计时器
     */
    private void startTimer() {
        try {
            // 避免重复进入页面时叠加多个计时器
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // Zero delay with a 1000 ms period means the first tick runs at once, so a fresh
            // screen shows 00:01 almost immediately.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so the counter and the view change
                    // only inside runOnUiThread. The null check covers ticks that arrive after the
                    // views are unbound.
                    hostActivity.runOnUiThread(() -> {
                        elapsedSeconds++;
                        if (tvClock != null) {
                            tvClock.setText(formatElapsed());
                        }
                    });
                }
            }, 0, 1000);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /***
     * 格式化时间
     */
    private String formatElapsed() {
        // Example: 3725 seconds gives 3725 % 3600 = 125, and 125 / 60 = 2 minutes, while 3725 % 60
        // = 5 seconds, so the text is "02:05". Hours are dropped and minutes stay in 0–59.
        long minutes = elapsedSeconds % 3600 / 60;
        long seconds = elapsedSeconds % 60;
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

    /***
     * 取消订单确认框
     * @param orderId
     */

    private void showCancelConfirm(String orderId) {
        // The negative button has no listener, so it just closes. The positive lambda shows
        // progress, starts the cancel request and dismisses the dialog itself, because
        // ConfirmDialog's positive path does not.
        ConfirmDialog dialog = new ConfirmDialog.DialogBuilder(WaitForAcceptActivity.this)
                .setCancelable(true)
                .setMessage("是否取消该订单？")
                .setNegativeButton("取消", null)//点击取消关闭
                .setPositiveButton("确定", (dialog1, which) -> {
                    DialogManager.getInstance().showProgress(WaitForAcceptActivity.this, "正在取消订单...");
                    // The progress shown just above is dismissed later, by cancelOrder's success
                    // or failure callback.
                    cancelOrder(orderId);
                    dialog1.dismiss();

                }).create();

        dialog.show();
    }

    private void requestOrder() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("type", orderType + "");
        params.put("ycoin", "0");
        // Only onResponse acts: it saves the new id under "order" and into the field, so a later
        // cancel or call uses it. The async callback does nothing, and a failure only shows a
        // toast.
        ApiClient.sendVideoOrder(params, new ResponseListener() {
            public void onOrderEmpty(VideoOrder response) {
            }

            @Override
            public void onAsyncResponse(Object response) {
                onOrderEmpty((VideoOrder) response);
            }

            @Override
            public void onFailure(String code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onResponse(Object response) {
                saveOrderId((VideoOrder) response);
            }

            // The parameter named orderId is the whole VideoOrder. Only its id is stored.
            public void saveOrderId(VideoOrder orderId) {   //保存当前的订单id
                PrefsManager.getInstance().putString("order", orderId.getId());
                WaitForAcceptActivity.this.orderId = orderId.getId();
            }
        });
    }

    /**
     * 取消订单
     *
     * @param orderId 订单id
     */
    public void cancelOrder(String orderId) {
        // On success it shows a toast, finishes the screen and hides the progress. On failure it
        // hides the progress and shows the server message, and the screen stays open.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("orderId", orderId);
        ApiClient.cancelVideoOrder(params, new ResponseListener() {
            public void onCancelledEmpty(String response) {
            }

            @Override
            public void onAsyncResponse(Object response) {
                onCancelledEmpty((String) response);
            }

            @Override
            public void onFailure(String code, String msg) {
                DialogManager.getInstance().dismissProgress();
                ToastUtils.show(msg);
            }

            @Override
            public void onResponse(Object response) {
                onCancelled((String) response);
            }

            public void onCancelled(String response) {
                ToastUtils.show("取消订单");
                finish();
                DialogManager.getInstance().dismissProgress();
            }
        });
    }

    @Override
    public void onAcceptedByPeer(String channelId, String uid, String name) {
        matched = true;
        // 接单，打开通话页面
        Intent intent = new Intent(this, VideoChatViewActivity.class);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("order_id", "" + orderId);
        intent.putExtra("uid", uid);
        intent.putExtra("name", name);
        intent.putExtra("yprice", yPrice);
        startActivity(intent);
        // Finishing removes this page from the back stack, so leaving the call screen does not
        // return here.
        finish();
    }

    @Override
    public void onReceive(ChatMessage message) {
        // Ignores pushes that arrive once the activity is finishing.
        if (isFinishing()) return;
        if (message.getMsgType() == ChatMessage.MSG_TYPE_ON_ORDER_NUM) {
            // The content is parsed into OrderManager first and the count is read back from it.
            // The number is then shown in a colored font before the fixed text.
            OrderManager.getInstance().parsePushed(message.getContent());
            femaleCount = OrderManager.getInstance().getPushed();
            tvNum.setText(Html.fromHtml("<font color=\"#ff4081\">" + femaleCount + "</font>名女生收到求聊"));
        } else if (message.getMsgType() == ChatMessage.MSG_TYPE_ON_ORDER_CHANGE) {
            VideoOrder videoOrder = OrderManager.getInstance().parseOrderChange(message.getContent());
            // Only status 3 is acted on. Any other status is ignored.
            if (videoOrder.getoStatus() == 3) {
                // 查询状态
                AgoraManager.getInstance().queryStatus(UserManager.getInstance().getUser().getUid());
                requestOrder();
            }
        }
    }

    // 点击事件
    @OnClick(R.id.hw)
    void backClick(View view) {
        if (view.getId() == R.id.hw) {
            showCancelConfirm(orderId);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the screen directly. The page closes
        // only through a successful cancel or a peer's acceptance.
        showCancelConfirm(orderId);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        // Clears the order id that requestOrder saved under "order".
        PrefsManager.getInstance().putString("order", "");
        // Unregisters from both managers so that neither calls into the destroyed activity.
        AgoraManager.getInstance().setInviteAcceptListener(null);
        ChatManager.getInstance().removeMessageListener(this);
        super.onDestroy();
    }

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.ae;
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getInstance().setState(5);
        // onResume may run many times, and startTimer cancels the previous timer each time so
        // ticks do not stack.
        startTimer();
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        hostActivity = this;
        channelId = getIntent().getStringExtra("channel");
        orderId = getIntent().getStringExtra("id");
        // The defaults apply when the extra is missing: 200 for the price and 1 for the order
        // type.
        yPrice = getIntent().getIntExtra("yprice", 200);
        orderType = getIntent().getIntExtra("type", 1);
        constraintLayout.setBackgroundResource(R.drawable.cc);
        // The pushed count is reset to 0 before listeners are registered, so the first display
        // normally reads 0.
        OrderManager.getInstance().setPushed(0);
        AgoraManager.getInstance().setInviteAcceptListener(this);
        ChatManager.getInstance().addMessageListener(this);
        femaleCount = OrderManager.getInstance().getPushed();
        tvNum.setText(Html.fromHtml("<font color=\"#ff4081\">" + femaleCount + "</font>名女生收到求聊"));
        String avatar = UserManager.getInstance().getUser().getAvatar();
        // An empty or null avatar skips loading, and the image keeps its layout default.
        if (!TextUtils.isEmpty(avatar)) {
            Picasso.with(this)
                    .load(avatar)
                    .placeholder(R.drawable.o3)
                    .config(Bitmap.Config.RGB_565)
                    .into(imgHead);
        }
    }
}
