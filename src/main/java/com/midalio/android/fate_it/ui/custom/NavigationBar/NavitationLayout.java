package com.midalio.android.fate_it.ui.custom.NavigationBar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Tab bar for a ViewPager: one title per page in equal-width tabs, the current title in the
 * selected colour and size, an indicator bar under it that slides to the new tab when the page
 * changes, and an optional line along the bottom. Tapping a title shows its page.
 */
public class NavitationLayout extends RelativeLayout {
    private LinearLayout titleLayout;
    private View bottomLine;
    private View indicator;
    private TextView[] titleViews = new TextView[0];
    private ViewPager viewPager;

    private int unselectedColor;
    private int selectedColor;
    private int unselectedSize;
    private int selectedSize;
    /** Indicator width in px; 0 makes it as wide as a tab. */
    private int indicatorWidth;
    private long indicatorDuration;
    private int currentPosition;

    public NavitationLayout(Context context) {
        super(context);
        init(context);
    }

    public NavitationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NavitationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(titleLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        bottomLine = new View(context);
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomLine, lineParams);

        indicator = new View(context);
        LayoutParams indicatorParams = new LayoutParams(0, 0);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(indicator, indicatorParams);
    }

    private int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * @param unselectedColorRes colour resource of the other titles
     * @param selectedColorRes   colour resource of the current title
     * @param unselectedSize     text size (sp) of the other titles
     * @param selectedSize       text size (sp) of the current title
     * @param titlePadding       horizontal padding (dp) inside each tab
     * @param titleMargin        horizontal margin (dp) around each tab
     * @param smoothScroll       whether a tapped title scrolls the pager to its page
     */
    public void bindViewPager(Context context, String[] titles, final ViewPager pager, int unselectedColorRes,
                              int selectedColorRes, int unselectedSize, int selectedSize, int titlePadding,
                              int titleMargin, final boolean smoothScroll) {
        viewPager = pager;
        unselectedColor = context.getResources().getColor(unselectedColorRes);
        selectedColor = context.getResources().getColor(selectedColorRes);
        this.unselectedSize = unselectedSize;
        this.selectedSize = selectedSize;

        titleLayout.removeAllViews();
        titleViews = new TextView[titles.length];
        int padding = dpToPx(context, titlePadding);
        int margin = dpToPx(context, titleMargin);
        for (int i = 0; i < titles.length; i++) {
            TextView title = new TextView(context);
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            title.setPadding(padding, 0, padding, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(margin, 0, margin, 0);
            final int position = i;
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position, smoothScroll);
                }
            });
            titleLayout.addView(title, params);
            titleViews[i] = title;
        }

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTitle(position);
                moveIndicator(true);
            }
        });
        selectTitle(pager.getCurrentItem());
        post(new Runnable() {
            @Override
            public void run() {
                moveIndicator(false);
            }
        });
    }

    /**
     * Line along the whole bottom edge; height in dp.
     */
    public void setBottomLine(Context context, int height, int colorRes) {
        bottomLine.getLayoutParams().height = dpToPx(context, height);
        bottomLine.setBackgroundColor(context.getResources().getColor(colorRes));
        bottomLine.requestLayout();
    }

    /**
     * Bar under the current title: height and width in dp (width 0 = the tab's width), and how
     * long (ms) it takes to slide to a newly selected tab.
     */
    public void setIndicator(Context context, int height, int colorRes, int width, int duration) {
        indicator.getLayoutParams().height = dpToPx(context, height);
        indicator.setBackgroundColor(context.getResources().getColor(colorRes));
        indicatorWidth = dpToPx(context, width);
        indicatorDuration = duration;
        post(new Runnable() {
            @Override
            public void run() {
                moveIndicator(false);
            }
        });
    }

    private void selectTitle(int position) {
        currentPosition = position;
        for (int i = 0; i < titleViews.length; i++) {
            boolean selected = i == position;
            titleViews[i].setTextColor(selected ? selectedColor : unselectedColor);
            titleViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectedSize : unselectedSize);
        }
    }

    private void moveIndicator(boolean animate) {
        if (currentPosition < 0 || currentPosition >= titleViews.length) {
            return;
        }
        TextView tab = titleViews[currentPosition];
        if (tab.getWidth() == 0) {
            return;
        }
        int width = indicatorWidth > 0 ? indicatorWidth : tab.getWidth();
        if (indicator.getLayoutParams().width != width) {
            indicator.getLayoutParams().width = width;
            indicator.requestLayout();
        }
        float x = tab.getLeft() + (tab.getWidth() - width) / 2f;
        if (animate) {
            indicator.animate().translationX(x).setDuration(indicatorDuration).start();
        } else {
            indicator.setTranslationX(x);
        }
    }
}
