/*
 * Builds a web-link share and opens a centered share board limited to four platforms. Title,
 * description and link come from a stored JSON config when it is not the empty string, and from
 * built-in defaults otherwise. Once a share succeeds, the listener sends the current user's uid to
 * the share-reward API and toasts the server's "message" field. Cancellation and errors only show
 * a toast.
 */
package com.midalio.android.fate_it.share;

import android.app.Activity;
import android.content.Context;

import com.jdd.zwb.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.midalio.android.fate_it.bean.CommonConfig;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareManager {

    /**
     * Must be an Activity, because share() casts it to one when it opens the board.
     */
    private Context context;

    /**
     * One listener instance is shared by every share() call on this manager.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param share_media 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The reward request needs a logged-in user, since it reads the uid from UserManager's
            // current user.
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", UserManager.getInstance().getUser().getUid());
            ApiClient.getShareCoin(params, new ResponseListener() {
                public void handleResponse(String s) {
                    String msg;
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // If the body is not JSON or has no "message" key, the toast shows the
                        // empty string.
                        msg = jsonObject.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        msg = "";
                    }
                    ToastUtils.show(msg);
                }

                // Async responses are cast to String and then ignored.
                public void handleAsyncResponse(String s) {

                }

                @Override
                public void onAsyncResponse(Object o) {
                    handleAsyncResponse((String) o);
                }

                @Override
                public void onFailure(String code, String message) {
                    // A failed reward request shows the server's message directly.
                    ToastUtils.show(message);
                }

                @Override
                public void onResponse(Object o) {
                    handleResponse((String) o);
                }
            });
        }
        /**
         * @descrption 分享取消的回调
         * @param share_media 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.show("取消分享");
        }
        /**
         * @descrption 分享失败的回调
         * @param share_media 平台类型
         * @param throwable 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.show("失败"+throwable.getMessage());
        }
    };

    public ShareManager(Context context) {
        this.context = context;
    }

    public void share(){
        // Any config other than the empty string is parsed, and its three values replace all of
        // the defaults.
        String config = UserManager.getInstance().getConfig();

        String title = context.getString(R.string.a);
        String descrption = "一对一视频互动娱乐平台，1分钟找到附近美女，8分钟告别单身寂寞！找对象，同城约会，附近美女聊天，恋爱约会，在线交友，一键Get，女神变女友不是段子！";
        String url ="http://a.app.qq.com/o/simple.jsp?pkgname=com.jdd.zwb";
        if(!"".equals(config)){
            CommonConfig commonConfig = (CommonConfig) JsonUtils.fromJson(config, (Type) CommonConfig.class);
            title = commonConfig.getTitle();
            descrption = commonConfig.getContent();
            url = commonConfig.getShareUrl();
        }


        // The thumbnail is a drawable resource, and the link, title and description go into the
        // same web object.
        com.umeng.socialize.media.UMImage image = new com.umeng.socialize.media.UMImage(context, R.drawable.d0);
        com.umeng.socialize.media.UMWeb web = new com.umeng.socialize.media.UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(image);
        web.setDescription(descrption);//描述

        // The board is centered and has no indicator or cancel button. It uses a title prompt and
        // resource colors for the background and the title text.
        com.umeng.socialize.shareboard.ShareBoardConfig config1 = new com.umeng.socialize.shareboard.ShareBoardConfig();
        config1.setShareboardPostion(com.umeng.socialize.shareboard.ShareBoardConfig.SHAREBOARD_POSITION_CENTER);
        config1.setIndicatorVisibility(false);
        config1.setTitleText("分享可得随机数量的Y币");
        config1.setShareboardBackgroundColor(context.getResources().getColor(R.color.c));
        config1.setTitleTextColor(context.getResources().getColor(R.color.f7));
        config1.setCancelButtonVisibility(false);
        //分享

        new ShareAction((Activity)context).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).setCallback(shareListener).open(config1);
    }


}
