/*
 * Membership level with its name and the number of gold coins required to upgrade.
 */
package com.dorvifen.brittworldwide.entity;

/**
 * 会员等级
 */
public class MembershipVO {

    private String name;
    private int requiredGlods;    // 升级所需金币

    public String getName() {
        return name;
    }

    public int getRequiredGlods() {
        return requiredGlods;
    }
}
