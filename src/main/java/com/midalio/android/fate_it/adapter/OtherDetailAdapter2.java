/*
 * Renders OtherDetailItem rows in a list. Each createViewHolder call returns a fresh holder, whose
 * createView inflates the row and keeps its title, name, value and divider views in fields, and
 * whose bind copies one item into them. The title is hidden when the item has none, and the
 * divider follows the item's bottom-line flag.
 */
package com.midalio.android.fate_it.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.OtherDetailItem;

public class OtherDetailAdapter2 extends BaseListAdapter {
    @Override
    protected BaseViewHolder createViewHolder(int position, View convertView, ViewGroup parent) {
        return createViewHolder2(position, convertView, parent);
    }

    /**
     * Being protected and typed to OtherDetailViewHolder, this can be overridden by a subclass to
     * supply another holder while createViewHolder keeps delegating here.
     */
    protected OtherDetailViewHolder createViewHolder2(int position, View convertView, ViewGroup parent){
        return new OtherDetailViewHolder();
    }



    class OtherDetailViewHolder extends BaseViewHolder<OtherDetailItem> {
        private TextView nameText, valueText, titleText;
        private View bottomLine;
        @Override
        public View createView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fh, parent, false);
            titleText = (TextView) view.findViewById(R.id.a42);
            nameText = (TextView) view.findViewById(R.id.a41);
            valueText = (TextView) view.findViewById(R.id.a43);
            bottomLine = view.findViewById(R.id.a6f);
            return view;
        }

        @Override
        public void bind(OtherDetailItem data, int position) {
            if(TextUtils.isEmpty(data.getTitle())){
                titleText.setVisibility(View.GONE);
            }else{
                titleText.setText(data.getTitle());
                titleText.setVisibility(View.VISIBLE);
            }
            nameText.setText(data.getName());
            valueText.setText(data.getValue());
            bottomLine.setVisibility(data.isBottomLine()?View.VISIBLE:View.GONE);
        }
    }
}
