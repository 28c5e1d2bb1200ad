package com.midalio.android.fate_it.bean;

public class IdBankInfo {

    private String name;
    private String bankName;
    private String bankCardno;
    private String bankAddress;
    private String cardno;
    private String positivePhoto;
    private String reversePhoto;
    private String handheldPhoto;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCardno() {
        return bankCardno;
    }

    public void setBankCardno(String bankCardno) {
        this.bankCardno = bankCardno;
    }

    public String getBankAddress() {
        return bankAddress;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getPositivePhoto() {
        return positivePhoto;
    }

    public void setPositivePhoto(String positivePhoto) {
        this.positivePhoto = positivePhoto;
    }

    public String getReversePhoto() {
        return reversePhoto;
    }

    public void setReversePhoto(String reversePhoto) {
        this.reversePhoto = reversePhoto;
    }

    public String getHandheldPhoto() {
        return handheldPhoto;
    }

    public void setHandheldPhoto(String handheldPhoto) {
        this.handheldPhoto = handheldPhoto;
    }
}
