/*
 * Chat list adapter that renders ChatMessage items through two delegates, one for received and one
 * for sent messages, both given the same item list the base class holds.
 */
package com.midalio.android.fate_it.adapter;

import android.content.Context;

import com.midalio.android.fate_it.adapter.base.RecyclerViewListeners;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.chat.ReceivedMessageDelegate;
import com.midalio.android.fate_it.chat.SentMessageDelegate;

import java.util.List;

public class ChatAdapter extends RecyclerViewListeners<ChatMessage> {

    public ChatAdapter(Context context, List<ChatMessage> items) {
        super(context, items);
        addItemViewDelegate(new ReceivedMessageDelegate(items));
        addItemViewDelegate(new SentMessageDelegate(items));
    }
}
