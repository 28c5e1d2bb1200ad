/*
 * Plain configuration holder with a getter and setter for every field and no other logic. The
 * string fields hold title, content, prompt texts, contact, shareUrl, sendInviteMsg and msg. The
 * ints are isVideoOpen, dispatchOrder and videoLoopTime. Fields that are never set keep Java
 * defaults, 0 for ints and null for strings, and the getters return them unchanged.
 */
package com.midalio.android.fate_it.bean;

public class CommonConfig {

    private String title;
    private String content;
    /**
     * isVideoOpen is an int, not a boolean; getIsVideoOpen returns it as stored, so callers
     * compare the value themselves.
     */
    private int isVideoOpen;
    private int dispatchOrder;      // 接单分配值

    /**
     * 拍单引导提示
     */
    private String paidan;

    /**
     * 个人引导提示
     */
    private String vipnotice;
    private String ycointxt;
    private String viptxt;

    private String contact;

    private String shareUrl;
    private String sendInviteMsg;
    private String msg;


    /**
     * videoLoopTime is returned as stored. The class applies no unit, bound or default, so an
     * unset value reads 0.
     */
    private int videoLoopTime;                          // 拨打视频时(视频轮巡时间)
    public int getVideoLoopTime() {
        return videoLoopTime;
    }
    public void setVideoLoopTime(int videoLoopTime) {
        this.videoLoopTime = videoLoopTime;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSendInviteMsg() {
        return sendInviteMsg;
    }

    public void setSendInviteMsg(String sendInviteMsg) {
        this.sendInviteMsg = sendInviteMsg;
    }

    public String getViptxt() {
        return viptxt;
    }

    public void setViptxt(String viptxt) {
        this.viptxt = viptxt;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getYcointxt() {
        return ycointxt;
    }

    public void setYcointxt(String ycointxt) {
        this.ycointxt = ycointxt;
    }

    public String getVipnotice() {
        return vipnotice;
    }

    public void setVipnotice(String vipnotice) {
        this.vipnotice = vipnotice;
    }

    public String getPaidan() {
        return paidan;
    }

    public void setPaidan(String paidan) {
        this.paidan = paidan;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public int getDispatchOrder() {
        return dispatchOrder;
    }

    public void setDispatchOrder(int dispatchOrder) {
        this.dispatchOrder = dispatchOrder;
    }

    public int getIsVideoOpen() {
        return isVideoOpen;
    }

    public void setIsVideoOpen(int isVideoOpen) {
        this.isVideoOpen = isVideoOpen;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
