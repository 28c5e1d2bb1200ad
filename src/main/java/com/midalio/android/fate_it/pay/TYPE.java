package com.midalio.android.fate_it.pay;

/**
 * The products that can be bought: Y-coin packages and VIP terms. type is the product id the
 * server knows (1 and 2 are the VIP terms), money the price in fen; the screens overwrite both
 * with the prices the server sends.
 */
public enum TYPE {
    VIP_MOUNTH(1, 3000),
    VIP_QUARTER(2, 8000),
    YCOIN10(3, 1000),
    YCOIN30(4, 3000),
    YCOIN50(5, 5000),
    YCOIN100(6, 10000),
    YCOIN300(7, 30000),
    YCOIN600(8, 60000),
    YCOIN1000(9, 100000),
    YCOIN2000(10, 200000);

    private int type;
    private int money;

    TYPE(int type, int money) {
        this.type = type;
        this.money = money;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
