package com.midalio.android.fate_it.chat.message;

import org.json.JSONObject;

/**
 * Content of a voice message (type 3): {"url": path or address, "duration": seconds}.
 */
public class AudioMessageContent {

    private String url;
    private int duration;

    /**
     * Missing keys give an empty url and a duration of 0; malformed content gives null.
     */
    public static AudioMessageContent parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            AudioMessageContent content = new AudioMessageContent();
            content.url = o.optString("url");
            content.duration = o.optInt("duration");
            return content;
        } catch (Exception e) {
            return null;
        }
    }

    public String getUrl() {
        return url;
    }

    public int getSeconds() {
        return duration;
    }

    /**
     * The duration label of the voice bubble, e.g. 5 seconds gives 5".
     */
    public CharSequence getDuration() {
        return duration + "\"";
    }
}
