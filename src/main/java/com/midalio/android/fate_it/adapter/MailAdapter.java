package com.midalio.android.fate_it.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.Mail;
import com.midalio.android.fate_it.chat.ChatTextFormatter;
import com.midalio.android.fate_it.chat.message.GiftMessage;
import com.midalio.android.fate_it.manager.ChatManager;

import java.util.Collections;
import java.util.Comparator;

/**
 * Raw base type holding Mail items, which are re-sorted on every refresh.
 */
public class MailAdapter extends BaseListAdapter {

    private OnDeleteListener deleteListener;

    /**
     * Replaced by the constructor argument.
     */
    private int deleteButtonWidth = 300;

    public MailAdapter(int deleteButtonWidth) {
        this.deleteButtonWidth = deleteButtonWidth;
    }

    @Override
    protected BaseViewHolder createViewHolder(int position, View convertView, ViewGroup parent) {
        return newViewHolder(position, convertView, parent);
    }

    protected MailViewHolder newViewHolder(int position, View convertView, ViewGroup parent) {
        return new MailViewHolder();
    }

    public void deleteMail(final Mail mail) {
        // The global unread count drops by this mail's unread number before the conversation is
        // deleted.
        ChatManager.getInstance().setUnreadCount(ChatManager.getInstance().getUnreadCount() - mail.getUnReadNum());
        ChatManager.getInstance().deleteConversation(mail.getUid());
        getItems().remove(mail);
        notifyDataSetChanged();
    }

    public interface OnDeleteListener {
        void onDeleteClick(View v, int position);
    }

    @Override
    public void notifyDataSetChanged() {
        sortMails();
        super.notifyDataSetChanged();
    }

    private void sortMails() {
        // Mails with unread messages come first, then newer timestamps, then higher seq. For
        // example, a mail with 0 unread at time 200 sorts after one with 2 unread at time 100.
        Collections.sort(getItems(), new Comparator<Mail>() {
            public int compare(Mail mail, Mail mail1) {
                if (mail.getUnReadNum() > 0 && mail1.getUnReadNum() == 0) {
                    return -1;
                }
                if (mail.getUnReadNum() == 0 && mail1.getUnReadNum() > 0) {
                    return 1;
                }
                int result = (int) (mail1.getTimeStamp() - mail.getTimeStamp());
                if (result == 0) {
                    return (int) (mail1.getSeq() - mail.getSeq());
                }
                return result;
            }
        });
    }

    class MailViewHolder extends BaseViewHolder<Mail> {
        private Mail mail;

        private ImageView avatarView;
        private TextView nameText;
        private TextView lastMessageText;
        private TextView timeText;
        private TextView unreadText;

        private RelativeLayout checkContainer;
        private CheckBox checkBox;

        private View contentView;
        private View deleteButton;
        private TextView deleteLabel;
        private TextView hiddenText;

        /**
         * The delete button gets a fixed width beside full-width content. position is captured
         * once, when the row view is created.
         */
        private void setupSwipe(final View rootView, final int position) {
            contentView = rootView.findViewById(R.id.lp);
            deleteButton = rootView.findViewById(R.id.lt);
            deleteLabel = (TextView) rootView.findViewById(R.id.lu);

            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentView.setLayoutParams(contentParams);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(deleteButtonWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            deleteButton.setLayoutParams(lp);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scrolls the row back so the revealed delete button closes before the mail is
                    // removed.
                    rootView.scrollTo(0, 0);
                    // Uses the mail last bound to this holder, since row views are recycled.
                    deleteMail(mail);
                    if (deleteListener != null) {
                        // The listener receives the position given when this row view was created.
                        deleteListener.onDeleteClick(v, position);
                    }
                }
            });
        }

        @Override
        public View createView(final int position, View convertView, ViewGroup parent) {
            final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            final View rootView = convertView = layoutInflater.inflate(R.layout.dp, parent, false);

            setupSwipe(rootView, position);

            avatarView = (ImageView) convertView.findViewById(R.id.jr);
            checkBox = (CheckBox) convertView.findViewById(R.id.dp);
            checkContainer = (RelativeLayout) convertView.findViewById(R.id.v1);
            nameText = (TextView) convertView.findViewById(R.id.a4a);

            hiddenText = (TextView) convertView.findViewById(R.id.a4_);
            // Hidden at creation; bind never shows it.
            hiddenText.setVisibility(View.GONE);

            lastMessageText = (TextView) convertView.findViewById(R.id.a48);
            timeText = (TextView) convertView.findViewById(R.id.a49);
            unreadText = (TextView) convertView.findViewById(R.id.a4b);

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the checkbox and the mail's flag together, then refreshes, which
                    // re-sorts and rebinds.
                    Mail item = mail;
                    checkBox.setChecked(!item.isChecked());
                    item.setChecked(!item.isChecked());
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        @Override
        public void bind(Mail data, int position) {
            mail = data;
            String avatar = data.getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                com.squareup.picasso.Picasso.with(avatarView.getContext())
                        .load(avatar)
                        .placeholder(R.drawable.o3)
                        .config(Bitmap.Config.RGB_565)
                        .resizeDimen(R.dimen.b1, R.dimen.b1)
                        .into(avatarView);
            } else {
                com.squareup.picasso.Picasso.with(avatarView.getContext()).cancelRequest(avatarView);
                avatarView.setImageResource(R.drawable.o3);
            }

            nameText.setText(data.getNickName());

            // The checkbox column appears only when isShow is true. The checked state is reapplied
            // on every bind because views are recycled.
            if (data.isShow()) {
                checkContainer.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(data.isChecked());
            } else {
                checkContainer.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
            }

            // msgType selects the preview text; unknown types show a prompt to upgrade.
            switch (data.getMsgType()) {
                case 1:
                    lastMessageText.setText(ChatTextFormatter.format(data.getLastMessage()));
                    break;
                case 2:
                    lastMessageText.setText("[图片]");
                    break;
                case 5:
                    lastMessageText.setText("[红包]");
                    break;
                case 100:
                    lastMessageText.setText("[语音通话]");
                    break;
                case 101:
                    lastMessageText.setText("[视频通话]");
                    break;
                case 7:
                    // Falls back to the generic gift label when parsing fails or yields no gift.
                    GiftMessage giftMessage = GiftMessage.parse(data.getLastMessage());
                    String giftName = "[礼物]";
                    if (giftMessage != null && giftMessage.getGift() != null) {
                        giftName = "[" + giftMessage.getGift().getName() + "]";
                    }
                    lastMessageText.setText(giftName);
                    break;
                case 8:
                    lastMessageText.setText("[打招呼]");
                    break;
                case 12:
                    lastMessageText.setText("[语音邀请]");
                    break;
                case 13:
                    lastMessageText.setText("[视频邀请]");
                    break;
                case 3:
                    lastMessageText.setText("[语音]");
                    break;
                case 4:
                    lastMessageText.setText("[视频]");
                    break;
                default:
                    lastMessageText.setText("请升级最新版本查看该消息");
                    break;
            }

            timeText.setText(data.getFormatTimeStamp());
            int unReadNum = data.getUnReadNum();
            unreadText.setText(String.valueOf(unReadNum));
            // INVISIBLE keeps the badge's space in the layout; zero or negative counts hide it.
            unreadText.setVisibility(unReadNum <= 0 ? View.INVISIBLE : View.VISIBLE);
            deleteLabel.setText("删除");
        }
    }
}
