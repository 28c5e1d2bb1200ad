// Stand-in for Umeng share's ShareAction: shows a share board listing the chosen platforms; the
// user's pick is "shared" and the outcome reported through the listener. No platform app is
// involved: the outcome is named by the Java system property "umeng.share.result" ("success",
// "cancel", or any other text for an error with that text); when it is not set the share fails.
package com.umeng.socialize;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareAction {

    private static final String TAG = "ShareAction";

    private final Activity activity;
    private Object media;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(com.umeng.socialize.media.UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withMedia(com.umeng.socialize.media.UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.displayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows the share board as config describes it.
     */
    public void open(ShareBoardConfig config) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout board = new LinearLayout(activity);
        board.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        board.setPadding(pad, pad, pad, pad);
        board.setBackgroundColor(config.hasBackgroundColor() ? config.backgroundColor : Color.WHITE);

        if (config.titleText != null) {
            TextView title = text(config.titleText, 16);
            title.setTextColor(config.hasTitleTextColor() ? config.titleTextColor : Color.DKGRAY);
            title.setGravity(Gravity.CENTER);
            board.addView(title);
        }
        for (final SHARE_MEDIA platform : displayList) {
            TextView item = text(Platforms.label(platform), 15);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    share(platform);
                }
            });
            board.addView(item);
        }
        if (config.cancelButtonVisible) {
            TextView cancel = text("Cancel", 15);
            cancel.setGravity(Gravity.CENTER);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            board.addView(cancel);
        }
        dialog.setContentView(board);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(config.position == ShareBoardConfig.SHAREBOARD_POSITION_CENTER
                    ? Gravity.CENTER : Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private void share(SHARE_MEDIA platform) {
        Log.d(TAG, "share " + media + " to " + platform);
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        String result = System.getProperty("umeng.share.result");
        if (result == null || result.trim().isEmpty()) {
            listener.onError(platform, new Throwable("no " + Platforms.label(platform)
                    + " app to share to (umeng.share.result not set)"));
        } else if ("success".equalsIgnoreCase(result.trim())) {
            listener.onResult(platform);
        } else if ("cancel".equalsIgnoreCase(result.trim())) {
            listener.onCancel(platform);
        } else {
            listener.onError(platform, new Throwable(result.trim()));
        }
    }

    private TextView text(String s, int sp) {
        TextView view = new TextView(activity);
        view.setText(s);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        int pad = dp(10);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                activity.getResources().getDisplayMetrics());
    }
}
