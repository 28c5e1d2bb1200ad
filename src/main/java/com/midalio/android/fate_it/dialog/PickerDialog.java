package com.midalio.android.fate_it.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midalio.android.fate_it.ui.custom.picker.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog with one wheel of the whole numbers MIN_VALUE..MAX_VALUE; 确定 hands the chosen number to
 * the listener. Kept by the fragment manager, so it survives rotation (the listener does not: a
 * recreated dialog just closes).
 */
public class PickerDialog extends DialogFragment {
    private static final String TAG = "PickerDialog";
    private static final int MIN_VALUE = 0;
    private static final int MAX_VALUE = 100;

    private OnValuePickedListener listener;

    public static PickerDialog show(Context context, FragmentManager fragmentManager, OnValuePickedListener listener) {
        PickerDialog dialog = new PickerDialog();
        dialog.listener = listener;
        dialog.show(fragmentManager, TAG);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (listener == null) {
            dismissAllowingStateLoss();
            return dialog;
        }
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        List<String> values = new ArrayList<>();
        for (int i = MIN_VALUE; i <= MAX_VALUE; i++) {
            values.add(String.valueOf(i));
        }
        final WheelView wheel = new WheelView(getActivity());
        wheel.setItems(values, 0);
        root.addView(wheel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView confirm = new TextView(getActivity());
        confirm.setText("确定");
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        confirm.setTextColor(0xFFFF5A7E);
        confirm.setGravity(Gravity.CENTER);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onValuePicked(MIN_VALUE + wheel.getSelectedIndex());
                dismiss();
            }
        });
        root.addView(confirm, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (48 * density)));
        dialog.setContentView(root);
        return dialog;
    }

    public interface OnValuePickedListener {
        void onValuePicked(int value);
    }
}
