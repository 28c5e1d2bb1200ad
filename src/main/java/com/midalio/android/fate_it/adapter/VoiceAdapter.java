/*
 * Shows VoiceBean entries in a RecyclerView grid with a nickname, an age/height/description line,
 * an idle-or-busy status and a blurred avatar. The adapter is the click listener for every cell:
 * bind stores the position as the container's tag, and onClick reads it back and forwards it to
 * the optional OnVoiceClickListener. The list is held by reference.
 */
package com.midalio.android.fate_it.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.VoiceBean;
import com.midalio.android.fate_it.ui.custom.BlurTransformation;
import com.midalio.android.fate_it.ui.custom.SquareLayout1;
import com.midalio.android.fate_it.utils.DensityUtil;

import java.util.ArrayList;

public class VoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private ArrayList<VoiceBean> voices;
    private Context context;
    private OnVoiceClickListener clickListener;

    public VoiceAdapter(Context context, ArrayList<VoiceBean> voices) {
        this.context = context;
        this.voices = voices;
    }

    @Override
    public int getItemCount() {
        return voices.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.cf, viewGroup, false);
        return new VoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        VoiceViewHolder holder = (VoiceViewHolder) viewHolder;
        VoiceBean bean = voices.get(i);
        holder.nicknameText.setText("" + String.valueOf(voices.get(i)));
        holder.nicknameText.setText(bean.getNickname());
        // For example, age 25, height 170 and description "x" produce "25岁/170CM/x".
        holder.infoText.setText(bean.getAge() + "岁/"+bean.getHeight()+"CM/"+bean.getUserDesc());
        // Status 0 gives the idle text, and any other value gives the in-call text; the background
        // set below follows the same test.
        holder.statusText.setText(bean.getStatus() == 0 ? "空闲中" : "通话中");
        holder.container.setOnClickListener(this);
        // The tag holds the bind-time position as an Integer. onClick casts it back to int, so
        // nothing else may be stored in this tag.
        holder.container.setTag(i);

        // The avatar is resized to 150dp square and then passed to BlurTransformation with 6dp in
        // pixels. At density 2, for example, that is 300x300 px and 12 px.
        com.squareup.picasso.Picasso.with(context).load(bean.getAvatar())
                .config(Bitmap.Config.RGB_565)
                .resize(DensityUtil.dpToPx(context, 150), DensityUtil.dpToPx(context, 150))
                .transform(new BlurTransformation(DensityUtil.dpToPx(context, 6)))
                .into(holder.avatarImage);

        holder.statusText.setBackgroundResource(bean.getStatus() == 0 ? R.drawable.av : R.drawable.aw);
    }

    class VoiceViewHolder extends RecyclerView.ViewHolder {
        TextView nicknameText;
        TextView infoText;
        TextView statusText;
        ImageView avatarImage;
        SquareLayout1 container;

        public VoiceViewHolder(View v) {
            super(v);
            nicknameText = (TextView) v.findViewById(R.id.a0r);
            infoText = (TextView) v.findViewById(R.id.a00);
            statusText = (TextView) v.findViewById(R.id.a2u);
            avatarImage = (ImageView) v.findViewById(R.id.j7);
            container = (SquareLayout1) v.findViewById(R.id.vf);
        }
    }

    public interface OnVoiceClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnVoiceClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * One handler serves every cell and tells cells apart only by the position tag set in
     * onBindViewHolder.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onItemClick(v, (int) v.getTag());
        }
    }
}
