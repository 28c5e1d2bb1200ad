package com.midalio.android.fate_it.ui.custom.picker;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Picker of a date between a start and an end date, with year, month and day wheels. Months run
 * 1-12, and the day wheel always holds the days of the chosen month (28 or 29 in February by the
 * leap-year rule), cut at the range ends. Changing the year or month keeps the chosen month and
 * day where they still exist, otherwise the nearest one is taken. Without setRangeStart /
 * setRangeEnd the range is 1900-1-1 to the end of the current year.
 */
public class DatePicker extends WheelPicker {
    private int startYear = 1900;
    private int startMonth = 1;
    private int startDay = 1;
    private int endYear;
    private int endMonth = 12;
    private int endDay = 31;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private boolean labelVisible = true;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private OnDateSelectedListener onDateSelectedListener;

    public DatePicker(Activity activity) {
        super(activity);
        Calendar today = Calendar.getInstance();
        endYear = today.get(Calendar.YEAR);
        selectedYear = today.get(Calendar.YEAR);
        selectedMonth = today.get(Calendar.MONTH) + 1;
        selectedDay = today.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Days in {@code month} (1-12) of {@code year}, with the Gregorian leap-year rule.
     */
    public static int getDaysInMonth(int year, int month) {
        switch (month) {
            case 2:
                boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
                return leap ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedDate(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    /**
     * Shows 年 / 月 / 日 after the selected values.
     */
    public void setLabelVisible(boolean labelVisible) {
        this.labelVisible = labelVisible;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    private int firstMonth(int year) {
        return year == startYear ? startMonth : 1;
    }

    private int lastMonth(int year) {
        return year == endYear ? endMonth : 12;
    }

    private int firstDay(int year, int month) {
        return year == startYear && month == startMonth ? startDay : 1;
    }

    private int lastDay(int year, int month) {
        int days = getDaysInMonth(year, month);
        return year == endYear && month == endMonth ? Math.min(endDay, days) : days;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    @Override
    protected View createCenterView() {
        if (endYear < startYear) {
            endYear = startYear;
        }
        selectedYear = clamp(selectedYear, startYear, endYear);
        selectedMonth = clamp(selectedMonth, firstMonth(selectedYear), lastMonth(selectedYear));
        selectedDay = clamp(selectedDay, firstDay(selectedYear, selectedMonth), lastDay(selectedYear, selectedMonth));

        yearWheel = newWheel();
        monthWheel = newWheel();
        dayWheel = newWheel();
        if (labelVisible) {
            yearWheel.setLabel("年");
            monthWheel.setLabel("月");
            dayWheel.setLabel("日");
        }
        yearWheel.setItems(numbers(startYear, endYear), selectedYear - startYear);
        fillMonths();
        fillDays();

        yearWheel.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int index, String item) {
                selectedYear = startYear + index;
                fillMonths();
                fillDays();
            }
        });
        monthWheel.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int index, String item) {
                selectedMonth = firstMonth(selectedYear) + index;
                fillDays();
            }
        });
        dayWheel.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int index, String item) {
                selectedDay = firstDay(selectedYear, selectedMonth) + index;
            }
        });
        return newColumns(yearWheel, monthWheel, dayWheel);
    }

    private void fillMonths() {
        int first = firstMonth(selectedYear);
        int last = lastMonth(selectedYear);
        selectedMonth = clamp(selectedMonth, first, last);
        monthWheel.setItems(numbers(first, last), selectedMonth - first);
    }

    private void fillDays() {
        int first = firstDay(selectedYear, selectedMonth);
        int last = lastDay(selectedYear, selectedMonth);
        selectedDay = clamp(selectedDay, first, last);
        dayWheel.setItems(numbers(first, last), selectedDay - first);
    }

    @Override
    protected void onSubmit() {
        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateSelected(selectedYear, selectedMonth, selectedDay);
        }
    }

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }
}
