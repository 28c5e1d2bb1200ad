package com.midalio.android.fate_it.ui.custom.picker;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The birthday picker's day wheel holds the days of the chosen month. */
public class DatePickerTest {

    @Test
    public void februaryFollowsTheLeapYearRule() {
        assertEquals(29, DatePicker.getDaysInMonth(1992, 2));
        assertEquals(28, DatePicker.getDaysInMonth(1900, 2));
        assertEquals(29, DatePicker.getDaysInMonth(2000, 2));
        assertEquals(28, DatePicker.getDaysInMonth(1991, 2));
        assertEquals(30, DatePicker.getDaysInMonth(1991, 4));
        assertEquals(31, DatePicker.getDaysInMonth(1991, 12));
    }
}
