package com.midalio.android.fate_it.bean;

/**
 * Reply to binding a mobile number; the caller only checks that it arrived.
 */
public class MobleBean {
}
