package com.midalio.android.fate_it.chat;

import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.ChatMessageResponse;
import com.midalio.android.fate_it.manager.ChatManager;

/**
 * Callback-style access to the greeting send of ChatManager.
 */
public class ChatApi {

    private static ChatApi instance;

    public static ChatApi getInstance() {
        synchronized (ChatApi.class) {
            if (instance == null) {
                instance = new ChatApi();
            }
            return instance;
        }
    }

    /**
     * Sends a greeting to uid through ChatManager.sayHello (an empty text sends the default
     * greeting). Success hands over the sent message when the response carries one.
     */
    public void sayHello(long uid, String text, final SayHelloCallback callback) {
        ChatManager.getInstance().sayHello(uid, text, new ChatManager.SendListener() {
            @Override
            public void onFailure(ChatMessage message, int status, String extra) {
                if (callback != null) {
                    callback.onFailure(status, extra);
                }
            }

            @Override
            public void onSuccess(ChatMessageResponse response) {
                if (callback != null) {
                    callback.onSuccess(response != null ? response.getChatMessage() : null);
                }
            }
        });
    }

    public interface SayHelloCallback {
        void onFailure(int errorNo, String strMsg);

        void onSuccess(ChatMessage chatMessage);
    }
}
