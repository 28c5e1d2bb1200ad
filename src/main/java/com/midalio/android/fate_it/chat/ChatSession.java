package com.midalio.android.fate_it.chat;

/**
 * State of the chat screen that is open. isReply is set by ChatActivity from its "isReply" extra
 * and stored with every message sent while that chat is open.
 */
public class ChatSession {

    public static boolean isReply;

}
