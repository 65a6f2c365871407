/*
 * Fields shared by audio, video and reading resources: identity and display text, counts, collect
 * and purchase flags, prices and a video id. Only id, title, pic, remark, isCollect, isPurchase
 * and polyvid have setters.
 */
package com.dorvifen.brittworldwide.entity;

/**
 * 视听、有声读物、阅读资源的公共字段
 */
public class SourceVO {

    private int id;
    private String title;
    private String pic;    // 封面地址
    private String remark;    // 简介
    private String releaseTime;
    private int viewnum;
    private int evalnum;    // 评论数
    private int isCollect;    // 1：已收藏
    private int isPurchase;    // 1：已购买
    /**
     * The price in gold coins; original is the price before discount.
     */
    private int price;    // 金币
    private int original;    // 原价
    private String polyvid;    // 保利威视频id

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public int getViewnum() {
        return viewnum;
    }

    public int getEvalnum() {
        return evalnum;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getIsPurchase() {
        return isPurchase;
    }

    public void setIsPurchase(int isPurchase) {
        // For example, setting 1 marks the item as purchased, according to the field comment.
        this.isPurchase = isPurchase;
    }

    public int getPrice() {
        return price;
    }

    public int getOriginal() {
        return original;
    }

    public String getPolyvid() {
        return polyvid;
    }

    public void setPolyvid(String polyvid) {
        this.polyvid = polyvid;
    }
}
