/*
 * Maps a path or URL to a MIME type by its ending, ignoring case, so "PHOTO.JPG" gives image/jpeg.
 * Seven endings map to six types. Anything else, including a URL with a query after the extension,
 * gives application/octet-stream.
 */
package com.midalio.android.fate_it.net.http;

public class MimeTypes {

    public static String getMimeType(String url) {
        url = url.toLowerCase();
        String type = "application/octet-stream";
        if (url.endsWith(".jpeg") || url.endsWith(".jpg")) {
            type = "image/jpeg";
        } else if (url.endsWith(".png")) {
            type = "image/png";
        } else if (url.endsWith(".gif")) {
            type = "image/gif";
        } else if (url.endsWith(".amr")) {
            type = "audio/amr";
        } else if (url.endsWith(".mp3")) {
            type = "audio/mp3";
        } else if (url.endsWith(".mp4")) {
            type = "video/mp4";
        }
        return type;
    }
}
