package com.midalio.android.fate_it.bean;

/**
 * The logged-in user as returned by login / register. genderId is "1" or "2" ("0" while not yet
 * chosen); freeVideo is 1 while a free video call is left.
 */
public class UserBean {

    private String uid;
    private String username;
    private String genderId;
    private String avatar;
    private int freeVideo;
    private String kToken;
    private Config imconfig;
    private RongConfig rongConfig;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGenderId() {
        return genderId;
    }

    public void setGenderId(String genderId) {
        this.genderId = genderId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getFreeVideo() {
        return freeVideo;
    }

    public void setFreeVideo(int freeVideo) {
        this.freeVideo = freeVideo;
    }

    public String getkToken() {
        return kToken;
    }

    public void setkToken(String kToken) {
        this.kToken = kToken;
    }

    public Config getImconfig() {
        return imconfig;
    }

    public void setImconfig(Config imconfig) {
        this.imconfig = imconfig;
    }

    public RongConfig getRongConfig() {
        return rongConfig;
    }

    public void setRongConfig(RongConfig rongConfig) {
        this.rongConfig = rongConfig;
    }

    /**
     * Chat server settings: server domain, protocol and signature versions, and the chat token.
     */
    public static class Config {

        private String domain;
        private int protoVer;
        private int signVer;
        private String imtoken;

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public int getProtoVer() {
            return protoVer;
        }

        public void setProtoVer(int protoVer) {
            this.protoVer = protoVer;
        }

        public int getSignVer() {
            return signVer;
        }

        public void setSignVer(int signVer) {
            this.signVer = signVer;
        }

        public String getImtoken() {
            return imtoken;
        }

        public void setImtoken(String imtoken) {
            this.imtoken = imtoken;
        }
    }

    public static class RongConfig {

        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
