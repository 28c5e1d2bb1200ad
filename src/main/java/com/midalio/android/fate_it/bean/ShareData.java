package com.midalio.android.fate_it.bean;

public class ShareData {

    private String allShareMoney;
    private String inviteNum;
    private String qrcode;

    public String getAllShareMoney() {
        return allShareMoney;
    }

    public void setAllShareMoney(String allShareMoney) {
        this.allShareMoney = allShareMoney;
    }

    public String getInviteNum() {
        return inviteNum;
    }

    public void setInviteNum(String inviteNum) {
        this.inviteNum = inviteNum;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }
}
