/*
 * Feeds a ViewPager with one pre-inflated page per UserPhoto. instantiateItem attaches the page
 * for a position and fills it: when viewing is not allowed it only loads the photo's image,
 * otherwise bindPhoto shows the photo either unlocked or behind a lock view and unlock button.
 * Pressing the button checks the user's VIP level, then either offers an upgrade screen or
 * refreshes the account and asks to confirm spending Y coins; confirming calls unlockPhoto, whose
 * success marks the photo authorised, posts a FreePhotoEvent and rebinds the pages.
 * getItemPosition returning POSITION_NONE makes each notifyDataSetChanged rebuild the pages.
 */
package com.midalio.android.fate_it.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.RequestCreator;
import com.weltetia.android.push.MessageType;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.Acount;
import com.midalio.android.fate_it.bean.CommonConfig;
import com.midalio.android.fate_it.bean.EventClass;
import com.midalio.android.fate_it.bean.UserPhoto;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.ui.ConfirmDialog;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.custom.ViewPagerFixed;
import com.midalio.android.fate_it.ui.login.session.AccountCallback;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.ui.mine.MyYCoinActivity;
import com.midalio.android.fate_it.utils.JsonUtils;

import de.greenrobot.event.EventBus;
import me.drakeet.materialdialog.MaterialDialog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * photoviewpager的适配器
 */
public class PhotoPagerAdapter extends PagerAdapter {
    private Activity activity;
    private ArrayList<UserPhoto> photos;
    /**
     * One inflated page per photo, indexed by pager position. The length is set at construction and
     * grows in setPhotos when needed, and destroyItem and instantiateItem index it directly.
     */
    private RelativeLayout[] itemViews;
    /**
     * If config is null, the upgrade dialog falls back to a built-in message.
     */
    private CommonConfig config;

    /**
     * When false, pages show only getPhoto's image with no lock or button; when true, bindPhoto
     * drives the lock state from getFileName and getIsAuth.
     */
    private boolean allowView;

    public PhotoPagerAdapter(ArrayList<UserPhoto> photos, Activity activity, boolean allowView) {
        this.activity = activity;
        this.allowView = allowView;
        this.photos = photos;
        // Pages are inflated eagerly, so 20 photos inflate 20 layouts before any page is shown.
        itemViews = new RelativeLayout[photos.size()];
        for (int i = 0, j = itemViews.length; i < j; i++) {
            itemViews[i] = (RelativeLayout) activity.getLayoutInflater().inflate(
                    R.layout.c8, null);
        }
        config = (CommonConfig) JsonUtils.fromJson(UserManager.getInstance().getConfig(), (Type) CommonConfig.class);
    }

