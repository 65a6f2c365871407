package com.dorvifen.brittworldwide.ui.common;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.dorvifen.brittworldwide.AppTestCase;
import com.dorvifen.brittworldwide.MainActivity;
import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.api.AudioService;
import com.dorvifen.brittworldwide.api.BookService;
import com.dorvifen.brittworldwide.common.RefreshPageRequestHelper;
import com.dorvifen.brittworldwide.entity.BookVO;
import com.dorvifen.brittworldwide.entity.PageResult;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.entity.SourceVO;
import com.dorvifen.brittworldwide.page.PageListRequest;
import com.dorvifen.brittworldwide.ui.book.BookDetailActivity;
import com.dorvifen.brittworldwide.ui.login.LoginActivity;
import com.dorvifen.brittworldwide.ui.movie.MovieNewDetailActivity;
import com.dorvifen.brittworldwide.ui.web.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.loadmore.LoadMoreUIHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import rx.android.schedulers.AndroidSchedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video (电影), audio (CD馆) and book (书友会) tabs: banner, load-more to the end, pull-to-refresh,
 * the year picker, and an item opening its detail once logged in. The backend has 12 items of each, 4 of 2016.
 */
public class CatalogueTabsTest extends AppTestCase {

    private MainActivity main;
    private View tab;
    private AbsListView list;

    @Test
    public void videoTab() throws Exception {
        Intent detail = browse(1, R.id.gird_movie, () -> list.performItemClick(null, 2, 2));   // after the header's 2 cells
        assertDetail(detail, MovieNewDetailActivity.class, item(0).getId());
        assertEquals(2, detail.getIntExtra("sourceType", 0));
    }

    @Test
    public void audioTab() throws Exception {
        Intent detail = browse(2, R.id.gird_voice, () -> list.performItemClick(null, 3, 3));
        assertDetail(detail, MovieNewDetailActivity.class, item(1).getId());
        assertEquals(1, detail.getIntExtra("sourceType", 0));
    }

    /** Also the book's detail, whose read button opens the reader page of that book. */
    @Test
    public void bookTab() throws Exception {
        Intent intent = browse(3, R.id.list_book, () -> list.getChildAt(2).performClick());   // after the header
        assertDetail(intent, BookDetailActivity.class, item(1).getId());
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.txt_book_title);
        waitAnimated(() -> title.getText().length() > 0);
        assertEquals(item(1).getTitle(), title.getText().toString());
        detail.findViewById(R.id.btn_read_book).performClick();
        Intent reader = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), reader.getComponent().getClassName());
        assertTrue(reader.getStringExtra("url").endsWith("book/summary?vo.id=" + item(1).getId()));
    }

    /** The audio and book list calls that take a year and a keyword: the year filters as in the tabs. */
    @Test
    public void yearAndKeywordListCalls() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<SourceVO> found = new ArrayList<>();
        found.addAll(main.createHttp(AudioService.class).getAudioList(1, "2016", null).toBlocking().value().getData().getRows());
        found.addAll(main.createHttp(BookService.class).getBookList(1, "2016", null).toBlocking().value().getData().getRows());
        assertEquals(8, found.size());
        for (SourceVO item : found) {
            assertTrue(item.getReleaseTime().startsWith("2016"));
        }
    }

    /** A paged list refreshed without a pull-down layout: its load-more container is told the end as well. */
    @Test
    public void refreshWithoutPullDownEndsLoadMore() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RefreshPageRequestHelper helper = new RefreshPageRequestHelper(new PageListRequest<BookVO, ResultData<PageResult<BookVO>>>(
                (page, subscriber) -> main.createHttp(BookService.class).getBookList(page + 1, "伦敦")
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber)));
        LoadMoreListViewContainer container = new LoadMoreListViewContainer(main);
        helper.setLoadMoreContainer(container, false);
        List<String> finished = new ArrayList<>();
        container.setLoadMoreUIHandler(new LoadMoreUIHandler() {
            @Override
            public void onLoading(LoadMoreContainer c) { }

            @Override
            public void onLoadFinish(LoadMoreContainer c, boolean empty, boolean hasMore) {
                finished.add("empty " + empty + ", more " + hasMore);
            }

            @Override
            public void onWaitToLoadMore(LoadMoreContainer c) { }
        });
        helper.autoToRefresh();
        waitFor(() -> !finished.isEmpty());
        assertEquals("[empty false, more false]", finished.toString());
    }

    /** Opens tab t and runs through its list, then taps an item logged out (the login screen) and in: what that opens. */
    private Intent browse(int t, int listId, Runnable tapItem) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.linear_tabs)).getChildAt(t).performClick();
        tab = ((ViewGroup) main.findViewById(R.id.frame_tab_content)).getChildAt(t);
        list = (AbsListView) tab.findViewById(listId);
        ViewGroup dots = (ViewGroup) tab.findViewById(R.id.loPageTurningPoint);
        waitAnimated(() -> items().getCount() == 10 && dots.getChildCount() == 2 && settled());

        for (int i = 0; i < 40 && !"已全部加载完啦".equals(footer()); i++) {
            drag(list, list.getHeight() - 10, 10);
            waitAnimated(() -> true);
        }
        waitAnimated(() -> "已全部加载完啦".equals(footer()));
        assertEquals(12, items().getCount());
        for (int i = 0; i < 40 && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0); i++) {
            drag(list, 10, list.getHeight() - 10);
            waitAnimated(() -> true);
        }
        drag(tab.findViewById(R.id.refresh_layout_grid), 10, 400);
        waitAnimated(() -> items().getCount() == 10 && settled());

        pickYear("2016");
        waitAnimated(() -> items().getCount() == 4 && settled());
        assertEquals("2016", ((TextView) tab.findViewById(R.id.txt_choose_year)).getText().toString());
        for (int i = 0; i < 4; i++) {
            assertTrue(item(i).getReleaseTime().startsWith("2016"));
        }
        pickYear("全部");
        waitAnimated(() -> items().getCount() == 10 && settled());
        long closed = SystemClock.uptimeMillis() + 2000;   // the header's closing scroll runs on a while
        waitAnimated(() -> SystemClock.uptimeMillis() > closed);

        tapItem.run();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        login();
        TextView gold = (TextView) main.findViewById(R.id.txt_cur_gold);
        waitAnimated(() -> gold.getText().length() > 0);   // the member centre's answer, which saves the user again
        tapItem.run();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The pull-down header gone again: it stays a while (0.5 s at least) after the answer, and a pull or a
     * year picked meanwhile is not taken. (While its scroll runs, an idle(), as in setup(), would never end.)
     */
    private boolean settled() {
        return !((PtrFrameLayout) tab.findViewById(R.id.refresh_layout_grid)).isRefreshing()
                && tab.findViewById(R.id.load_more_grid_view_container).getTop() == 0;
    }

    /** The load-more footer's text ("" while the footer is not laid out). */
    private String footer() {
        View footer = tab.findViewById(R.id.txt_load_more);
        return footer == null ? "" : ((TextView) footer).getText().toString();
    }

    private void pickYear(String year) {
        tab.findViewById(R.id.txt_choose_year).performClick();
        ListView years = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < years.getAdapter().getCount(); i++) {
            if (year.equals(years.getAdapter().getItem(i))) {
                years.performItemClick(null, i, i);
            }
        }
    }

    private ListAdapter items() {
        return ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private SourceVO item(int i) {
        return (SourceVO) items().getItem(i);
    }

    private static void assertDetail(Intent intent, Class<?> screen, int sourceId) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(sourceId, intent.getIntExtra("sourceId", 0));
    }
}
