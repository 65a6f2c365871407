/*
 * Gold recharge option: a price text and the number of coins it gives.
 */
package com.dorvifen.brittworldwide.entity;

/**
 * 金币充值项
 */
public class RechargeItemVO {

    private String price;    // 金额（元）
    private int golds;

    public String getPrice() {
        return price;
    }

    public int getGolds() {
        return golds;
    }
}
