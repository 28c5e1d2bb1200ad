/*
 * Carries the result of sending a chat message: the message itself, and an int read from the JSON
 * key "xcoin" into yCoin. The constructors take the coin value alone or with the message, and
 * chatMessage stays null when not given.
 */
package com.midalio.android.fate_it.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 发送聊天消息后的响应
 */
public class ChatMessageResponse {

    private ChatMessage chatMessage;
    @SerializedName("xcoin")
    private int yCoin;

    public ChatMessageResponse() {
    }

    public ChatMessageResponse(int yCoin) {
        this.yCoin = yCoin;
    }

    public ChatMessageResponse(int yCoin, ChatMessage chatMessage) {
        this.yCoin = yCoin;
        this.chatMessage = chatMessage;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    public int getYCoin() {
        return yCoin;
    }

    public void setYCoin(int yCoin) {
        this.yCoin = yCoin;
    }
}
