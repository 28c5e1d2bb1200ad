package com.midalio.android.fate_it.ui.mine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.umeng.socialize.c_2;
import com.umeng.socialize.f.d;
import com.umeng.socialize.shareboard.c;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.ShareData;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.utils.FileUtils2;

import java.util.HashMap;

/**
 * Shows the user's QR code, invite count and reward total. The save and share actions get their
 * listeners only once the data has loaded.
 */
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
        params.put("uid", App.getInstance().getUser().getUid());
        ApiClient.getShareInfo(params, new ResponseListener<ShareData>() {
            @Override
            public void onAsyncResponse(ShareData response) {

            }

            @Override
            public void onResponse(ShareData response) {
                // The response may land after the screen closed; it is ignored then. A null
                // response leaves the views empty and without listeners.
                if(isFinishing()){
                    return;
                }

                if(response!=null){
                    showShareData(response);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // On failure only the server message is shown. Save and share stay unwired because
                // showShareData never runs.
                ToastUtils.show(msg);
            }
        });

    }

    private void showShareData(ShareData shareData){
        // RGB_565 stores 2 bytes per pixel and has no alpha channel.
        com.a.a.v.a(this).a(shareData.getQrcode()).a(R.drawable.l8).a(Bitmap.Config.RGB_565).a(imgCode);
        // The line break puts label and value on separate lines, e.g. "已累计邀请\n3人".
        tvNum.setText("已累计邀请\n" + shareData.getInviteNum() + "人");
        tvMoney.setText("已累计奖励金额\n" + shareData.getAllShareMoney() + "元");
        // The cast needs imgCode to hold a BitmapDrawable at the moment of the tap.
        tvSave.setOnClickListener(view -> FileUtils2.saveBitmap(ShareToMakeMoneyActivity.this, ((BitmapDrawable) imgCode.getDrawable()).getBitmap()));
        tvShare.setOnClickListener(view -> {
            // The share payload is built from the qrcode value, not from the bitmap shown in
            // imgCode. mContext must be an Activity for the cast below.
            d image = new d(mContext, shareData.getQrcode());
            c config = new c();
            config.e(c.e);
            config.b(false);
            config.f(mContext.getResources().getColor(R.color.c));
            config.c(mContext.getResources().getColor(R.color.f7));

            config.c(false);
            // 分享二维码图片到微信、朋友圈、QQ和QQ空间
            new c_2((Activity) mContext).a(image)
                    .a(com.umeng.socialize.b.a_2.WEIXIN, com.umeng.socialize.b.a_2.WEIXIN_CIRCLE,
                            com.umeng.socialize.b.a_2.QQ, com.umeng.socialize.b.a_2.QZONE)
                    .a(config);
        });
    }
}
