/*
 * Keeps a most-recent-first list capped at a set size, such as recent keywords, and joins it with
 * commas for storage. Adding an item moves it to the front, and the oldest entry drops off when
 * the list grows past the cap.
 */
package com.dorvifen.brittworldwide.common;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Description:
 * 能操纵某一元素，将其置顶
 */

public class LimitCountListHelper<T> {
    private static final int DEFAULT_LIMIT_COUNT = 10;
    private int limitCount;
    private LinkedList<T> list;
    public LimitCountListHelper(){
        this(DEFAULT_LIMIT_COUNT);
    }

    public LimitCountListHelper(int limitCount) {
        this.limitCount = limitCount;
        list = new LinkedList<T>();
    }

    /**
     * For example, with limit 3 and list [b, a, c], add(a) gives [a, b, c], while add(d) gives [d,
     * b, a, c] and then trims it to [d, b, a]; re-adding an existing item never changes the size.
     */
    public void add(T keyword) {
        if(list.remove(keyword)){
            list.addFirst(keyword);
        }else{
            list.addFirst(keyword);

            if(list.size()>limitCount){
                list.removeLast();
            }
        }
    }

    /**
     * Replaces the contents in array order without trimming to limitCount, so a longer array stays
     * whole until later adds remove one entry each.
     */
    public void setArray(T[] array){
        list.clear();
        for (T item: array){
            list.add(item);
        }
    }

    @Override
    public String toString() {
        return TextUtils.join(",", list);
    }

    public List<T> getList() {
        return list;
    }
}
