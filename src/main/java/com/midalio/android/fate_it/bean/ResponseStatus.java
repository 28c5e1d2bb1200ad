package com.midalio.android.fate_it.bean;

public class ResponseStatus {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
