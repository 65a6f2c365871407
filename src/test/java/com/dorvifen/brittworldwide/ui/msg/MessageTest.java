/*
 * Creates eleven recharge orders so the user has twelve messages, then follows the member tab's
 * message icon into the message list. Tapping the icon must switch it from the unread drawable to
 * the plain one. The list must page, the backend's unviewed count must drop to zero, and the
 * messages must come newest first. An item must open its web page with the user and message ids. A
 * second list then shows all ten first-page rows without their unread marker.
 */
package com.dorvifen.brittworldwide.ui.msg;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorvifen.brittworldwide.AppTestCase;
import com.dorvifen.brittworldwide.MainActivity;
import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.MessageVO;
import com.dorvifen.brittworldwide.ui.web.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends AppTestCase {

    /**
     * Reads the resource id of the message icon inside the fragment tagged "tab4", which is the
     * icon the test taps.
     */
    private static int msgIcon(MainActivity main) {
        ImageView icon = (ImageView) main.getSupportFragmentManager().findFragmentByTag("tab4").getView().findViewById(R.id.img_msg);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pagedListViewedAndItemPage() throws Exception {
        String uid = String.valueOf(login().getId());
        for (int i = 0; i < 11; i++) {    // each recharge order leaves a message: 12 with the welcome one
            backend("recharge/create", "vo.uid", uid, "vo.money", "6", "vo.golds", "60");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Once the new messages load, the icon switches to the unread drawable.
        waitFor(() -> msgIcon(main) == R.mipmap.me_tips);
        main.findViewById(R.id.img_msg).performClick();
        assertEquals(R.mipmap.ic_msg, msgIcon(main));
        Intent open = shadowOf(main).getNextStartedActivity();

        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        ListView list = messages.findView(R.id.list_msg);
        waitFor(() -> list.getCount() > 10);    // the first page: 10 rows with the header and the load-more footer
        // Ten messages plus the header and the footer make 12.
        assertEquals(12, list.getCount());
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();   // the load-more footer
        // After the footer loads the next page, 12 messages plus the header and footer make 14.
        waitFor(() -> list.getCount() == 14);
        waitFor(() -> backend("system/message/unviews", "vo.uid", uid).contains("\"data\":0"));

        MessageVO newest = (MessageVO) list.getAdapter().getItem(1);
        assertEquals("充值订单已创建", newest.getTitle());
        // Newest first: position 1 is the latest recharge message, and position 12, the last
        // message, is the welcome one.
        assertEquals("注册成功", ((MessageVO) list.getAdapter().getItem(12)).getTitle());
        list.performItemClick(null, 1, 0);
        Intent page = shadowOf(messages).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("vo.uid=" + uid + "&vo.id=" + newest.getId()));

        // Reopening with the same intent reloads the first page from the backend, where every
        // message is now viewed.
        ListView again = Robolectric.buildActivity(MessageActivity.class, open).setup().get().findView(R.id.list_msg);
        waitFor(() -> again.getCount() == 12);
        ListAdapter rows = again.getAdapter();
        for (int i = 1; i <= 10; i++) {
            assertEquals(View.INVISIBLE, rows.getView(i, null, again).findViewById(R.id.view_unread).getVisibility());
        }
    }
}
