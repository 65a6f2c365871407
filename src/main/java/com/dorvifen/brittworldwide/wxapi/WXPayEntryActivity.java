/*
 * Places BaseWXPayActivity in this package without adding any behavior.
 */
package com.dorvifen.brittworldwide.wxapi;

import com.dorvifen.pay.wxpay.BaseWXPayActivity;

public class WXPayEntryActivity extends BaseWXPayActivity {

}
