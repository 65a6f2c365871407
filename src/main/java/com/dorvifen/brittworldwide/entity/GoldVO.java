/*
 * Gold coin balance: the amount currently available and the cumulative total.
 */
package com.dorvifen.brittworldwide.entity;

/**
 * 金币
 */
public class GoldVO {

    private int currentAmount;    // 可用
    private int totalAmount;    // 累计

    public int getCurrentAmount() {
        return currentAmount;
    }

    public int getTotalAmount() {
        return totalAmount;
    }
}
