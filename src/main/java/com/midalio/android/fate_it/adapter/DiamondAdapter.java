/*
 * Lists diamond packages with a title and a price, and starts PaymentActivity1 when the price is
 * tapped. The click handler is set up once in createView and picks a TYPE from the row position.
 * It passes that TYPE and a title built from the row's current texts as intent extras. bind only
 * sets the two texts.
 */
package com.midalio.android.fate_it.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.Diamond;
import com.midalio.android.fate_it.pay.TYPE;
import com.midalio.android.fate_it.ui.PaymentActivity1;

public class DiamondAdapter extends BaseListAdapter {

    @Override
    protected BaseViewHolder createViewHolder(int position, View reuseView,
                                              ViewGroup parent) {
        return createHolder(position, reuseView, parent);
    }

    /**
     * This method is protected so a subclass can return another holder; its arguments are ignored.
     */
    protected DiamondHolder createHolder(int position, View reuseView, ViewGroup parent) {
        return new DiamondHolder();
    }

    class DiamondHolder extends BaseViewHolder<Diamond> {

        private TextView titleView;
        private TextView moneyView;

        @Override
        public View createView(int position, View reuseView, ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c2, parent, false);
            titleView = (TextView) view.findViewById(R.id.a1b);
            moneyView = (TextView) view.findViewById(R.id.a1t);
            moneyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Positions 0 to 5 map in order to YCOIN50 through YCOIN2000; for example,
                    // position 2 gives YCOIN300. Any other position leaves type null, and null is
                    // put into the intent as it is.
                    TYPE type = null;
                    switch (position){
                        case 0:
                            type=TYPE.YCOIN50;
                            break;
                        case 1:
                            type=TYPE.YCOIN100;
                            break;
                        case 2:
                            type=TYPE.YCOIN300;
                            break;
                        case 3:
                            type=TYPE.YCOIN600;
                            break;
                        case 4:
                            type=TYPE.YCOIN1000;
                            break;
                        case 5:
                            type=TYPE.YCOIN2000;
                            break;
                    }
                    // The title reads the views' text at click time, so it matches what bind last
                    // set: title "X" and money "30" give 订单信息：X30元.
                    Intent intent = new Intent();
                    intent.setClass(moneyView.getContext(), PaymentActivity1.class);
                    intent.putExtra("type", type);
                    intent.putExtra("title","订单信息："+titleView.getText().toString()+moneyView.getText().toString()+"元");
                    moneyView.getContext().startActivity(intent);
                }
            });
            return view;
        }

        @Override
        public void bind(Diamond diamond, int position) {
            titleView.setText(diamond.getTitle());
            // This money text is shown here and is later read back from the view to build the
            // order title.
            moneyView.setText(diamond.getMoney());
        }
    }

}
