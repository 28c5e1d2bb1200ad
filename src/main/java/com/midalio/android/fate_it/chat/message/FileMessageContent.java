package com.midalio.android.fate_it.chat.message;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Content of a video message (type 4): {"url": video, "duration": seconds, "poster": first frame
 * image}, optionally with a "name".
 */
public class FileMessageContent {

    private String url;
    private long duration;
    private String poster;
    private String name;

    /**
     * Malformed content gives null.
     */
    public static FileMessageContent parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            FileMessageContent content = new FileMessageContent();
            content.url = o.optString("url");
            content.duration = o.optLong("duration");
            content.poster = o.optString("poster");
            content.name = o.optString("name");
            return content;
        } catch (Exception e) {
            return null;
        }
    }

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }

    public String getThumbnail() {
        return poster;
    }

    public String getImageUrl() {
        return poster;
    }

    /**
     * The card label: the name when the content has one, else the duration as m:ss.
     */
    public String getName() {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return String.format(Locale.getDefault(), "%d:%02d", duration / 60, duration % 60);
    }
}
