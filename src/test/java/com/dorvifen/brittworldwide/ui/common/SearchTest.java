/*
 * Drives the search screen end to end under Robolectric, reaching it either from a tab's search
 * box in the main screen or from a hand-built intent. Each check taps a view, hands a condition to
 * the AppTestCase wait helpers, and then reads back labels, the search box, the toast and the
 * result list's adapter. The three private helpers read the screen's state: history labels as one
 * comma-joined string, the adapter behind a result list, and whether the pull-to-refresh layout
 * has stopped refreshing.
 */
package com.dorvifen.brittworldwide.ui.common;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.dorvifen.brittworldwide.AppTestCase;
import com.dorvifen.brittworldwide.MainActivity;
import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.adapter.HotLabelAdapter;
import com.dorvifen.brittworldwide.entity.SourceVO;
import com.dorvifen.brittworldwide.view.HotLabelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTestCase {

    /** From each tab's search box: that type's hot labels; tapping one searches it and shows what it finds. */
    @Test
    public void eachTabSearchesItsType() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One row per tab: element 0 is the hot label to tap and the rest are the result titles in
        // order. Row 0 is null because the loop never visits the home tab.
        String[][] expected = {null, {"博物馆", "大英博物馆之夜"}, {"石碑", "罗塞塔石碑"}, {"伦敦", "伦敦传", "狄更斯的伦敦"}};
        // The result list id for each tab, indexed like expected; the 0 in slot 0 is never read.
        int[] lists = {0, R.id.grid_movie, R.id.gird_voice, R.id.list_book};
        for (int t = 1; t <= 3; t++) {
            ((ViewGroup) main.findViewById(R.id.linear_tabs)).getChildAt(t).performClick();
            ((ViewGroup) main.findViewById(R.id.frame_tab_content)).getChildAt(t).findViewById(R.id.search_layout).performClick();
            // Builds the search screen from the intent the main screen just started, so it gets
            // whatever extras that tab's search box put in.
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            ViewGroup hot = (ViewGroup) search.findViewById(R.id.label_hot);
            // The hot label panel fills in later, so its four labels are waited for before the
            // first one is read.
            waitAnimated(() -> hot.getChildCount() == 4);
            assertEquals(expected[t][0], ((TextView) hot.getChildAt(0)).getText().toString());

            // Tapping a label both fills the search box and runs the search, which the next two
            // asserts check.
            hot.getChildAt(0).performClick();
            assertEquals(expected[t][0], ((EditText) search.findViewById(R.id.edit_search_content)).getText().toString());
            ListAdapter results = results(search, lists[t]);
            // Waits for results and for refreshing to end, so the count is not read partway
            // through a load.
            waitAnimated(() -> results.getCount() > 0 && settled(search));
            // The result count is the row length minus the label; for tab 3 that is 3 - 1 = 2.
            assertEquals(expected[t].length - 1, results.getCount());
            for (int i = 1; i < expected[t].length; i++) {
                // Result i-1 is checked against expected[t][i], because the label takes index 0 of
                // the row.
                assertEquals(expected[t][i], ((SourceVO) results.getItem(i - 1)).getTitle());
            }
            assertEquals(View.GONE, search.findViewById(R.id.linear_recommend).getVisibility());
        }
    }

    /** An empty keyword is refused; a search finding nothing says so; history keeps ten, newest first, across a restart. */
    @Test
    public void refusalNothingFoundAndHistory() {
        // Opens the search screen without the main screen; sourceType 3 pairs with list_book, the
        // list read at the nothing-found step.
        Intent intent = new Intent().setClassName("com.dorvifen.brittworldwide", SearchActivity.class.getName()).putExtra("sourceType", 3);
        ActivityController<SearchActivity> first = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        SearchActivity search = first.get();
        EditText box = (EditText) search.findViewById(R.id.edit_search_content);
        search.findViewById(R.id.txt_search).performClick();
        assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());
        // After a refused search the recommend panel stays visible, unlike after a real search.
        assertEquals(View.VISIBLE, search.findViewById(R.id.linear_recommend).getVisibility());

        box.setText("没有这本书");
        search.findViewById(R.id.txt_search).performClick();
        // Done only once refreshing has stopped and the load-more footer shows the no-data text.
        waitAnimated(() -> settled(search) && "暂时没有数据".equals(((TextView) search.findViewById(R.id.txt_load_more)).getText().toString()));
        assertEquals(0, results(search, R.id.list_book).getCount());

        // Twelve searches with k5 repeated last. The 11th (k11) pushes k1 out of the ten. The
        // repeated k5 moves to the front instead of adding a second entry, so k2 still stays.
        for (String keyword : "k1 k2 k3 k4 k5 k6 k7 k8 k9 k10 k11 k5".split(" ")) {
            box.setText(keyword);
            search.findViewById(R.id.txt_search).performClick();
        }
        String history = "k5,k11,k10,k9,k8,k7,k6,k4,k3,k2";
        assertEquals(history, labels(search));
        // Destroys the first instance before building a new one, so the history seen again has
        // outlived the activity.
        first.pause().stop().destroy();
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertEquals(history, labels(again));

        HotLabelAdapter<String> adapter = new HotLabelAdapter<>(again, Arrays.asList("k1", "k2"));
        ((HotLabelView) again.findViewById(R.id.label_history)).setAdapter(adapter);
        // The view shows the new adapter's two items once invalidated, so the history panel
        // redraws from whatever adapter it holds.
        adapter.notifyDataSetInvalidated();
        assertEquals("k1,k2", labels(again));
    }

    /**
     * Reads the history labels in child order and joins their text with commas; an empty panel
     * gives "".
     */
    private static String labels(SearchActivity search) {
        ViewGroup labels = (ViewGroup) search.findViewById(R.id.label_history);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < labels.getChildCount(); i++) {
            text.append(i == 0 ? "" : ",").append(((TextView) labels.getChildAt(i)).getText());
        }
        return text.toString();
    }

    private static ListAdapter results(SearchActivity search, int listId) {
        // Result lists hold a WrapperListAdapter, so this unwraps to the adapter with the items.
        // Any other adapter type fails the cast.
        return ((WrapperListAdapter) ((AbsListView) search.findViewById(listId)).getAdapter()).getWrappedAdapter();
    }

    private static boolean settled(SearchActivity search) {
        // The search screen uses this single refresh layout for the book list as well as the
        // grids.
        return !((PtrFrameLayout) search.findViewById(R.id.refresh_layout_grid)).isRefreshing();
    }
}
