/*
 * Holds an account's balance figures as strings, plus a nested Rules tree of per-message-type
 * Ycoin values. Rules keeps a discount text pair and two int tables, fees and views, each split
 * into a V group and an Nv group keyed by message type. subYNumber and viewsYNumber read the
 * user's vip level from UserManager on each call. They choose the V group for a nonzero level and
 * the Nv group for zero, then return the int for the given MessageType. The fees, views and
 * discount objects must be filled in before these lookups run, because the class supplies no
 * defaults for them.
 */
package com.midalio.android.fate_it.bean;

import com.weltetia.android.push.MessageType;
import com.google.gson.annotations.SerializedName;
import com.midalio.android.fate_it.ui.login.session.UserManager;

/**
 * Every scalar value in Acount is kept as a string. getYcoin is the only getter that substitutes a
 * value for a missing one.
 */
public class Acount {

    /**
     * avaliableBalance and diamond are stored and returned exactly as given. Nothing here parses,
     * validates or defaults them.
     */
    private String avaliableBalance;
    private String diamond;
    /**
     * feeRulers holds the Rules tree, and callers reach its lookup methods through getFeeRulers().
     * A null feeRulers is returned as is.
     */
    private Rules feeRulers;
    //Y币
    private String Ycoin;
    private String uploader;

    public Rules getFeeRulers() {
        return feeRulers;
    }

    public String getDiamond() {
        return diamond;
    }

    public String getAvaliableBalance() {
        return avaliableBalance;
    }

    public String getUploader() {
        return uploader;
    }

    /**
     * Returns "0" instead of null when no Ycoin was set, so callers can show or parse it without a
     * null check. Any other string, including an empty one, is returned unchanged.
     */
    public String getYcoin() {
        if (Ycoin == null)
            return "0";
        return Ycoin;
    }

