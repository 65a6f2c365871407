/*
 * Banner item: the kind of resource, the id of the target resource, a picture address and a title,
 * all readable only through getters.
 */
package com.dorvifen.brittworldwide.entity;

/**
 * 轮播
 */
public class BannerVO {

    private int type;    // 1：有声读物，2：视听，3：阅读
    private int target;    // 资源id
    private String pic;
    private String title;

    public int getType() {
        return type;
    }

    public int getTarget() {
        return target;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }
}
