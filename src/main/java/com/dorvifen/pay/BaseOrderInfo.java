/*
 * Order fields shared by the payment tasks. Setters return this for chaining, but typed as
 * BaseOrderInfo. getOrderType picks the task in PayTaskHelper. AliOrderTask sends only
 * getOrderBody, and WXOrderTask uses getOutTradeNo as the prepay id.
 */
package com.dorvifen.pay;

public abstract class BaseOrderInfo {

    private String outTradeNo;
    private String orderBody;
    private String orderTitle;
    private int totalFree;

    public BaseOrderInfo setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
        return this;
    }

    public BaseOrderInfo setOrderBody(String orderBody) {
        this.orderBody = orderBody;
        return this;
    }

    public BaseOrderInfo setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
        return this;
    }

    public BaseOrderInfo setTotalFree(int totalFree) {
        this.totalFree = totalFree;
        return this;
    }

    public int getTotalFree() {
        return totalFree;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getOrderBody() {
        return orderBody;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    /**
     * 获取支付方式
     * @return
     *  1：微信支付
     *  2: 支付宝支付
     */
    public abstract int getOrderType();

}