    public void setAvaliableBalance(String avaliableBalance) {
        this.avaliableBalance = avaliableBalance;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public void setFeeRulers(Rules feeRulers) {
        this.feeRulers = feeRulers;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

    public void setYcoin(String ycoin) {
        Ycoin = ycoin;
    }

    /**
     * Rules is a non-static inner class, so each instance is tied to an enclosing Acount instance.
     * Its accessors for discount and fees are private and views has none, so code outside Acount
     * reads this data through the three public methods at the end.
     */
    public class Rules {

        /**
         * discount carries two strings, v and nv, and getDisCountInfo reads its v string.
         */
        private DiscountBean discount;
        /**
         * fees is read by subYNumber. Its V and Nv groups each map six message types to ints.
         */
        private FeesBean fees;
        /**
         * views has the same V/Nv layout as fees and is read by viewsYNumber.
         */
        private ViewsBean views;

        /**
         * These accessors are private, so only code inside Acount can call them. getDisCountInfo
         * uses getDiscount; the lookup methods read the fields directly.
         */
        private DiscountBean getDiscount() {
            return discount;
        }

        private FeesBean getFees() {
            return fees;
        }

        private void setDiscount(DiscountBean discount) {
            this.discount = discount;
        }

        private void setFees(FeesBean fees) {
            this.fees = fees;
        }

        class DiscountBean {

            private String nv;
            private String v;

            public String getNv() {
                return nv;
            }

            public String getV() {
                return v;
            }

            public void setNv(String nv) {
                this.nv = nv;
            }

            public void setV(String v) {
                this.v = v;
            }
        }

        /**
         * FeesBean splits the per-type values into an Nv group and a V group. subYNumber picks
         * between them using the user's vip level.
         */
        class FeesBean {
            private NvBean nv;
            private VBean v;

            public NvBean getNv() {
                return nv;
            }

            public VBean getV() {
                return v;
            }

            public void setNv(NvBean nv) {
                this.nv = nv;
            }

            public void setV(VBean v) {
                this.v = v;
            }

            class NvBean {

                @SerializedName("1")
                private int text;           // 文本
                @SerializedName("2")
                private int image;          // 图片
                @SerializedName("3")
                private int voice;          // 语音
                @SerializedName("4")
                private int video;          // 视频
                @SerializedName("6")
                private int voiceCall;      // 语音电话
                @SerializedName("7")
                private int videoCall;      // 视频电话

                public int getText() {
                    return text;
                }

                public int getImage() {
                    return image;
                }

                public int getVoice() {
                    return voice;
                }

                public int getVideo() {
                    return video;
                }

                public int getVoiceCall() {
                    return voiceCall;
                }

                public int getVideoCall() {
                    return videoCall;
                }

                public void setText(int text) {
                    this.text = text;
                }

                public void setImage(int image) {
                    this.image = image;
                }

                public void setVoice(int voice) {
                    this.voice = voice;
                }

                public void setVideo(int video) {
                    this.video = video;
                }

                public void setVoiceCall(int voiceCall) {
                    this.voiceCall = voiceCall;
                }

                public void setVideoCall(int videoCall) {
                    this.videoCall = videoCall;
                }
            }

            /**
             * VBean uses the same six keys as NvBean. subYNumber reads it when the vip level is
             * nonzero.
             */
            class VBean {

                @SerializedName("1")
                private int text;
                @SerializedName("2")
                private int image;
                @SerializedName("3")
                private int voice;
                @SerializedName("4")
                private int video;
                @SerializedName("6")
                private int voiceCall;
                @SerializedName("7")
                private int videoCall;

                public int getText() {
                    return text;
                }

                public int getImage() {
                    return image;
                }

                public int getVoice() {
                    return voice;
                }

                public int getVideo() {
                    return video;
                }

                public int getVoiceCall() {
                    return voiceCall;
                }

                public int getVideoCall() {
                    return videoCall;
                }

                public void setText(int text) {
                    this.text = text;
                }

                public void setImage(int image) {
                    this.image = image;
                }


                public void setVoice(int voice) {
                    this.voice = voice;
                }

                public void setVideo(int video) {
                    this.video = video;
                }

                public void setVoiceCall(int voiceCall) {
                    this.voiceCall = voiceCall;
                }

                public void setVideoCall(int videoCall) {
                    this.videoCall = videoCall;
                }
            }
        }

        /**
         * ViewsBean repeats FeesBean's layout with its own NvBean and VBean classes. Within this
         * file it is read only by viewsYNumber.
         */
        class ViewsBean {
            private NvBean nv;
            private VBean v;

            public NvBean getNv() {
                return nv;
            }

            public VBean getV() {
                return v;
            }

            public void setNv(NvBean nv) {
                this.nv = nv;
            }

            public void setV(VBean v) {
                this.v = v;
            }

            /**
             * The same key mapping as FeesBean.NvBean, read by viewsYNumber when the vip level is
             * 0.
             */
            class NvBean {

                @SerializedName("1")
                private int text;
                @SerializedName("2")
                private int image;
                @SerializedName("3")
                private int voice;
                @SerializedName("4")
                private int video;
                @SerializedName("6")
                private int voiceCall;
                @SerializedName("7")
                private int videoCall;

                public int getText() {
                    return text;
                }

                public int getImage() {
                    return image;
                }

                public int getVoice() {
                    return voice;
                }

                public int getVideo() {
                    return video;
                }

                public int getVoiceCall() {
                    return voiceCall;
                }

                public int getVideoCall() {
                    return videoCall;
                }

                public void setText(int text) {
                    this.text = text;
                }

                public void setImage(int image) {
                    this.image = image;
                }

                public void setVoice(int voice) {
                    this.voice = voice;
                }

                public void setVideo(int video) {
                    this.video = video;
                }

                public void setVoiceCall(int voiceCall) {
                    this.voiceCall = voiceCall;
                }

                public void setVideoCall(int videoCall) {
                    this.videoCall = videoCall;
                }
            }

            /**
             * The same key mapping as FeesBean.VBean, read by viewsYNumber when the vip level is
             * nonzero.
             */
            class VBean {

                @SerializedName("1")
                private int text;
                @SerializedName("2")
                private int image;
                @SerializedName("3")
                private int voice;
                @SerializedName("4")
                private int video;
                @SerializedName("6")
                private int voiceCall;
                @SerializedName("7")
                private int videoCall;

                public int getText() {
                    return text;
                }

                public int getImage() {
                    return image;
                }

                public int getVoice() {
                    return voice;
                }

                public int getVideo() {
                    return video;
                }

                public int getVoiceCall() {
                    return voiceCall;
                }

                public int getVideoCall() {
                    return videoCall;
                }

                public void setText(int text) {
                    this.text = text;
                }

                public void setImage(int image) {
                    this.image = image;
                }

                public void setVoice(int voice) {
                    this.voice = voice;
                }

                public void setVideo(int video) {
                    this.video = video;
                }

                public void setVoiceCall(int voiceCall) {
                    this.voiceCall = voiceCall;
                }

                public void setVideoCall(int videoCall) {
                    this.videoCall = videoCall;
                }
            }
        }

        /**
         * Y币消耗量
         */
        public int subYNumber(MessageType messageType) {
            // Any nonzero vip level, for example 1 or 3, gives isVip 1 and selects the V group;
            // level 0 gives isVip 0 and the Nv group. The level is read again on every call, so a
            // change in UserManager shows up on the next lookup.
            int isVip = UserManager.getInstance().getVipLevel() == 0 ? 0 : 1;
            // Each case returns the field whose JSON key matches the message type. For example,
            // MSG_VOICE at vip level 0 returns the Nv group's key "3" value. A null messageType, a
            // null fees or a null group inside it throws NullPointerException.
            switch (messageType) {
                case MSG_TEXT:
                    if (isVip != 0) {
                        return fees.getV().getText();
                    } else {
                        return fees.getNv().getText();
                    }
                case MSG_IMG:
                    if (isVip != 0) {
                        return fees.getV().getImage();
                    } else {
                        return fees.getNv().getImage();
                    }
                case MSG_VOICE:
                    if (isVip != 0) {
                        return fees.getV().getVoice();
                    } else {
                        return fees.getNv().getVoice();
                    }
                case MSG_VIDEO:
                    if (isVip != 0) {
                        return fees.getV().getVideo();
                    } else {
                        return fees.getNv().getVideo();
                    }
                case VOICE_CALL:
                    if (isVip != 0) {
                        return fees.getV().getVoiceCall();
                    } else {
                        return fees.getNv().getVoiceCall();
                    }
                case VIDEO_CALL:
                    if (isVip != 0) {
                        return fees.getV().getVideoCall();
                    } else {
                        return fees.getNv().getVideoCall();
                    }
                // Any MessageType not listed above falls back to the image value, key "2", rather
                // than 0.
                default:
                    if (isVip != 0) {
                        return fees.getV().getImage();
                    } else {
                        return fees.getNv().getImage();
                    }
            }
        }

        /**
         * 查看量
         */
        public int viewsYNumber(MessageType messageType) {
            // Uses the same vip test as subYNumber but reads the views tree instead of fees. A
            // value left at 0 by a missing key is returned as is.
            int isVip = UserManager.getInstance().getVipLevel() == 0 ? 0 : 1;
            switch (messageType) {
                case MSG_TEXT:
                    if (isVip != 0) {
                        return views.getV().getText();
                    } else {
                        return views.getNv().getText();
                    }
                case MSG_IMG:
                    if (isVip != 0) {
                        return views.getV().getImage();
                    } else {
                        return views.getNv().getImage();
                    }
                case MSG_VOICE:
                    if (isVip != 0) {
                        return views.getV().getVoice();
                    } else {
                        return views.getNv().getVoice();
                    }
                case MSG_VIDEO:
                    if (isVip != 0) {
                        return views.getV().getVideo();
                    } else {
                        return views.getNv().getVideo();
                    }
                case VOICE_CALL:
                    if (isVip != 0) {
                        return views.getV().getVoiceCall();
                    } else {
                        return views.getNv().getVoiceCall();
                    }
                case VIDEO_CALL:
                    if (isVip != 0) {
                        return views.getV().getVideoCall();
                    } else {
                        return views.getNv().getVideoCall();
                    }
                // Unlisted message types again fall back to the image entry, key "2".
                default:
                    if (isVip != 0) {
                        return views.getV().getImage();
                    } else {
                        return views.getNv().getImage();
                    }
            }
        }

        /**
         * 折扣信息
         */
        public String getDisCountInfo() {
            // Returns the discount's v string whatever the vip level. discount must already be
            // set, or this throws NullPointerException, and a missing v yields null.
            return getDiscount().getV();
        }

    }
}
