/*
 * Alipay order data: type 2 makes PayTaskHelper use AliOrderTask.
 */
package com.dorvifen.pay.alipay;

import com.dorvifen.pay.BaseOrderInfo;

public class AliOrderInfo extends BaseOrderInfo {

    @Override
    public int getOrderType() {
        return 2;
    }

}
