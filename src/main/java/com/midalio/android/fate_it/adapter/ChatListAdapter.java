/*
 * Shows a chat list with two fixed rows followed by one row per Mail, choosing a view type and
 * holder per position. The first two positions are the theme chat room and the greetings row, and
 * every later position maps to list index position - 2. Mail rows wire an avatar tap to a profile
 * screen and a row tap to the registered listener. Their delete and block buttons go through
 * deleteMail, which removes the entry from the caller's list, notifies the removal and lowers
 * ChatManager's unread total. The fixed rows call the listener without a null check, so
 * setOnItemClickListener must be called before those rows can be tapped.
 */
package com.midalio.android.fate_it.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.Mail;
import com.midalio.android.fate_it.user.UserInfoCache;
import com.midalio.android.fate_it.manager.ChatManager;
import com.midalio.android.fate_it.ui.UserInfoActivity;
import com.midalio.android.fate_it.ui.custom.CircleImageView;
import com.midalio.android.fate_it.ui.custom.CustomsTextView;
import com.midalio.android.fate_it.chat.message.GiftMessage;

import java.util.ArrayList;

public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types are fixed by position: 0 is the theme row, 1 is the invite row, and every
     * position from 2 up is a mail row.
     */
    private static final int ITEM_TYPE_THEME_CHAT = 1;
    private static final int ITEM_TYPE_INVITE = 2;
    private static final int ITEM_TYPE_MAIL = 3;
    /**
     * Count shown in the invite row's subtitle; zero hides that row's count view.
     */
    private int unreadInvites;
    /**
     * Held by reference, so the caller and the adapter share one list, and deleteMail removes
     * entries from it directly.
     */
    private ArrayList<Mail> mails;
    private Context context;
    /**
     * May be null; mail rows check it before use, the two fixed rows do not.
     */
    private ChatListAdapter.OnChatItemClickListener clickListener;

    public ChatListAdapter(Context context, ArrayList<Mail> mails) {
        this.mails = mails;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Two fixed rows always come before the mails, so an empty list still yields 2 rows.
        return this.mails.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 5 is not 0 or 1, so it gets ITEM_TYPE_MAIL and later reads mails index
        // 3.
        return position == 0 ? ITEM_TYPE_THEME_CHAT : position == 1 ? ITEM_TYPE_INVITE : ITEM_TYPE_MAIL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type inflates its own layout and wraps it in the matching holder, which
        // onBindViewHolder later casts back by position.
        if(viewType == ITEM_TYPE_INVITE) {
            View inviteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.d0, parent, false);
            return new ChatListAdapter.InviteViewHolder(inviteView);
        } else if(viewType == ITEM_TYPE_THEME_CHAT) {
            View theme = LayoutInflater.from(parent.getContext()).inflate(R.layout.cv, parent, false);
            return new ChatListAdapter.ThemeViewHolder(theme);
        } else {
			View mailView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cz, parent, false);
			return new ChatListAdapter.MailItemViewHolder(mailView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Captured once at bind time; only the fixed rows' click handlers use this value.
        final int i = holder.getAdapterPosition();
        // Positions above 1 always got ITEM_TYPE_MAIL from getItemViewType, so the cast to
        // MailItemViewHolder matches the holder created for them.
        if(position > 1) {
            final ChatListAdapter.MailItemViewHolder viewHolder = (ChatListAdapter.MailItemViewHolder)holder;
            // the first two rows are the chat room and greeting entries
            final Mail mail = this.mails.get(i - 2);
			viewHolder.contentView.setBackgroundResource(com.yfb.android.tcma.R.drawable.list_selector);
            // Opens the profile screen, passing the uid converted to a string and the nickname as
            // extras.
            viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
						Mail mail1 = mail;
						if(mail1 != null) {
							Context context = view.getContext();
							Intent intent = new Intent(context, UserInfoActivity.class);
							intent.putExtra("uid", String.valueOf(mail1.getUid()));
							intent.putExtra("nickname", mail1.getNickName());
							context.startActivity(intent);
						}

                }
            });
            // Reads the position when the click happens rather than at bind time, so a row that
            // shifted after a deletion reports where it is now.
            viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if(ChatListAdapter.this.clickListener != null) {
                        ChatListAdapter.this.clickListener.onChatClick(view, holder.getAdapterPosition());
                    }

                }
            });
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ChatListAdapter.this.deleteMail(holder, mail);
                }
            });
            // Blocking first deletes the conversation exactly as the delete button does, then
            // marks the uid as blacklisted in UserInfoCache.
            viewHolder.blockButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    deleteMail(holder, mail);
                    UserInfoCache.getInstance().setBlacklisted(String.valueOf(mail.getUid()), true);
                }
            });
            viewHolder.timeText.setText(mail.getFormatTimeStamp());
            int unreadCount = mail.getUnReadNum();
            viewHolder.unreadText.setText(String.valueOf(unreadCount));
            // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift
            // when the count drops to 0.
            viewHolder.unreadText.setVisibility(unreadCount > 0?View.VISIBLE:View.INVISIBLE);
            viewHolder.vipIcon.setVisibility(mail.isVip()?View.VISIBLE:View.GONE);
            String avatar = mail.getAvatar();
            // An empty avatar starts no load; any pending load is cancelled and the placeholder is shown.
            if(!TextUtils.isEmpty(avatar)) {
                // RGB_565 decodes without alpha, at half the memory of ARGB_8888. The image is
                // resized to the same dimension resource on both sides and center-cropped to fill
                // the square.
                com.squareup.picasso.Picasso.with(this.context).load(avatar).placeholder(R.drawable.o3).config(Bitmap.Config.RGB_565).resizeDimen(R.dimen.b1, R.dimen.b1).centerCrop().into(viewHolder.avatarView);
            } else {
                com.squareup.picasso.Picasso.with(this.context).cancelRequest(viewHolder.avatarView);
                viewHolder.avatarView.setImageResource(R.drawable.o3);
            }

            viewHolder.nicknameText.setText(mail.getNickName());
            // Only type 1 shows the stored message text; the other known types show a fixed
            // bracketed label, and any unlisted type falls through to a generic fallback text.
            switch(mail.getMsgType()) {
                case 1:
                    viewHolder.messageText.setText(mail.getLastMessage());
                    break;
                case 2:
                    viewHolder.messageText.setText("[图片]");
                    break;
                case 3:
                    viewHolder.messageText.setText("[语音]");
                    break;
                case 4:
                    viewHolder.messageText.setText("[视频]");
                    break;
                case 5:
                    viewHolder.messageText.setText("[红包]");
                    break;
                case 7:
                    // The last message is parsed as a gift. If parsing fails or the result has no
                    // gift, the generic bracketed label stays; otherwise the gift's own name is
                    // shown in brackets.
                    GiftMessage giftMessage = GiftMessage.parse(mail.getLastMessage());
                    String str = "[礼物]";
                    if(giftMessage != null && giftMessage.getGift() != null) {
                        str = "[" + giftMessage.getGift().getName() + "]";
                    }

                    viewHolder.messageText.setText(str);
                    break;
                case 8:
                    viewHolder.messageText.setText("[打招呼]");
                    break;
                case 12:
                    viewHolder.messageText.setText("[语音邀请]");
                    break;
                case 13:
                    viewHolder.messageText.setText("[视频邀请]");
                    break;
                case 100:
                    viewHolder.messageText.setText("[语音通话]");
                    break;
                case 101:
                    viewHolder.messageText.setText("[视频通话]");
                    break;
                default:
                    viewHolder.messageText.setText("请升级最新版本查看该消息");
            }
        }else if(position == 0) {
            // The theme row has static icon and texts; its extra text view is always hidden.
            final ChatListAdapter.ThemeViewHolder viewHolder = (ChatListAdapter.ThemeViewHolder)holder;
            viewHolder.iconView.setImageResource(R.drawable.jy);
            viewHolder.titleText.setText("主题聊天室");
            viewHolder.subtitleText.setText("多人在线、匿名聊天");
            viewHolder.extraText.setVisibility(View.GONE);
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Reports the position captured at bind time, which for this row is 0.
                    ChatListAdapter.this.clickListener.onChatClick(view, i);
                }
            });
        } else {
            final ChatListAdapter.InviteViewHolder viewHolder = (ChatListAdapter.InviteViewHolder)holder;
            viewHolder.rootView.setBackgroundResource(com.yfb.android.tcma.R.drawable.list_selector);
            viewHolder.iconView.setImageResource(R.drawable.jz);
            viewHolder.titleText.setText("我的招呼");
            // The count is embedded in the subtitle text, so a count of 3 shows the number 3 in
            // the sentence.
            viewHolder.subtitleText.setText("未读" + this.unreadInvites + "条新招呼");
            viewHolder.subtitleText.setTextColor(this.context.getResources().getColor(R.color.d6));
            // The count view is shown for any nonzero value, including a negative one.
            viewHolder.countText.setVisibility(this.unreadInvites != 0 ? View.VISIBLE : View.GONE);
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ChatListAdapter.this.clickListener.onChatClick(view, i);
                }
            });
        }

    }


    /**
     * Reads the holder's position at call time and removes list index position - 2. It then
     * notifies the removal, subtracts the mail's unread count from ChatManager's total and deletes
     * the conversation by uid. Any exception is printed and swallowed, which skips the remaining
     * steps. For example, a holder with no position gives -1, so remove(-3) throws and nothing
     * else runs.
     */
    private void deleteMail(RecyclerView.ViewHolder holder, Mail mail) {
        int position = holder.getAdapterPosition();
        try {
            this.mails.remove(position - 2);
            this.notifyItemRemoved(position);
            // Example: a total of 10 and a mail with 3 unread sets the total to 7.
            ChatManager.getInstance().setUnreadCount(ChatManager.getInstance().getUnreadCount() - mail.getUnReadNum());
            ChatManager.getInstance().deleteConversation(mail.getUid());
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

    }

    public void setOnItemClickListener(ChatListAdapter.OnChatItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Stores the count and then passes 1, the greetings row's position, to notifyItemChanged, leaving the mail
     * rows alone.
     */
    public void setUnreadInvites(int count) {
        this.unreadInvites = count;
        this.notifyItemChanged(1);
    }

    /**
     * Finds its child views once per inflated row; bind only sets their contents and listeners.
     */
    class MailItemViewHolder extends RecyclerView.ViewHolder {
        ImageView badgeIcon;
        ImageView vipIcon;
        ImageView avatarView;
        TextView nicknameText;
        TextView hiddenText;
        TextView messageText;
        TextView timeText;
        TextView unreadText;
        View contentView;
        View deleteButton;
        View blockButton;

        public MailItemViewHolder(View itemView) {
            super(itemView);
            this.badgeIcon = (ImageView)itemView.findViewById(R.id.js);
            this.vipIcon = (ImageView)itemView.findViewById(R.id.jt);
            this.avatarView = (ImageView)itemView.findViewById(R.id.jr);
            this.nicknameText = (TextView)itemView.findViewById(R.id.a4a);
            this.hiddenText = (TextView)itemView.findViewById(R.id.a4_);
            this.messageText = (TextView)itemView.findViewById(R.id.a48);
            this.timeText = (TextView)itemView.findViewById(R.id.a49);
            this.unreadText = (TextView)itemView.findViewById(R.id.a4b);
            this.contentView = itemView.findViewById(R.id.lp);
            this.deleteButton = itemView.findViewById(R.id.ef);
            this.blockButton = itemView.findViewById(R.id.aa);
        }
    }

    /**
     * Uses the same view ids as ThemeViewHolder but casts them to different view types, matching
     * its own layout.
     */
    class InviteViewHolder extends RecyclerView.ViewHolder {
        CircleImageView iconView;
        TextView titleText;
        TextView subtitleText;
        TextView countText;
        View rootView;

        public InviteViewHolder(View itemView) {
            super(itemView);
            this.iconView = (CircleImageView)itemView.findViewById(R.id.lo);
            this.titleText = (TextView)itemView.findViewById(R.id.lw);
            this.subtitleText = (TextView)itemView.findViewById(R.id.ln);
            this.countText = (TextView)itemView.findViewById(R.id.m1);
            this.rootView = itemView.findViewById(R.id.lp);
        }
    }

    class ThemeViewHolder extends RecyclerView.ViewHolder {
        CircleImageView iconView;
        CustomsTextView titleText;
        CustomsTextView subtitleText;
        TextView extraText;
        View rootView;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            this.iconView = (CircleImageView)itemView.findViewById(R.id.lo);
            this.titleText = (CustomsTextView)itemView.findViewById(R.id.lw);
            this.subtitleText = (CustomsTextView)itemView.findViewById(R.id.ln);
            this.extraText = (TextView)itemView.findViewById(R.id.m1);
            this.rootView = itemView.findViewById(R.id.lp);
        }
    }

    /**
     * The position includes the two fixed rows, so a mail's list index is position - 2.
     */
    public interface OnChatItemClickListener {
        void onChatClick(View view, int position);
    }
}
