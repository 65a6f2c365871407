package com.dorvifen.brittworldwide.tmpadapters;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dorvifen.brittworldwide.AppTestCase;
import com.dorvifen.brittworldwide.MainActivity;
import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.adapter.MVBPagerAdapter;
import com.dorvifen.brittworldwide.ui.common.SearchActivity;
import com.dorvifen.brittworldwide.ui.dialog.PickerDateDialog;
import com.dorvifen.brittworldwide.ui.msg.MessageActivity;
import com.dorvifen.brittworldwide.ui.own.MVBManageActivity;
import com.dorvifen.brittworldwide.util.AccountManager;
import com.dorvifen.brittworldwide.view.HotLabelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.*;

public class AdaptersSmokeTmpTest extends AppTestCase {
    static void post(String path, String... kv) throws Exception {
        FormBody.Builder b = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) b.add(kv[i], kv[i + 1]);
        System.out.println(path + " -> " + new OkHttpClient().newCall(new Request.Builder().url(BASE + path).post(b.build()).build()).execute().body().string());
    }

    @Test
    public void mvb() throws Exception {
        login();
        String uid = AccountManager.getInstance().getUid();
        post("collect/save", "ids", "1,2", "uid", uid, "type", "2");
        post("collect/save", "ids", "1", "uid", uid, "type", "3");
        Intent it = new Intent().putExtra("type", 1).putExtra("title", "收藏");
        it.setClassName("com.dorvifen.brittworldwide", MVBManageActivity.class.getName());
        final MVBManageActivity a = Robolectric.buildActivity(MVBManageActivity.class, it).setup().get();
        final GridView grid = (GridView) a.findViewById(R.id.grid_movie);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        System.out.println("grid count " + grid.getAdapter().getCount() + " children " + grid.getChildCount());
        assertNotNull(a.getCurDeleteOperate());
        a.findViewById(R.id.txt_action_edit).performClick();
        assertTrue(a.getCurDeleteOperate().isDeleting());
        a.findViewById(R.id.txt_choose_all).performClick();
        grid.measure(1000, 1000); grid.layout(0, 0, 1000, 1000);
        View cell = grid.getChildAt(2);
        System.out.println("mark " + (cell == null ? null : cell.findViewById(R.id.img_delete_mark).getVisibility()));
        a.findViewById(R.id.txt_delete).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 2 + 0 || grid.getAdapter().getCount() < 4);
        System.out.println("after delete " + grid.getAdapter().getCount());
        ((ViewPager) a.findViewById(R.id.page_content)).setCurrentItem(2);
        shadowIdle();
        final ListView books = (ListView) a.findViewById(R.id.list_book);
        waitFor(() -> books != null && books.getAdapter().getCount() > 1);
        System.out.println("books " + books.getAdapter().getCount());
    }

    static void shadowIdle() { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); }

    @Test
    public void homeSearchMsgPicker() throws Exception {
        login();
        final MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView home = (ListView) m.findViewById(R.id.list_home);
        home.measure(1000, 100000); home.layout(0, 0, 1000, 100000);
        final ViewPager[] pb = new ViewPager[1];
        waitFor(() -> { home.measure(1000, 100000); home.layout(0, 0, 1000, 100000); pb[0] = (ViewPager) home.findViewById(R.id.page_book); return pb[0] != null && pb[0].getAdapter() != null; });
        System.out.println("home rows " + home.getChildCount() + " books " + pb[0].getAdapter().getCount());

        Intent it = new Intent().putExtra("sourceType", 2);
        it.setClassName("com.dorvifen.brittworldwide", SearchActivity.class.getName());
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, it).setup().get();
        final HotLabelView hot = (HotLabelView) s.findViewById(R.id.label_hot);
        waitFor(() -> hot.getChildCount() > 0);
        hot.getChildAt(0).performClick();
        HotLabelView his = (HotLabelView) s.findViewById(R.id.label_history);
        System.out.println("hot " + hot.getChildCount() + " history " + his.getChildCount());

        MessageActivity ma = Robolectric.buildActivity(MessageActivity.class).setup().get();
        final ListView msgs = (ListView) ma.findViewById(R.id.list_msg);
        waitFor(() -> msgs.getAdapter().getCount() > 1);
        System.out.println("msgs " + msgs.getAdapter().getCount());

        PickerDateDialog d = new PickerDateDialog(m);
        d.show();
        System.out.println("picker ok");
    }
}
