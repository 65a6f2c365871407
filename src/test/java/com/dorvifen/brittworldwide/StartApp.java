/*
 * Drives the app end to end under Robolectric with native graphics: the guide pager, its enter
 * button, then each main-screen tab. A 720x1280 PNG of every state is saved to target/screens.
 * Robolectric does not start activities on its own, so each step reads the next started intent
 * from the shadow activity and builds that screen from it.
 */
package com.dorvifen.brittworldwide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dorvifen.brittworldwide.ui.launcher.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the backend stand-in, then the app from its launcher under Robolectric,
 * on to the main screen and through its five tabs, with a PNG of each screen under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        save(guide, "guide-1");
        ViewPager pager = (ViewPager) guide.findViewById(R.id.page_guide);
        // Jumps to the third page without animation. waitFor(() -> true) then runs the main looper
        // once so the page is laid out before the capture.
        pager.setCurrentItem(2, false);
        waitFor(() -> true);
        save(guide, "guide-3");
        // The enter button lives on the last guide page and is found through the pager.
        pager.findViewById(R.id.btn_guide_enter).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.linear_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            long end = System.currentTimeMillis() + 1500;
            // Each tab gets 1.5 s of wall time with the looper running, so backend answers can
            // arrive and render before the capture.
            waitFor(() -> System.currentTimeMillis() > end);
            save(main, "main-tab-" + (i + 1));
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the decor view at a fixed 720x1280, so every screenshot has the
        // same size whatever device Robolectric emulates.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
