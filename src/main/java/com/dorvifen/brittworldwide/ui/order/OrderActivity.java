/*
 * Shows the user's orders as tabs whose pages come from OrderPagerAdapter, built on the support
 * fragment manager. BaseTabActivity supplies the layout and tab binding, and no extra data is
 * loaded.
 */
package com.dorvifen.brittworldwide.ui.order;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;

import com.dorvifen.brittworldwide.adapter.OrderPagerAdapter;
import com.dorvifen.brittworldwide.ui.BaseTabActivity;

/**
 * 我的订单：消费记录、充值订单
 */
public class OrderActivity extends BaseTabActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, OrderActivity.class));
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        return new OrderPagerAdapter(getSupportFragmentManager());
    }

    @Override
    protected void initData() {
    }
}
