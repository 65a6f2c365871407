/*
 * One offline download record: the resource id, vid, duration and file size, plus title, cover,
 * description and the progress values percent and total. The constructor sets only vid, duration
 * and fileSize; the other fields are set through setters afterwards, and vid, duration and
 * fileSize have no setters.
 */
package com.dorvifen.brittworldwide.entity;

/**
 * 离线下载记录（download_list表）
 */
public class DownInfoVO {

    private int id;    // 资源id
    private String vid;
    private String title;
    private String duration;
    private long fileSize;
    private long percent;    // 已下载
    /**
     * Set separately from fileSize, which comes from the constructor.
     */
    private long total;
    private String pic;
    private String remark;

    /**
     * id, title, pic, remark, percent and total keep their defaults, 0 or null, until their
     * setters are called.
     */
    public DownInfoVO(String vid, String duration, long fileSize) {
        this.vid = vid;
        this.duration = duration;
        this.fileSize = fileSize;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVid() {
        return vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getPercent() {
        return percent;
    }

    public void setPercent(long percent) {
        this.percent = percent;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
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
}
