package com.midalio.android.fate_it.bean;

public class Vip {

    private int level;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
