/*
 * Pop-up activity for an incoming chat message, shown over the lock screen. onCreate sets window
 * flags and the layout, reads the ChatMessage from the "chat_message" extra, and fills in the
 * nickname, avatar and a type-based preview. One control opens MainActivity with a push action and
 * closes this screen, while another simply closes it. The extra must be present, because initViews
 * dereferences the message without a check.
 */
package com.midalio.android.fate_it.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.chat.message.GiftMessage;

/**
 * 锁频弹框
 */
public class Wake_LockAct extends Activity implements View.OnClickListener {
    /**聊天信息*/
    private ChatMessage chatMessage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are combined by bitwise OR. FLAG_SHOW_WHEN_LOCKED lets this screen
        // appear over the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | 1 << 21);
        setContentView(R.layout.g0);
        // getSerializableExtra returns null when the extra is absent, and the cast then yields
        // null.
        chatMessage = (ChatMessage) getIntent().getSerializableExtra("chat_message");
        initViews();
    }


    private void initViews() {
        findViewById(R.id.a6v).setOnClickListener(this);
        ImageView imgAva = (ImageView) findViewById(R.id.a6z);
        TextView tvName = (TextView) findViewById(R.id.a6t);
        TextView tvDesc = (TextView) findViewById(R.id.a6s);
        ChatMessage message = chatMessage;
        tvName.setText(message.getNickName());
        String avatar = message.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            Picasso.with(imgAva.getContext())
                    .load(avatar)
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.l8)
                    .into(imgAva);
        }
        // The avatar loads asynchronously through Picasso, with a placeholder until it arrives.
        // The preview text is set right away.
        tvDesc.setText(buildPreviewText(message));
        findViewById(R.id.g1).setOnClickListener(this);
    }

    /**
     * Maps the message type to preview text. Only type 1 shows the raw content, where "" + null
     * would give "null". Type 7 shows the gift name in brackets when the content parses into a
     * gift, and falls back to "[礼物]" otherwise. Types not listed fall to the upgrade prompt.
     */
    private String buildPreviewText(ChatMessage message) {
        switch (message.getMsgType()) {
            case 1:
                return "" + message.getContent();
            case 3:
                return "" + "[语音]";
            case 2:
                return "" + "[图片]";
            case 4:
                return "" + "[视频]";
            case 101:
                return "" + "[视频通话]";
            case 100:
                return "" + "[语音通话]";
            case 5:
                return "" + "[红包]";
            case 8:
                return "" + "[打招呼]";
            case 12:
                return "" + "[语音邀请]";
            case 7:
                GiftMessage giftMessage = GiftMessage.parse(message.getContent());
                if (giftMessage != null && giftMessage.getGift() != null) {
                    return "" + "[" + giftMessage.getGift().getName() + "]";
                }
                return "" + "[礼物]";
            case 13:
                return "" + "[视频邀请]";
            default:
                return "" + "请升级最新版本查看该消息";
        }

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.g1:
                // Opens MainActivity with a custom push action and push_msg_type 1. NEW_TASK is
                // added, and this pop-up finishes afterward.
                Intent intent = new Intent(Wake_LockAct.this, MainActivity.class);
                intent.setAction("com.jdd.zwb.action.push");
                intent.putExtra("push_msg_type", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.a6v:
                // The close control only finishes, with no navigation.
                finish();
                break;
        }
    }
}
