/*
 * Shows a new-message notice that wakes the screen and appears over the lock screen. It is built
 * from a ChatMessage passed in the intent, and the screen closes at once if that extra is missing.
 * The notice shows the sender's name, avatar and a fixed prompt. One button opens MainActivity as
 * a push entry and two others just close. Every close goes through the overridden finish, so its
 * exit animation always plays.
 */
package com.midalio.android.fate_it.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.manager.TipSettings;
import com.midalio.android.fate_it.utils.ScreenUtils;
import com.midalio.android.fate_it.utils.SleepUtils;

public class UserMailNotifyAct extends Activity implements View.OnClickListener{

    private ChatMessage chatMessage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags keep the screen on, turn it on and let the window show above and dismiss the
        // keyguard, so the notice is visible on a locked, sleeping device.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.a9);

        // A missing or wrongly typed extra leaves nothing to display, so the activity closes
        // before initViews reads chatMessage.
        chatMessage = (ChatMessage) getIntent().getSerializableExtra("chat_message");
        if (chatMessage == null) {
            finish();
            return;
        }

        initViews();
    }


    private void initViews() {
        // From KitKat on, the spacer is set to the status bar height and made visible. With its
        // parameters replaced, the spacer fills the screen width and pushes content below the
        // status bar. On older versions it keeps its layout settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout wrap = (LinearLayout) findViewById(R.id.wh);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.getStatusBarHeight(this));

            if (wrap != null) {
                wrap.setLayoutParams(lp);
                wrap.setVisibility(View.VISIBLE);
            }
        }

        findViewById(R.id.a5k).setOnClickListener(this);
        findViewById(R.id.bl).setOnClickListener(this);
        findViewById(R.id.bm).setOnClickListener(this);

        TextView tvName = (TextView) findViewById(R.id.a5m);
        ImageView ivPortrait = (ImageView) findViewById(R.id.a5i);
        TextView tvContent = (TextView) findViewById(R.id.a5g);

        tvName.setText(chatMessage.getNickName());

        String header = chatMessage.getAvatar();
        // An empty or null avatar URL skips loading, leaving the image view as the layout set it.
        // RGB_565 uses two bytes per pixel instead of four, and the placeholder shows while
        // loading.
        if (!TextUtils.isEmpty(header)) {
            Picasso.with(ivPortrait.getContext())
                    .load(header)
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.o3)
                    .into(ivPortrait);
        }

        // The prompt tells the user a message arrived and to tap to view it, without showing the
        // message text.
        tvContent.setText("你收到一条消息，请点击查看");

        if (TipSettings.isEnabled()) {
            SleepUtils.sleep(500L);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 gives no enter animation for the screen underneath, and R.anim.o is the exit
        // animation for this one.
        overridePendingTransition(0, R.anim.o);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both of these ids only close the notice.
            case R.id.a5k:
                finish();
              break;
            case R.id.bl:
              finish();
              break;
            // Opens MainActivity with the push action and message type 1 in a new task, then closes
            // this notice.
            case R.id.bm:
              Intent intent = new Intent(UserMailNotifyAct.this, MainActivity.class);
                intent.setAction("com.jdd.zwb.action.push");
                intent.putExtra("push_msg_type", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }
}
