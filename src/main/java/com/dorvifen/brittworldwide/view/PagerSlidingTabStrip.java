/*
 * Shows a horizontally scrolling row of text tabs, one per ViewPager page, each titled from the
 * adapter. Tapping a tab moves the pager, and the pager's page-change callback calls select.
 * select colours the chosen tab and scrolls the strip to centre it, so taps and swipes end in the
 * same path. setViewPager needs a pager that already has its adapter.
 */
package com.dorvifen.brittworldwide.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：每页一个标题，当前页选中，点击切换页面
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Text colours for unselected and selected tabs.
     */
    private static final int COLOR_NORMAL = 0xff666666;
    private static final int COLOR_SELECTED = 0xffe6453a;

    private LinearLayout tabsContainer;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport stretches the container to the strip's width when the tabs are narrower, so
        // the weighted tabs share that width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(final ViewPager pager) {
        // Clearing first keeps a repeated call from duplicating tabs.
        tabsContainer.removeAllViews();
        // 16 dp of horizontal padding converted to pixels.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Weight 1 only spreads out spare width. When the titles are wider than the strip,
            // each tab keeps its text width and the strip scrolls.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Sets the initial highlight to the pager's current page without waiting for a change
        // event.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        // getChildAt returns null for an out-of-range position, and in that case the scroll is
        // skipped.
        View current = tabsContainer.getChildAt(position);
        if (current != null) {
            // Centres the tab: a 200 px tab at left 600 in a 720 px strip scrolls to 600 - (720 -
            // 200) / 2 = 340. The scroll view clamps targets outside its range.
            smoothScrollTo(current.getLeft() - (getWidth() - current.getWidth()) / 2, 0);
        }
    }
}
