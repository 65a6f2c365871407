/*
 * Opens the older player screen for video 2, fetches the video through the screen's own HTTP
 * service, and hands it over with setSource. A tap on the player shows the media controller, and
 * its play button starts playback. Idling the main looper for one minute must move the position by
 * exactly that minute while playback goes on.
 */
package com.dorvifen.brittworldwide.ui.movie;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dorvifen.brittworldwide.AppTestCase;
import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.api.VideoService;
import com.dorvifen.brittworldwide.entity.MovieVO;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.easefun.polyvsdk.demo.MediaController;
import com.easefun.polyvsdk.ijk.IjkVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older player screen opens for a video and plays it through the player's controls. */
public class MovieDetailActivityTest extends AppTestCase {

    @Test
    public void opensForAVideoAndPlaysIt() throws Exception {
        login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MovieDetailActivity.startActivity(host, 2, 2);
        MovieDetailActivity screen = Robolectric.buildActivity(MovieDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // nothing in the app hands this screen its video: the test does, as a host of setSource would
        AtomicReference<ResultData<MovieVO>> video = new AtomicReference<>();
        screen.createHttp(VideoService.class).getVideo(screen.getSourceId(), screen.getUid()).subscribe(video::set);
        waitFor(() -> video.get() != null);
        screen.setSource(video.get().getData());
        IjkVideoView player = screen.findView(R.id.video_view);
        // A positive duration shows the source has loaded before the controls are touched.
        waitFor(() -> player.getDuration() > 0);
        assertFalse(player.isPlaying());

        // A down and an up at the same point, 50 ms apart, make a tap, which brings up the
        // controller.
        long now = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        MediaController controls = null;
        ViewGroup top = screen.findView(R.id.relative_top_view);
        // Keeps the last MediaController found among the top view's children.
        for (int i = 0; i < top.getChildCount(); i++) {
            if (top.getChildAt(i) instanceof MediaController) {
                controls = (MediaController) top.getChildAt(i);
            }
        }
        assertTrue(controls.isShowing());
        ((ViewGroup) controls.getChildAt(0)).getChildAt(0).performClick();   // play
        assertTrue(player.isPlaying());
        // Robolectric's clock moves only while the looper idles, so one idle minute is one minute
        // of playback: 60 * 1000 ms.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertEquals(60 * 1000, player.getCurrentPosition());
        assertTrue(player.isPlaying());
    }
}
