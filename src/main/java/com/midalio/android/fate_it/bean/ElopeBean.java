package com.midalio.android.fate_it.bean;

/**
 * Reply to an elope request; the caller only checks that it arrived.
 */
public class ElopeBean {
}
