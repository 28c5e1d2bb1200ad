/*
 * Header view for a pull-to-refresh list. It is a zero-height container whose height the caller
 * grows with setVisiableHeight, while setOffset slides an arrow sideways and a text block downward
 * in proportion to the accumulated pull. onMeasure records how far each may travel, taken from the
 * gap between the idle and loading views. setState swaps which of those two views is visible and
 * sets the hint text, and any state other than keep or refreshing also clears the accumulated
 * offset and margins.
 */
package com.midalio.android.fate_it.ui.custom;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jdd.zwb.R;

public class PullRefreshHeader extends LinearLayout{
    private static final String TAG = "PullRefreshHeader";
    /**
     * Values accepted by setState; the state field starts at STATE_DEFAULT.
     */
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_KEEP = 1;
    private static final int STATE_REFRESHING = 2;
    private String hintText;
    private final int rotateDuration = 180;
    private Animation rotateDownAnimation;
    private Animation rotateUpAnimation;
    private View contentView;
    private View idleView;
    private LinearLayout container;
    private int baseTopMargin;
    /**
     * Sum of every offset passed to setOffset since the last resetMargins; both margins are
     * derived from it.
     */
    private double totalOffset = 0.0D;
    private View arrowView;
    private TextView hintView;
    /**
     * Upper bounds for the arrow's left margin and the content's absolute top margin, filled in by
     * onMeasure.
     */
    private int maxLeftOffset;
    private int maxTopOffset;
    private int state = 0;
    private View loadingView;

    public PullRefreshHeader(Context context) {
        super(context);
        init(context);
    }


    // 复原初始坐标
    private void resetMargins() {
        // Clearing the sum first makes the next setOffset start from zero pull instead of
        // continuing the old total.
        totalOffset = 0D;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) arrowView.getLayoutParams();
        marginLayoutParams.leftMargin = 0;
        arrowView.setLayoutParams(marginLayoutParams);

        ViewGroup.MarginLayoutParams tvParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        tvParams.topMargin = baseTopMargin;
        contentView.setLayoutParams(tvParams);
    }

    private void init(Context context) {
        // -1 is MATCH_PARENT for the width; a height of 0 keeps the header collapsed until
        // setVisiableHeight enlarges it.
        LayoutParams params = new LayoutParams(-1, 0);
        this.container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.g6, null);
        addView(container, params);
        // Bottom gravity keeps the container against the header's bottom edge.
        setGravity(Gravity.BOTTOM);
        hintView = (TextView) findViewById(R.id.a7h);
        idleView = findViewById(R.id.a7e);
        loadingView = findViewById(R.id.a7f);
        contentView = findViewById(R.id.a7g);
        arrowView = findViewById(R.id.a7d);

        // Pivot type 1 is relative to the view itself, so both animations turn the arrow half a
        // turn about its centre, and fill-after keeps the end angle.
        rotateUpAnimation = new RotateAnimation(0F, -180F, 1, 0.5F, 1, 0.5F);
        rotateUpAnimation.setDuration(rotateDuration);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180F, 0F, 1, 0.5F, 1, 0.5F);
        rotateDownAnimation.setDuration(rotateDuration);
        rotateDownAnimation.setFillAfter(true);
        // Read from the inflated layout before any offset is applied; resetMargins and setOffset
        // treat it as the content's rest position.
        baseTopMargin = ((ViewGroup.MarginLayoutParams) contentView.getLayoutParams()).topMargin;
        setHintText(getResources().getString(R.string.g6));
    }

	/**
	 * get HintText
	 */
	public String getHintText() {
		return hintText;
	}

    public int getVisiableHeight() {
        // Returns the height last written by setVisiableHeight, not a measured height.
        return container.getLayoutParams().height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getLeft and getTop report positions from the latest layout pass, so the limits follow
        // wherever those views were last placed.
        int loadingLeft = loadingView.getLeft();
        int idleLeft = idleView.getLeft();
        maxLeftOffset = (loadingLeft - idleLeft);
        int loadingTop = loadingView.getTop();
        int idleTop = idleView.getTop();
        // baseTopMargin is added because setOffset caps an absolute top margin, not the extra
        // movement; e.g. loading top 40, idle top 10 and base 6 give a cap of 36.
        maxTopOffset = (loadingTop - idleTop + baseTopMargin);
    }

	/**
	 * 设置提示文字
	 */
	public void setHintText(String hintText) {
		this.hintText = hintText;
	}

	/**
	 * 设置偏移量来移动箭头和文字的位置
	 */
	public void setOffset(float offset) {
		totalOffset += offset;
		// The arrow moves at 0.55 and the text at 0.8 of the pulled distance, each capped by the
		// gap measured in onMeasure. For example, a total of 100 gives leftMargin 55 and topMargin
		// 80 above baseTopMargin when the caps allow.
		int maxLeftOffset = (int) Math.min(totalOffset * 0.55D, this.maxLeftOffset);
		int topMargin = (int) Math.min(baseTopMargin + totalOffset * 0.8D, maxTopOffset);
		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) arrowView.getLayoutParams();
		marginLayoutParams.leftMargin = maxLeftOffset;
		arrowView.setLayoutParams(marginLayoutParams);
		ViewGroup.MarginLayoutParams tvParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
		tvParams.topMargin = topMargin;
		contentView.setLayoutParams(tvParams);
	}

	/**
	 * 设置header状态
	 */
	public void setState(int newState) {
		// Repeating the current state does nothing, so visibility, margins and text change only on
		// a transition.
		if (newState == state)
			return;

        Log.d(TAG, "state=" + newState);
		if (newState == STATE_REFRESHING || newState == STATE_KEEP) {
			idleView.setVisibility(INVISIBLE);
			loadingView.setVisibility(VISIBLE);
		} else {
			resetMargins();
			idleView.setVisibility(VISIBLE);
			loadingView.setVisibility(INVISIBLE);
		}


		// Default and keep show the string g9 and refreshing shows the stored hint text; any other
		// value only changes visibility.
		switch (newState) {
            default:
                break;

            case STATE_DEFAULT:
                if (state != 0)
                    hintView.setText(R.string.g9);
                break;
                
			case STATE_KEEP:
				if (state != 1)
					hintView.setText(R.string.g9);
				break;

			case STATE_REFRESHING:
				hintView.setText(getHintText());
				break;
		}

		// Stored last so the checks above still compare against the previous state.
		state = newState;
	}

	/**
	 * 设置Header显示高度
	 */
	public void setVisiableHeight(int height) {
		// Negative heights collapse the header to zero instead of reaching the layout params.
		if (height < 0)
			height = 0;

		LinearLayout.LayoutParams targetParams = (LayoutParams) container.getLayoutParams();
		targetParams.height = height;
		container.setLayoutParams(targetParams);
	}
}
