/*
 * Shows one page of a gift grid. The full gift list goes to the base adapter, and page and
 * pageSize select a window of it. getCount, getItem and getItemId all turn a position on the page
 * into an index in the whole list. Each holder draws a background from the item's selected flag,
 * with the adapter-level flag choosing which drawable marks a selected gift. It also shows the
 * icon, the name and the cost in Y币.
 */
package com.midalio.android.fate_it.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.GiftItem;

import java.util.List;

public class GiftAdapter extends BaseListAdapter {

    private boolean selected;
    private Context context;
    private int page;
    private int pageSize;

    /**
     * page is zero-based: page 0 covers items 0 to pageSize − 1 of items.
     */
    public GiftAdapter(Context context, List<GiftItem> items, int page, int pageSize, boolean selected) {
        super();
        this.selected = selected;
        this.context = context;
        setItems(items);
        this.page = page;
        this.pageSize = pageSize;
    }
    @Override
    protected BaseViewHolder createViewHolder(int position, View reuseView,
                                              ViewGroup parent) {
        return createHolder(position, reuseView, parent);
    }

    public GiftItem getGift(int position) {
        // The position is offset by the page start: with page 2 and pageSize 8, position 3 returns
        // item 19 of the full list.
        return (GiftItem) super.getItem(position+ (page * pageSize));
    }

    protected GiftHolder createHolder(int position, View reuseView, ViewGroup parent) {
        return new GiftHolder();
    }

    // Only the items of the current page are shown
    @Override
    public int getCount() {
        // With 20 items and pageSize 8, pages 0 and 1 pass the test (20 > 8, 20 > 16) and return
        // 8. Page 2 fails it (20 > 24 is false) and returns 20 − 16 = 4.
        if(super.getCount() > (page + 1) * pageSize){
            return pageSize;
        }
        return super.getCount() - page * pageSize;
    }

    @Override
    public Object getItem(int position) {
        return getGift(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are indexes into the full list, not positions on the page, so a gift's id does not
        // depend on which page shows it.
        return position + (page * pageSize);
    }

    class GiftHolder extends BaseViewHolder<GiftItem> {

        private ImageView iconView;
        private View selectorView;
        private TextView nameView;
        private TextView costView;

        @Override
        public View createView(int position, View reuseView, ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.d, parent, false);
            selectorView = view.findViewById(R.id.oe);
            iconView = (ImageView) view.findViewById(R.id.mf);
            nameView = (TextView) view.findViewById(R.id.zs);
            costView = (TextView) view.findViewById(R.id.zr);
            return view;
        }

        @Override
        public void bind(GiftItem item, int position) {
            int selectedRid, unselectedRid;
            // Both branches use the same unselected drawable; only the drawable for a selected
            // gift depends on the adapter's flag.
            if(selected){
                selectedRid = R.drawable.gj;
                unselectedRid = R.drawable.go;
            }else{
                selectedRid = R.drawable.gl;
                unselectedRid = R.drawable.go;
            }
            selectorView.setBackgroundResource(item.isSelected() ? selectedRid : unselectedRid);
            String img = item.getImg();
            if(!TextUtils.isEmpty(img)){
                com.squareup.picasso.Picasso.with(iconView.getContext()).load(img).config(Bitmap.Config.RGB_565).into(iconView);
            } else {
                // Cancelling and clearing the drawable keeps a recycled cell from showing another
                // gift's icon when this gift has none.
                com.squareup.picasso.Picasso.with(iconView.getContext()).cancelRequest(iconView);
                iconView.setImageDrawable(null);
            }
            nameView.setText(item.getName());
            // The cost is converted to text and followed by the Y币 unit, so a cost of 10 shows as
            // 10Y币.
            costView.setText(String.valueOf(item.getCost()) + "Y币");
        }
    }

}
