/*
 * Recharge or consumption order that can be passed through a Parcel. writeToParcel writes id,
 * title, money, golds, createdDate and payStatus in that order, and the Parcel constructor reads
 * them back in the same order. Adding or reordering a field means changing both places together,
 * otherwise values end up in the wrong fields. Only payStatus can be changed after creation.
 */
package com.dorvifen.brittworldwide.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 充值、消费订单
 */
public class RechargeVO implements Parcelable {

    private String id;
    private String title;
    private String money;    // 金额（元）
    private int golds;
    private String createdDate;    // yyyy-MM-dd HH:mm:ss
    private String payStatus;    // 2：已支付

    /**
     * Leaves every field null or 0.
     */
    public RechargeVO() {
    }

    protected RechargeVO(Parcel in) {
        id = in.readString();
        title = in.readString();
        money = in.readString();
        golds = in.readInt();
        createdDate = in.readString();
        payStatus = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMoney() {
        return money;
    }

    public int getGolds() {
        return golds;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        // Only this field can be changed after creation.
        this.payStatus = payStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(money);
        dest.writeInt(golds);
        dest.writeString(createdDate);
        dest.writeString(payStatus);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Used by Android to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<RechargeVO> CREATOR = new Creator<RechargeVO>() {
        @Override
        public RechargeVO createFromParcel(Parcel in) {
            return new RechargeVO(in);
        }

        @Override
        public RechargeVO[] newArray(int size) {
            return new RechargeVO[size];
        }
    };
}
