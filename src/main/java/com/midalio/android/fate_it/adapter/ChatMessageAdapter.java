/*
 * Binds chat messages to list rows, using a left row for received messages and a right row for
 * sent ones. Each bubble gets one extra view chosen by message type: text, audio, file, image,
 * gift, call invitation or call record. One MediaPlayer is shared by every row, and playingIcon
 * tracks which row's animation is running so a new click can stop it. Invitation rows create
 * CountDownTimers held in the shared timers map, and releasePlayer stops the player and cancels
 * them. File, image and size-badge clicks go to the listener; invitation buttons save the new
 * state and may refresh the account before opening the call screen.
 */
package com.midalio.android.fate_it.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.Acount;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.EventType;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.bean.UserPhoto;
import com.midalio.android.fate_it.bean.VoipMessageContent;
import com.midalio.android.fate_it.chat.TimeUtils;
import com.midalio.android.fate_it.chat.message.AudioMessageContent;
import com.midalio.android.fate_it.chat.message.FileMessageContent;
import com.midalio.android.fate_it.chat.message.GiftMessage;
import com.midalio.android.fate_it.chat.message.ImageMessageContent;
import com.midalio.android.fate_it.pay.MoneyNum;
import com.midalio.android.fate_it.ui.PhotoViewListAct;
import com.midalio.android.fate_it.ui.RechargeDialog;
import com.midalio.android.fate_it.ui.UserInfoActivity;
import com.midalio.android.fate_it.ui.VideoChatViewActivity1;
import com.midalio.android.fate_it.ui.custom.CircleImageView;
import com.midalio.android.fate_it.ui.login.session.AccountCallback;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.CommonUtil;
import com.midalio.android.fate_it.utils.JsonUtils;
import com.midalio.android.fate_it.utils.PrefsManager;
import com.weltetia.android.push.MessageType;
import com.weltetia.android.push.provider.ChatMessageDao;
import com.xrzs.media.voip.CallReason;

import de.greenrobot.event.EventBus;

import io.rong.imkit.CallMessage;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息列表适配器
 */
public class ChatMessageAdapter extends BaseListAdapter {

    /**
     * 设置消息点击事件监听器
     * @param listener 监听器
     */
    public void setListener(MessageActionListener listener) {
        // Replaces any earlier listener. While none is set, clicks on file views, photos and size
        // badges do nothing, because each handler checks for null first.
        this.listener = listener;
    }

    private MessageActionListener listener;
    /**
     * Shared by all rows, so starting a new clip resets it and only one audio message plays at a
     * time.
     */
    private MediaPlayer player = new MediaPlayer();
    /**
     * Icon of the audio row whose animation is running, so the next click or the completion
     * callback can stop it. It stays null until the first playback.
     */
    private ImageView playingIcon;

    public ChatMessageAdapter() {
        // Playback is asynchronous: the click handler calls prepareAsync, and this listener starts
        // the clip once the player is ready.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        // Created here so cancelTimers and every holder's buildCallView can use the map from the
        // start.
        timers = new SparseArray<>();
    }


    @Override
    protected BaseListAdapter.BaseViewHolder createViewHolder(int position, View itemView, ViewGroup parent) {
        // Holder creation goes through newMessageHolder, so a subclass can return its own
        // MessageViewHolder while this method stays fixed.
        return newMessageHolder(position,itemView,parent);
    }

    protected MessageViewHolder newMessageHolder(int position, View itemView,ViewGroup parent){

        // Returns a fresh holder each call. Position, item view and parent are not used; the
        // holder builds its own row in createView.
        return new MessageViewHolder();

    }

    /**
     * 释放播放器
     */
    public void releasePlayer() {
        // After release, a MediaPlayer can't be used again, so this belongs at the end of the
        // adapter's life. Cancelling the timers stops pending onFinish calls, which would
        // otherwise update views and save messages.
        player.stop();
        player.release();
        cancelTimers();
    }

    /**
     * Invitation countdowns, one entry per built invitation view, keyed by the hash code of that
     * view's status text. A stored value may be null when the invitation had already run out.
     */
    private SparseArray<CountDownTimer> timers;

