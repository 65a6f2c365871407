package com.dorvifen.brittworldwide.tmpscreens;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvifen.brittworldwide.AppTestCase;
import com.dorvifen.brittworldwide.MainActivity;
import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.UserVO;
import com.dorvifen.brittworldwide.ui.about.AboutActivity;
import com.dorvifen.brittworldwide.ui.launcher.GuideActivity;
import com.dorvifen.brittworldwide.ui.login.LoginActivity;
import com.dorvifen.brittworldwide.ui.login.RegisterStep1Activity;
import com.dorvifen.brittworldwide.ui.login.ForgotPwdStep1Activity;
import com.dorvifen.brittworldwide.ui.order.OrderActivity;
import com.dorvifen.brittworldwide.ui.own.ChangeEmailActivity;
import com.dorvifen.brittworldwide.ui.own.QuestionActivity;
import com.dorvifen.brittworldwide.ui.own.SafeActivity;
import com.dorvifen.brittworldwide.ui.password.ChangePwdActivity;
import com.dorvifen.brittworldwide.ui.password.ChangePwdStep1Activity;
import com.dorvifen.brittworldwide.ui.password.ChangePwdStep2Activity;
import com.dorvifen.brittworldwide.ui.web.WebActivity;
import com.dorvifen.brittworldwide.util.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ScreensSmokeTmpTest extends AppTestCase {

    private static Intent next(Activity a) { return shadowOf(a).getNextStartedActivity(); }

    @org.junit.Before
    public void aaProbe() throws Exception {
        java.lang.reflect.Field f = backend.BackendServer.class.getDeclaredField("base"); f.setAccessible(true);
        System.out.println("PROBE base=" + f.get(null) + " loader=" + backend.BackendServer.class.getClassLoader());
        try (java.net.Socket so = new java.net.Socket("127.0.0.1", 18080)) { System.out.println("PROBE open"); } catch (Exception e) { System.out.println("PROBE " + e); }
    }

    @Test
    public void guide() {
        GuideActivity a = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager p = (ViewPager) a.findViewById(R.id.page_guide);
        assertEquals(3, p.getAdapter().getCount());
        p.setCurrentItem(2, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View btn = null;
        for (int i = 0; i < p.getChildCount(); i++) {
            View b = p.getChildAt(i).findViewById(R.id.btn_guide_enter);
            if (b.getVisibility() == View.VISIBLE) btn = b;
        }
        btn.performClick();
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void mainLoggedOutAndIn() throws Exception {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout tabs = (LinearLayout) m.findViewById(R.id.linear_tabs);
        assertEquals(5, tabs.getChildCount());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 5; i++) sb.append(((TextView) tabs.getChildAt(i)).getText()).append(',');
        assertEquals("首页,电影,CD馆,书友会,会员中心,", sb.toString());
        assertTrue(tabs.getChildAt(0).isSelected());
        assertTrue(m.getSupportFragmentManager().findFragmentByTag("tab0").isVisible());
        tabs.getChildAt(4).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(m.getSupportFragmentManager().findFragmentByTag("tab4").isVisible());
        assertFalse(m.getSupportFragmentManager().findFragmentByTag("tab0").isVisible());
        m.setCurItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(m.getSupportFragmentManager().findFragmentByTag("tab2").isVisible());
        assertTrue(tabs.getChildAt(2).isSelected());

        login();
        final MainActivity m2 = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ImageView img = (ImageView) m2.findViewById(R.id.img_msg);
        waitFor(() -> shadowOf(img.getDrawable()).getCreatedFromResId() == R.mipmap.me_tips);
    }

    @Test
    public void loginScreen() throws Exception {
        String acc = newAccount();
        registerUser(acc, "secret1");
        final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edit_username)).setText(acc);
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edit_password)).setText("wrong11");
        a.findViewById(R.id.btn_login).performClick();
        waitFor(() -> !"密码不能为空".equals(ShadowToast.getTextOfLatestToast()));
        System.out.println("wrong pwd toast: " + ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.edit_password)).setText("secret1");
        a.findViewById(R.id.btn_login).performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(AccountManager.getInstance().isLogin());
        assertEquals(acc, AccountManager.getInstance().getAccount());

        LoginActivity b = Robolectric.buildActivity(LoginActivity.class).setup().get();
        b.findViewById(R.id.txt_register).performClick();
        Intent i = next(b);
        assertEquals(RegisterStep1Activity.class.getName(), i.getComponent().getClassName());
        shadowOf(b).receiveResult(i, Activity.RESULT_OK, null);
        assertTrue(b.isFinishing());
        b = Robolectric.buildActivity(LoginActivity.class).setup().get();
        b.findViewById(R.id.txt_forgot_pwd).performClick();
        assertEquals(ForgotPwdStep1Activity.class.getName(), next(b).getComponent().getClassName());
    }

    @Test
    public void others() throws Exception {
        Intent wi = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("title", "标题").putExtra("url", BASE + "x");
        WebActivity w = Robolectric.buildActivity(WebActivity.class, wi).setup().get();
        assertEquals("标题", ((TextView) w.findViewById(R.id.txt_action_title)).getText().toString());
        assertEquals(BASE + "x", shadowOf((WebView) w.findViewById(R.id.web_content)).getLastLoadedUrl());

        AboutActivity ab = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertNotNull(shadowOf((WebView) ab.findViewById(R.id.web_about)).getLastLoadedUrl());
        System.out.println("about title: " + ((TextView) ab.findViewById(R.id.txt_action_title)).getText());

        login();
        OrderActivity o = Robolectric.buildActivity(OrderActivity.class).setup().get();
        assertEquals(2, ((ViewPager) o.findViewById(R.id.page_content)).getAdapter().getCount());
        System.out.println("order title: " + ((TextView) o.findViewById(R.id.txt_action_title)).getText());

        SafeActivity s = Robolectric.buildActivity(SafeActivity.class).setup().get();
        s.findViewById(R.id.txt_change_pwd).performClick();
        assertEquals(ChangePwdStep1Activity.class.getName(), next(s).getComponent().getClassName());
        s.findViewById(R.id.txt_change_email).performClick();
        assertEquals(ChangeEmailActivity.class.getName(), next(s).getComponent().getClassName());
        System.out.println("safe title: " + ((TextView) s.findViewById(R.id.txt_action_title)).getText());

        ChangePwdStep2Activity c2 = Robolectric.buildActivity(ChangePwdStep2Activity.class).setup().get();
        c2.findViewById(R.id.btn_next).performClick();
        assertEquals(ChangePwdActivity.class.getName(), next(c2).getComponent().getClassName());

        QuestionActivity q = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        final ListView l = (ListView) q.findViewById(R.id.list_question);
        waitFor(() -> l.getAdapter().getCount() > 0);
        System.out.println("faq " + l.getAdapter().getCount() + " first: " + ((com.dorvifen.brittworldwide.entity.QuestionVO) l.getAdapter().getItem(0)).getName());
    }
}
