/*
 * One page of list data: the rows on this page and the total number of pages.
 */
package com.dorvifen.brittworldwide.entity;

import java.util.List;

/**
 * 分页数据
 */
public class PageResult<T> {

    /**
     * Null when the field has not been set.
     */
    private List<T> rows;
    private int totalPage;

    public List<T> getRows() {
        return rows;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
