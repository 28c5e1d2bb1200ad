// Stand-in for Umeng share's ShareBoardConfig: how the share board (the platform picker) looks.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    public static final int SHAREBOARD_POSITION_CENTER = 2;

    public int position;
    public boolean indicatorVisible = true;
    public String titleText;
    public int backgroundColor;
    public int titleTextColor;
    public boolean cancelButtonVisible = true;
    boolean hasBackgroundColor;
    boolean hasTitleTextColor;

    public void setShareboardPostion(int position) {
        this.position = position;
    }

    public void setIndicatorVisibility(boolean visible) {
        this.indicatorVisible = visible;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setShareboardBackgroundColor(int color) {
        this.backgroundColor = color;
        this.hasBackgroundColor = true;
    }

    public void setTitleTextColor(int color) {
        this.titleTextColor = color;
        this.hasTitleTextColor = true;
    }

    public void setCancelButtonVisibility(boolean visible) {
        this.cancelButtonVisible = visible;
    }

    public boolean hasBackgroundColor() {
        return hasBackgroundColor;
    }

    public boolean hasTitleTextColor() {
        return hasTitleTextColor;
    }
}
