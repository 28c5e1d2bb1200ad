/*
 * Plugs withdrawal-record rows into BaseListAdapter. createViewHolder hands out a
 * RecordViewHolder, whose createView inflates the row, caches four text views and gives them all
 * one colour. Its bind then fills those views from a WithDrawRecordItem, so createView must run on
 * a holder first.
 */
package com.midalio.android.fate_it.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.WithDrawRecordItem;
import com.midalio.android.fate_it.utils.DateUtil;

public class WithdrawRecordAdapter extends BaseListAdapter {

    @Override
    protected BaseListAdapter.BaseViewHolder createViewHolder(int position, View convertView, ViewGroup parent) {
        return createHolder(position, convertView, parent);
    }

    /**
     * createViewHolder delegates here, so overriding this changes the holder used for every row.
     */
    protected RecordViewHolder createHolder(int position, View convertView, ViewGroup parent) {
        return new RecordViewHolder();
    }

    class RecordViewHolder extends BaseListAdapter.BaseViewHolder<WithDrawRecordItem> {

        private TextView timeText;
        private TextView remarkText;
        private TextView moneyText;
        private TextView stateText;

        @Override
        public View createView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.c_, parent, false);
            timeText = (TextView) view.findViewById(R.id.z3);
            remarkText = (TextView) view.findViewById(R.id.a1f);
            moneyText = (TextView) view.findViewById(R.id.a0n);
            stateText = (TextView) view.findViewById(R.id.a2v);

            // The colours are set once at creation because bind never changes them.
            timeText.setTextColor(timeText.getResources().getColor(R.color.d6));
            remarkText.setTextColor(remarkText.getResources().getColor(R.color.d6));
            moneyText.setTextColor(moneyText.getResources().getColor(R.color.d6));
            stateText.setTextColor(stateText.getResources().getColor(R.color.d6));
            return view;
        }

        @Override
        public void bind(WithDrawRecordItem item, int position) {
            String time = item.getInsertTime();
            // The insert time is held as a numeric string, parsed to a long and handed to
            // DateUtil.formatDate; a non-numeric value throws NumberFormatException.
            timeText.setText(DateUtil.formatDate(Long.parseLong(time)));
            // The remark is hidden on every row.
            remarkText.setVisibility(View.GONE);
            String amount = item.getMoney();
            // The amount is shown exactly as the string the item holds, with no formatting.
            moneyText.setText(amount);
            stateText.setText(item.getStateStrDes());
        }
    }
}
