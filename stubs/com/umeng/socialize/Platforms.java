// Part of the Umeng share stand-in: the names the stand-in shows for the platforms.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

final class Platforms {

    private Platforms() {
    }

    static String label(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
                return "WeChat";
            case WEIXIN_CIRCLE:
                return "WeChat Moments";
            case QQ:
                return "QQ";
            case QZONE:
                return "Qzone";
            default:
                return platform.name();
        }
    }
}
