/*
 * System message: id, title, content, creation time and the viewed flag, read through getters
 * only.
 */
package com.dorvifen.brittworldwide.entity;

/**
 * 系统消息
 */
public class MessageVO {

    private int id;
    private String title;
    private String content;
    private String createdDate;
    private int viewed;    // 1：已查看

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public int getViewed() {
        // MsgListAdapter compares this with 1 to decide whether the unread dot is shown.
        return viewed;
    }
}
