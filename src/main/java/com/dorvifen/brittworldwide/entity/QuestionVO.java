/*
 * Frequently asked question entry: an id and its name.
 */
package com.dorvifen.brittworldwide.entity;

/**
 * 常见问题
 */
public class QuestionVO {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
