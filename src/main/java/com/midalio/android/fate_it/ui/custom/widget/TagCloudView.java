package com.midalio.android.fate_it.ui.custom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.midalio.android.fate_it.bean.VideoChatBean;
import com.midalio.android.fate_it.ui.custom.background.ShapeDrawableBuilder;

import java.util.List;

/**
 * Wrapping row of rounded tag labels, one per entry; selected entries are drawn filled. A tap
 * reports the entry's position; the caller updates the select flags and calls setTags again.
 */
public class TagCloudView extends FlowLayout {
    private static final int COLOR_SELECTED = 0xFFFF5A7E;
    private static final int COLOR_NORMAL_TEXT = 0xFF666666;
    private static final int COLOR_NORMAL_STROKE = 0xFFCCCCCC;

    private OnTagClickListener onTagClickListener;

    public TagCloudView(Context context) {
        super(context);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagCloudView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setTags(List<VideoChatBean.ListsBean> tags) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int padH = (int) (12 * density);
        int padV = (int) (5 * density);
        for (int i = 0; i < tags.size(); i++) {
            VideoChatBean.ListsBean tag = tags.get(i);
            TextView label = new TextView(getContext());
            label.setText(tag.getTagName());
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            label.setGravity(Gravity.CENTER);
            label.setPadding(padH, padV, padH, padV);
            boolean selected = tag.isSelect();
            label.setTextColor(selected ? 0xFFFFFFFF : COLOR_NORMAL_TEXT);
            label.setBackground(ShapeDrawableBuilder.create()
                    .cornerRadius(14 * density)
                    .stroke((int) density, selected ? COLOR_SELECTED : COLOR_NORMAL_STROKE, 0, 0)
                    .solidColor(selected ? COLOR_SELECTED : 0xFFFFFFFF)
                    .build());
            final int position = i;
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(position);
                    }
                }
            });
            addView(label);
        }
    }

    public interface OnTagClickListener {
        void onTagClick(int position);
    }
}
