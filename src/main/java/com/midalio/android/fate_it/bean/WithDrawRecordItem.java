package com.midalio.android.fate_it.bean;

public class WithDrawRecordItem {

    private String insertTime;
    private String money;
    private String stateStrDes;

    public String getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getStateStrDes() {
        return stateStrDes;
    }

    public void setStateStrDes(String stateStrDes) {
        this.stateStrDes = stateStrDes;
    }
}
