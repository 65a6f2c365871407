/*
 * News item: id, title, picture, summary and creation time, read through getters only.
 */
package com.dorvifen.brittworldwide.entity;

/**
 * 新闻
 */
public class NewsVO {

    private int id;
    private String title;
    private String pic;
    private String remark;
    private String createdDate;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreatedDate() {
        return createdDate;
    }
}
