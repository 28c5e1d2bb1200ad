/*
 * Binds a list of UserInfo entries into a RecyclerView grid, one inflated cell per entry. Each
 * cell shows an avatar loaded through Picasso and a badge that appears only for users of type 1.
 * The list passed to the constructor is held by reference, so the count and the bound data follow
 * whatever the caller's list holds when RecyclerView next asks. A tap on a cell is forwarded with
 * its position to the listener registered through setOnItemClickListener, and is ignored when no
 * listener is set.
 */
package com.midalio.android.fate_it.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.UserInfo;
import com.midalio.android.fate_it.ui.custom.SquareLayout1;

import java.util.List;

public class AvatarGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<UserInfo> items;
    private Context context;
    /**
     * Optional and read at tap time, so a listener set after rows are bound still receives their
     * clicks.
     */
    private OnAvatarClickListener clickListener;

    public AvatarGridAdapter(Context context, List<UserInfo> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.dh, viewGroup, false);
        return new AvatarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        AvatarViewHolder holder = (AvatarViewHolder) viewHolder;
        UserInfo info = items.get(i);
        String avatar = info.getAvatar();
        // The lambda captures the position given to this bind call, which is the value reported to
        // the listener.
        holder.container.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onItemClick(v, i);
        });

        // An empty avatar skips the load; the cell is cleared to the placeholder instead.
        if (!TextUtils.isEmpty(avatar)) {
            // RGB_565 decodes at two bytes per pixel with no alpha. Resizing both sides to the
            // same dimension gives the cell a square bitmap.
            com.squareup.picasso.Picasso.with(context).load(avatar)
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.o3)
                    .resizeDimen(R.dimen.b1, R.dimen.b1)
                    .into(holder.avatarImage);
        } else {
            // A recycled holder may still have a pending load from its previous item, and that
            // load would otherwise replace the placeholder when it finishes.
            com.squareup.picasso.Picasso.with(context).cancelRequest(holder.avatarImage);
            holder.avatarImage.setImageResource(R.drawable.o3);
        }

        // Both branches are needed because holders are recycled: a badge left visible by a type 1
        // user would otherwise carry over to the next user bound into that cell.
        holder.typeBadge.setVisibility(info.getType() == 1 ? View.VISIBLE : View.GONE);
    }

    class AvatarViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarImage;
        ImageView typeBadge;
        SquareLayout1 container;

        public AvatarViewHolder(View v) {
            super(v);
            avatarImage = (ImageView) v.findViewById(R.id.mk);
            typeBadge = (ImageView) v.findViewById(R.id.ml);
            container = (SquareLayout1) v.findViewById(R.id.m3);
        }
    }

    /**
     * Receives the tapped cell's view and the position captured when that cell was last bound.
     */
    public interface OnAvatarClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnAvatarClickListener listener) {
        this.clickListener = listener;
    }
}
