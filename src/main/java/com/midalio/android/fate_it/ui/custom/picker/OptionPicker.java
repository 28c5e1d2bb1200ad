package com.midalio.android.fate_it.ui.custom.picker;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker with one wheel of options (shown by their toString); 确定 reports the selected index
 * and option.
 */
public class OptionPicker<T> extends WheelPicker {
    private final List<T> options;
    private int selectedIndex;
    private WheelView wheel;
    private OnOptionPickListener<T> onOptionPickListener;

    public OptionPicker(Activity activity, List<T> options) {
        super(activity);
        this.options = options == null ? new ArrayList<T>() : options;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setOnOptionPickListener(OnOptionPickListener<T> listener) {
        onOptionPickListener = listener;
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener<T> listener) {
        onOptionPickListener = listener;
    }

    @Override
    protected View createCenterView() {
        List<String> texts = new ArrayList<>();
        for (T option : options) {
            texts.add(String.valueOf(option));
        }
        wheel = newWheel();
        wheel.setItems(texts, selectedIndex);
        return wheel;
    }

    @Override
    protected void onSubmit() {
        int index = wheel.getSelectedIndex();
        if (index < 0) {
            return;
        }
        selectedIndex = index;
        if (onOptionPickListener != null) {
            onOptionPickListener.onOptionPicked(index, options.get(index));
        }
    }

    public interface OnOptionPickListener<T> {
        void onOptionPicked(int index, T item);
    }

    /**
     * The same callback under the name some callers use.
     */
    public interface OnOptionSelectedListener<T> extends OnOptionPickListener<T> {
    }
}
