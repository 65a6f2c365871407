/*
 * Checks three screens: the about page loads its configured address, the FAQ list shows five
 * questions from the backend, and the web screen shows either the title it was given or, with
 * none, the loaded page's title. The first two are reached by tapping entries in the member
 * centre. Each test asserts on the title bar's text and on the WebView shadow's last loaded URL.
 */
package com.dorvifen.brittworldwide.ui.about;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvifen.brittworldwide.AppTestCase;
import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.ui.own.QuestionActivity;
import com.dorvifen.brittworldwide.ui.web.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The member centre's about page and FAQ list, and the web page screen. */
public class AboutTest extends AppTestCase {

    @Test
    public void aboutPageShowsTheAboutAddress() throws Exception {
        login();
        AboutActivity about = fromMemberCentre(R.id.txt_about, AboutActivity.class);
        assertEquals("关于我们", title(about));
        WebView web = (WebView) about.findViewById(R.id.web_about);
        // The expected address comes from the same string resource the screen uses, so the test
        // follows any change to it.
        assertEquals(about.getString(R.string.about_url), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void faqListsTheQuestions() throws Exception {
        login();
        QuestionActivity faq = fromMemberCentre(R.id.txt_question, QuestionActivity.class);
        assertEquals("常见问题", title(faq));
        final ListView list = (ListView) faq.findViewById(R.id.list_question);
        // The rows arrive from the backend on OkHttp threads, so the main looper runs until all
        // five are present. The third row, index 2, is then read as plain text.
        waitFor(() -> list.getChildCount() == 5);
        assertEquals("如何充值金币？", ((TextView) list.getChildAt(2)).getText().toString());
    }

    @Test
    public void webPageLoadsItsAddressUnderItsTitle() throws Exception {
        // A bare Activity serves only as a host to capture the intent that
        // WebActivity.startActivity builds.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://www.app.example/system/message/one?vo.uid=1&vo.id=2";
        WebActivity.startActivity(host, "消息详情", url);
        WebActivity titled = Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("消息详情", title(titled));
        assertEquals(url, shadowOf((WebView) titled.findViewById(R.id.web_content)).getLastLoadedUrl());

        WebActivity.startActivity(host, null, url); // as the news, message and book screens open it
        WebActivity untitled = Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView web = (WebView) untitled.findViewById(R.id.web_content);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Robolectric loads no real page, so onPageFinished is called by hand to trigger the title
        // update. The shadow WebView's getTitle supplies the expected text.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(web.getTitle(), title(untitled));
    }

    /**
     * Reads the text of the shared title bar that these screens use.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.txt_action_title)).getText().toString();
    }
}
