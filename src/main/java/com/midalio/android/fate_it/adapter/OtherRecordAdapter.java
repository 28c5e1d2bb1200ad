/*
 * Lists another user's income records on the shared BaseListAdapter. Its holder inflates one row
 * layout, looks up the four text views once and gives them all the same color. bind then fills
 * only the date and the money from each item, while the income label and the status text are fixed
 * strings.
 */
package com.midalio.android.fate_it.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.OtherRecordItem;

public class OtherRecordAdapter extends BaseListAdapter {

    @Override
    protected BaseViewHolder createViewHolder(int position, View convertView, ViewGroup parent) {
        return newViewHolder(position, convertView, parent);
    }

    /**
     * createViewHolder always delegates here, so a subclass can override this to supply another
     * holder.
     */
    protected OtherRecordViewHolder newViewHolder(int position, View convertView, ViewGroup parent) {
        return new OtherRecordViewHolder();
    }

    class OtherRecordViewHolder extends BaseViewHolder<OtherRecordItem> {
        private TextView dateText;
        private TextView incomeText;
        private TextView moneyText;
        private TextView statusText;

        @Override
        public View createView(int position, View convertView, ViewGroup parent) {
            final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.c_, parent, false);

            dateText = (TextView) convertView.findViewById(R.id.z3);
            incomeText = (TextView) convertView.findViewById(R.id.a1f);
            moneyText = (TextView) convertView.findViewById(R.id.a0n);
            statusText = (TextView) convertView.findViewById(R.id.a2v);

            // Colors are set at creation rather than in bind because they do not vary per item,
            // and recycled rows keep them.
            dateText.setTextColor(dateText.getResources().getColor(R.color.d6));
            incomeText.setTextColor(incomeText.getResources().getColor(R.color.d6));
            moneyText.setTextColor(moneyText.getResources().getColor(R.color.d6));
            statusText.setTextColor(statusText.getResources().getColor(R.color.d6));
            return convertView;
        }

        @Override
        public void bind(OtherRecordItem data, int position) {
            // Expects a non-null item; the base adapter passes getItem(position), which is null
            // only for an out-of-range position.
            dateText.setText(data.getDates());
            incomeText.setText("收益");
            String money = data.getMoney();
            // The money string is shown as given, with no formatting or currency sign added.
            moneyText.setText(money);
            statusText.setText("已放入钱包");
        }
    }

}
