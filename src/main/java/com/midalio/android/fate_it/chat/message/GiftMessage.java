package com.midalio.android.fate_it.chat.message;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.midalio.android.fate_it.bean.Gift;

/**
 * Content of a gift message (type 7): the gift id, how many, a text, the gift image and the gift
 * itself, stored as JSON in ChatMessage.content.
 */
public class GiftMessage {

    private int giftId;
    private int quantity;
    private String text;
    private String image;
    private Gift gift;

    public GiftMessage() {
    }

    /**
     * Returns null for empty or malformed content.
     */
    public static GiftMessage parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, GiftMessage.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static GiftMessage fromJson(String json) {
        return parse(json);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getCount() {
        return quantity;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }
}
