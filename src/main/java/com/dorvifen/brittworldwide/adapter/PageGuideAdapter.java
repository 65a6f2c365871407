/*
 * Shows three guide images as pager pages. Only the last page reveals an enter button, which
 * starts MainActivity and finishes the hosting activity. Each page view is added on creation,
 * removed on destruction, and serves as its own page key.
 */
package com.dorvifen.brittworldwide.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvifen.brittworldwide.MainActivity;
import com.dorvifen.brittworldwide.R;

/**
 * 引导页，最后一页进入主页
 */
public class PageGuideAdapter extends PagerAdapter {

    /**
     * The array sets both the number of pages and their order.
     */
    private static final int[] PAGES = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};

    /**
     * This has to be an Activity, because the enter button casts it to finish the guide screen.
     */
    private Context context;

    public PageGuideAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.view_guide_page, container, false);
        ((ImageView) page.findViewById(R.id.img_guide)).setImageResource(PAGES[position]);
        // With three pages this is index 2.
        if (position == PAGES.length - 1) {
            View btnEnter = page.findViewById(R.id.btn_guide_enter);
            // The button is made visible only here; every page is freshly inflated, so the other
            // pages keep the layout's default visibility.
            btnEnter.setVisibility(View.VISIBLE);
            btnEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guide activity is finished right after MainActivity starts, so going
                    // back does not return to the guide.
                    context.startActivity(new Intent(context, MainActivity.class));
                    ((Activity) context).finish();
                }
            });
        }
        // The adapter adds the page view itself, and destroyItem removes it.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
