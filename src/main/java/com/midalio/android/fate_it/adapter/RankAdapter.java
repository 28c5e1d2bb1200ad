/*
 * Renders a ranked list of UserRank.UserRK entries, with each rank derived from list position:
 * index 0 is rank 1. Ranks 1 to 3 show a medal image and no number, while later ranks show the
 * number as text. Each row also shows the avatar, the nickname, an age badge whose icon and
 * background depend on sex, a sex-dependent label and the coin value. Row taps go to the
 * registered OnRankClickListener with the bound position. The list is held by reference.
 */
package com.midalio.android.fate_it.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.UserRank;
import com.midalio.android.fate_it.ui.custom.CircleImageView;

import java.util.List;

public class RankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<UserRank.UserRK> ranks;
    private Context context;
    private OnRankClickListener clickListener;

    public RankAdapter(Context context, List<UserRank.UserRK> ranks) {
        this.context = context;
        this.ranks = ranks;
    }

    @Override
    public int getItemCount() {
        return ranks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflate = LayoutInflater.from(viewGroup.getContext());
        View view = inflate.inflate(R.layout.c9, viewGroup, false);
        return new RankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        RankViewHolder holder = (RankViewHolder) viewHolder;
        UserRank.UserRK userRK = ranks.get(i);
        // For example, i = 0 gives num 1 and the first medal drawable, and i = 4 gives num 5, so
        // the row shows the text "5" with the icon hidden.
        int num = i + 1;
        switch (num) {
            case 1:
                // Every case sets both the text and the icon visibility, because a recycled row
                // keeps whatever an earlier rank left there.
                holder.rankText.setText("");
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankIcon.setImageResource(R.drawable.n1);
                break;
            case 2:
                holder.rankText.setText("");
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankIcon.setImageResource(R.drawable.n2);
                break;
            case 3:
                holder.rankText.setText("");
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankIcon.setImageResource(R.drawable.n3);
                break;
            default:
                holder.rankText.setText(String.valueOf(num));
                holder.rankIcon.setVisibility(View.GONE);
                break;
        }

        String avatar = userRK.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            com.squareup.picasso.Picasso.with(context).load(avatar).config(Bitmap.Config.RGB_565).placeholder(R.drawable.o3).into(holder.avatar);
        } else {
            // Cancelling keeps a pending load from the row's previous user from replacing the
            // placeholder.
            com.squareup.picasso.Picasso.with(context).cancelRequest(holder.avatar);
            holder.avatar.setImageResource(R.drawable.o3);
        }

        holder.nicknameText.setText(userRK.getNickname());

        // Only a sex value of "2" selects nr; any other value selects nt. getSex() is dereferenced
        // here, so it must not return null.
        Drawable drawable = holder.ageText.getResources().getDrawable(userRK.getSex().equals("2") ? R.drawable.nr : R.drawable.nt);
        // setCompoundDrawables uses the drawable's bounds as given, so the icon is sized here as a
        // square matching the text size in pixels. For example, a 36px text size gives a 36x36
        // icon.
        drawable.setBounds(0, 0, (int) holder.ageText.getTextSize(), (int) holder.ageText.getTextSize());
        holder.ageText.setCompoundDrawables(drawable, null, null, null);
        holder.ageText.setText(userRK.getAge() + "岁");

        // The listener is called without a null check, so setOnItemClickListener must be called
        // before any row can be tapped.
        holder.itemView.setOnClickListener(v -> clickListener.onRankClick(holder.itemView, i));
        // This test uses "1", while the icon test above uses "2". A value of "1" gets the wealth
        // label and the al background, and any other value, including "2", gets the charm label
        // and aq. A value such as "0" therefore gets the nt icon together with the charm label.
        if (userRK.getSex().equals("1")) {
            holder.labelText.setText("财富值:");
            holder.ageText.setBackgroundResource(R.drawable.al);
        } else {
            holder.labelText.setText("魅力值:");
            holder.ageText.setBackgroundResource(R.drawable.aq);
        }
        // Concatenating with an empty string turns the coin value into text, whatever its type.
        holder.coinText.setText("" + userRK.getYcoin());
    }

    class RankViewHolder extends RecyclerView.ViewHolder {

        TextView rankText;
        CircleImageView avatar;
        TextView nicknameText;
        TextView ageText;
        TextView detailText;
        TextView coinText;
        TextView labelText;
        ImageView rankIcon;

        public RankViewHolder(View v) {
            super(v);
            rankText = (TextView) v.findViewById(R.id.a2f);
            avatar = (CircleImageView) v.findViewById(R.id.mt);
            nicknameText = (TextView) v.findViewById(R.id.a2e);
            ageText = (TextView) v.findViewById(R.id.a2g);
            detailText = (TextView) v.findViewById(R.id.a28);
            coinText = (TextView) v.findViewById(R.id.a2_);
            labelText = (TextView) v.findViewById(R.id.a2a);
            rankIcon = (ImageView) v.findViewById(R.id.m8);
        }
    }

    public interface OnRankClickListener {
        void onRankClick(View view, int position);
    }

    public void setOnItemClickListener(OnRankClickListener listener) {
        this.clickListener = listener;
    }
}
