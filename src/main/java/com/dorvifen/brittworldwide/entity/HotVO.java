/*
 * Hot search keyword; toString returns it, so it can be shown directly as label text.
 */
package com.dorvifen.brittworldwide.entity;

/**
 * 热搜关键字
 */
public class HotVO {

    private String keyword;

    @Override
    public String toString() {
        // Returns null when keyword has not been set.
        return keyword;
    }
}
