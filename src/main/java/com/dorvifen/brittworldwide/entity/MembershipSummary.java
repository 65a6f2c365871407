/*
 * Plain data holder that groups upgrade details, gold, user and an int difference for one member.
 * It has a getter and setter for each field and does no checks. Object fields stay null and
 * difference stays 0 until they are set.
 */
package com.dorvifen.brittworldwide.entity;

/**
 * 会员信息汇总
 *
 */
public class MembershipSummary {

    private MembershipVO upgrade;   //升级信息
    private GoldVO gold;
    private UserVO user;    //用户信息
    private int difference;

    public MembershipVO getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(MembershipVO upgrade) {
        this.upgrade = upgrade;
    }

    public GoldVO getGold() {
        return gold;
    }

    public void setGold(GoldVO gold) {
        this.gold = gold;
    }

    public UserVO getUser() {
        return user;
    }

    public void setUser(UserVO user) {
        this.user = user;
    }

    public int getDifference() {
        return difference;
    }

    public void setDifference(int difference) {
        this.difference = difference;
    }
}
