package com.midalio.android.fate_it.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.Mail;
import com.midalio.android.fate_it.chat.ChatTextFormatter;
import com.midalio.android.fate_it.chat.message.GiftMessage;
import com.midalio.android.fate_it.manager.ChatManager;
import com.midalio.android.fate_it.ui.UserInfoActivity;

import java.util.Collections;
import java.util.Comparator;

/**
 * Adapter for the mail conversation list. Every notifyDataSetChanged re-sorts the items first, so
 * rows are always drawn in sorted order.
 */
public class MailListAdapter extends BaseListAdapter<Mail> {
    /**
     * Width of the delete button in each row. The constructor always overrides this default of
     * 300.
     */
    private int itemWidth = 300;
    private MailListAdapter.OnMailClickListener clickListener;

    public MailListAdapter(int width) {
        this.itemWidth = width;
    }

    @Override
    protected BaseViewHolder<Mail> createViewHolder(int position, View convertView, ViewGroup parent) {
        return newViewHolder(position, convertView, parent);
    }

    protected MailViewHolder newViewHolder(int position, View convertView, ViewGroup parent) {
        return new MailListAdapter.MailViewHolder();
    }

    @Override
    public void notifyDataSetChanged() {
        // The sort must run before super.notifyDataSetChanged(), or the list would redraw in the
        // old order. deleteMail also ends here, so a delete re-sorts too.
        sortMails();
        super.notifyDataSetChanged();
    }

