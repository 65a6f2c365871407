/*
 * Opens the main screen before each test and waits until the home list has laid out its five rows:
 * banner, video card, audio card, book pager and news card. One test checks what the cards show,
 * the "换一批" paging of the video and audio cards, and where each "more" link leads. The other taps
 * a card item while logged out and again after logging in, and reads the screen name and extras of
 * each started intent. The helpers take rows by position from the home ListView, so row 1 is
 * video, 2 audio, 3 books and 4 news.
 */
package com.dorvifen.brittworldwide.ui.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvifen.brittworldwide.AppTestCase;
import com.dorvifen.brittworldwide.MainActivity;
import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.common.LoadMoreHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home tab on a screen tall enough to lay out its rows: banner, video, audio, book and news cards. */
@Config(qualifiers = "w360dp-h1400dp")
public class HomeTest extends AppTestCase {

    /**
     * Both set in openHome before each test and shared by the helpers.
     */
    private MainActivity main;
    private ListView home;

    @Before
    public void openHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (ListView) main.findViewById(R.id.list_home);
        // Views are filled after loading, so this waits for every row the tests read: the first
        // video and audio titles, the book pager's adapter and the last news title.
        waitFor(() -> home.getChildCount() == 5 && !title(1, 0).isEmpty() && !title(2, 0).isEmpty()
                && book().getAdapter() != null && !text(home.getChildAt(4), R.id.txt_title_4).isEmpty());
    }

    /** Banner pages, the cards filled, "换一批" pages the video and audio cards, each "more" its tab or the news screen. */
    @Test
    public void cardsPageAndLeadOn() {
        // One page-turning dot per banner page, so three dots means three pages.
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.loPageTurningPoint)).getChildCount());
        assertEquals("大英博物馆之夜", title(1, 0));
        assertEquals("莎士比亚的故乡", title(1, 3));
        assertEquals("罗塞塔石碑", title(2, 0));
        assertEquals(6, book().getAdapter().getCount());
        assertEquals("古埃及特展本周开幕", text(home.getChildAt(4), R.id.txt_title_1));
        assertEquals("中世纪手抄本展延期", text(home.getChildAt(4), R.id.txt_title_4));

        // The first title each card shows after one "换一批"; index 0 is unused so c can index
        // directly.
        String[] next = {null, "苏格兰高地", "刘易斯棋子"};
        for (int c = 1; c <= 2; c++) {
            ViewGroup more = (ViewGroup) home.getChildAt(c).findViewById(R.id.linear_load_more);
            more.performClick();
            // The loading label appears as soon as the click happens, before the wait.
            assertEquals("加载中...", ((TextView) more.getChildAt(1)).getText().toString());
            waitFor(() -> "换一批".equals(((TextView) more.getChildAt(1)).getText().toString()));
            assertEquals(next[c], title(c, 0));
        }
        ViewGroup more = (ViewGroup) home.getChildAt(1).findViewById(R.id.linear_load_more);
        LoadMoreHelper atOnce = new LoadMoreHelper(more);   // a listener that reports before onLoadData returns
        List<Integer> pages = new ArrayList<>();
        atOnce.setOnLoadMoreListener(page -> {
            pages.add(page);
            atOnce.loadFail();
        });
        more.performClick();
        more.performClick();
        // Both clicks ask for page 2: a failed load leaves the page where it was, and the label
        // goes back to "换一批" rather than staying in the loading state.
        assertEquals("[2, 2]", pages.toString());
        assertEquals("换一批", ((TextView) more.getChildAt(1)).getText().toString());

        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.frame_tab_content);
        for (int c = 1; c <= 3; c++) {
            // The "more" links of rows 1 to 3 switch the main screen to the tab of the same index.
            home.getChildAt(c).findViewById(R.id.txt_more).performClick();
            waitAnimated(() -> true);
            assertEquals(true, tabs.getChildAt(c).isShown());
            assertEquals(false, tabs.getChildAt(0).isShown());
            // Goes back to the home tab so the next row's link is tapped from the home list.
            main.setCurItem(0);
            waitAnimated(() -> true);
        }
        home.getChildAt(4).findViewById(R.id.txt_more).performClick();
        // The regex removes the package prefix, leaving the bare class name.
        assertEquals("NewsActivity", started().getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }

    /** A card item opens the login screen when logged out, its detail (or news page) once logged in. */
    @Test
    public void cardItemsOpenTheirDetailOnceLoggedIn() throws Exception {
        View firstVideo = ((ViewGroup) home.getChildAt(1).findViewById(R.id.grid_movie)).getChildAt(0);
        firstVideo.performClick();
        // Logged out, a card item starts the login screen rather than its detail.
        assertEquals("LoginActivity", started().getComponent().getShortClassName().replaceAll(".*\\.", ""));

        login();
        TextView gold = (TextView) main.findViewById(R.id.txt_cur_gold);
        waitFor(() -> gold.getText().length() > 0);   // the member centre's answer, which saves the user again
        firstVideo.performClick();
        // The first video opens with sourceId 1 and sourceType 2. The second audio item below gets
        // type 1 and the first book gets type 0.
        assertEquals("MovieNewDetailActivity 1 2", opened());
        ((ViewGroup) home.getChildAt(2).findViewById(R.id.linear_voices)).getChildAt(1).performClick();
        assertEquals("MovieNewDetailActivity 2 1", opened());
        book().getChildAt(0).performClick();
        assertEquals("BookDetailActivity 1 0", opened());
        home.getChildAt(4).findViewById(R.id.txt_title_2).performClick();
        // A news title opens a page by URL whose query carries that item's id.
        assertEquals(true, started().getStringExtra("url").endsWith("news/info?vo.id=13"));
    }

    private Intent started() {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call reads
        // the next screen started, in order.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The screen started, with its sourceId and sourceType. */
    private String opened() {
        Intent intent = started();
        // getIntExtra gives 0 for a missing extra, so an absent sourceId or sourceType reads as 0.
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + " "
                + intent.getIntExtra("sourceId", 0) + " " + intent.getIntExtra("sourceType", 0);
    }

    private ViewPager book() {
        return (ViewPager) home.getChildAt(3).findViewById(R.id.page_book);
    }

    /** The title in a slot of the video (row 1) or audio (row 2) card. */
    private String title(int row, int slot) {
        // Row 1 keeps its slots in grid_movie; any other row is read from linear_voices.
        ViewGroup slots = (ViewGroup) home.getChildAt(row).findViewById(row == 1 ? R.id.grid_movie : R.id.linear_voices);
        return text(slots.getChildAt(slot), R.id.txt_title);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
