/*
 * Shows a ViewPager with a tab strip inside the action bar frame. Subclasses supply the pager
 * adapter and initData. onCreate sets the layout and then runs initData before initView, so any
 * state that initData sets is ready when createPagerAdapter is called.
 */
package com.dorvifen.brittworldwide.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.view.PagerSlidingTabStrip;

/**
 * 分页Activity：tab_strip + page_content，放在action bar框架中
 */
public abstract class BaseTabActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_tab);
        initData();
        initView();
    }

    protected abstract PagerAdapter createPagerAdapter();

    @Override
    protected void initView() {
        ViewPager pageContent = findView(R.id.page_content);
        pageContent.setAdapter(createPagerAdapter());
        PagerSlidingTabStrip tabStrip = findView(R.id.tab_strip);
        // The strip is bound after the pager has its adapter, so it follows the pager's pages.
        tabStrip.setViewPager(pageContent);
    }
}
