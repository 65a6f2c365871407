/*
 * Fills the member centre's collect, offline and history lists, through backend calls or straight
 * into the download DAO, and drives MVBManageActivity's edit mode on them. Each list is read from
 * its laid-out children: a row counts only if it has a delete mark, and it is marked when that
 * mark is visible. In edit mode a tap toggles a row's mark, choose all marks the rows, and delete
 * removes the marked ones from the backend or the store. Outside edit mode a tap opens the item's
 * detail.
 */
package com.dorvifen.brittworldwide.ui.own;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dorvifen.brittworldwide.AppTestCase;
import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.db.DownloadDao;
import com.dorvifen.brittworldwide.entity.DownInfoVO;
import com.dorvifen.brittworldwide.ui.movie.MovieNewDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collect, offline and history management (member centre): video, audio and book tabs; edit, choose all, delete. */
public class MVBManageTest extends AppTestCase {

    @Test
    public void collectedVideosMarkedChosenAndDeleted() throws Exception {
        String uid = String.valueOf(login().getId());
        // Collects videos 1, 2 and 3 for this user as type 2, the video type.
        backend("collect/save", "ids", "1,2,3", "uid", uid, "type", "2");
        MVBManageActivity manage = fromMemberCentre(R.id.txt_collect, MVBManageActivity.class);
        assertEquals("我的收藏", text(manage.findViewById(R.id.txt_action_title)));
        final AbsListView grid = (AbsListView) manage.findViewById(R.id.grid_movie);
        waitFor(() -> titles(grid).size() == 3);
        assertEquals("[伦敦街头的建筑, 泰晤士河两岸, 大英博物馆之夜]", titles(grid).toString());

        manage.findViewById(R.id.txt_action_edit).performClick();
        assertEquals(View.VISIBLE, manage.findViewById(R.id.linear_delete_toolbar).getVisibility());
        shadowOf(grid).performItemClick(0);   // the header row: no item to mark
        shadowOf(grid).performItemClick(3); // the second video, after the header row's two cells
        waitFor(() -> true);
        assertEquals("[泰晤士河两岸]", marked(grid).toString());
        manage.findViewById(R.id.txt_choose_all).performClick();
        waitFor(() -> marked(grid).size() == 3);
        // Choose all has marked all three. Tapping position 2, the first item 伦敦街头的建筑, clears its
        // mark again, so delete takes the other two and leaves that one.
        shadowOf(grid).performItemClick(2);
        manage.findViewById(R.id.txt_delete).performClick();
        waitFor(() -> titles(grid).size() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[伦敦街头的建筑]", titles(grid).toString());

        // A fresh screen shows that the deletion reached the backend.
        MVBManageActivity again = fromMemberCentre(R.id.txt_collect, MVBManageActivity.class);
        final AbsListView gridAgain = (AbsListView) again.findViewById(R.id.grid_movie);
        waitFor(() -> titles(gridAgain).size() == 1);
    }

    @Test
    public void offlineVideosDeletedFromTheStoreAudioKept() throws Exception {
        login();
        DownloadDao dao = new DownloadDao(); // as the download path stores them (other tests may have left rows)
        // The counts are taken before adding, and the asserts below are made relative to them.
        final int videos = dao.getMovieDownList().size(), audios = dao.getVoiceDownList().size();
        // The trailing argument is the source type: 2 for the videos, 1 for the audio.
        dao.addDownloadFile(download(1, "video1", "大英博物馆之夜"), 2);
        dao.addDownloadFile(download(2, "video2", "泰晤士河两岸"), 2);
        dao.addDownloadFile(download(1, "audio1", "罗塞塔石碑"), 1);
        MVBManageActivity manage = fromMemberCentre(R.id.txt_offline, MVBManageActivity.class);
        assertEquals("离线缓存", text(manage.findViewById(R.id.txt_action_title)));
        final AbsListView grid = (AbsListView) manage.findViewById(R.id.grid_movie);
        waitFor(() -> titles(grid).size() == videos + 2);

        manage.findViewById(R.id.txt_action_edit).performClick();
        manage.findViewById(R.id.txt_choose_all).performClick();
        // Choose all marks every video row on screen, so the store's video list ends empty while
        // the audio added above stays.
        manage.findViewById(R.id.txt_delete).performClick();
        waitFor(() -> titles(grid).isEmpty());
        assertEquals(0, dao.getMovieDownList().size());
        assertEquals(audios + 1, dao.getVoiceDownList().size());

        tab(manage, 1);
        final AbsListView audio = (AbsListView) manage.findViewById(R.id.grid_voice);
        waitFor(() -> titles(audio).size() == audios + 1);
        // getPositionForView gives the tapped row's adapter position, with the header cells
        // included.
        shadowOf(audio).performItemClick(audio.getPositionForView(rowOf(audio, "罗塞塔石碑")));
        Intent detail = shadowOf(manage).getNextStartedActivity();
        assertEquals(MovieNewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("audio1", detail.getStringExtra("vid"));
        manage.findViewById(R.id.txt_action_edit).performClick();
        shadowOf(audio).performItemClick(0);   // the header row: nothing is chosen, nothing deleted
        manage.findViewById(R.id.txt_delete).performClick();
        waitFor(() -> true);
        // The unchanged count shows that an empty choice deletes nothing from the store.
        assertEquals(audios + 1, dao.getVoiceDownList().size());
        // Removes the audio row this test added, bringing the store's audio list back to its
        // earlier count.
        dao.deleteDownloadFile("audio1", 1);
    }

    @Test
    public void historyAudioOpensAsAudioAndBooksDeleted() throws Exception {
        String uid = String.valueOf(login().getId());
        // History entries: item 4 as type 1, audio, and items 1 and 2 as type 3, books.
        backend("history/create", "ids", "4", "uid", uid, "type", "1");
        backend("history/create", "ids", "1,2", "uid", uid, "type", "3");
        MVBManageActivity manage = fromMemberCentre(R.id.txt_history, MVBManageActivity.class);
        assertEquals("观看历史", text(manage.findViewById(R.id.txt_action_title)));

        tab(manage, 1);
        final AbsListView audio = (AbsListView) manage.findViewById(R.id.grid_voice);
        waitFor(() -> titles(audio).size() == 1);
        // Position 2 is the first audio after the header's two cells; it opens the detail with id
        // 4 and type 1.
        shadowOf(audio).performItemClick(2);
        Intent detail = shadowOf(manage).getNextStartedActivity();
        assertEquals(4, detail.getIntExtra("sourceId", 0));
        assertEquals(1, detail.getIntExtra("sourceType", 0));

        tab(manage, 2);
        final AbsListView books = (AbsListView) manage.findViewById(R.id.list_book);
        waitFor(() -> titles(books).size() == 2);
        assertEquals("[英伦漫步, 博物馆里的世界史]", titles(books).toString());
        manage.findViewById(R.id.txt_action_edit).performClick();
        // In edit mode a tap on the book row marks it for deletion.
        rowOf(books, "博物馆里的世界史").performClick();
        waitFor(() -> true);
        assertEquals("[博物馆里的世界史]", marked(books).toString());
        manage.findViewById(R.id.txt_delete).performClick();
        waitFor(() -> titles(books).size() == 1);
        assertEquals("[英伦漫步]", titles(books).toString());
    }

    /**
     * Builds a download record with the given id, vid and title, ready for the DAO.
     */
    private static DownInfoVO download(int id, String vid, String title) {
        DownInfoVO info = new DownInfoVO(vid, "00:10:00", 9600);
        info.setId(id);
        info.setTitle(title);
        return info;
    }

    /** Taps the page's title in the tab strip. */
    private static void tab(MVBManageActivity manage, int page) {
        ((ViewGroup) ((ViewGroup) manage.findViewById(R.id.tab_strip)).getChildAt(0)).getChildAt(page).performClick();
        waitFor(() -> true);
    }

    private static List<String> titles(AbsListView list) {
        return rows(list, false);
    }

    private static List<String> marked(AbsListView list) {
        return rows(list, true);
    }

    /**
     * A row counts only when it has a delete mark, which leaves out header rows. With markedOnly
     * it must also show that mark. Only laid-out children are read.
     */
    private static List<String> rows(AbsListView list, boolean markedOnly) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View mark = row.findViewById(R.id.img_delete_mark);
            if (mark != null && (!markedOnly || mark.getVisibility() == View.VISIBLE)) {
                out.add(text(row.findViewById(R.id.txt_title)));
            }
        }
        return out;
    }

    /**
     * Returns the laid-out row whose title matches, and fails the test if none does.
     */
    private static View rowOf(AbsListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View t = list.getChildAt(i).findViewById(R.id.txt_title);
            if (t != null && title.equals(text(t))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
