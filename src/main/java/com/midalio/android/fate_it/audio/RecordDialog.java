/*
 * Shows a recording status dialog with a state icon, a volume image and a hint line. show inflates
 * the layout and keeps the three views. Every other method only acts while that dialog is showing,
 * so calls before show or after dismiss do nothing. The cancel hint keeps the volume image
 * visible, while the release and too-short states hide it.
 */
package com.midalio.android.fate_it.audio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jdd.zwb.R;

public class RecordDialog {

    private Context context;
    private AlertDialog dialog;
    private AlertDialog.Builder builder;

    private ImageView stateIcon;
    private ImageView volumeImage;
    private TextView hintText;

    public RecordDialog(Context context) {
        super();
        this.context = context;
    }

    public void show() {
        // context must be an Activity, or this cast throws ClassCastException; isDestroyed exists
        // only from API 17, so older devices skip the lifecycle check.
        Activity activity = (Activity) context;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }
        builder = new AlertDialog.Builder(context, R.style.ay);
        View view = LayoutInflater.from(context).inflate(R.layout.ba, null);
        stateIcon = (ImageView) view.findViewById(R.id.ha);
        volumeImage = (ImageView) view.findViewById(R.id.hc);
        hintText = (TextView) view.findViewById(R.id.hb);
        builder.setView(view);
        builder.create();
        // builder.show creates and displays the dialog; the returned dialog is what the other
        // methods test.
        dialog = builder.show();
    }

    public void setVolume(int volume) {
        if (dialog != null && dialog.isShowing()) {
            // The level picks a drawable by name, so 3 looks up one called v3; getIdentifier
            // returns 0 when no such drawable exists.
            String name = "v" + volume;
            int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            volumeImage.setImageResource(resId);
        }
    }


    public void showCancelHint() {
        if (dialog != null && dialog.isShowing()) {

            stateIcon.setVisibility(View.VISIBLE);
            // Visibility is set explicitly because the other hint states may have hidden the
            // volume image.
            volumeImage.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);

            stateIcon.setImageResource(R.drawable.rd);
            hintText.setText("手指上滑，取消发送");
        }
    }

    public void showReleaseHint() {
        if (dialog != null && dialog.isShowing()) {

            stateIcon.setVisibility(View.VISIBLE);
            volumeImage.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);

            stateIcon.setImageResource(R.drawable.l3);
            hintText.setText("松开手指，取消发送");
        }
    }

    public void showTooShort() {
        if (dialog != null && dialog.isShowing()) {

            stateIcon.setVisibility(View.VISIBLE);
            volumeImage.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);

            stateIcon.setImageResource(R.drawable.sn);
            hintText.setText("录音时间过短");
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Cleared so the state methods stop acting until show builds a new dialog.
            dialog = null;
        }
    }
}