    class MailViewHolder extends BaseListAdapter.BaseViewHolder<Mail> {
        private ImageView hiddenIcon;
        private ImageView vipIcon;
        private ImageView avatarView;
        private TextView nicknameText;
        private TextView hiddenText;
        private TextView messageText;
        private TextView timeText;
        private TextView unreadText;
        private View contentView;
        private View deleteButton;
        private TextView deleteLabel;
        private Mail mail;
        /**
         * The content view is sized MATCH_PARENT (-1) in both directions. The delete button is
         * itemWidth wide and fills the row height.
         */
        private void setupDeleteButton(final View rootView, final int position) {
            this.contentView = rootView.findViewById(R.id.lp);
            this.deleteButton = rootView.findViewById(R.id.lt);
            this.deleteLabel = (TextView)rootView.findViewById(R.id.lu);
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(-1, -1);
            this.contentView.setLayoutParams(contentParams);
            LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(MailListAdapter.this.itemWidth, -1);
            this.deleteButton.setLayoutParams(deleteParams);
            this.deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Resets the row's scroll offset to 0,0 before the item is removed.
                    rootView.scrollTo(0, 0);
                    // Reads the mail field at click time, so this deletes whichever mail bind()
                    // last put in this holder. The listener is told only after the delete.
                    MailListAdapter.this.deleteMail(mail);
                    if(MailListAdapter.this.clickListener != null) {
                        MailListAdapter.this.clickListener.onMailClick(view, position);
                    }

                }
            });
        }

        @Override
        public View createView(final int position, View convertView, ViewGroup parent) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cy, parent, false);
            this.setupDeleteButton(rootView, position);
            this.hiddenIcon = (ImageView)rootView.findViewById(R.id.js);
            this.hiddenIcon.setVisibility(View.GONE);
            this.vipIcon = (ImageView)rootView.findViewById(R.id.jt);
            this.avatarView = (ImageView)rootView.findViewById(R.id.jr);
            this.avatarView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The item is looked up again when the avatar is clicked. Nothing opens if
                    // getItem returns null.
                    Mail item = getItem(position);
                    if(item != null) {
                        Context context = view.getContext();
                        Intent intent = new Intent(context, UserInfoActivity.class);
                        // The uid extra is always sent as a String, whatever type getUid returns.
                        intent.putExtra("uid", String.valueOf(item.getUid()));
                        intent.putExtra("nickname", item.getNickName());
                        context.startActivity(intent);
                    }

                }
            });
            this.nicknameText = (TextView)rootView.findViewById(R.id.a4a);
            this.hiddenText = (TextView)rootView.findViewById(R.id.a4_);
            this.hiddenText.setVisibility(View.GONE);
            this.messageText = (TextView)rootView.findViewById(R.id.a48);
            this.timeText = (TextView)rootView.findViewById(R.id.a49);
            this.unreadText = (TextView)rootView.findViewById(R.id.a4b);
            return rootView;
        }

        @Override
        public void bind(final Mail mail, int position) {
            // Stored so the delete button can reach the mail bound to this holder.
            this.mail = mail;
            this.vipIcon.setVisibility(mail.isVip()?View.VISIBLE:View.GONE);
            String avatar = mail.getAvatar();
            // An empty avatar starts no load; any pending load is cancelled and the placeholder is shown.
            if(!TextUtils.isEmpty(avatar)) {
                com.squareup.picasso.Picasso.with(this.avatarView.getContext()).load(avatar).config(Bitmap.Config.RGB_565).placeholder(R.drawable.o3).resizeDimen(R.dimen.b1, R.dimen.b1).into(this.avatarView);
            } else {
                com.squareup.picasso.Picasso.with(this.avatarView.getContext()).cancelRequest(this.avatarView);
                this.avatarView.setImageResource(R.drawable.o3);
            }

            this.nicknameText.setText(mail.getNickName());
            // Only type 1 shows the message text, run through ChatTextFormatter. Types 2–5, 8, 12,
            // 13, 100 and 101 show fixed labels. Type 7 shows the gift name, or the generic gift
            // label if parsing yields no gift. Any other type, such as 6 or 9, shows the upgrade
            // prompt.
            switch(mail.getMsgType()) {
                case 1:
                    this.messageText.setText(ChatTextFormatter.format(mail.getLastMessage()));
                    break;
                case 2:
                    this.messageText.setText("[图片]");
                    break;
                case 3:
                    this.messageText.setText("[语音]");
                    break;
                case 4:
                    this.messageText.setText("[视频]");
                    break;
                case 5:
                    this.messageText.setText("[红包]");
                    break;
                case 7:
                    GiftMessage giftMessage = GiftMessage.parse(mail.getLastMessage());
                    String str = "[礼物]";
                    if(giftMessage != null && giftMessage.getGift() != null) {
                        str = "[" + giftMessage.getGift().getName() + "]";
                    }

                    this.messageText.setText(str);
                    break;
                case 8:
                    this.messageText.setText("[打招呼]");
                    break;
                case 12:
                    this.messageText.setText("[语音邀请]");
                    break;
                case 13:
                    this.messageText.setText("[视频邀请]");
                    break;
                case 100:
                    this.messageText.setText("[语音通话]");
                    break;
                case 101:
                    this.messageText.setText("[视频通话]");
                    break;
                default:
                    this.messageText.setText("请升级最新版本查看该消息");
            }

            this.timeText.setText(mail.getFormatTimeStamp());
            int unreadCount = mail.getUnReadNum();
            this.unreadText.setText(String.valueOf(unreadCount));
            // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
            // when the count reaches 0.
            this.unreadText.setVisibility(unreadCount > 0?View.VISIBLE:View.INVISIBLE);
            this.deleteLabel.setText("删除");

        }
    }

    /**
     * Order: mails with unread messages come before fully read ones. Within each group, the larger
     * timestamp comes first, and ties go to the larger seq. Example: A (unread 2, ts 100) sorts
     * before B (unread 0, ts 200). C and D, both read with ts 300, sort by seq: 9 before 4.
     */
    private void sortMails() {
        Collections.sort(this.getItems(), new Comparator<Mail>() {
            public int compare(Mail left, Mail right) {
                if(left.getUnReadNum() > 0 && right.getUnReadNum() == 0) {
                    return -1;
                } else if(left.getUnReadNum() == 0 && right.getUnReadNum() > 0) {
                    return 1;
                } else {
                    int diff = (int)(right.getTimeStamp() - left.getTimeStamp());
                    return diff == 0?(int)(right.getSeq() - left.getSeq()):diff;
                }
            }
        });
    }

    /**
     * Lowers the global unread total by this mail's count before its messages are deleted by uid.
     * Example: total 7, mail unread 3 gives setUnreadCount(4). The list removal then redraws through the
     * re-sorting notifyDataSetChanged.
     */
    public void deleteMail(Mail mail) {
        ChatManager.getInstance().setUnreadCount(ChatManager.getInstance().getUnreadCount() - mail.getUnReadNum());
        ChatManager.getInstance().deleteConversation(mail.getUid());
        this.getItems().remove(mail);
        this.notifyDataSetChanged();
    }

    /**
     * Called after a row's delete button has removed that mail.
     */
    public interface OnMailClickListener {
        void onMailClick(View view, int position);
    }
}
