package com.midalio.android.fate_it.bean;

public class OtherRecordItem {

    private String dates;
    private String money;

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
