/*
 * Shows a small draggable overlay that opens the chat room when tapped, and whose close button
 * stops the service and posts a logout-channel event. The window is added in onCreate and removed
 * in onDestroy, so it lives exactly as long as the service. A drag moves the window by shifting
 * its own layout params by the raw pointer delta, and a moved flag decides whether the touch still
 * counts as a click.
 */
package com.midalio.android.fate_it.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.ui.ChatRoomActivity;
import com.midalio.android.fate_it.utils.DensityUtil;
import com.xrzs.media.voip.bean.EventLogoutChannel;

import de.greenrobot.event.EventBus;

public class FloatChatWindowService extends Service {
    private WindowManager windowManager;
    /**
     * Shared by addFloatView, createLayoutParams and the drag handler, which changes x and y in
     * place before each updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;
    private LayoutInflater layoutInflater;
    private View floatView;
    private RelativeLayout chatEntry;
    private ImageView closeButton;
    /**
     * Set on ACTION_UP and returned from onTouch; returning true consumes the up event, so a drag
     * doesn't also fire the chat click.
     */
    private boolean moved;
    private int lastRawX;
    private int lastRawY;
    private int currentRawX;
    private int currentRawY;
    private int downX;
    private int downY;
    private int upX;
    private int upY;

    private void addFloatView() {
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = createLayoutParams();
        // Before API 24 a TYPE_TOAST window could be shown without overlay permission, so it is
        // the fallback when SYSTEM_ALERT_WINDOW isn't granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            String pkgname = App.getInstance().getPackageName();
            boolean canDrawOverlay = App.getInstance().getPackageManager().checkPermission("android.permission.SYSTEM_ALERT_WINDOW", pkgname)==PackageManager.PERMISSION_GRANTED;
            if (canDrawOverlay) {
                layoutParams.type=WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                layoutParams.type=WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else {
            layoutParams.type=WindowManager.LayoutParams.TYPE_PHONE;
        }
        // With left-top gravity, x and y are offsets from the top-left corner of the screen, so
        // the window starts 70 px right and 210 px down, and drag deltas add to them directly.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 70;
        layoutParams.y = 210;
        layoutInflater = LayoutInflater.from(getApplicationContext());
        floatView = layoutInflater.inflate(R.layout.bj, null);
        windowManager.addView(floatView, layoutParams);

    }

    private WindowManager.LayoutParams createLayoutParams() {
        // Assigns the field as well as returning it; addFloatView replaces the type set here.
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        // NOT_FOCUSABLE and NOT_TOUCH_MODAL let keys, and touches outside the small window, reach
        // the apps beneath it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.width = DensityUtil.dpToPx(this, 100);
        layoutParams.height = DensityUtil.dpToPx(this, 45);
        return layoutParams;
    }

    private void setupListeners() {
        // Needs floatView, so it must run after addFloatView, the order onCreate uses.
        chatEntry = (RelativeLayout) floatView.findViewById(R.id.v2);
        closeButton = (ImageView) floatView.findViewById(R.id.ia);

        chatEntry.setOnClickListener(v -> {
            Intent intent = new Intent(FloatChatWindowService.this, ChatRoomActivity.class);
            // starting an activity from a service needs a new task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });

        closeButton.setOnClickListener(view -> {
            // stopSelf leads to onDestroy, which removes the overlay, unless a client still holds
            // a binding.
            stopSelf();
            EventBus.getDefault().post(new EventLogoutChannel());
        });

        chatEntry.setOnTouchListener(new DragTouchListener());
    }

    private class DragTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moved = false;
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    currentRawX = (int) event.getRawX();
                    currentRawY = (int) event.getRawY();
                    // Worked example: a last raw point of (100, 300) and a current one of (112,
                    // 290) move the window by +12 and -10 px, and the current point becomes the
                    // reference for the next move.
                    layoutParams.x += (currentRawX - lastRawX);
                    layoutParams.y += (currentRawY - lastRawY);
                    windowManager.updateViewLayout(floatView, layoutParams);
                    lastRawX = currentRawX;
                    lastRawY = currentRawY;
                    break;

                case MotionEvent.ACTION_UP:
                    upX = (int) event.getRawX();
                    upY = (int) event.getRawY();
                    // Raw coordinates are truncated to ints, so any difference of one pixel or
                    // more between down and up counts as a drag.
                    if (Math.abs(downX - upX) < 1 &&
                            Math.abs(downY - upY) < 1) {

                    } else {
                        moved = true;
                    }
                    break;
            }
            return moved;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder has no methods; binding only keeps the service, and so the overlay, alive.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addFloatView();
        setupListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (floatView != null) {
            windowManager.removeView(floatView);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public class LocalBinder extends Binder {
    }
}
