/*
 * Shows the user's share QR code and invite totals, and lets the user save or share the code
 * image. On creation it requests share info for the current uid. onResponse drops results that
 * arrive after finishing or are null, and otherwise passes them to showShareData. showShareData
 * loads the QR image with Picasso, fills both totals and attaches the share action. The save
 * action is attached only once the image has loaded.
 */
package com.midalio.android.fate_it.ui.mine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.bean.ShareData;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.utils.FileUtils2;

import java.util.HashMap;

public class ShareToMakeMoneyActivity extends BaseActivity {
    @Bind(R.id.ib)
    ImageView imgCode;
    @Bind(R.id.a2k)
    TextView tvSave;
    @Bind(R.id.a2m)
    TextView tvShare;
    @Bind(R.id.a1b)
    TextView tvNum;
    @Bind(R.id.a0n)
    TextView tvMoney;

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.a5;
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        loadShareData();
    }

    private void loadShareData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        ApiClient.getShareInfo(params, new ResponseListener<ShareData>() {
            // The background-thread callback does nothing; all view work happens in onResponse.
            @Override
            public void onAsyncResponse(ShareData response) {

            }

            @Override
            public void onResponse(ShareData response) {
                if(isFinishing()){
                    return;
                }

                if(response!=null){
                    showShareData(response);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                ToastUtils.show(msg);
            }
        });

    }

    private void showShareData(ShareData shareData){
        // RGB_565 decodes at two bytes per pixel instead of four for ARGB_8888. The placeholder
        // drawable shows until the load finishes.
        com.squareup.picasso.Picasso.with(this).load(shareData.getQrcode()).placeholder(R.drawable.l8).config(Bitmap.Config.RGB_565).into(imgCode, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                // The save listener is attached only on a successful load, so tapping save before
                // then, or after a failed load, does nothing. The cast requires the ImageView's
                // drawable to be a BitmapDrawable.
                tvSave.setOnClickListener(view -> FileUtils2.saveBitmap(ShareToMakeMoneyActivity.this, ((BitmapDrawable) imgCode.getDrawable()).getBitmap()));
            }

            @Override
            public void onError() {
            }
        });
        // The newline puts the label and the count on separate lines. For example, 3 invites shows
        // the label, then "3人".
        tvNum.setText("已累计邀请\n" + shareData.getInviteNum() + "人");
        tvMoney.setText("已累计奖励金额\n" + shareData.getAllShareMoney() + "元");
        tvShare.setOnClickListener(view -> {
            // The share image is built from the QR URL again rather than from the loaded bitmap,
            // so sharing does not depend on the Picasso load succeeding.
            UMImage image = new UMImage(mContext, shareData.getQrcode());
            ShareBoardConfig config = new ShareBoardConfig();
            // The share board is centred, with no indicator and no cancel button. Its background
            // and title colours are read from colour resources.
            config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER);
            config.setIndicatorVisibility(false);
            config.setShareboardBackgroundColor(mContext.getResources().getColor(R.color.c));
            config.setTitleTextColor(mContext.getResources().getColor(R.color.f7));

            config.setCancelButtonVisibility(false);
            // 分享二维码图片到微信、朋友圈、QQ和QQ空间
            new ShareAction((Activity) mContext).withMedia(image)
                    .setDisplayList(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE,
                            com.umeng.socialize.bean.SHARE_MEDIA.QQ, com.umeng.socialize.bean.SHARE_MEDIA.QZONE)
                    .open(config);
        });
    }
}
