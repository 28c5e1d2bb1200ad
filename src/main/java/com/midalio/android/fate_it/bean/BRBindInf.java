package com.midalio.android.fate_it.bean;

import android.text.TextUtils;

/**
 * Binding state: the phone number (empty when none is bound), and the identity (info) and video
 * audits, each -1 not submitted, 0 pending, 1 passed, 2 rejected.
 */
public class BRBindInf {

    private String phone;
    private int infoStatus;
    private int videoStatus;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getInfoStatus() {
        return infoStatus;
    }

    public void setInfoStatus(int infoStatus) {
        this.infoStatus = infoStatus;
    }

    public int getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(int videoStatus) {
        this.videoStatus = videoStatus;
    }

    /**
     * Phone bound and both audits passed.
     */
    public boolean bindedAll() {
        return !TextUtils.isEmpty(phone) && infoStatus == 1 && videoStatus == 1;
    }

    /**
     * No phone bound and neither audit passed.
     */
    public boolean notBindAll() {
        return TextUtils.isEmpty(phone) && infoStatus != 1 && videoStatus != 1;
    }
}
