package com.midalio.android.fate_it.chat;

import android.view.View;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.base.RecyclerViewListeners;
import com.midalio.android.fate_it.adapter.base.ViewHolder;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.ui.login.session.UserManager;

import java.util.List;

/**
 * Row of a message this user sent in the customer-service chat: the right-hand bubble of the chat
 * row layout, with the sending and failed markers.
 */
public class SentMessageDelegate implements RecyclerViewListeners.ItemViewDelegate<ChatMessage> {

    private final List<ChatMessage> items;

    public SentMessageDelegate(List<ChatMessage> items) {
        this.items = items;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.g8;
    }

    @Override
    public boolean isForViewType(ChatMessage item, int position) {
        return item.isSend();
    }

    @Override
    public void convert(ViewHolder holder, ChatMessage item, int position) {
        holder.getView(R.id.d2).setVisibility(View.GONE);
        holder.getView(R.id.d_).setVisibility(View.VISIBLE);
        bindTime(holder, items, item, position);
        UserBean user = UserManager.getInstance().getUser();
        holder.setImageUrl(R.id.db, user != null ? user.getAvatar() : null);
        holder.setText(R.id.de, describe(item));
        holder.getView(R.id.df).setVisibility(item.isSending() ? View.VISIBLE : View.GONE);
        holder.getView(R.id.dg).setVisibility(item.isSendFailed() ? View.VISIBLE : View.GONE);
    }

    /**
     * The time row shows unless the previous message is at most 60 s older, as in the 1:1 chat.
     */
    static void bindTime(ViewHolder holder, List<ChatMessage> items, ChatMessage item, int position) {
        boolean close = position > 0 && position - 1 < items.size()
                && item.getSendTime() - items.get(position - 1).getSendTime() <= 60;
        holder.getView(R.id.dj).setVisibility(close ? View.GONE : View.VISIBLE);
        holder.getView(R.id.a32).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.setText(R.id.d1, TimeUtils.formatTime(item.getSendTime() * 1000));
    }

    /**
     * Text messages show their text; the other types show their kind in brackets.
     */
    static String describe(ChatMessage item) {
        switch (item.getMsgType()) {
            case 1:
                return item.getContent() == null ? "" : item.getContent();
            case 2:
                return "[图片]";
            case 3:
                return "[语音]";
            case 4:
                return "[视频]";
            default:
                return "请升级最新版本查看该消息";
        }
    }
}
