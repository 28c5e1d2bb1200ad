/*
 * Renders detail rows about another user in a RecyclerView, all from one layout. Each row shows a
 * name and a value, with an optional title header and bottom divider. The item type picks an extra
 * section: type 1 shows a red-packet count line, type 2 shows a stack of grab avatars, and any
 * other type shows the empty row. Pressing the row's button finishes the hosting activity and,
 * half a second later, sends a visit broadcast with the item's uid.
 */
package com.midalio.android.fate_it.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.OtherDetailItem;
import com.midalio.android.fate_it.ui.custom.CircleStackView;
import com.midalio.android.fate_it.utils.BroadcastUtil;

import java.util.List;

public class OtherDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<OtherDetailItem> items;

    /**
     * context must be an Activity, because the button handler casts it to finish it; the list is
     * held by reference.
     */
    public OtherDetailAdapter(Context context, List<OtherDetailItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View v = inflater.inflate(R.layout.fu, parent, false);
        // Every position uses the same view type and layout; the per-type sections are toggled in
        // onBindViewHolder instead.
        return new DetailViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        DetailViewHolder holder = (DetailViewHolder) vh;
        final OtherDetailItem item = items.get(position);
        // A null or empty title hides both the title text and its container, so the header takes
        // no space.
        if (TextUtils.isEmpty(item.getTitle())) {
            holder.titleText.setVisibility(View.GONE);
            holder.titleContainer.setVisibility(View.GONE);
        } else {
            holder.titleText.setText(item.getTitle());
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleContainer.setVisibility(View.VISIBLE);
        }
        holder.nameText.setText(item.getName());
        holder.valueText.setText(item.getValue());
        holder.bottomLine.setVisibility(item.isBottomLine() ? View.VISIBLE : View.GONE);
        // Reset the optional sections to a default first, because a recycled holder may still show
        // the previous item's section.
        holder.redPacketRow.setVisibility(View.GONE);
        holder.grabsRow.setVisibility(View.GONE);
        holder.emptyRow.setVisibility(View.VISIBLE);
        if (item.getItemType() == 1) {
            // emptyRow is hidden for types 1 and 2 and shown for others.
            holder.emptyRow.setVisibility(View.GONE);
            holder.redPacketRow.setVisibility(View.VISIBLE);
            holder.grabsRow.setVisibility(View.GONE);
            // Html.fromHtml renders the value inside a red font tag, so only the count appears red
            // within the fixed sentence.
            holder.redPacketText.setText(Html.fromHtml("TA的摇钱树上有<font color = '#FF0000'>" + item.getValue() + "</font>个红包"));
        } else if (item.getItemType() == 2) {
            holder.emptyRow.setVisibility(View.GONE);
            holder.redPacketRow.setVisibility(View.GONE);
            holder.grabsRow.setVisibility(View.VISIBLE);
            // Loads the item's grabs into the stacked avatar view, using the adapter's context.
            holder.avatarStack.loadImages(context, item.getGrabs());
        }

        // Each bind sets a new listener, replacing the old one, so the click always acts on the
        // item bound at this position.
        holder.actionButton.setOnClickListener(view->{

            // The Handler posts to the current thread's looper 500 ms ahead, while finish runs at
            // once, so the broadcast fires after the activity starts closing. Long.parseLong
            // throws NumberFormatException if uid is not numeric.
            new Handler().postDelayed(() -> {
                if (!TextUtils.isEmpty(item.getUid())) {
                    BroadcastUtil.sendVisitOtherBroadcast(context, Long.parseLong(item.getUid()));
                }
            }, 500);

            ((Activity) context).finish();
        });
    }

    /**
     * Holds the child views looked up once per row, so binding avoids repeated findViewById calls.
     */
    class DetailViewHolder extends RecyclerView.ViewHolder {

        View titleContainer;
        TextView titleText;
        TextView nameText;
        TextView valueText;
        View redPacketRow;
        View grabsRow;
        View bottomLine;
        View emptyRow;
        TextView redPacketText;
        Button actionButton;
        CircleStackView avatarStack;
        TextView grabsText;

        public DetailViewHolder(View itemView) {
            super(itemView);

            titleContainer = itemView.findViewById(R.id.lx);
            titleText = (TextView) itemView.findViewById(R.id.lr);
            nameText = (TextView) itemView.findViewById(R.id.lq);
            valueText = (TextView) itemView.findViewById(R.id.m2);
            redPacketRow = itemView.findViewById(R.id.lf);
            grabsRow = itemView.findViewById(R.id.lk);
            bottomLine = itemView.findViewById(R.id.le);

            emptyRow = itemView.findViewById(R.id.lj);
            redPacketRow = itemView.findViewById(R.id.lf);
            redPacketText = (TextView) itemView.findViewById(R.id.lk);
            actionButton = (Button) itemView.findViewById(R.id.lm);

            // This replaces the grabsRow value set above, so the row toggled in onBindViewHolder
            // is the one with this id.
            grabsRow = itemView.findViewById(R.id.lg);
            avatarStack = (CircleStackView) itemView.findViewById(R.id.li);
            grabsText = (TextView) itemView.findViewById(R.id.lh);
        }
    }
}
