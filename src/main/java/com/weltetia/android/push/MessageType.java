/*
 * Enumerates seven message and call kinds, each pairing a numeric type id from 1 to 7 with a
 * display label.
 */
package com.weltetia.android.push;

public enum MessageType {
    MSG_TEXT(1, "文本消息"),
    MSG_IMG(2, "图片消息"),
    MSG_VOICE(3, "语音消息"),
    MSG_VIDEO(4, "视频"),
    GALLERY_IMG(5, "相册图片"),
    VOICE_CALL(6, "语音电话"),
    VIDEO_CALL(7, "视频电话"),
    ;

    private int typeId;
    private String label;

    MessageType(int id, String label) {
        this.typeId = id;
        this.label = label;
    }
}
