// Stand-in for Umeng share's UMWeb: a web page to share, with title, thumbnail and description.
package com.umeng.socialize.media;

public class UMWeb {

    final String url;
    String title;
    UMImage thumb;
    String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** What is shared, for the share report. */
    @Override
    public String toString() {
        return title + " " + url;
    }
}
