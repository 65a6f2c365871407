package com.dorvifen.brittworldwide.ui.movie;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvifen.brittworldwide.AppTestCase;
import com.dorvifen.brittworldwide.R;
import com.easefun.polyvsdk.demo.PolyvPlayerFirstStartView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.robolectric.Shadows.shadowOf;

/** The video/audio detail screen (MovieNewDetailActivity) as the detail tests open and use it. */
public abstract class DetailTestCase extends AppTestCase {

    /** Opens the detail of a video (type 2) or an audio (type 1) by its start method; waits for the item and its comments. */
    protected static MovieNewDetailActivity open(int sourceId, int sourceType) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MovieNewDetailActivity.startActivity(host, sourceId, sourceType);
        MovieNewDetailActivity detail = Robolectric.buildActivity(MovieNewDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> commentCount(detail) >= 0 && comments(detail) == Math.min(10, commentCount(detail)));
        // Robolectric's clock stands still while the looper idles: a pull-down header that scrolls would repost itself forever
        PtrFrameLayout refresh = detail.findView(R.id.refresh_layout);
        refresh.setDurationToCloseHeader(0);
        refresh.setDurationToClose(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the refresh's minimum loading time
        return detail;
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The "N条心得" of the header, -1 before the item has loaded. */
    protected static int commentCount(Activity detail) {
        String count = text(detail, R.id.txt_comment_num);
        return count.isEmpty() ? -1 : Integer.parseInt(count.replace("条心得", ""));
    }

    /** Comment rows in the list, without its header and load-more footer. */
    protected static int comments(Activity detail) {
        ListView list = (ListView) detail.findViewById(R.id.list_comment);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Taps the buy button: the confirm dialog it opens. */
    protected static AlertDialog tapBuy(Activity detail) {
        detail.findViewById(R.id.btn_buy).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps the play button laid over the player. */
    protected static void tapPlay(Activity detail) {
        ViewGroup top = (ViewGroup) detail.findViewById(R.id.relative_top_view);
        for (int i = 0; i < top.getChildCount(); i++) {
            if (top.getChildAt(i) instanceof PolyvPlayerFirstStartView) {
                ((ViewGroup) top.getChildAt(i)).getChildAt(0).performClick();
                return;
            }
        }
        throw new AssertionError("no play button over the player");
    }

    protected static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
