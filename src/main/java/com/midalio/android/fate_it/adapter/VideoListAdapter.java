/*
 * Shows a row of video thumbnails backed by a caller-supplied list of VideoBean. Position 0 shows
 * a fixed drawable with its remove and action buttons hidden. Every later position loads that
 * video's cover, or the video URI itself, and shows both buttons. Thumbnail and remove taps go to
 * the item-click listener along with the tapped view, so the caller can tell them apart, while
 * action taps go to the action listener. Both listeners are optional. Each created row registers a
 * pre-draw hook that stores its measured height in itemHeight.
 */
package com.midalio.android.fate_it.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.VideoBean;
import com.midalio.android.fate_it.utils.DensityUtil;
import com.midalio.android.fate_it.utils.CommonUtil;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<VideoBean> videos;
    private OnVideoClickListener itemClickListener;
    private VideoListAdapter.OnVideoActionListener actionListener;
    /**
     * Last measured height of whichever row drew most recently; it stays 0 until a row first
     * draws.
     */
    private int itemHeight;

    public VideoListAdapter(Context context, List<VideoBean> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getItemCount() {
        // Position 0 is counted among the videos, but bind never reads the element at index 0.
        return this.videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.c4, parent, false);
        // Records the measured height of the view about to be drawn into the shared itemHeight.
        // Returning true lets the draw go ahead. The listener is registered while the view is
        // attached, so it runs before each draw of that view.
        final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                VideoListAdapter.this.itemHeight = rootView.getMeasuredHeight();
                return true;
            }
        };
        CommonUtil.addPreDrawListenerWhileAttached(rootView, preDrawListener);
        return new VideoListAdapter.VideoViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final VideoListAdapter.VideoViewHolder viewHolder = (VideoListAdapter.VideoViewHolder)holder;
        int visibility;
        // Position 0 always loads a fixed drawable, resized to 30 dp square like the other
        // thumbnails.
        if(position == 0) {
            com.squareup.picasso.Picasso.with(this.context).load(R.drawable.l2).config(Bitmap.Config.RGB_565).resize(DensityUtil.dpToPx(this.context, 30.0F), DensityUtil.dpToPx(this.context, 30.0F)).into(viewHolder.thumbView);
            visibility = View.GONE;
        } else {
            // Positions from 1 up read the video at the same index, with no offset.
            VideoBean video = this.videos.get(position);
            // use the cover picture if there is one, else the video itself
            (!TextUtils.isEmpty(video.getVideoPic()) ? com.squareup.picasso.Picasso.with(this.context).load(video.getVideoPic())
                    : com.squareup.picasso.Picasso.with(this.context).load(Uri.parse(video.getVideo()))).config(Bitmap.Config.RGB_565).resize(DensityUtil.dpToPx(this.context, 30.0F), DensityUtil.dpToPx(this.context, 30.0F)).into(viewHolder.thumbView);
            visibility = View.VISIBLE;
        }
        // Both buttons are set on every bind, so a holder reused between position 0 and a later
        // position shows the right state.
        viewHolder.removeButton.setVisibility(visibility);
        viewHolder.actionButton.setVisibility(visibility);

        // The position is captured at bind time, and each handler reports that value.
        viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(VideoListAdapter.this.itemClickListener != null) {
                    // Passes removeButton as the view, so the listener can tell this tap from a
                    // thumbnail tap at the same position.
                    VideoListAdapter.this.itemClickListener.onItemClick(viewHolder.removeButton, position);
                }

            }
        });
        viewHolder.thumbView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(VideoListAdapter.this.itemClickListener != null) {
                    VideoListAdapter.this.itemClickListener.onItemClick(viewHolder.thumbView, position);
                }

            }
        });
        // Action taps go to a separate listener and are ignored while it is unset.
        viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(VideoListAdapter.this.actionListener != null) {
                    VideoListAdapter.this.actionListener.onActionClick(viewHolder.actionButton, position);
                }

            }
        });
    }

    public void setOnItemClickListener(VideoListAdapter.OnVideoClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnActionListener(VideoListAdapter.OnVideoActionListener listener) {
        this.actionListener = listener;
    }

    public interface OnVideoActionListener {
        void onActionClick(View view, int position);
    }

    public interface OnVideoClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Finds the thumbnail and the two button views once per inflated row.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        ImageView removeButton;
        ImageView actionButton;

        VideoViewHolder(View itemView) {
            super(itemView);
            this.thumbView = (ImageView)itemView.findViewById(R.id.o);
            this.removeButton = (ImageView)itemView.findViewById(R.id.k7);
            this.actionButton = (ImageView)itemView.findViewById(R.id.ij);
        }
    }
}
