/*
 * Renders MineFragmentItem rows, each with an icon, a title, an optional value text and a bottom
 * divider. createView inflates the layout once, fixes the value color and hides the stack view.
 * bind hides the stack view again, fills the icon and title, and sets the value text only for two
 * specific item names. It then shows or hides the divider from the item's flag. createViewHolder
 * delegates to newViewHolder, so a subclass can supply a different holder.
 */
package com.midalio.android.fate_it.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.MineFragmentItem;
import com.midalio.android.fate_it.ui.custom.CircleImageView;
import com.midalio.android.fate_it.ui.custom.CircleStackView;

public class MineMenuAdapter extends BaseListAdapter<MineFragmentItem> {
    public MineMenuAdapter() {
    }

    @Override
    protected BaseViewHolder<MineFragmentItem> createViewHolder(int position, View convertView, ViewGroup parent) {
        return this.newViewHolder(position, convertView, parent);
    }

    /**
     * Ignores its arguments and returns a new holder on every call.
     */
    protected MineItemViewHolder newViewHolder(int position, View convertView, ViewGroup parent) {
        return new MineItemViewHolder();
    }

    class MineItemViewHolder extends BaseViewHolder<MineFragmentItem> {
        private CircleImageView avatarView;
        private TextView titleText;
        private View bottomLine;
        private TextView valueText;
        private boolean expanded = false;
        private View extraView;
        private CircleStackView stackView;

        MineItemViewHolder() {
        }

        @Override
        public View createView(int position, View convertView, ViewGroup parent) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fl, parent, false);
            this.avatarView = (CircleImageView)rootView.findViewById(R.id.kz);
            this.titleText = (TextView)rootView.findViewById(R.id.a4z);
            this.bottomLine = rootView.findViewById(R.id.a6e);
            this.valueText = (TextView)rootView.findViewById(R.id.vc);
            // The color is set once when the view is inflated, not on each bind.
            this.valueText.setTextColor(this.valueText.getResources().getColor(R.color.c3));
            this.extraView = rootView.findViewById(R.id.a5o);
            this.stackView = (CircleStackView)rootView.findViewById(R.id.vd);
            this.stackView.setVisibility(View.GONE);
            return rootView;
        }

        @Override
        public void bind(MineFragmentItem item, int position) {
            // Hidden again on every bind, so this row never shows the stack view, whatever earlier
            // code did to it.
            this.stackView.setVisibility(View.GONE);
            this.avatarView.setImageResource(item.getIcon());
            this.titleText.setText(item.getName());
            // getName must not return null, since equals is called on the result.
            String nameStr=item.getName();
            // Only two exact name matches get a value text, built from getNumber with a unit
            // suffix appended; any other name leaves valueText as it was.
            if(nameStr.equals("我的Y币")){
                this.valueText.setText(item.getNumber()+"个Y币");
            }
            if(nameStr.equals("我的钱包")){
                this.valueText.setText(item.getNumber()+"元");
            }
            // The divider follows the item's own flag, so the caller decides which rows end a
            // group.
            this.bottomLine.setVisibility(item.isBottomLine() ? View.VISIBLE : View.GONE);
        }
    }
}
