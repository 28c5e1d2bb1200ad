package com.midalio.android.fate_it.chat;

import android.view.View;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.base.RecyclerViewListeners;
import com.midalio.android.fate_it.adapter.base.ViewHolder;
import com.midalio.android.fate_it.bean.ChatMessage;

import java.util.List;

/**
 * Row of a message from the peer in the customer-service chat: the left-hand bubble of the chat
 * row layout.
 */
public class ReceivedMessageDelegate implements RecyclerViewListeners.ItemViewDelegate<ChatMessage> {

    private final List<ChatMessage> items;

    public ReceivedMessageDelegate(List<ChatMessage> items) {
        this.items = items;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.g8;
    }

    @Override
    public boolean isForViewType(ChatMessage item, int position) {
        return !item.isSend();
    }

    @Override
    public void convert(ViewHolder holder, ChatMessage item, int position) {
        holder.getView(R.id.d2).setVisibility(View.VISIBLE);
        holder.getView(R.id.d_).setVisibility(View.GONE);
        SentMessageDelegate.bindTime(holder, items, item, position);
        holder.setImageUrl(R.id.d4, item.getAvatar());
        holder.setText(R.id.d6, SentMessageDelegate.describe(item));
    }
}
