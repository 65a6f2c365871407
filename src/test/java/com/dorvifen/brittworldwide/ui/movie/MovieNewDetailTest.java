/*
 * Checks the detail screen for unbought and bought items: the title, date, view count and price
 * texts, the buy confirm dialog and both of its outcomes, and how the player's trial limit depends
 * on the purchase. Buying goes through the confirm dialog's positive button and ends in a toast. A
 * fresh open shows whether the purchase stuck. Playback runs on Robolectric's clock, so idling the
 * main looper for a set time moves the player by that time.
 */
package com.dorvifen.brittworldwide.ui.movie;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.dorvifen.brittworldwide.R;
import com.easefun.polyvsdk.ijk.IjkVideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video/audio detail, buying with gold, the five-minute trial. */
public class MovieNewDetailTest extends DetailTestCase {

    @Test
    public void unboughtVideoShowsPricesAndBuyingIsRefusedWhenGoldIsShort() throws Exception {
        login();
        MovieNewDetailActivity detail = open(1, 2);
        assertEquals("大英博物馆之夜", text(detail, R.id.txt_title));
        assertEquals("2017-05-12", text(detail, R.id.txt_time));
        assertTrue(text(detail, R.id.txt_view_count).matches("\\d+次点播"));
        assertEquals("原价：50金币", text(detail, R.id.txt_original_price));
        assertEquals("优惠价：30金币", text(detail, R.id.txt_cur_price));
        assertEquals("购买视频", text(detail, R.id.btn_buy));
        assertTrue(shown(detail, R.id.linear_buy));
        // Before buying, the buy bar is shown and the comment box hidden; a successful purchase
        // swaps the two.
        assertFalse(shown(detail, R.id.linear_comment_edit));

        AlertDialog confirm = tapBuy(detail);
        assertEquals("需要花费30个金币", shadowOf(confirm).getMessage().toString());
        // Confirming sends the purchase to the backend, and the toast waited for next carries its
        // reply.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("金币余额不足，请先充值", ShadowToast.getTextOfLatestToast());   // a new user has 0 gold
        assertTrue(shown(detail, R.id.linear_buy));

        // Video 2 is opened only to check that, when it has a single price, the original-price
        // line stays hidden.
        assertFalse(shown(open(2, 2), R.id.txt_original_price));   // no discount: only the one price
    }

    @Test
    public void buyingAFreeAudioShowsTheCommentBoxAndLiftsTheTrial() throws Exception {
        login();
        MovieNewDetailActivity detail = open(2, 1);
        assertEquals("帕特农神庙雕塑", text(detail, R.id.txt_title));
        assertEquals("购买音频", text(detail, R.id.btn_buy));
        assertEquals("优惠价：0金币", text(detail, R.id.txt_cur_price));
        AlertDialog confirm = tapBuy(detail);
        assertEquals("需要花费0个金币", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(detail, R.id.linear_buy));
        assertTrue(shown(detail, R.id.linear_comment_edit));

        MovieNewDetailActivity again = open(2, 1);
        assertFalse(shown(again, R.id.linear_buy));
        assertTrue(shown(again, R.id.linear_comment_edit));
        IjkVideoView player = again.findView(R.id.video_view);
        tapPlay(again);
        waitFor(player::isPlaying);
        // Reset here so that a null toast afterwards proves nothing was shown during the six
        // minutes.
        ShadowToast.reset();
        // Six minutes runs past the five-minute trial point, yet a bought item must keep playing
        // and show no trial toast.
        ShadowLooper.idleMainLooper(6, TimeUnit.MINUTES);
        assertTrue(player.isPlaying());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unboughtVideoStopsAtFiveMinutesWithTheTrialMessage() throws Exception {
        login();
        MovieNewDetailActivity detail = open(1, 2);
        IjkVideoView player = detail.findView(R.id.video_view);
        tapPlay(detail);
        waitFor(player::isPlaying);
        // At 299 s the trial has not cut in yet. Two more seconds take the clock past 300 s, where
        // playback stops with the position held at exactly 5 * 60 * 1000 ms.
        ShadowLooper.idleMainLooper(299, TimeUnit.SECONDS);
        assertTrue(player.isPlaying());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(player.isPlaying());
        assertEquals(5 * 60 * 1000, player.getCurrentPosition());
        assertEquals("您可免费观看5分钟，完整版请购买本视频", ShadowToast.getTextOfLatestToast());
    }

    /** The controls' seek bar on a 45-minute video: the point sought when it is let go at 9/10. */
    @Test
    public void seekBarOfALongVideo() throws Exception {
        login();
        MovieNewDetailActivity detail = open(6, 2);
        IjkVideoView player = detail.findView(R.id.video_view);
        waitFor(() -> player.getDuration() == 45 * 60 * 1000);
        long t = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));   // a tap shows the controls
        waitFor(() -> true);
        // The controls live in a popup window, so they are looked up through the application's
        // latest popup rather than among the activity's views.
        PopupWindow controls = shadowOf(detail.getApplication()).getLatestPopupWindow();
        SeekBar bar = (SeekBar) controls.getContentView().findViewById(R.id.seek_progress);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // The progress is set between the start and stop of tracking, as a drag would do, so the
        // seek happens on release.
        bar.setProgress(900);
        drag.onStopTrackingTouch(bar);
        // At 9/10 of 45 * 60 * 1000 = 2,700,000 ms the target is 2,430,000 ms, that is 40 minutes
        // 30 seconds.
        assertEquals(40 * 60 * 1000 + 30 * 1000, player.getCurrentPosition());
    }
}
