package com.midalio.android.fate_it.bean;

/**
 * Ranking list; the list endpoint returns its entries, UserRK.
 */
public class UserRank {

    /**
     * One ranked user; sex "1" man, "2" woman.
     */
    public static class UserRK {

        private String uid;
        private String avatar;
        private String nickname;
        private String sex;
        private String age;
        private String ycoin;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getYcoin() {
            return ycoin;
        }

        public void setYcoin(String ycoin) {
            this.ycoin = ycoin;
        }
    }
}
