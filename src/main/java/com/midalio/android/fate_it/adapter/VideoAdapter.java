/*
 * Shows cover images for VideoBean items in a RecyclerView and forwards taps with their position
 * to a VideoClickListener. In mode 0 only the first three videos are counted, so positions past
 * index 2 are never bound; any other mode shows the whole list.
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
import com.midalio.android.fate_it.bean.VideoBean;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.CommonUtil;

import java.util.List;

/**
 * 用户视频列表
 */

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int measuredHeight;
    private Context context;
    private List<VideoBean> videos;
    private VideoClickListener clickListener;
    private int mode;   // 模式查看 0 只显示3张 1 全部显示

    /**
     * The list is held by reference, and getItemCount reads its size on every call.
     */
    public VideoAdapter(Context context, List<VideoBean> videos, int mode) {
        this.context = context;
        this.videos = videos;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        // E.g. in mode 0, 5 videos give 3, 2 videos give 2 and none give 0, so every bound
        // position stays inside videos.
        if (mode == 0) {
            return videos.size() >= 3 ? 3 : videos.size();
        }
        return videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ce, parent, false);
        // Returning true lets drawing continue. measuredHeight ends up with the height of the last
        // item view drawn. The listener is registered while the view is attached.
        final ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
            measuredHeight = view.getMeasuredHeight();
            return true;
        };
        CommonUtil.addPreDrawListenerWhileAttached(view, preDrawListener);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final VideoViewHolder h = (VideoViewHolder) holder;
        VideoBean video = videos.get(position);
        UserManager.getInstance().getVipLevel();

        // 显示图片
        if (!TextUtils.isEmpty(video.getVideoPic())) {
            // The memory cache is bypassed for both reading and writing, so each bind decodes the
            // cover again.
            com.squareup.picasso.Picasso.with(context)
                    .load(video.getVideoPic())
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .placeholder(R.drawable.l8)
                    .config(Bitmap.Config.RGB_565)
                    .into(h.coverImage);
        } else {
            // A missing cover cancels any load still pending on this holder, then sets the same
            // drawable used as the loading placeholder above.
            com.squareup.picasso.Picasso.with(context).cancelRequest(h.coverImage);
            h.coverImage.setImageResource(R.drawable.l8);
        }
        // 点击事件
        h.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(h.itemView, position);
            }
        });
    }

    public void setOnItemClickListener(VideoClickListener listener) {
        this.clickListener = listener;
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        ImageView lockImage;

        public VideoViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.o);
            lockImage = (ImageView) itemView.findViewById(R.id.mg);
        }
    }

    public interface VideoClickListener {
        void onItemClick(View view, int position);
    }
}
