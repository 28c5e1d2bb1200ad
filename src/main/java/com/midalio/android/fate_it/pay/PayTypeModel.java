package com.midalio.android.fate_it.pay;

import java.util.List;

/**
 * The pay channels the server offers (ApiClient.getPayType): paytype 1 WeChat only, 2 Alipay
 * only, 4 UnionPay only, anything else each provider with its own channel ids.
 */
public class PayTypeModel {

    private int paytype;
    private List<Integer> wechatComId;
    private List<Integer> alipayComId;
    private List<Integer> unionpayComId;

    public int getPaytype() {
        return paytype;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public List<Integer> getWechatComId() {
        return wechatComId;
    }

    public void setWechatComId(List<Integer> wechatComId) {
        this.wechatComId = wechatComId;
    }

    public List<Integer> getAlipayComId() {
        return alipayComId;
    }

    public void setAlipayComId(List<Integer> alipayComId) {
        this.alipayComId = alipayComId;
    }

    public List<Integer> getUnionpayComId() {
        return unionpayComId;
    }

    public void setUnionpayComId(List<Integer> unionpayComId) {
        this.unionpayComId = unionpayComId;
    }
}
