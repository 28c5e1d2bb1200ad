package com.midalio.android.fate_it.chat;

import android.text.TextUtils;

/**
 * Turns the text of a message into the one-line preview shown in the mail lists.
 */
public class ChatTextFormatter {

    /**
     * Null gives an empty text; line breaks become spaces so the preview stays on one line.
     */
    public static CharSequence format(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ');
    }
}
