package com.midalio.android.fate_it.bean;

public class ImageItem {

    private String netImagePath;
    private String picUrl;
    private int resDefaultAdd;

    public String getNetImagePath() {
        return netImagePath;
    }

    public void setNetImagePath(String netImagePath) {
        this.netImagePath = netImagePath;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getResDefaultAdd() {
        return resDefaultAdd;
    }

    public void setResDefaultAdd(int resDefaultAdd) {
        this.resDefaultAdd = resDefaultAdd;
    }
}
