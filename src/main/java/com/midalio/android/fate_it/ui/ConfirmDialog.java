/*
 * A confirmation dialog configured through DialogBuilder. create copies the builder's message,
 * button texts, listeners and cancelable flag into a new dialog without showing it. onCreate then
 * sets the layout, applies the cancelable flag and wires the buttons. The positive button only
 * calls its listener and never dismisses, so that listener must dismiss the dialog itself. The
 * negative button calls its optional listener and then always dismisses. The close view dismisses
 * without calling any listener.
 */
package com.midalio.android.fate_it.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jdd.zwb.R;

/**
 * 确认对话框
 */

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * These fields are filled only by DialogBuilder.create before show(), and are read once in
     * onCreate and initViews.
     */
    private String message;
    private String positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private String negativeText;
    private boolean cancelable;

    /**
     * The constructor is private, so instances exist only through DialogBuilder.create.
     */
    private ConfirmDialog(Context context) {
        super(context, R.style.av);
    }

    /**初始化布局*/
    private void initViews() {
        View close = findViewById(R.id.m9);
        TextView msg = (TextView) findViewById(R.id.a0q);
        Button positive = (Button) findViewById(R.id.c6);
        Button negative =(Button) findViewById(R.id.bp);
        msg.setText(message);
        positive.setText(positiveText);
        negative.setText(negativeText);//取消按钮
        // The positive button and the close view share onClick below. The negative button gets its
        // own lambda.
        positive.setOnClickListener(this);
        close.setOnClickListener(this);
        // The negative listener is optional. Dismissal happens even when it is null, so passing
        // null gives a plain close button.
        negative.setOnClickListener(v -> {
            if (negativeListener != null) {
                negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
            dismiss();
        });
    }

    @Override
    public void onClick(View view) {
        // The positive case does not dismiss, so the caller's listener has to. The close case
        // dismisses without notifying any listener.
        switch (view.getId()) {
            case R.id.c6:
                if (positiveListener != null) {
                    positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }
                break;
            case R.id.m9:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Clearing the decor view's padding lets the content layout reach the window edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(window.getAttributes());
        setContentView(R.layout.b3);
        // One flag governs both back-key cancel and tap-outside cancel. It stays false unless the
        // builder's setCancelable(true) was called.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        initViews();
    }

    /**
     * Fluent builder: each setter stores a value and returns this. Any text that is never set
     * stays null.
     */
    public static class DialogBuilder {

        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener listener;
        private DialogInterface.OnClickListener negativeListener;
        private Context context;
        private boolean cancelable;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setPositiveButton(String text,
                                               DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.listener = listener;
            return this;
        }

        public DialogBuilder setCancelable(boolean b) {
            this.cancelable = b;
            return this;
        }

        /**
         * Each call builds a fresh dialog from the builder's current values. The caller must still
         * call show().
         */
        public ConfirmDialog create() {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.message = message;
            dialog.positiveText = positiveText;
            dialog.negativeText = negativeText;
            dialog.positiveListener = listener;
            dialog.negativeListener = negativeListener;
            dialog.cancelable = cancelable;
            return dialog;
        }

        public DialogBuilder setNegativeButton(String s, DialogInterface.OnClickListener onClickListener) {
            this.negativeText = s;
            this.negativeListener = onClickListener;
            return this;
        }
    }



}
