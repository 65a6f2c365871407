/*
 * Seeds a bought video with eleven comments through the backend, then checks how the detail screen
 * pages and publishes comments against the header's count. The first page shows ten rows, and the
 * load-more footer fetches up to ten more. An empty send is refused with a toast. A real one
 * appears at the top of the list, clears the box, and raises the count by one on a fresh open.
 */
package com.dorvifen.brittworldwide.ui.movie;

import android.widget.EditText;
import android.widget.ListView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.CommentVO;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The comment list of a detail page; publishing adds one; an empty comment is refused. */
public class CommentTest extends DetailTestCase {

    @Test
    public void commentsPageAndPublishingAddsOne() throws Exception {
        String uid = String.valueOf(login().getId());
        backend("order/video/create", "vo.uid", uid, "vo.sourceId", "3", "vo.price", "0", "vo.original", "0");
        for (int i = 1; i <= 11; i++) {
            backend("evaluate/publish", "vo.uid", uid, "vo.sourceId", "3", "vo.sourceType", "2", "vo.content", "心得" + i);
        }
        MovieNewDetailActivity detail = open(3, 2);
        int count = commentCount(detail);
        // The count is at least eleven rather than exactly eleven, since other tests may also have
        // commented on video 3.
        assertTrue(count >= 11);
        assertEquals(10, comments(detail));
        ListView list = detail.findView(R.id.list_comment);
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();   // the load-more footer
        // The list grows by one more page of up to ten: with a count of 11 it grows to 11, with 25
        // it stops at 20.
        waitFor(() -> comments(detail) == Math.min(20, count));

        detail.findViewById(R.id.txt_send).performClick();
        assertEquals("心得内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.edit_comment_content)).setText("值得一看");
        detail.findViewById(R.id.txt_send).performClick();
        // Idling 100 ms on each check lets queued main-looper work, such as the publish reply and
        // the list reload, run before the newest row is read.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return "值得一看".equals(((CommentVO) list.getAdapter().getItem(1)).getContent());   // newest first, after the header
        });
        assertEquals("心得发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(detail, R.id.edit_comment_content));
        assertEquals(count + 1, commentCount(open(3, 2)));
    }
}
