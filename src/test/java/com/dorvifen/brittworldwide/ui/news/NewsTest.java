/*
 * Opens the news screen and checks its tab strip, the paging of the first tab's list, and the
 * content and item click of the second tab. The first list is dragged up repeatedly to pull in
 * further pages, until all twelve items are there and the footer reports the end. The second tab
 * must hold only the three items of its type. Helpers find the list of the page the pager is on
 * and read that list's wrapped adapter, which leaves out header and footer views.
 */
package com.dorvifen.brittworldwide.ui.news;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.dorvifen.brittworldwide.AppTestCase;
import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.NewsVO;
import com.dorvifen.brittworldwide.ui.web.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends AppTestCase {

    /** A tab per news type; a list pages to its end and holds only its type; an item opens its page. */
    @Test
    public void tabsPerTypePageAndOpen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NewsActivity.startActivity(host);
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The strip's first child holds one text view per tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) news.findViewById(R.id.tab_strip)).getChildAt(0);
        waitAnimated(() -> strip.getChildCount() == 3);
        String[] titles = {"展讯", "活动", "公告"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) strip.getChildAt(i)).getText().toString());
        }

        ListView first = list(news);
        waitAnimated(() -> rows(first) == 10);
        // Each drag scrolls toward the footer to trigger the next page, and forty tries at most
        // bound the loop if loading stalls.
        for (int i = 0; i < 40 && rows(first) < 12; i++) {
            drag(first, first.getHeight() - 10, 10);
            waitAnimated(() -> true);
        }
        waitAnimated(() -> "已全部加载完啦".equals(((TextView) first.findViewById(R.id.txt_load_more)).getText().toString()));
        assertEquals(12, rows(first));

        strip.getChildAt(1).performClick();
        // Comparing with the first list makes sure the pager has moved to another page before its
        // rows are counted.
        waitAnimated(() -> list(news) != first && rows(list(news)) == 3);
        ListView second = list(news);
        String[] events = {"暑期亲子讲堂报名", "会员开放日", "读书分享会"};   // the backend's news of type 活动
        for (int i = 0; i < 3; i++) {
            assertEquals(events[i], item(second, i).getTitle());
        }
        // Clicking list position 1 must start WebActivity with a URL ending in the news id 14.
        second.performItemClick(second.getChildAt(1), 1, 1);
        Intent page = shadowOf(news).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(true, page.getStringExtra("url").endsWith("news/info?vo.id=14"));
    }

    /** The list of the page the pager shows (or scrolls to: Robolectric draws no frames to move it on). */
    private static ListView list(NewsActivity news) {
        ViewPager pager = (ViewPager) news.findViewById(R.id.page_content);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Pages sit side by side, so the current one is the child whose left edge equals the
            // current index times the pager width; for example, index 1 on a 480-wide pager is the
            // child at left 480.
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return (ListView) page.findViewById(R.id.list_news);
            }
        }
        // Returns null when no child is in place yet; rows then gives -1, so the waits keep
        // polling.
        return null;
    }

    private static int rows(ListView list) {
        // Counts only the data adapter inside the wrapper, so the header and footer are left out.
        return list == null ? -1 : ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static NewsVO item(ListView list, int i) {
        return (NewsVO) ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter().getItem(i);
    }
}
