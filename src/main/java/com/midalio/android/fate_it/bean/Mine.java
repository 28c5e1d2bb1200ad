/*
 * Holds a user's profile values with getters and setters and one derived value. Several accessor
 * names differ from their fields: getInvite_code uses inviteCode, getGrab_log uses grablog,
 * getMymoney uses money and getMyYcoin uses Ycoin. Anything that maps by field name sees the field
 * spelling, not the accessor's. getTagList replaces an empty tag list with fixed placeholder text.
 */
package com.midalio.android.fate_it.bean;

import android.text.TextUtils;

import java.util.List;

public class Mine {

    private int uid;
    private String nickname;
    private String level;
    private String avatar;
    private int grab_num;

    private int avatarPending;
    private String tagIds;
    private String tagList;
    /**
     * Exposed as getInvite_code/setInvite_code even though the field is named inviteCode.
     */
    private String inviteCode;

    public String getInvite_code() {
        return inviteCode;
    }

    public void setInvite_code(String invite_code) {
        this.inviteCode = invite_code;
    }

    /**
     * is_vip is an int returned as stored; no vip test is made here.
     */
    private int is_vip;
    /**
     * money is a double, so getMymoney returns fractional amounts as stored.
     */
    private double money;
    private int myDiamond;

    public String getGenderId() {
        return genderId;
    }

    public void setGenderId(String genderId) {
        this.genderId = genderId;
    }

    private String genderId;

    private String mobile_check;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGrab_num() {
        return grab_num;
    }

    public void setGrab_num(int grab_num) {
        this.grab_num = grab_num;
    }

    public String getTagIds() {
        return tagIds;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public String getTagList() {
        // TextUtils.isEmpty treats both null and "" as empty, so either gives the placeholder and
        // this getter never returns null. tagIds has no such fallback.
        return TextUtils.isEmpty(tagList) ? "此人来自外星不需要标签" : tagList;
    }

    public void setTagList(String tagList) {
        this.tagList = tagList;
    }

    /**
     * grablog may be null when never set. getGrab_log returns the same list object, so changes to
     * it change this Mine.
     */
    private List<UserBean> grablog;

    public List<UserBean> getGrab_log() {
        return grablog;
    }

    public void setGrab_log(List<UserBean> grablog) {
        this.grablog = grablog;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public double getMymoney() {
        return money;
    }

    public void setMymoney(double money) {
        this.money = money;
    }

    public int getMyDiamond() {
        return myDiamond;
    }

    public void setMyDiamond(int diamond) {
        this.myDiamond = diamond;
    }

    public int getAvatarPending() {
        return avatarPending;
    }

    public void setAvatarPending(int avatarPending) {
        this.avatarPending = avatarPending;
    }

    public String getMobile_check() {
        return mobile_check;
    }

    public void setMobile_check(String mobile_check) {
        this.mobile_check = mobile_check;
    }

    /**
     * Ycoin here is an int, unlike the string Ycoin in Acount, and it reads 0 when unset.
     */
    private int Ycoin;

    public int getMyYcoin() {
        return Ycoin;
    }

    public void setMyYcoin(int ycoin) {
        Ycoin = ycoin;
    }
}
