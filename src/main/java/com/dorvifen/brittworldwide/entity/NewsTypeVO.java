/*
 * News category: an id and a display name.
 */
package com.dorvifen.brittworldwide.entity;

/**
 * 新闻类型
 */
public class NewsTypeVO {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
