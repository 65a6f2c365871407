package com.dorvifen.brittworldwide;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.entity.UserVO;
import com.dorvifen.brittworldwide.util.AccountManager;
import com.dorvifen.brittworldwide.util.MD5Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in runs on this machine, every test starts logged out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String BASE = "http://127.0.0.1:18080/";
    private static final AtomicInteger ACCOUNTS = new AtomicInteger();
    private static final OkHttpClient HTTP = new OkHttpClient();

    @BeforeClass
    public static void startBackend() {
        BackendServer.start(18080);
    }

    @Before
    public void loggedOut() throws Exception {
        if (AccountManager.getInstance().isLogin()) {
            AccountManager.getInstance().logout();
        }
        // screens of earlier tests live on (never destroyed): their account listeners would answer this
        // test's login late, e.g. the member centre saving its user again after the next test logged out
        Field listeners = AccountManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(AccountManager.getInstance())).clear();
    }

    /** Runs the main looper until the condition holds: answers arrive from OkHttp's threads. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in 10 s");
    }

    /** A fresh account name of 6-12 letters and digits. */
    protected static String newAccount() {
        return "t" + (System.currentTimeMillis() % 100000) + ACCOUNTS.incrementAndGet();
    }

    /** Registers a new account on the backend, as the register screens do, and returns its user. */
    protected static UserVO registerUser(String account, String password) throws Exception {
        HTTP.newCall(new Request.Builder().url(BASE + "patchca/generate?account=" + account).build()).execute().close();
        post("user/regist", new FormBody.Builder().add("vo.account", account).add("vo.password", MD5Util.MD5(password))
                .add("captcha", BackendServer.captchaOf(account)).add("vo.email", account + "@mail.example").build());
        return post("user/login", new FormBody.Builder().add("vo.account", account)
                .add("vo.password", MD5Util.MD5(password)).build());
    }

    /** A new user, logged in on the app. */
    protected static UserVO login() throws Exception {
        UserVO user = registerUser(newAccount(), "secret1");
        AccountManager.getInstance().saveUser(user);
        return user;
    }

    /** Opens the member centre (the main screen's fifth tab), taps the view and sets up the screen it starts. */
    protected static <T extends Activity> T fromMemberCentre(int viewId, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setCurItem(4);
        main.findViewById(viewId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Posts a form (name, value, ...) to the backend, for the state a test starts from; returns its JSON. */
    protected static String backend(String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        return HTTP.newCall(new Request.Builder().url(BASE + path).post(form.build()).build()).execute().body().string();
    }

    /**
     * As waitFor, while an animation runs that posts itself again at once (pull-to-refresh, whose
     * idle() would never end): the app's clock moves on 10 ms a step.
     */
    protected static void waitAnimated(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        try {
            while (System.currentTimeMillis() < end) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
                for (int i = 0; i < 100 && !looper.isIdle(); i++) {
                    looper.runOneTask();
                }
                if (condition.call()) {
                    return;
                }
                Thread.sleep(2);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in 10 s");
    }

    /** A finger drawn slowly (no fling) down the view from y1 to y2 (up when y2 < y1), as a user pulls or scrolls. */
    protected static void drag(View view, float y1, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 300, MotionEvent.ACTION_MOVE, 100, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 3500, MotionEvent.ACTION_UP, 100, y2, 0));
    }

    private static UserVO post(String path, FormBody form) throws Exception {
        String json = HTTP.newCall(new Request.Builder().url(BASE + path).post(form).build()).execute().body().string();
        ResultData<UserVO> result = new Gson().fromJson(json, new TypeToken<ResultData<UserVO>>() { }.getType());
        if (!result.isSuccess()) {
            throw new AssertionError(path + ": " + result.getMessage());
        }
        return result.getData();
    }
}
