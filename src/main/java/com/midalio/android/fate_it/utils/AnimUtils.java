package com.midalio.android.fate_it.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

/**
 * View animations of the tab bar, the coin board, the gift pop-up and the pickers.
 */
public class AnimUtils {

    /**
     * Grows a selected item to 1.2 times its size with a small overshoot.
     */
    public static void playSelectAnim(View view) {
        if (view == null) {
            return;
        }
        view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200)
                .setInterpolator(new OvershootInterpolator()).start();
    }

    /**
     * Returns a deselected item to its normal size.
     */
    public static void playDeselectAnim(View view) {
        if (view == null) {
            return;
        }
        view.animate().scaleX(1f).scaleY(1f).setDuration(200)
                .setInterpolator(new DecelerateInterpolator()).start();
    }

    /**
     * Moves the view from where it stands to (x, y), where it stays.
     */
    public static void playFlyAnim(View view, float x, float y) {
        view.animate().x(x).y(y).setDuration(500)
                .setInterpolator(new DecelerateInterpolator()).start();
    }

    /**
     * Lets the gift pop up at the point (its top-left corner), holds it for a moment, then fades
     * it out and takes it off its parent.
     */
    public static void startGiftAnimation(final ImageView view, PointF point) {
        view.setX(point.x);
        view.setY(point.y);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1.2f, 1f);
        AnimatorSet popIn = new AnimatorSet();
        popIn.playTogether(scaleX, scaleY);
        popIn.setDuration(600);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        fadeOut.setStartDelay(1500);
        fadeOut.setDuration(500);
        AnimatorSet all = new AnimatorSet();
        all.playSequentially(popIn, fadeOut);
        all.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
            }
        });
        all.start();
    }

    /**
     * Slides the view up from below its place while fading it in.
     */
    public static void animateIn(View view) {
        view.setAlpha(0f);
        view.setTranslationY(view.getResources().getDisplayMetrics().density * 60);
        view.animate().alpha(1f).translationY(0f).setDuration(300)
                .setInterpolator(new DecelerateInterpolator()).start();
    }
}
