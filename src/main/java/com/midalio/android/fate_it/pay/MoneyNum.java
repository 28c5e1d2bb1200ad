package com.midalio.android.fate_it.pay;

/**
 * Per-minute call prices in Y coins, written by the call screens from the server's fee rules and
 * shown on the call invitation cards.
 */
public class MoneyNum {

    public static int YCOIN_VOICE_PRICE;

    public static int YCOIN_VIDEO_PRICE;

}
