/*
 * Walks the guide pager, checks the page mark on each page and finds the one visible enter button.
 * It then builds the main screen from the intent that button starts. The last part taps each of
 * the five tabs and checks that exactly the tapped tab's content is shown and its label selected.
 */
package com.dorvifen.brittworldwide.ui.launcher;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvifen.brittworldwide.AppTestCase;
import com.dorvifen.brittworldwide.MainActivity;
import com.dorvifen.brittworldwide.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestCase {

    /** The guide's three pages (the page mark hidden on the last only), whose enter button opens the five tabs. */
    @Test
    public void guideOpensTheMainScreenOfFiveTabs() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.page_guide);
        View mark = guide.findViewById(R.id.page_mark);
        assertEquals(3, pager.getAdapter().getCount());
        // Pages 1, 2, 1, 2 check that the mark hides on the last page and comes back on leaving
        // it, not only once.
        int[] marks = {View.VISIBLE, View.GONE, View.VISIBLE, View.GONE};
        int[] pages = {1, 2, 1, 2};
        for (int i = 0; i < pages.length; i++) {
            pager.setCurrentItem(pages[i], false);
            waitFor(() -> true);
            assertEquals(marks[i], mark.getVisibility());
        }
        View enter = null;
        // Scans the pager's pages for a visible enter button; the assert makes sure at most one is
        // found. If none were, enter stays null and the click below throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.btn_guide_enter);
            if (button.getVisibility() == View.VISIBLE) {
                assertEquals(null, enter);   // on one page only
                enter = button;
            }
        }
        enter.performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Entering also finishes the guide, so Back cannot return to it.
        assertTrue(guide.isFinishing());

        // Builds the main screen from the intent the guide started, not a fresh one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.linear_tabs);
        ViewGroup content = (ViewGroup) main.findViewById(R.id.frame_tab_content);
        String[] titles = {"首页", "电影", "CD馆", "书友会", "会员中心"};
        assertEquals(5, tabs.getChildCount());
        // Going from the last tab down to the first means every click moves the selection off the
        // tab tapped before.
        for (int t = 4; t >= 0; t--) {
            assertEquals(titles[t], ((TextView) tabs.getChildAt(t)).getText().toString());
            tabs.getChildAt(t).performClick();
            waitAnimated(() -> true);
            for (int i = 0; i < 5; i++) {
                // For each tab, only the tapped one may be shown and selected; the other four must
                // be neither.
                assertEquals(i == t, content.getChildAt(i).isShown());
                assertEquals(i == t, tabs.getChildAt(i).isSelected());
            }
        }
    }
}
