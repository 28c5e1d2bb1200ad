package com.midalio.android.fate_it.ui.custom.picker;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Picker sheet with a title bar (取消 / title / 确定) above one or more WheelView columns. 确定
 * closes the sheet and calls onSubmit; 取消 just closes it. The wheel settings apply to every
 * column the subclass creates through newWheel.
 */
public abstract class WheelPicker extends PickerDialog<View> {
    private static final int TITLE_COLOR = 0xFF333333;
    private static final int BUTTON_COLOR = 0xFFFF5A7E;

    private String titleText = "";
    private int titleBackgroundColor = 0xFFF5F5F5;
    protected int textSize = 18;
    protected int offset = 2;
    protected boolean loop = true;
    protected boolean dividerVisible = true;
    protected int topPadding;
    private int marginHorizontal;
    private int marginVertical;

    public WheelPicker(Activity activity) {
        super(activity);
    }

    /**
     * The columns, side by side.
     */
    protected abstract View createCenterView();

    /**
     * 确定 was pressed.
     */
    protected abstract void onSubmit();

    public void show() {
        showDialog();
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setTitle(String title) {
        setTitleText(title);
    }

    /**
     * Colour (ARGB) behind the title bar; 0 for none.
     */
    public void setTitleBackgroundColor(int color) {
        titleBackgroundColor = color;
    }

    /**
     * Text size of the wheels, in sp.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * How many items each wheel shows above and below the selected one.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLoopEnabled(boolean loop) {
        this.loop = loop;
    }

    public void setCycleDisable(boolean cycleDisable) {
        this.loop = !cycleDisable;
    }

    public void setDividerVisible(boolean dividerVisible) {
        this.dividerVisible = dividerVisible;
    }

    /**
     * Space (px) between the title bar and the wheels.
     */
    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    /**
     * Space (dp) left and right of, and above and below, the wheels.
     */
    public void setMargins(int horizontal, int vertical) {
        marginHorizontal = horizontal;
        marginVertical = vertical;
    }

    protected int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    protected WheelView newWheel() {
        WheelView wheel = new WheelView(activity);
        wheel.setTextSize(textSize);
        wheel.setOffset(offset);
        wheel.setLoop(loop);
        wheel.setDividerVisible(dividerVisible);
        return wheel;
    }

    @Override
    protected View createView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        RelativeLayout titleBar = new RelativeLayout(activity);
        titleBar.setBackgroundColor(titleBackgroundColor);
        int barHeight = dp(44);
        TextView cancel = newTitleButton("取消", RelativeLayout.ALIGN_PARENT_LEFT, titleBar, barHeight);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        TextView submit = newTitleButton("确定", RelativeLayout.ALIGN_PARENT_RIGHT, titleBar, barHeight);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                onSubmit();
            }
        });
        TextView title = new TextView(activity);
        title.setText(titleText);
        title.setTextColor(TITLE_COLOR);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(title, titleParams);
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barHeight));

        View center = createCenterView();
        LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        centerParams.setMargins(dp(marginHorizontal), topPadding + dp(marginVertical), dp(marginHorizontal),
                dp(marginVertical));
        root.addView(center, centerParams);
        return root;
    }

    private TextView newTitleButton(String text, int rule, RelativeLayout parent, int height) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(BUTTON_COLOR);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(16), 0, dp(16), 0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, height);
        params.addRule(rule);
        parent.addView(button, params);
        return button;
    }

    /**
     * A row of columns sharing the width equally.
     */
    protected LinearLayout newColumns(View... columns) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (View column : columns) {
            row.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }
}
