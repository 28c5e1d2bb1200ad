package com.midalio.android.fate_it.bean;

/**
 * One entry of the purchase news list; the screens only check that the list arrived.
 */
public class News {
}
