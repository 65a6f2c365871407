package com.dorvifen.brittworldwide.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dorvifen.brittworldwide.AppTestCase;
import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.util.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForgotPwdTest extends AppTestCase {

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String click(Activity activity, int id) {
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown || shadowOf(activity).peekNextStartedActivity() != null);
        return ShadowToast.shownToastCount() > shown ? ShadowToast.getTextOfLatestToast() : null;
    }

    private static boolean login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_username, account);
        type(login, R.id.edit_password, password);
        click(login, R.id.btn_login);
        return AccountManager.getInstance().isLogin();
    }

    @Test
    public void resetWithMailedCode() throws Exception {
        String account = newAccount(), email = account + "@mail.example";
        registerUser(account, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_forgot_pwd).performClick();
        ForgotPwdStep1Activity step1 = Robolectric.buildActivity(ForgotPwdStep1Activity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        type(step1, R.id.edit_username, account);
        click(step1, R.id.btn_next);

        ForgotPwdStep2Activity step2 = Robolectric.buildActivity(ForgotPwdStep2Activity.class, shadowOf(step1).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) step2.findViewById(R.id.txt_forget_pwd_hint)).getText().toString().contains(email));
        Matcher code = Pattern.compile("验证码：(\\d+)").matcher(BackendServer.latestMail(email));
        assertTrue(code.find());
        type(step2, R.id.edit_verify_code, code.group(1));
        click(step2, R.id.btn_next);

        ForgotPwdStep3Activity step3 = Robolectric.buildActivity(ForgotPwdStep3Activity.class, shadowOf(step2).getNextStartedActivity()).setup().get();
        type(step3, R.id.edit_new_pwd, "secret2");
        type(step3, R.id.edit_new_pwd_again, "secret2");
        assertEquals("密码设置成功", click(step3, R.id.btn_finish));
        assertEquals(Activity.RESULT_OK, shadowOf(step3).getResultCode());

        assertFalse(login(account, "secret1"));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(login(account, "secret2"));
    }

    @Test
    public void refusedSteps() throws Exception {
        String account = newAccount();
        registerUser(account, "secret1");
        ForgotPwdStep1Activity step1 = Robolectric.buildActivity(ForgotPwdStep1Activity.class).setup().get();
        assertEquals("用户名不能为空", click(step1, R.id.btn_next));
        type(step1, R.id.edit_username, account + "x");
        assertEquals("用户不存在", click(step1, R.id.btn_next));

        Intent intent = new Intent().putExtra("account", account).putExtra("code", "000000");
        ForgotPwdStep2Activity step2 = Robolectric.buildActivity(ForgotPwdStep2Activity.class, intent).setup().get();
        assertEquals("验证码不能为空", click(step2, R.id.btn_next));
        type(step2, R.id.edit_verify_code, "000000");
        assertEquals("验证码错误", click(step2, R.id.btn_next));

        ForgotPwdStep3Activity step3 = Robolectric.buildActivity(ForgotPwdStep3Activity.class, intent).setup().get();
        assertEquals("新密码不能为空", click(step3, R.id.btn_finish));
        type(step3, R.id.edit_new_pwd, "12345");
        assertEquals("新密码至少为6位", click(step3, R.id.btn_finish));
        type(step3, R.id.edit_new_pwd, "123456");
        assertEquals("新密码不一致", click(step3, R.id.btn_finish));
    }
}
