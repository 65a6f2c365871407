// Stand-in for the ConvenientBanner library (not served): a support ViewPager whose pages the
// caller's Holders build (createView, then UpdateUI per item), optionally looping, turned by a
// Handler, with indicator dots in a LinearLayout whose id is R.id.loPageTurningPoint.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.dorvifen.brittworldwide.R;

import java.util.Collections;
import java.util.List;

public class ConvenientBanner extends RelativeLayout {
    public enum PageIndicatorAlign {
        /**
         * This stub offers only ALIGN_PARENT_RIGHT, while the library's PageIndicatorAlign also
         * has ALIGN_PARENT_LEFT and CENTER_HORIZONTAL.
         */
        ALIGN_PARENT_RIGHT(RelativeLayout.ALIGN_PARENT_RIGHT);

        final int rule;

        PageIndicatorAlign(int rule) {
            this.rule = rule;
        }
    }

    private static final int LOOP_TIMES = 1000;
    private final ViewPager pager;
    private final LinearLayout points;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CBViewHolderCreator creator;
    private List<?> data = Collections.emptyList();
    private int[] indicator;
    /**
     * Looping starts off in this stub until setCanLoop(true) is called, whereas the library's
     * banner loops by default.
     */
    private boolean canLoop;
    private long turnMs;

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots();
            }
        });
        points = new LinearLayout(context);
        points.setId(R.id.loPageTurningPoint);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(points, lp);
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) points.getLayoutParams();
        lp.removeRule(CENTER_HORIZONTAL);
        lp.addRule(align.rule);
        points.setLayoutParams(lp);
        return this;
    }

    /** The drawables of an unselected and of the selected dot. */
    public ConvenientBanner setPageIndicator(int[] indicator) {
        this.indicator = indicator;
        updateDots();
        return this;
    }

    public ConvenientBanner setPages(CBViewHolderCreator creator, List<?> data) {
        this.creator = creator;
        this.data = data;
        pager.setAdapter(new Pages());
        pager.setCurrentItem(canLoop ? data.size() * LOOP_TIMES / 2 : 0, false);
        updateDots();
        return this;
    }

    public ConvenientBanner startTurning(long ms) {
        turnMs = ms;
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, ms);
        return this;
    }

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            if (count > 0) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
            }
            handler.postDelayed(this, turnMs);
        }
    };

    private void updateDots() {
        if (indicator == null) {
            return;
        }
        if (points.getChildCount() != data.size()) {
            points.removeAllViews();
            int pad = (int) (3 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < data.size(); i++) {
                ImageView dot = new ImageView(getContext());
                dot.setPadding(pad, 0, pad, 0);
                points.addView(dot);
            }
        }
        int cur = data.isEmpty() ? 0 : pager.getCurrentItem() % data.size();
        for (int i = 0; i < data.size(); i++) {
            ((ImageView) points.getChildAt(i)).setImageResource(indicator[i == cur ? 1 : 0]);
        }
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return canLoop ? data.size() * LOOP_TIMES : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Holder<Object> holder = (Holder<Object>) creator.createHolder();
            View view = holder.createView(getContext());
            int index = position % data.size();
            holder.UpdateUI(getContext(), index, data.get(index));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
