/*
 * Comment record: id, commenter name, avatar address, text and creation time, read through getters
 * only.
 */
package com.dorvifen.brittworldwide.entity;

/**
 * 评论
 */
public class CommentVO {

    private int id;
    private String uname;
    private String header;    // 头像地址
    private String content;
    private String createdDate;

    public int getId() {
        return id;
    }

    public String getUname() {
        return uname;
    }

    public String getHeader() {
        return header;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedDate() {
        return createdDate;
    }
}
