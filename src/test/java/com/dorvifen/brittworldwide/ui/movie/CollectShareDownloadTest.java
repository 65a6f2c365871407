/*
 * Drives the detail screen's collect, share and download buttons against the backend and checks
 * what the user would see. That means the heart icon's drawable, the share board dialog and the
 * share it records, and the download toasts plus the offline list. Each test logs in first. The
 * download test buys items through direct backend calls so the download button lets them through.
 * Helpers read the heart's resource id, tap a button and wait for a given toast, and find an
 * item's position in an offline grid by title.
 */
package com.dorvifen.brittworldwide.ui.movie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.SourceVO;
import com.dorvifen.brittworldwide.ui.own.MVBManageActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collect, share and download from a detail screen; the downloads in the member centre's offline list. */
public class CollectShareDownloadTest extends DetailTestCase {

    /**
     * Returns the resource id the heart's drawable was created from, so a test can compare it with
     * R.mipmap ids instead of comparing images.
     */
    private static int heart(Activity detail) {
        return shadowOf(((ImageView) detail.findViewById(R.id.img_collect)).getDrawable()).getCreatedFromResId();
    }

    private static void tapAndWaitFor(Activity detail, int id, String toast) {
        // Clearing the toast record first stops a toast with the same text, left by an earlier
        // tap, from satisfying the wait at once.
        ShadowToast.reset();
        detail.findViewById(id).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void collectAndUncollect() throws Exception {
        login();
        MovieNewDetailActivity detail = open(4, 2);
        assertEquals(R.mipmap.ic_black_favorite, heart(detail));
        tapAndWaitFor(detail, R.id.img_collect, "收藏成功");
        assertEquals(R.mipmap.ic_red_favorite, heart(detail));

        // A fresh screen for the same item shows that the collected state came back from the
        // backend, not from the first screen's memory.
        MovieNewDetailActivity again = open(4, 2);
        assertEquals(R.mipmap.ic_red_favorite, heart(again));
        tapAndWaitFor(again, R.id.img_collect, "取消收藏成功");
        assertEquals(R.mipmap.ic_black_favorite, heart(again));
        // A third fresh open confirms that the uncollect also reached the backend.
        assertEquals(R.mipmap.ic_black_favorite, heart(open(4, 2)));
    }

    @Test
    public void shareBoardSendsTitleAndLink() throws Exception {
        login();
        MovieNewDetailActivity detail = open(2, 1);
        detail.findViewById(R.id.img_share).performClick();
        Dialog board = ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) board.findViewById(R.id.linear_share_container);
        // The board offers three platforms; the third, at index 2, is the one named 新浪微博, which
        // matches SHARE_MEDIA.SINA below.
        assertEquals(3, items.getChildCount());
        assertEquals("新浪微博", ((TextView) items.getChildAt(2).findViewById(R.id.umeng_socialize_shareboard_pltform_name)).getText());
        items.getChildAt(2).performClick();
        assertFalse(board.isShowing());
        // The last entry of ShareAction.SHARED is the share sent by the tap above.
        ShareAction shared = ShareAction.SHARED.get(ShareAction.SHARED.size() - 1);
        assertEquals(SHARE_MEDIA.SINA, shared.platform);
        assertEquals("帕特农神庙雕塑", shared.title);
        assertEquals("http://share.example/page/share/audioshare.html?sourceId=2", shared.targetUrl);
    }

    @Test
    public void boughtDownloadsAppearOfflineAndAnUnboughtOneIsRefused() throws Exception {
        String uid = String.valueOf(login().getId());
        // This new user has not bought video 1, so the download button only shows the refusal
        // toast.
        MovieNewDetailActivity unbought = open(1, 2);
        unbought.findViewById(R.id.img_down).performClick();
        assertEquals("购买资源后，才能离线下载", ShadowToast.getTextOfLatestToast());

        // Zero-price orders for video 3 and audio 2 make both items bought without spending gold,
        // which lets their downloads proceed.
        backend("order/video/create", "vo.uid", uid, "vo.sourceId", "3", "vo.price", "0", "vo.original", "0");
        backend("order/audio/create", "vo.uid", uid, "vo.sourceId", "2", "vo.price", "0", "vo.original", "0");
        tapAndWaitFor(open(3, 2), R.id.img_down, "下载完成：伦敦街头的建筑");
        tapAndWaitFor(open(2, 1), R.id.img_down, "下载完成：帕特农神庙雕塑");

        MVBManageActivity offline = fromMemberCentre(R.id.txt_offline, MVBManageActivity.class);
        GridView videos = offline.findView(R.id.grid_movie);
        GridView audios = offline.findView(R.id.grid_voice);
        // position returns -1 until a grid's adapter holds the title, so the wait goes on until
        // both downloads are listed.
        waitFor(() -> position(videos, "伦敦街头的建筑") >= 0 && position(audios, "帕特农神庙雕塑") >= 0);
        int item = position(videos, "伦敦街头的建筑");
        videos.performItemClick(null, item, 0);
        Intent play = shadowOf(offline).getNextStartedActivity();
        assertEquals(MovieNewDetailActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("isOffLine", false));
        assertEquals("video3", play.getStringExtra("vid"));
    }

    /**
     * Scans the adapter rather than the laid-out children, so an item is found even when it is off
     * screen. Entries that are not SourceVO are passed over, and -1 means no match.
     */
    private static int position(GridView grid, String title) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof SourceVO && title.equals(((SourceVO) item).getTitle())) {
                return i;
            }
        }
        return -1;
    }
}
