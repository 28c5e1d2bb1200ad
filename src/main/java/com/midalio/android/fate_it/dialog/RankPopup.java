/*
 * Builds a bottom popup for a ranking list from a layout. It sets the title from rankType, and it
 * highlights one of three tabs and shows only that tab's badge according to rankIndex. All three
 * tabs pass their clicks to a listener the caller supplies, so the caller tells them apart by view
 * id. The popup closes from its cancel button or from a touch released above a child panel. The
 * window is full width, as tall as its content, focusable, and has a translucent dark background.
 */
package com.midalio.android.fate_it.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jdd.zwb.R;

public class RankPopup extends PopupWindow{

    private View contentView;
    private TextView cancelButton;
    private TextView tabOne;
    private TextView tabTwo;
    private TextView tabThree;

    private ImageView badgeOne;
    private ImageView badgeTwo;
    private ImageView badgeThree;

    private TextView titleView;
    private int tabIndex;
    private int rankType;

    public RankPopup(Context activity, View.OnClickListener onClickListener, int rankIndex, int rankType) {
        this.tabIndex = rankIndex;
        this.rankType = rankType;

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflating with a null root means the layout's root size attributes are not applied by a
        // parent, so the popup's own setWidth/setHeight below decide the size.
        contentView = inflater.inflate(R.layout.b_, null);

        tabOne = (TextView) contentView.findViewById(R.id.zc);
        tabTwo = (TextView) contentView.findViewById(R.id.zb);
        tabThree = (TextView) contentView.findViewById(R.id.za);
        badgeOne = (ImageView) contentView.findViewById(R.id.mb);
        badgeTwo = (ImageView) contentView.findViewById(R.id.ma);
        badgeThree = (ImageView) contentView.findViewById(R.id.m_);

        titleView = (TextView) contentView.findViewById(R.id.zd);

        // The same external listener serves all three tabs, so tab switching is handled outside
        // this class, for example by dismissing and showing a new popup with another rankIndex.
        tabOne.setOnClickListener(onClickListener);
        tabTwo.setOnClickListener(onClickListener);
        tabThree.setOnClickListener(onClickListener);

        // Only rankType 1 gets the first title; every other value, including 0 or negative
        // numbers, gets the second.
        if (rankType == 1) {
            titleView.setText("土豪榜");
        } else {
            titleView.setText("魅力榜");
        }


        // rankIndex 1 to 3 selects the tab to highlight. For example, 2 gives tabTwo the a4
        // background and dw text color, gives the other two the t background and gray text, and
        // leaves only badgeTwo visible. Any other value leaves the layout's default styling and
        // badge visibility untouched.
        if (rankIndex == 1) {
            tabTwo.setBackgroundResource(R.drawable.t);
            // The gray text color comes from the R class of another package, while the highlight
            // color dw comes from this app's R.
            tabTwo.setTextColor(activity.getResources().getColor(com.yfb.android.tcma.R.color.text_gray_1));

            tabOne.setBackgroundResource(R.drawable.a4);
            tabOne.setTextColor(activity.getResources().getColor(R.color.dw));

            tabThree.setBackgroundResource(R.drawable.t);
            tabThree.setTextColor(activity.getResources().getColor(com.yfb.android.tcma.R.color.text_gray_1));

            badgeOne.setVisibility(View.VISIBLE);
            badgeTwo.setVisibility(View.GONE);
            badgeThree.setVisibility(View.GONE);
        } else if (rankIndex == 2) {
            tabOne.setBackgroundResource(R.drawable.t);
            tabOne.setTextColor(activity.getResources().getColor(com.yfb.android.tcma.R.color.text_gray_1));

            tabTwo.setBackgroundResource(R.drawable.a4);
            tabTwo.setTextColor(activity.getResources().getColor(R.color.dw));

            tabThree.setBackgroundResource(R.drawable.t);
            tabThree.setTextColor(activity.getResources().getColor(com.yfb.android.tcma.R.color.text_gray_1));

            badgeOne.setVisibility(View.GONE);
            badgeTwo.setVisibility(View.VISIBLE);
            badgeThree.setVisibility(View.GONE);
        } else if (rankIndex == 3) {
            tabOne.setBackgroundResource(R.drawable.t);
            tabOne.setTextColor(activity.getResources().getColor(com.yfb.android.tcma.R.color.text_gray_1));

            tabTwo.setBackgroundResource(R.drawable.t);
            tabTwo.setTextColor(activity.getResources().getColor(com.yfb.android.tcma.R.color.text_gray_1));

            tabThree.setBackgroundResource(R.drawable.a4);
            tabThree.setTextColor(activity.getResources().getColor(R.color.dw));

            badgeOne.setVisibility(View.GONE);
            badgeTwo.setVisibility(View.GONE);
            badgeThree.setVisibility(View.VISIBLE);
        }

        cancelButton = (TextView) contentView.findViewById(R.id.z_);


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With the popup focusable and a background drawable set, outside touches are delivered so
        // that tapping outside the window dismisses it.
        setOutsideTouchable(true);
        // a tap released above the panel closes the popup
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getTop() is relative to su's parent, so comparing it with event.getY() (relative
                // to contentView) only lines up when su sits directly inside contentView.
                int bottomTop = contentView.findViewById(R.id.su).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP){
                    if (y < bottomTop){
                        dismiss();
                    }
                }
                // Returning true for every action consumes the DOWN and MOVE events too, which is
                // what makes the later ACTION_UP reach this listener.
                return true;
            }
        });

        this.setContentView(contentView);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // 0xb0000000 is black with alpha 0xb0 (176 of 255, about 69% opaque).
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.aw);

    }

}
