package com.midalio.android.fate_it.chat.message;

import org.json.JSONObject;

/**
 * Content of an image message (type 2): {"url": path or address, "mask": 0 or 1}. A mask of 1
 * marks a received image that still has to be paid for before it is viewed.
 */
public class ImageMessageContent {

    private String url;
    private int mask;

    /**
     * Malformed content gives null.
     */
    public static ImageMessageContent parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            ImageMessageContent content = new ImageMessageContent();
            content.url = o.optString("url");
            content.mask = o.optInt("mask");
            return content;
        } catch (Exception e) {
            return null;
        }
    }

    public String toJson() {
        try {
            JSONObject o = new JSONObject();
            o.put("url", url);
            o.put("mask", mask);
            return o.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * 1 while the image is locked (the lock badge shows), 0 once it may be viewed.
     */
    public int getSizeType() {
        return mask;
    }

    public int getPayState() {
        return mask;
    }

    public void setPayState(int payState) {
        this.mask = payState;
    }
}
