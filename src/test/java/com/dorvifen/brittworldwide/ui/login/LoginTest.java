package com.dorvifen.brittworldwide.ui.login;

import android.widget.TextView;

import com.dorvifen.brittworldwide.AppTestCase;
import com.dorvifen.brittworldwide.MainActivity;
import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.util.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {

    private static LoginActivity submit(LoginActivity login, String account, String password) {
        ((TextView) login.findViewById(R.id.edit_username)).setText(account);
        ((TextView) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void loginThenLogoutFromMemberCentre() throws Exception {
        String account = newAccount();
        registerUser(account, "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.txt_user_info).performClick();    // logged out: the member centre asks to log in
        LoginActivity login = submit(Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get(),
                account, "secret1");
        waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(account, AccountManager.getInstance().getAccount());
        TextView gold = (TextView) main.findViewById(R.id.txt_cur_gold);
        waitFor(() -> gold.getText().toString().equals("可用金币：0"));

        main.findViewById(R.id.txt_logout).performClick();
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.getInstance().isLogin());
        assertEquals("未登录", ((TextView) main.findViewById(R.id.txt_username)).getText().toString());
        assertEquals("", gold.getText().toString());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedLogins() throws Exception {
        String account = newAccount();
        registerUser(account, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, "", "secret1");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        submit(login, account, "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        submit(login, account, "secret2");
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing() || AccountManager.getInstance().isLogin());
    }
}