    /**
     * @param uri      图片uri
     */
    private static void loadImage(String uri, ImageView imageView){
        if(TextUtils.isEmpty(uri)){
            return;
        }
        RequestCreator request;
        if(uri.startsWith("http")) {
            request = com.squareup.picasso.Picasso.with(imageView.getContext()).load(uri);
        } else {
            request = com.squareup.picasso.Picasso.with(imageView.getContext()).load(new File(uri));
        }
        request.config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.o3)
                .into(imageView);
    }

    /**
     * The page array only grows: going from 3 to 5 photos keeps the 3 pages and inflates 2 more,
     * while going from 5 to 3 keeps all 5 and getCount reports 3.
     */
    public void setPhotos(ArrayList<UserPhoto> photos ){
        this.photos = photos;
        if (photos.size() > itemViews.length) {
            RelativeLayout[] views = new RelativeLayout[photos.size()];
            System.arraycopy(itemViews, 0, views, 0, itemViews.length);
            for (int i = itemViews.length; i < views.length; i++) {
                views[i] = (RelativeLayout) activity.getLayoutInflater().inflate(
                        R.layout.c8, null);
            }
            itemViews = views;
        }
        notifyDataSetChanged();
    }

    /**
     * 解锁图片
     */
    private void unlockPhoto(final UserPhoto photo, final int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", UserManager.getInstance().getUser().getUid());
        map.put("otheruid", photo.getUid());
        map.put("type", "1");
        map.put("pid", photo.getId());
        ApiClient.payAuthQuick(map, new ResponseListener() {
            public void handleResponse(String data) {
                EventBus.getDefault().post(new EventClass.FreePhotoEvent(position));
                photo.setIsAuth(1);
                notifyDataSetChanged();
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleAsyncResponse(String data) {

            }

            @Override
            public void onAsyncResponse(Object response) {
                handleAsyncResponse((String) response);
            }

            @Override
            public void onFailure(String code, String msg) {

                ToastUtils.show(msg);
            }
        });
    }

    /**
     * The button listener is set first; the views are then changed only when getFileName is
     * non-empty. An auth flag of 1 hides the lock and button and shows the photo; any other value
     * shows the lock view and button over it.
     */
    private void bindPhoto(final UserPhoto photo, Button button, ImageView lock, ImageView photoView, final int position) {
        dialog = null;
        button.setOnClickListener(v -> {
            int level = UserManager.getInstance().getVipLevel();
            final MaterialDialog unlockDialog = new MaterialDialog(v.getContext());
            // The upgrade path opens MyYCoinActivity with "from" set to true; the low-balance path
            // below passes false.
            if(level == 0) { //没有钻石或白银VIP，弹开通VIP框
                new ConfirmDialog.DialogBuilder(activity).setCancelable(true)
                        .setMessage(config != null ? config.getVipnotice() : "您还没有开通钻石VIP，不可以查看用户相册")
                        .setNegativeButton("继续转转", null)
                        .setPositiveButton("华丽升级", (dialog, which) -> {
                            Intent intent = new Intent(activity, MyYCoinActivity.class);
                            intent.putExtra("from", true);
                            activity.startActivity(intent);
                            dialog.dismiss();
                        }).create().show();
            } else { //钻石或白银VIP

                // The account is refreshed before the dialog is built, so the balance checked and
                // the fee shown both come from the refreshed account.
                UserManager.getInstance().refreshAccount(new AccountCallback() {
                    @Override
                    public void onSuccess(Acount account) {
                        // parseInt throws on anything but a whole number, e.g. "12.5", which ends
                        // the callback before the dialog shows.
                        int amount = Integer.parseInt(account.getYcoin());
                        unlockDialog.setTitle("温馨提示")
                                .setMessage("查看当前相片，需要消耗" + account.getFeeRulers().viewsYNumber(MessageType.MSG_IMG)
                                        + "Y币")
                                .setPositiveButton("确定", v1 -> {
                                    // A balance of 101 or more sends the unlock request and closes
                                    // the dialog; 100 or less toasts and opens the top-up screen
                                    // with the dialog still open.
                                    if (amount > 100) {//发送
                                        unlockPhoto(photo, position);
                                        unlockDialog.dismiss();
                                    } else {
                                        ToastUtils.show("y币不足去充值");
                                        Intent intent = new Intent(activity, MyYCoinActivity.class);
                                        intent.putExtra("from", false);
                                        activity.startActivity(intent);
                                    }
                                }).setNegativeButton("取消", v2 -> unlockDialog.dismiss());
                        unlockDialog.show();
                    }

                    @Override
                    public void onError(String code, String msg) {

                    }
                });

            }
        });
        if(!TextUtils.isEmpty(photo.getFileName())){
            if(photo.getIsAuth()==1) {
                lock.setVisibility(View.GONE);
                button.setVisibility(View.GONE);
                com.squareup.picasso.Picasso.with(photoView.getContext())
                        .load(photo.getFileName())
                        .config(Bitmap.Config.RGB_565)
                        .placeholder(R.drawable.l8)
                        .into(photoView);

            } else {
                lock.setVisibility(View.VISIBLE);
                RequestCreator request;
                request = com.squareup.picasso.Picasso.with(photoView.getContext())
                        .load(R.drawable.jv)
                        .config(Bitmap.Config.RGB_565)
                        .resizeDimen(R.dimen.b1, R.dimen.b1);
                request.into(lock);

                button.setVisibility(View.VISIBLE);
                request = com.squareup.picasso.Picasso.with(photoView.getContext())
                        .load(photo.getFileName())
                        .config(Bitmap.Config.RGB_565);
                request.placeholder(R.drawable.o3)
                        .into(photoView);

            }
        }
    }

    private MaterialDialog dialog;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cached page leaves the container but stays in itemViews, so the same view object is
        // re-added when this position returns.
        container.removeView(itemViews[position]);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as stale, so each notifyDataSetChanged destroys and re-instantiates
        // the attached pages, rebinding them with current photo data.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (itemViews.length == 0) {
            return null;
        }
        try {
            ViewPagerFixed viewPager = (ViewPagerFixed) container;
            // The container must be a ViewPagerFixed for the cast, and the page is added at child
            // index 0.
            viewPager.addView(itemViews[position], 0);
            View itemview=itemViews[position] ;
            ImageView photoView = (ImageView) itemview.findViewById(R.id.ms);
            Button button = (Button) itemview.findViewById(R.id.vn);
            ImageView lock = (ImageView) itemview.findViewById(R.id.mg);
            final UserPhoto photo = photos.get(position);
            if (!allowView) {
                button.setVisibility(View.GONE);
                lock.setVisibility(View.GONE);
                loadImage(photo.getPhoto(), photoView);
            } else {
                // With viewing allowed, the first photo is always flagged authorised before
                // bindPhoto reads the flag.
                if (position == 0) {
                    photo.setIsAuth(1);
                }
                bindPhoto(photo,button, lock, photoView,position);
            }
        } catch (Exception e) {

        }
        // 返回和position对应的View
        return itemViews[position];
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a view matches only its own
        // key object.
        return view.equals(object);
    }
}
