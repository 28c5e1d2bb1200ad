package com.midalio.android.fate_it.bean;

import java.io.Serializable;

/**
 * A user's place in a chat room: room (media channel) and tkchat (message channel), seat pos 1..7,
 * the role played, and the elope state (eUid is the partner).
 */
public class RoomInfo implements Serializable {

    private String uid;
    private String themeId;
    private String room;
    private String tkchat;
    private String genderId;
    private int pos;
    private int userlevel;
    private String userlevelLogo;
    private boolean eloped;
    private String eUid;
    private int elopeNum;
    private RoleBean role;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getTkchat() {
        return tkchat;
    }

    public void setTkchat(String tkchat) {
        this.tkchat = tkchat;
    }

    public String getGenderId() {
        return genderId;
    }

    public void setGenderId(String genderId) {
        this.genderId = genderId;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getUserlevel() {
        return userlevel;
    }

    public void setUserlevel(int userlevel) {
        this.userlevel = userlevel;
    }

    public String getUserlevelLogo() {
        return userlevelLogo;
    }

    public void setUserlevelLogo(String userlevelLogo) {
        this.userlevelLogo = userlevelLogo;
    }

    public boolean isEloped() {
        return eloped;
    }

    public void setEloped(boolean eloped) {
        this.eloped = eloped;
    }

    public String geteUid() {
        return eUid;
    }

    public void seteUid(String eUid) {
        this.eUid = eUid;
    }

    public int getElopeNum() {
        return elopeNum;
    }

    public void setElopeNum(int elopeNum) {
        this.elopeNum = elopeNum;
    }

    public RoleBean getRole() {
        return role;
    }

    public void setRole(RoleBean role) {
        this.role = role;
    }

    public static class RoleBean implements Serializable {

        private String avatar;
        private String player;
        private String roleId;
        private String title;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getPlayer() {
            return player;
        }

        public void setPlayer(String player) {
            this.player = player;
        }

        public String getRoleId() {
            return roleId;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