    /**
     * 取消计时器
     */
    public void cancelTimers() {
        // Nothing to cancel if the map was never created.
        if (timers == null) return;

        int size = timers.size();
        for (int i = 0; i < size; i++) {
            // Walks the map by index and looks up each timer by its key. Null values are skipped,
            // and entries stay in the map after being cancelled.
            CountDownTimer timer = timers.get(timers.keyAt(i));
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /**
     * 消息点击监听器
     */
    public interface MessageActionListener {
        /**
         * 消息点击事件
         * @param view 被点击的消息View
         * @param msg 点击的消息
         */
        void onMessageClick(View view, ChatMessage msg);

        /**
         * 消息点击事件，带Intent
         * @param view 被点击的消息View
         * @param msg 点击的消息
         * @param intent 跳转的Intent
         */
        void onMessageClickWithIntent(View view,ChatMessage msg,Intent intent);

        /**
         * 消息点击事件，带消息内容
         * @param view 被点击的消息View
         * @param msg 点击的消息
         * @param content 消息内容
         */
        void onMessageClickWithContent(View view,ChatMessage msg,FileMessageContent content);
    }

    /**
     * 消息ViewHolder，Item的所有样式都在该ViewHolder中绑定
     */
    class MessageViewHolder extends BaseListAdapter.BaseViewHolder<ChatMessage> {
        /**
         * Countdown for the invitation most recently built in this holder. buildCallView cancels
         * it before building another, so an old countdown stops updating.
         */
        CountDownTimer callTimer;
        RechargeDialog rechargeDialog;
        /**
         * Filled in from the refreshed account inside startCall, and read by the cost checks right
         * after. They hold nothing before the first successful refresh.
         */
        private  int ycoinBalance;
        private  Acount.Rules feeRules;
        /**
         * Taken from the parent in createView and used for inflating, dp padding and starting
         * activities. createView must run before bind and any call helpers.
         */
        private Context context;
        /**
         * Views of the shared row layout, found once in createView and reused on every bind.
         */
        private View timeRow;
        private TextView timeText;
        private TextView dateHeader;
        private View leftRow;
        private CircleImageView leftAvatar;
        private LinearLayout leftBubble;
        private TextView leftText;
        private View rightRow;
        private CircleImageView rightAvatar;
        private LinearLayout rightBubble;
        private TextView rightText;
        /**
         * Photo view of the last image message bound in this holder. It is reassigned on every
         * image bind.
         */
        private ImageView photoImage;
        /**
         * Inflates a new invitation view and points the call-view fields at its children, so
         * callers must read callIcon, titleText and captionText after it returns. The message
         * content holds the invitation state, and the row is styled from that state and its side.
         * A countdown is prepared only when more than a second of the window is left.
         */
        private  View buildCallView(final boolean isSelf, int type, final ChatMessage msg){
            View voipView = LayoutInflater.from(context).inflate(R.layout.cg, null, false);
            captionText = voipView.findViewById(R.id.a20);
            callIcon = voipView.findViewById(R.id.kv);
            titleText = voipView.findViewById(R.id.a35);
            acceptButton = voipView.findViewById(R.id.p3);
            callButton = voipView.findViewById(R.id.o3);
            statusText = voipView.findViewById(R.id.a31);
            actionText = voipView.findViewById(R.id.yr);
            leftIcon = voipView.findViewById(R.id.jl);
            rightIcon = voipView.findViewById(R.id.kc);
            callActionRow = voipView.findViewById(R.id.o7);
            // Invitations draw without a bubble. bind restores both backgrounds and paddings at
            // the start of the next bind.
            leftBubble.setBackgroundResource(0);
            rightBubble.setBackgroundResource(0);
            // 消息内容表示邀请状态："0" 已接通，"1" 已拒绝，"2" 已失效
                if("1".equals(msg.getContent())){
                    // Content "1" (rejected) hides the accept button and offers a call back. Any
                    // other content shows it until the branches below decide.
                    acceptButton.setVisibility(View.INVISIBLE);
                    actionText.setText("立即回拨");
                }else
                    acceptButton.setVisibility(View.VISIBLE);
            // Stops the countdown left from an earlier invitation in this holder before a new one
            // is created.
            if (callTimer != null) {
                callTimer.cancel();
            }
            // 邀请在发送后90秒内有效
            long interval = msg.getSendTime() * 1000 + 90000L - System.currentTimeMillis();
            // Interval is the time left in milliseconds, and send times are in seconds. For a
            // message sent 30 seconds ago it is about 90000 − 30000 = 60000, so the labels run
            // 60s, 59s and so on. With one second or less left, the invitation is treated as
            // expired at once.
            if (interval > 1000) {
                // Created here but not started; only the branch for a received, unanswered
                // invitation starts it. Each tick shows whole seconds left, and on finish the
                // state becomes "2" and is saved.
                callTimer = new CountDownTimer(interval, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        statusText.setText(millisUntilFinished / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        statusText.setText("已失效");
                        msg.setContent("2");
                        saveMessage(msg);
                        acceptButton.setVisibility(View.INVISIBLE);
                        actionText.setText("立即回拨");
                    }
                };
            } else {
                // Too little time left. The row shows expired right away and no new timer is made,
                // so callTimer keeps its earlier value.
                statusText.setText("已失效");
                acceptButton.setVisibility(View.INVISIBLE);
                actionText.setText("立即回拨");
            }
            // Registered so that cancelTimers can stop it when the player is released. The stored
            // value may be null.
            timers.put(statusText.hashCode(), callTimer);
            // Received invitations show the left icon and the action row. The status text reflects
            // the stored state: "1" rejected, "2" expired, "0" connected, anything else pending.
            if (!isSelf) {
                leftBubble.setPadding(0, 0, 0, 0);
                leftIcon.setVisibility(View.VISIBLE);
                rightIcon.setVisibility(View.INVISIBLE);
                callActionRow.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                // Stored final states override the countdown text set above and never start the
                // timer.
                if ("1".equals(msg.getContent())) {
                    statusText.setText("已拒绝");
                    acceptButton.setVisibility(View.INVISIBLE);
                    actionText.setText("立即回拨");
                } else if ("2".equals(msg.getContent())) {
                    statusText.setText("已失效");
                    acceptButton.setVisibility(View.INVISIBLE);
                    actionText.setText("立即回拨");
                } else if ("0".equals(msg.getContent())) {
                    statusText.setText("已接通");
                    acceptButton.setVisibility(View.INVISIBLE);
                    actionText.setText("再次拨打");
                } else {
                    // Pending with time left starts the countdown and offers to connect. Otherwise
                    // the invitation is marked "2" and saved, so later binds take the expired
                    // branch without checking time again.
                    if(interval>1000&&callTimer!=null) {
                        callTimer.start();
                        acceptButton.setVisibility(View.VISIBLE);
                        actionText.setText("立即接通");
                    } else {
                        msg.setContent("2");
                        saveMessage(msg);
                    }
                }
            } else {
                // Own invitations show only the right icon and hide the action row, so their
                // buttons are not shown.
                rightBubble.setPadding(0, 0, 0, 0);
                leftIcon.setVisibility(View.INVISIBLE);
                rightIcon.setVisibility(View.VISIBLE);
                callActionRow.setVisibility(View.GONE);
            }
            // This button records the invitation as rejected ("1"), stops the countdown, saves the
            // message and switches the row to the call-back state.
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    msg.setContent("1");
                    if(callTimer!=null)callTimer.cancel();
                    saveMessage(msg);
                    acceptButton.setVisibility(View.INVISIBLE);
                    statusText.setText("已拒绝");
                    actionText.setText("立即回拨");
                }
            });
            // Records "0" before calling. The message type, 12 or 13, is passed through as the
            // call type, and startCall maps it to the voice or video screen.
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    msg.setContent("0");
                    if(callTimer!=null)callTimer.cancel();
                    saveMessage(msg);
                    startCall(msg.getMsgType(), String.valueOf(msg.getUid()), msg.getNickName());
                }
            });
            return voipView;
        }
        private void showRechargeDialog() {
            // The dialog needs an Activity, so the row's context must be an Activity, as it is
            // when the list lives in one.
            rechargeDialog = new RechargeDialog(context, (Activity) context);
            rechargeDialog.setResultListener(new RechargeDialog.OnPayResultListener() {
                @Override
                public void onPayFailed(int payType, String message) {

                }

                @Override
                public void onPaySuccess() {
                    // A successful payment posts an EventType with no payload and
                    // EVENT_NOTYFY_TYPE on the default EventBus. A failed payment does nothing.
                    EventBus.getDefault().post(new EventType(null,EventType.EVENT_NOTYFY_TYPE));
                }
            });
            rechargeDialog.showIfActive();
        }
        private void startCall(final int type, final String uid, final String nickname) {
            // The account is refreshed first so the balance and fee rules are current. All work
            // happens in the success callback, and an error ends the attempt silently.
            UserManager.getInstance().refreshAccount(new AccountCallback() {
                @Override
                public void onSuccess(Acount data) {
                    // Integer.parseInt throws NumberFormatException if the balance string is not a
                    // whole number, and that ends the callback before any call starts.
                    ycoinBalance=Integer.parseInt(data.getYcoin()) ;
                    feeRules=data.getFeeRulers();
                    // Saves the account's uploader address under "upload_url" in preferences as a
                    // side effect of every call attempt.
                    PrefsManager.getInstance().putString("upload_url",data.getUploader());
                    Intent intent;
                    switch (type) {
                        case 12:
                            // A balance equal to the voice cost is not enough. With a cost of 10,
                            // a balance of 10 opens the recharge dialog, while 11 opens the call
                            // screen with type 3.
                            if (ycoinBalance <= voiceCallCost()) {
                                showRechargeDialog();
                                return;
                            }
                            intent = new Intent(context, VideoChatViewActivity1.class);
                            intent.putExtra("uid",String.valueOf(uid));
                            intent.putExtra("name",nickname);
                            intent.putExtra("type", 3);
                            context.startActivity(intent);
                            break;
                        case 13:
                            // Same rule for video, except that a user whose getFreeVideo() is 1
                            // skips the balance check. The call screen gets type 4.
                            if (ycoinBalance <= videoCallCost()&& UserManager.getInstance().getUser().getFreeVideo()!=1) {
                                showRechargeDialog();
                                return;
                            }
                            intent = new Intent(context, VideoChatViewActivity1.class);
                            intent.putExtra("uid",String.valueOf(uid));
                            intent.putExtra("name",nickname);
                            intent.putExtra("type", 4);
                            context.startActivity(intent);
                            break;
                        // Types other than 12 and 13 refresh the account but start nothing.
                        default:
                            break;
                    }
                }

                @Override
                public void onError(String errno, String message) {

                }
            });
        }
        private void saveMessage(ChatMessage msg){
            // The invitation state lives in the message content and is written through
            // ChatMessageDao with the application context, so it no longer depends on this row's
            // context.
            ChatMessageDao.updateMessageContent(App.getContext(),msg);
        }

        private int voiceCallCost() {
            // feeRules is set only after a successful refresh in startCall, so both cost helpers
            // are called from that callback.
            return feeRules.subYNumber(MessageType.VOICE_CALL);
        }

        private int videoCallCost() {
            return feeRules.subYNumber(MessageType.VIDEO_CALL);
        }

        /**
         * Children of the latest invitation view, reassigned by every buildCallView call.
         */
        private ImageView leftIcon;
        private LinearLayout callButton;
        private LinearLayout acceptButton;
        private ImageView rightIcon;
        private LinearLayout callActionRow;

        private TextView captionText;
        private ImageView callIcon;
        private TextView titleText;
        private TextView statusText;
        private TextView actionText;

        @Override
        public View createView(int position, View convertView, ViewGroup viewGroup) {
            // Saved for the whole holder; buildCallView, startCall and the dp conversions all
            // depend on it.
            context = viewGroup.getContext();
            // Inflating against the parent with attachToRoot false gives the row its layout params
            // without adding it to the list.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.g8, viewGroup, false);
            //公共部分
            timeRow = itemView.findViewById(R.id.dj);
            timeText = itemView.findViewById(R.id.d1);
            dateHeader = itemView.findViewById(R.id.a32);

            //左边item部分
            leftRow = itemView.findViewById(R.id.d2);
            leftAvatar = itemView.findViewById(R.id.d4);
            leftBubble = itemView.findViewById(R.id.d3);
            leftText = itemView.findViewById(R.id.d6);

            //右边item部分
            rightRow = itemView.findViewById(R.id.d_);
            rightAvatar = itemView.findViewById(R.id.db);
            rightBubble = itemView.findViewById(R.id.da);
            rightText = itemView.findViewById(R.id.de);
            return itemView;
        }

        @Override
        public void bind(final ChatMessage msg, int position) {
            // Sent messages use the right row and received ones the left, and every later choice
            // of avatar, text and bubble follows this flag.
            final boolean isSelf = msg.isSend();
            View partView;
            ImageView avatar;
            TextView text;
            LinearLayout bubble;

            // Only received messages get an avatar click, which opens the sender's profile with
            // their uid and nickname.
            if (!isSelf) {
                leftRow.setVisibility(View.VISIBLE);
                rightRow.setVisibility(View.GONE);
                avatar = leftAvatar;
                text = leftText;
                bubble = leftBubble;
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        Intent intent = new Intent(context, UserInfoActivity.class);
                        intent.putExtra("uid",String.valueOf(msg.getUid()));
                        intent.putExtra("nickname",msg.getNickName());
                        context.startActivity(intent);
                    }
                });
            } else {
                leftRow.setVisibility(View.GONE);
                rightRow.setVisibility(View.VISIBLE);
                partView = rightRow;
                avatar = rightAvatar;
                text = rightText;
                bubble = rightBubble;
                // The sending and failed indicators exist only in the right row and follow the
                // message's current status flags.
                partView.findViewById(R.id.df).setVisibility(msg.isSending() ?
                        View.VISIBLE : View.GONE);
                partView.findViewById(R.id.dg).setVisibility(msg.isSendFailed() ?
                        View.VISIBLE : View.GONE);
            }
            //显示时间
            if (position > 0 && msg.getSendTime() - ((ChatMessage) getItem(position - 1)).getSendTime() <= 60) {
                // Send times are in seconds, and the time row is hidden when this message is 60
                // seconds or less after the previous one. For example, 100 then 150 hides it,
                // while 100 then 161 shows it; the first row always shows it.
                timeRow.setVisibility(View.GONE);
            } else {
                timeRow.setVisibility(View.VISIBLE);
            }
            //显示日期
            if (position == 0) {
                // The date header appears only above the first row.
                dateHeader.setVisibility(View.VISIBLE);
            } else {
                dateHeader.setVisibility(View.GONE);
            }
            // Seconds are converted to milliseconds for formatting.
            timeText.setText(TimeUtils.formatTime(msg.getSendTime() * 1000));
            UserBean userBean = UserManager.getInstance().getUser();
            // Avatars load only when UserManager has a current user. Otherwise the avatar view
            // keeps whatever it showed before.
            if (userBean != null) {
                // Own messages use the current user's avatar, and received ones use the avatar
                // stored on the message.
                String url = isSelf ? userBean.getAvatar() : msg.getAvatar();
                if (!TextUtils.isEmpty(url)) {
                    Context context = avatar.getContext();
                    // RGB_565 uses two bytes per pixel instead of four for ARGB_8888, and the
                    // image is resized to the avatar dimension.
                    Picasso.with(context)
                            .load(url)
                            .placeholder(R.drawable.o3)
                            .config(Bitmap.Config.RGB_565)
                            .resizeDimen(R.dimen.ax, R.dimen.ax)
                            .into(avatar);
                } else {
                    // Cancelling stops an earlier load into this reused view from replacing the
                    // placeholder later.
                    Picasso.with(avatar.getContext()).cancelRequest(avatar);
                    avatar.setImageResource(R.drawable.o3);
                }
            }
            //一些默认设置，移除额外布局，气泡背景文本清空等
            if (bubble.getChildCount() > 1) {
                // Child 0 is the text view and child 1 is the extra view added by the previous
                // bind. Removing it resets the bubble before this bind adds its own.
                bubble.removeViewAt(1);
            }

            // Both sides get their backgrounds and paddings back because invitation rows clear
            // them. The 20dp side is the outer edge: left for received, right for sent.
            leftBubble.setBackgroundResource(R.drawable.lz);
            leftBubble.setPadding(CommonUtil.dpToPx(context,20),CommonUtil.dpToPx(context,5),
                    CommonUtil.dpToPx(context,10),CommonUtil.dpToPx(context,5));
            rightBubble.setBackgroundResource(R.drawable.ry);
            rightBubble.setPadding(CommonUtil.dpToPx(context,10),CommonUtil.dpToPx(context,5),
                    CommonUtil.dpToPx(context,20),CommonUtil.dpToPx(context,5));
            // Clears the icons and padding that call-record rows add, and hides the text until a
            // type shows it again.
            text.setCompoundDrawables(null, null, null, null);
            text.setCompoundDrawablePadding(0);
            text.setVisibility(View.GONE);
            //根据消息类型修改气泡样式
            switch (msg.getMsgType()) {
                // Text types show the content in the bubble's text view. Every other known type
                // hides it and adds its own view at index 1.
                case 1:
                    text.setVisibility(View.VISIBLE);
                    text.setText(msg.getContent());
                    break;
                case 8:
                    text.setVisibility(View.VISIBLE);
                    // Type 8 always shows the same fixed greeting, whatever its content.
                    text.setText("您好，我对您的眼缘不错！");
                    break;
                case 3:
                    // The audio view is added before its content is parsed, so an unparsable
                    // message still shows an empty audio bubble.
                    View audioView = LayoutInflater.from(context).inflate(R.layout.aw, null, false);

                    View voiceReceived = audioView.findViewById(R.id.d8);
                    // The duration sits in a different view depending on the side.
                    TextView durationText = audioView.findViewById(msg.isSend() ? R.id.dn : R.id.dl);
                    final ImageView receiveIcon = audioView.findViewById(R.id.dk);
                    final ImageView sendIcon = audioView.findViewById(R.id.dm);

                    voiceReceived.setVisibility(isSelf ? View.GONE : View.VISIBLE);
                    View volumeAnim = audioView.findViewById(R.id.d9);
                    volumeAnim.setVisibility(isSelf ? View.VISIBLE : View.GONE);

                    text.setVisibility(View.GONE);
                    bubble.addView(audioView, 1);
                    // If parsing returns null, the view has no duration and no click handler.
                    final AudioMessageContent audioData = AudioMessageContent.parse(msg.getContent());
                    if (audioData == null) {
                        break;
                    }
                    durationText.setText(audioData.getDuration());
                    audioView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stops the previously playing row's animation first, so at most one
                            // icon animates.
                            if (playingIcon != null) {
                                Drawable bg = playingIcon.getDrawable();
                                if (bg instanceof AnimationDrawable) {
                                    ((AnimationDrawable) bg).stop();
                                    // Setting the resource again replaces the stopped animation
                                    // with a fresh one for that side, chosen by comparing the view
                                    // id with the sent icon's id.
                                    playingIcon.setImageResource(playingIcon.getId() == R.id.dm ? R.drawable.gw : R.drawable.gt);
                                }
                            }
                            playingIcon = msg.isSend() ? sendIcon : receiveIcon;
                            playingIcon.setImageResource(msg.isSend() ? R.drawable.gw : R.drawable.gt);
                            // The cast relies on the side's resource being an AnimationDrawable.
                            AnimationDrawable anim = (AnimationDrawable) playingIcon.getDrawable();
                            anim.start();

                            try {
                                // reset returns the shared player to its idle state, so a new
                                // source can be set even while another clip is playing.
                                player.reset();
                                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        // Reads playingIcon when playback ends, so it stops the
                                        // animation of whichever row started last.
                                        AnimationDrawable anim = (AnimationDrawable) playingIcon.getDrawable();
                                        anim.stop();
                                        playingIcon.setImageResource(msg.isSend() ? R.drawable.gw : R.drawable.gt);
                                    }
                                });
                                // Preparation runs asynchronously, and the constructor's prepared
                                // listener starts playback.
                                player.setDataSource(audioData.getUrl());
                                player.prepareAsync();
                            } catch (Exception e) {
                                // If setting the source or preparing fails, the animation is
                                // stopped and reset, and nothing plays.
                                anim.stop();
                                playingIcon.setImageResource(msg.isSend() ? R.drawable.gw : R.drawable.gt);
                            }
                        }
                    });
                    break;
                case 4:
                    // On a parse failure this view is never added, so the bubble shows nothing.
                    View fileView = LayoutInflater.from(context).inflate(R.layout.av, null, false);
                    ImageView fileImage = fileView.findViewById(R.id.xc);
                    TextView fileName = fileView.findViewById(R.id.zg);

                    final FileMessageContent fileContent = FileMessageContent.parse(msg.getContent());
                    if (fileContent == null) {
                        break;
                    }
                    // Addresses starting with "http" load from the network, and anything else is
                    // treated as a local file path.
                    String fileUrl = fileContent.getImageUrl();
                    if (!TextUtils.isEmpty(fileUrl)) {
                        (fileUrl.startsWith("http") ? Picasso.with(avatar.getContext()).load(fileUrl) :
                                Picasso.with(avatar.getContext()).load(new File(fileUrl)))
                                .config(Bitmap.Config.RGB_565)
                                .placeholder(R.drawable.l8)
                                .into(fileImage);
                    }
                    fileName.setText(fileContent.getName());
                    fileView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onMessageClickWithContent(v, msg, fileContent);
                            }
                        }
                    });
                    text.setVisibility(View.GONE);
                    bubble.addView(fileView, 1);
                    break;
                case 2:
                    // The image view is added before parsing, so it appears even when the content
                    // cannot be read.
                    View imageView = LayoutInflater.from(context).inflate(R.layout.au, null, false);
                    ImageView size = imageView.findViewById(R.id.mg);
                    photoImage = imageView.findViewById(R.id.xc);
                    // The content is parsed again on click and wrapped in a one-photo list at
                    // position 0. Opening the viewer is left to the listener via
                    // onMessageClickWithIntent.
                    photoImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Context context = v.getContext();
                            List<UserPhoto> datas = new ArrayList<>();
                            UserPhoto data = new UserPhoto();
                            data.setPhoto(ImageMessageContent.parse(msg.getContent()).getUrl());
                            datas.add(data);
                            Intent intent = new Intent(context, PhotoViewListAct.class);
                            intent.putExtra("canDelete",false);
                            intent.putExtra("isOther",false);
                            intent.putExtra("pics", (Serializable) datas);
                            intent.putExtra("position",0);
                            if(listener!=null)
                                listener.onMessageClickWithIntent(v,msg,intent);
                        }
                    });
                    text.setVisibility(View.GONE);
                    bubble.addView(imageView, 1);
                    // If parsing fails, the image and size badge are skipped, and the click
                    // handler above is removed.
                    try {
                        ImageMessageContent iMC = ImageMessageContent.parse(msg.getContent());
                        String url = iMC.getUrl();
                        int sizeType = iMC.getSizeType();
                        if (!TextUtils.isEmpty(url)) {
                            (url.startsWith("http") ?
                                    Picasso.with(avatar.getContext()).load(url) :
                                    Picasso.with(avatar.getContext()).load(new File(url)))
                                    .placeholder(R.drawable.l8)
                                    .config(Bitmap.Config.RGB_565)
                                    .into(photoImage);

                        }
                        // The size badge shows only when sizeType is 1, and clicking it forwards
                        // the message through onMessageClick.
                        size.setVisibility(sizeType == 1 ? View.VISIBLE : View.GONE);
                        size.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (listener != null) {
                                            listener.onMessageClick(v,msg);
                                        }
                                    }
                                }
                        );
                    } catch (Exception ignored) {
                        photoImage.setOnClickListener(null);
                    }
                    break;
                case 12:
                    // Invitation views are built by buildCallView, which also assigns callIcon,
                    // titleText and captionText, so those are set only after it returns.
                    text.setVisibility(View.GONE);
                    leftBubble.setBackgroundResource(0);
                    rightBubble.setBackgroundResource(0);
                    bubble.addView(buildCallView(isSelf,  12,msg), 1);
                    callIcon.setBackgroundResource(R.drawable.it);
                    titleText.setText(isSelf?"发送了一个语音邀请":"发来一个语音邀请");
                    // The caption fills the string resource with the fixed voice price.
                    captionText.setText(String.format(context.getResources().getString(R.string.cy),MoneyNum.YCOIN_VOICE_PRICE));
                    break;
                case 13:
                    text.setVisibility(View.GONE);
                    leftBubble.setBackgroundResource(0);
                    rightBubble.setBackgroundResource(0);
                    bubble.addView(buildCallView(isSelf, 13, msg), 1);
                    // Same as the voice case, but with the video icon, titles and the fixed video
                    // price.
                    callIcon.setBackgroundResource(R.drawable.is);
                    titleText.setText(isSelf?"发送了一个视频邀请":"发来一个视频邀请");
                    captionText.setText(String.format(context.getResources().getString(R.string.cy),MoneyNum.YCOIN_VIDEO_PRICE));
                    break;
                case 7:
                    text.setVisibility(View.GONE);
                    // The gift view is added before parsing, so a null gift or failed parse leaves
                    // its image and texts empty.
                    View giftView = LayoutInflater.from(context).inflate(R.layout.at, null, false);
                    bubble.addView(giftView, 1);
                    GiftMessage giftMessage = GiftMessage.parse(msg.getContent());
                    ImageView giftImage = giftView.findViewById(R.id.xc);
                    TextView textTitle = giftView.findViewById(R.id.yb);
                    TextView textContent = giftView.findViewById(R.id.y9);
                    // Without a gift, or with content that fails to parse, the image and texts are
                    // left empty.
                    if (giftMessage != null && giftMessage.getGift() != null) {
                        Picasso.with(avatar.getContext())
                                .load(giftMessage.getGift().getImg())
                                .config(Bitmap.Config.RGB_565)
                                .placeholder(R.drawable.l8)
                                .into(giftImage);
                        // For own gifts the title uses the message's nickname, and for received
                        // ones the current user's name.
                        textTitle.setText("Hi，" + (isSelf ? msg.getNickName() : UserManager.getInstance().getUser().getUsername()));
                        textContent.setText("送你" + giftMessage.getCount() + "个" + giftMessage.getGift().getName());
                    }
                    // Received gifts post a SEND_GIFT_DATA event carrying the message each time
                    // the row is bound.
                    if (!isSelf) {
                        EventBus.getDefault().post(new EventType(msg, EventType.SEND_GIFT_DATA));
                    }
                    break;
                case 100:
                    // Call records show text with an icon whose side follows the sender: right for
                    // sent, left for received.
                    text.setVisibility(View.VISIBLE);
                    text.setCompoundDrawablePadding(15);
                    // The reason is read from the parsed JSON, and each branch below depends on
                    // it.
                    CallMessage.MsgContent content = JsonUtils.fromJson(msg.getContent(),CallMessage.MsgContent.class);
                    Context context = text.getContext();
                    Drawable drawable = null;
                    if (msg.isSend()) {
                        // HANGUP and REMOTE_HANGUP share one icon per side, and every other reason
                        // uses the other icon.
                        if (content.getReason() == CallReason.HANGUP.getValue() || content.getReason() == CallReason.REMOTE_HANGUP.getValue()) {
                            drawable = context.getResources().getDrawable(R.drawable.u4);
                        } else {
                            drawable = context.getResources().getDrawable(R.drawable.u3);
                        }
                        // setCompoundDrawables needs bounds, so they are set to the drawable's own
                        // size first.
                        drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                        text.setCompoundDrawables(null,null,drawable,null);
                    } else {
                        if (content.getReason() == CallReason.HANGUP.getValue() || content.getReason() == CallReason.REMOTE_HANGUP.getValue()) {
                            drawable = context.getResources().getDrawable(R.drawable.u2);
                        } else {
                            drawable = context.getResources().getDrawable(R.drawable.u1);
                        }
                        drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                        text.setCompoundDrawables(drawable,null,null,null);
                    }
                    // The text comes from the reason and its extra data, the same for both sides.
                    text.setText(VoipMessageContent.formatReason(CallReason.fromValue(content.getReason()),content.getExtra()));
                    break;
                case 101:
                    // Rejected-call records use a single icon per side, whatever the reason, with
                    // the text built the same way as type 100.
                    text.setVisibility(View.VISIBLE);
                    text.setCompoundDrawablePadding(15);
                    CallMessage.MsgContent rejectcontent = JsonUtils.fromJson(msg.getContent(), CallMessage.MsgContent.class);
                    Context rejectcontext = text.getContext();
                    Drawable rejectdrawable = null;
                    if (msg.isSend()) {
                        rejectdrawable = rejectcontext.getResources().getDrawable(R.drawable.ut);
                        rejectdrawable.setBounds(0,0,rejectdrawable.getIntrinsicWidth(),rejectdrawable.getIntrinsicHeight());
                        text.setCompoundDrawables(null,null,rejectdrawable,null);
                        text.setText(VoipMessageContent.formatReason(CallReason.fromValue(rejectcontent.getReason()),rejectcontent.getExtra()));
                    } else {
                        rejectdrawable = rejectcontext.getResources().getDrawable(R.drawable.us);
                        rejectdrawable.setBounds(0,0,rejectdrawable.getIntrinsicWidth(),rejectdrawable.getIntrinsicHeight());
                        text.setCompoundDrawables(rejectdrawable,null,null,null);
                        text.setText(VoipMessageContent.formatReason(CallReason.fromValue(rejectcontent.getReason()),rejectcontent.getExtra()));
                    }
                    break;
                default:
                    // Any type this switch does not know shows a prompt to upgrade instead of its
                    // content.
                    text.setVisibility(View.VISIBLE);
                    text.setText("请升级最新版本查看该消息");

            }
        }
    }
}
