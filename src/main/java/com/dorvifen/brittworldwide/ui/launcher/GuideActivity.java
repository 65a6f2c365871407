/*
 * Runs a swipeable guide: a ViewPager is filled by PageGuideAdapter, and a PageMark indicator is
 * bound to the same pager. The page-change listener is handed to the indicator. It hides the
 * indicator while page index 2 is selected and shows it again on any other page.
 */
package com.dorvifen.brittworldwide.ui.launcher;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.adapter.PageGuideAdapter;
import com.dorvifen.brittworldwide.ui.view.PageMark;

public class GuideActivity extends AppCompatActivity {

    private ViewPager pageGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        pageGuide = (ViewPager) findViewById(R.id.page_guide);
        pageGuide.setAdapter(new PageGuideAdapter(this));

        final PageMark pageMark = (PageMark) findViewById(R.id.page_mark);
        pageMark.setViewPager(pageGuide);
        pageMark.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 2 is the third page. Swiping back from it to index 0 or 1 takes the else
                // branch, so the indicator comes back.
                if (position == 2) {
                    pageMark.setVisibility(View.GONE);
                } else {
                    pageMark.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
