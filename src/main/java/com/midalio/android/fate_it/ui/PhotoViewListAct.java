/*
 * Shows a list of photos in a pager with a dot indicator and lets the owner delete the current
 * one. onViewCreate reads the photos, the start position and two flags from the intent. It then
 * sets up the title bar button, the indicator and the pager. The page listener keeps the position
 * field on the visible photo, so a confirmed delete removes that photo. On success, the shortened
 * list goes to the pager, the indicator and the user photo screen, and the activity closes when no
 * photo remains.
 */
package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.PhotoPagerAdapter;
import com.midalio.android.fate_it.bean.UserPhoto;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.ActiveSlide;
import com.midalio.android.fate_it.ui.custom.TitleBar;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.custom.ViewPagerFixed;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.ui.mine.UserPhotoAct;
import com.midalio.android.fate_it.utils.DialogManager;

import me.drakeet.materialdialog.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片预览列表
 */
public class PhotoViewListAct extends BaseActivity {
    @Bind(R.id.a6i)
    ViewPagerFixed mViewPager;
    @Bind(R.id.sf)
    ActiveSlide slView;
    @Bind(R.id.xm)
    TitleBar bar;
    /**
     * When true, the delete button is hidden and the flag is passed to the pager adapter.
     */
    private boolean isOther;
    private ArrayList<UserPhoto> photos;
    /**
     * Index of the visible photo. It is kept in step by onPageSelected and used both for the
     * delete request and for the removal.
     */
    private int position = 0;
    private PhotoPagerAdapter pagerAdapter;
    private MaterialDialog deleteDialog;
    /**
     * Defaults to true. When false, it hides the delete button even for the owner.
     */
    private boolean canDelete=true;

    private void hideBarButton() {
        bar.hideRightBt();
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            position = intent.getIntExtra("position", 0);
            // The photo list comes only from the "pics" extra. Its size and the adapter below need
            // it to be present.
            photos = (ArrayList<UserPhoto>) intent.getSerializableExtra("pics");
            isOther = intent.getBooleanExtra("isOther", false);
            canDelete = intent.getBooleanExtra("canDelete",true);
        }
        if (isOther) {
            hideBarButton();
        } else {
            bar.setRightBtText("删除");
            bar.setRightBtClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete runs only after the user confirms. Cancelling or touching outside
                    // the dialog just closes it.
                    deleteDialog = new MaterialDialog(mContext).setTitle("删除照片")
                            .setMessage("确定要删除这张照片么？").setCanceledOnTouchOutside(true).setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteDialog.dismiss();
                                    HashMap<String, String> params = new HashMap<>();
                                    // The request sends the current user's uid and the pid of the
                                    // photo at the current position.
                                    params.put("uid", UserManager.getInstance().getUser().getUid());
                                    params.put("pid", photos.get(position).getPid());
                                    deletePhoto(params);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteDialog.dismiss();
                                }
                            });
                    deleteDialog.show();
                }
            });
        }
        // Checked after the isOther branch, so it can still hide a button that branch has just set
        // up.
        if(!canDelete){
            bar.hideRightBt();
        }
        slView.setIndicatorImages(R.drawable.cj, R.drawable.ck);
        // One indicator dot is created per photo. For example, 3 photos give 3 dots.
        slView.setTagImage(photos.size());

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stores the page in the field, not the parameter that shadows it, so a later
                // delete targets this page.
                PhotoViewListAct.this.position = position;
                if (slView.getVisibility() == View.VISIBLE) {
                    slView.setSelectedDot(position);
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        pagerAdapter = new PhotoPagerAdapter(photos, this, isOther);
        mViewPager.setAdapter(pagerAdapter);
        // The start position is applied after the adapter is set, so the pager can move to that
        // page.
        mViewPager.setCurrentItem(position);
    }

    private void deletePhoto(HashMap<String, String> params) {
        // The progress dialog is dismissed in both the failure and the success callback.
        DialogManager.getInstance().showProgress(mContext, "正在删除。。。。");
        ApiClient.deletePhoto(params, new ResponseListener<String>() {
            @Override
            public void onAsyncResponse(String response) {

            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
                // On failure the list stays unchanged, and only a toast is shown.
                DialogManager.getInstance().dismissProgress();
                ToastUtils.show("删除失败,可能网络出现错误");
            }

            @Override
            public void onResponse(String response) {
                DialogManager.getInstance().dismissProgress();
                // The photo is removed locally only after the server confirms the delete. The
                // shortened list then goes to the pager, the indicator and
                // UserPhotoAct.photoListNotifier.
                photos.remove(position);
                pagerAdapter.setPhotos(photos);
                slView.setTagImage(photos.size());
                UserPhotoAct.photoListNotifier.dispatchPhotos(photos);
                // Deleting the last photo leaves an empty list, so the activity closes. For
                // example, with 1 photo left, a delete brings the size to 0 and finish runs.
                if(photos.size()==0){
                    finish();
                }
            }
        });
    }

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.eb;
    }
}
