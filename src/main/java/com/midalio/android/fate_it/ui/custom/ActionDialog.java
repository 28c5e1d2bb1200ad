package com.midalio.android.fate_it.ui.custom;

import android.content.Context;

/**
 * The date-reservation question as opened from the chat screen: the same dialog as
 * ReservationDialog, shown with showDialog.
 */
public class ActionDialog extends ReservationDialog {

    public ActionDialog(Context context, OnReserveListener listener) {
        super(context, listener);
    }

    public void showDialog() {
        show();
    }
}
