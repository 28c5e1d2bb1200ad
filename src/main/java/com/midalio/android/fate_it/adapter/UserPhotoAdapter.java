/*
 * Binds UserPhoto items to RecyclerView cells, each showing the photo and, when it is not
 * authorised, a lock overlay. Before drawing, onBindViewHolder overwrites the auth flag of the
 * first three positions from the current user's VIP level, then picks the overlay from that flag.
 * Taps are forwarded with the bound position to the listener set through setOnItemClickListener.
 */
package com.midalio.android.fate_it.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.UserPhoto;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.CommonUtil;

import java.util.List;

/**
 * 用户相册图片
 */

public class UserPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int measuredHeight;
    private Context context;
    private List<UserPhoto> photos;
    private UserPhotoClickListener clickListener;

    public UserPhotoAdapter(Context context, List<UserPhoto> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c1, parent, false);
        // Returning true lets drawing go ahead. The listener is registered while this view is
        // attached and runs on every pre-draw of this view.
        final ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
            measuredHeight = view.getMeasuredHeight();
            return true;
        };
        CommonUtil.addPreDrawListenerWhileAttached(view, preDrawListener);
        return new UserPhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final UserPhotoViewHolder h = (UserPhotoViewHolder) holder;
        UserPhoto photo = photos.get(position);
        int vipLevel = UserManager.getInstance().getVipLevel();
        // This writes into the UserPhoto objects of the list passed in, so anything else holding
        // them sees the change. Position 0 is always unlocked; positions 1 and 2 are locked only
        // for VIP level 0; from position 3 on the flag is left as the data has it. E.g. at level
        // 0: position 0 open, 1 and 2 locked.
        if (position == 0) {
            photo.setIsAuth(1);
        } else if (position == 1 || position == 2) {
            if (vipLevel == 0) {
                photo.setIsAuth(0);
            } else {
                photo.setIsAuth(1);
            }
        }

        // 显示遮罩
        if (photo.getIsAuth() == 1) {
            h.authImage.setVisibility(View.GONE);
        } else {
            // The lock image is reloaded on every bind, resized to a square dimension resource.
            com.squareup.picasso.Picasso.with(context)
                    .load(R.drawable.jv)
                    .config(Bitmap.Config.RGB_565)
                    .resizeDimen(R.dimen.av, R.dimen.av)
                    .into(h.authImage);
            h.authImage.setVisibility(View.VISIBLE);
        }

        // 显示图片
        if (!TextUtils.isEmpty(photo.getFileName())) {
            // The memory cache is neither read nor written, so each bind decodes the photo again
            // instead of reusing an in-memory copy.
            com.squareup.picasso.Picasso.with(context)
                    .load(photo.getFileName())
                    .config(Bitmap.Config.RGB_565)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .placeholder(R.drawable.l8)
                    .config(Bitmap.Config.RGB_565)
                    .into(h.photoImage);
        } else {
            // The cancel comes before the clear because a load still pending from an earlier bind
            // of this holder would otherwise land on the view and show another photo.
            com.squareup.picasso.Picasso.with(context).cancelRequest(h.photoImage);
            h.photoImage.setImageDrawable(null);
        }
        // 点击事件
        h.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(h.itemView, position);
            }
        });
    }

    public void setOnItemClickListener(UserPhotoClickListener listener) {
        this.clickListener = listener;
    }

    class UserPhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView photoImage;
        ImageView authImage;

        public UserPhotoViewHolder(View itemView) {
            super(itemView);
            photoImage = (ImageView) itemView.findViewById(R.id.o);
            authImage = (ImageView) itemView.findViewById(R.id.mg);
        }
    }

    public interface UserPhotoClickListener {
        void onItemClick(View view, int position);
    }
}
