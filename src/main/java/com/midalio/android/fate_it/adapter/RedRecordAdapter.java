/*
 * Renders RedRecordItem rows. Each createViewHolder call returns a fresh holder that inflates the
 * row and keeps four text views, and bind fills them with date, way, amount and state.
 */
package com.midalio.android.fate_it.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.RedRecordItem;

public class RedRecordAdapter extends BaseListAdapter{
    @Override
    protected BaseViewHolder createViewHolder(int position, View convertView, ViewGroup parent) {
        return createViewHolder2(position, convertView, parent);
    }

    protected RedRecordViewHolder createViewHolder2(int position, View convertView, ViewGroup parent){
        return new RedRecordViewHolder();
    }



    class RedRecordViewHolder extends BaseViewHolder<RedRecordItem> {
        private TextView dateText, wayText, moneyText, stateText;

        @Override
        public View createView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_, parent, false);
            dateText = (TextView) view.findViewById(R.id.z3);
            wayText = (TextView) view.findViewById(R.id.a1f);
            moneyText = (TextView) view.findViewById(R.id.a0n);
            stateText = (TextView) view.findViewById(R.id.a2v);

            return view;
        }

        @Override
        public void bind(RedRecordItem item, int position) {
            dateText.setText(item.getDate());
            wayText.setText(item.getWay());
            // The money string is read as hundredths and shown divided by 100 as a float, e.g.
            // "1250" shows "12.5" and "5" shows "0.05"; a non-numeric string makes parseFloat
            // throw.
            moneyText.setText(""+ (1.0f * Float.parseFloat(item.getMoney()) / 100));
            // Only the exact state "解冻" gets the resource colour; any other state, including null,
            // gets a fixed light grey. Calling equals on the constant avoids a
            // NullPointerException on a null state.
            if("解冻".equals(item.getState())){
                stateText.setTextColor(stateText.getResources().getColor(R.color.dw));
            }else{
                stateText.setTextColor(Color.parseColor("#ffd6d6d6"));
            }
            stateText.setText(item.getState());
        }
    }
}
