/*
 * Holds one user's profile as a plain object that AccountManager keeps and stores as JSON through
 * Gson, so by Gson's default naming each field name becomes a key in the stored text. The id,
 * account, email, level and levelName fields have getters but no setters, so they get their values
 * only when the object is built from JSON. Profile fields such as uname, header and phone have
 * setters, which AccountManager calls before saving.
 */
package com.dorvifen.brittworldwide.entity;

/**
 * 用户
 */
public class UserVO {

    /**
     * AccountManager.getUid turns this id into the uid string with String.valueOf; for example, 42
     * becomes "42".
     */
    private int id;
    private String account;
    private String email;
    private String uname;
    private String header;    // 头像地址
    /**
     * Kept as an index rather than text; AccountManager.setSex stores the int unchanged.
     */
    private int sex;    // sexNames下标
    private String birthday;    // yyyy-MM-dd
    private String leader;
    private String phone;
    /**
     * Kept as a number; AccountManager.setChannel stores it unchanged.
     */
    private int channel;    // 从1开始
    private String friend;    // 推荐人
    private String remark;
    private int level;    // 0-4
    private String levelName;

    public int getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getEmail() {
        return email;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getLeader() {
        return leader;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getLevel() {
        return level;
    }

    public String getLevelName() {
        return levelName;
    }
}
