package com.midalio.android.fate_it.bean;

public class Wallet {

    private String money;
    private String todaymoney;
    private String allMoney;
    private String allShareMoney;
    private int isAudits;
    private BankBean bankInfo;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTodaymoney() {
        return todaymoney;
    }

    public void setTodaymoney(String todaymoney) {
        this.todaymoney = todaymoney;
    }

    public String getAllMoney() {
        return allMoney;
    }

    public void setAllMoney(String allMoney) {
        this.allMoney = allMoney;
    }

    public String getAllShareMoney() {
        return allShareMoney;
    }

    public void setAllShareMoney(String allShareMoney) {
        this.allShareMoney = allShareMoney;
    }

    public int getIsAudits() {
        return isAudits;
    }

    public void setIsAudits(int isAudits) {
        this.isAudits = isAudits;
    }

    public BankBean getBankInfo() {
        return bankInfo;
    }

    public void setBankInfo(BankBean bankInfo) {
        this.bankInfo = bankInfo;
    }
}
