package com.midalio.android.fate_it.bean;

public class AvatarAudit {

    private int isAuditAvatar;
    private String avatar;

    public int getIsAuditAvatar() {
        return isAuditAvatar;
    }

    public void setIsAuditAvatar(int isAuditAvatar) {
        this.isAuditAvatar = isAuditAvatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
