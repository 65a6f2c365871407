/*
 * Pages two order-list fragments in a tab pager and pairs each one with a fixed title by position.
 */
package com.dorvifen.brittworldwide.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorvifen.brittworldwide.ui.order.OrderListFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderPagerAdapter extends FragmentPagerAdapter {

    /**
     * Titles are matched to fragments by index, so their order must follow buildFragments: the
     * first title goes with the consume list and the second with the recharge list.
     */
    private static final String[] TITLES = {"消费记录", "充值订单"};

    private List<Fragment> fragments = null;

    public OrderPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragments = buildFragments();
    }

    /**
     * Creates new fragment instances on each call; the constructor calls it once and keeps that
     * list for the adapter's lifetime.
     */
    public static final List<Fragment> buildFragments(){

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(OrderListFragment.buildConsumeFragment());
        fragments.add(OrderListFragment.buildRechargeFragment());
        return fragments;
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
