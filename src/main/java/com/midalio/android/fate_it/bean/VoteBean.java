package com.midalio.android.fate_it.bean;

public class VoteBean {

    private int ktimes;

    public int getKtimes() {
        return ktimes;
    }

    public void setKtimes(int ktimes) {
        this.ktimes = ktimes;
    }
}
