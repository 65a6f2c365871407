/*
 * Payment option whose title, description and icon are resource ids rather than text or images;
 * all four values are fixed in the constructor. Callers resolve the ids through resources.
 */
package com.dorvifen.brittworldwide.entity;

/**
 * 支付方式
 */
public class PayVO {

    private int title;    // 字符串资源
    private int desc;    // 字符串资源
    private int icon;    // 图片资源
    /**
     * Only 1 and 2 are documented here.
     */
    private int type;    // 1：支付宝，2：微信

    public PayVO(int title, int desc, int icon, int type) {
        this.title = title;
        this.desc = desc;
        this.icon = icon;
        this.type = type;
    }

    public int getTitle() {
        return title;
    }

    public int getDesc() {
        return desc;
    }

    public int getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }
}
