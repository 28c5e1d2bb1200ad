// Stand-in for Umeng share's SHARE_MEDIA: the third-party platforms used for sign-in and sharing.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE
}
