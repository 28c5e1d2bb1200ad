package com.midalio.android.fate_it.bean;

public class Diamond {

    private String id;
    private String title;
    private String money;

    public Diamond(String id, String title, String money) {
        this.id = id;
        this.title = title;
        this.money = money;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
