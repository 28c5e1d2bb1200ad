package com.midalio.android.fate_it.utils;

public class PhoneFormatter {

    /**
     * An 11-digit mobile number grouped 3-4-4 with spaces ("138 1234 5678"); anything else is
     * returned unchanged (null as "").
     */
    public static String format(String phone) {
        if (phone == null) {
            return "";
        }
        String digits = phone.replace(" ", "");
        if (digits.length() != 11) {
            return phone;
        }
        return digits.substring(0, 3) + " " + digits.substring(3, 7) + " " + digits.substring(7);
    }
}
