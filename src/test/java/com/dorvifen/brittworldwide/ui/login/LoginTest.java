/*
 * Runs the login, logout, three-step register and three-step forgot-password flows under
 * Robolectric. These checks use accounts made through AppTestCase and the backend test server.
 * Each check types into fields, taps a button through click, and asserts on the toast it returns.
 * The next screen is built from the intent the previous one started, so extras flow between steps
 * as in the app. Tests for refusals tap the same button again after each fix, so the asserts also
 * fix the order in which each screen checks its fields.
 */
package com.dorvifen.brittworldwide.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvifen.brittworldwide.AppTestCase;
import com.dorvifen.brittworldwide.MainActivity;
import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.util.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login and logout, register, forgot password. */
public class LoginTest extends AppTestCase {

    /**
     * Works for EditText fields as well, since EditText is a TextView.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the view and waits for a toast, a started screen or the end of this one; returns the new toast or null. */
    private static String click(Activity activity, int id) {
        // Counting toasts first means an earlier toast with the same text is not taken as this
        // tap's answer.
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        // peekNextStartedActivity leaves the intent queued, so next() can still take it
        // afterwards.
        waitFor(() -> ShadowToast.shownToastCount() > shown || shadowOf(activity).peekNextStartedActivity() != null || activity.isFinishing());
        // Null when the tap only started a screen or finished this one, as the passing step-2 tap
        // below shows.
        return ShadowToast.shownToastCount() > shown ? ShadowToast.getTextOfLatestToast() : null;
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes the next started intent and builds that screen with it, so its extras reach the
        // new screen.
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static String login(LoginActivity login, String account, String password) {
        type(login, R.id.edit_username, account);
        type(login, R.id.edit_password, password);
        // Returns the login button's toast, or null if none appeared.
        return click(login, R.id.btn_login);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loginThenLogoutFromMemberCentre() throws Exception {
        // A fresh account per test, so registering does not clash with other tests.
        String account = newAccount();
        registerUser(account, "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.txt_user_info).performClick();    // logged out: the member centre asks to log in
        assertEquals("登录成功", login(next(main, LoginActivity.class), account, "secret1"));
        assertEquals(account, AccountManager.getInstance().getAccount());
        // A new account has 0 gold, and the member centre shows it once it has loaded.
        waitFor(() -> text(main, R.id.txt_cur_gold).equals("可用金币：0"));

        assertEquals("退出登录成功", click(main, R.id.txt_logout));
        assertFalse(AccountManager.getInstance().isLogin());
        assertEquals("未登录", text(main, R.id.txt_username));
        assertEquals("", text(main, R.id.txt_cur_gold));
        // Logging out also opens the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedLogins() throws Exception {
        String account = newAccount();
        registerUser(account, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("账号不能为空", login(login, "", "secret1"));
        assertEquals("密码不能为空", login(login, account, ""));
        assertEquals("账号或密码错误", login(login, account, "secret2"));
        // After three refusals the login screen is still open and nobody is logged in.
        assertFalse(login.isFinishing() || AccountManager.getInstance().isLogin());
    }

    private static void choose(Activity activity, int row, int position) {
        // Tapping the row opens a list dialog; the item is then clicked at that position, with the
        // same number as its id.
        activity.findViewById(row).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
    }

    @Test
    public void registerThroughThreeSteps() throws Exception {
        String account = newAccount();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_register).performClick();
        RegisterStep1Activity step1 = next(login, RegisterStep1Activity.class);
        step1.findViewById(R.id.edit_username).requestFocus();
        type(step1, R.id.edit_username, account);
        // Waits for the image to load before typing the code.
        step1.findViewById(R.id.edit_password).requestFocus();   // leaving the account field shows the captcha image
        ImageView code = step1.findView(R.id.img_code);
        waitFor(() -> code.getDrawable() != null);
        type(step1, R.id.edit_password, "secret1");
        type(step1, R.id.edit_affirm_password, "secret1");
        ((CheckBox) step1.findViewById(R.id.check_read)).setChecked(true);
        type(step1, R.id.edit_verify_code, BackendServer.captchaOf(account));   // what the image shows
        click(step1, R.id.btn_next);

        RegisterStep2Activity step2 = next(step1, RegisterStep2Activity.class);
        assertEquals(account, text(step2, R.id.txt_account));
        type(step2, R.id.txt_username, "张三");
        type(step2, R.id.txt_phone, "13800138000");
        choose(step2, R.id.linear_choose_sex, 1);
        choose(step2, R.id.linear_channel, 0);
        // Channel position 0 shows this name. It is saved as channel 1, as the last assert checks,
        // while sex position 1 is saved as 1.
        assertEquals("网络搜索", text(step2, R.id.txt_channel_name));
        click(step2, R.id.btn_next);

        RegisterStep3Activity step3 = next(step2, RegisterStep3Activity.class);
        type(step3, R.id.edit_email, account + "@mail.example");
        assertEquals("注册成功", click(step3, R.id.btn_register));
        // Step 3 ends with RESULT_OK and, as the asserts below show, leaves the new user logged
        // in.
        assertEquals(Activity.RESULT_OK, shadowOf(step3).getResultCode());
        AccountManager user = AccountManager.getInstance();
        assertEquals(account, user.getAccount());
        assertEquals("张三", user.getUname());
        assertEquals(1, user.getUserDetail().getSex());
        assertEquals(1, user.getUserDetail().getChannel());
    }

    @Test
    public void refusedRegisterSteps() throws Exception {
        RegisterStep1Activity step1 = Robolectric.buildActivity(RegisterStep1Activity.class).setup().get();
        assertEquals("账号不能为空", click(step1, R.id.btn_next));
        // Six characters but with an underscore, so refused; the next value has 13 characters, one
        // over the limit.
        type(step1, R.id.edit_username, "ab_123");
        assertEquals("账号必须为6-12位的字母或数字", click(step1, R.id.btn_next));
        type(step1, R.id.edit_username, "abc1234567890");
        assertEquals("账号必须为6-12位的字母或数字", click(step1, R.id.btn_next));
        type(step1, R.id.edit_username, newAccount());
        assertEquals("密码不能为空", click(step1, R.id.btn_next));
        // Five characters, one short of the minimum.
        type(step1, R.id.edit_password, "12345");
        assertEquals("密码不能小于6位数", click(step1, R.id.btn_next));
        type(step1, R.id.edit_password, "123456");
        type(step1, R.id.edit_affirm_password, "123457");
        assertEquals("密码不一致", click(step1, R.id.btn_next));
        type(step1, R.id.edit_affirm_password, "123456");
        assertEquals("请阅读注册用户须知", click(step1, R.id.btn_next));
        ((CheckBox) step1.findViewById(R.id.check_read)).setChecked(true);
        type(step1, R.id.edit_verify_code, "x");
        assertEquals("验证码错误", click(step1, R.id.btn_next));

        // An empty params map lets step 2 start without anything from step 1.
        Intent intent = new Intent().putExtra("params", new HashMap<String, String>());
        RegisterStep2Activity step2 = Robolectric.buildActivity(RegisterStep2Activity.class, intent).setup().get();
        assertEquals("用户名不能为空", click(step2, R.id.btn_next));
        type(step2, R.id.txt_username, "张三");
        // Turning the switch on makes the leader field required.
        step2.findViewById(R.id.switch_has_leader).performClick();
        assertEquals("上级领导不能为空", click(step2, R.id.btn_next));
        type(step2, R.id.txt_leader, "赵六");
        assertEquals("联系电话不能为空", click(step2, R.id.btn_next));
        // Ten digits are refused; the eleven-digit number after it passes.
        type(step2, R.id.txt_phone, "1380013800");
        assertEquals("联系电话格式不正确", click(step2, R.id.btn_next));
        type(step2, R.id.txt_phone, "13800138000");
        assertEquals("了解途径不能为空", click(step2, R.id.btn_next));
        // Channel position 1 asks for a recommender, who must be a registered account; a fresh
        // unregistered name is refused.
        choose(step2, R.id.linear_channel, 1);
        type(step2, R.id.txt_recommend, newAccount());
        assertEquals("推荐人账号不存在", click(step2, R.id.btn_next));
        String friend = newAccount();
        registerUser(friend, "secret1");
        type(step2, R.id.txt_recommend, friend);
        // With a registered recommender there is no toast and step 3 starts.
        assertEquals(null, click(step2, R.id.btn_next));
        assertEquals(RegisterStep3Activity.class.getName(), shadowOf(step2).getNextStartedActivity().getComponent().getClassName());

        RegisterStep3Activity.startActivity(step2);   // the launcher that hands no fields of the earlier steps on
        RegisterStep3Activity step3 = next(step2, RegisterStep3Activity.class);
        assertEquals("邮箱地址不能为空", click(step3, R.id.btn_register));
        type(step3, R.id.edit_email, "a@b");
        assertEquals("邮箱地址格式不正确", click(step3, R.id.btn_register));
        type(step3, R.id.edit_email, "abc@mail.example");
        // A valid email still fails when the account and password from the earlier steps were not
        // handed on.
        assertEquals("账号和密码不能为空", click(step3, R.id.btn_register));
    }

    @Test
    public void forgotPasswordWithMailedCode() throws Exception {
        String account = newAccount(), email = account + "@mail.example";
        registerUser(account, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_forgot_pwd).performClick();
        ForgotPwdStep1Activity step1 = next(login, ForgotPwdStep1Activity.class);
        type(step1, R.id.edit_username, account);
        click(step1, R.id.btn_next);

        ForgotPwdStep2Activity step2 = next(step1, ForgotPwdStep2Activity.class);
        assertTrue(text(step2, R.id.txt_forget_pwd_hint).contains(email));
        // The code is read from the latest mail the test server holds for this address, as the
        // digits after "验证码：".
        Matcher code = Pattern.compile("验证码：(\\d+)").matcher(BackendServer.latestMail(email));
        assertTrue(code.find());
        type(step2, R.id.edit_verify_code, code.group(1));
        click(step2, R.id.btn_next);

        ForgotPwdStep3Activity step3 = next(step2, ForgotPwdStep3Activity.class);
        type(step3, R.id.edit_new_pwd, "secret2");
        type(step3, R.id.edit_new_pwd_again, "secret2");
        assertEquals("密码设置成功", click(step3, R.id.btn_finish));
        assertEquals(Activity.RESULT_OK, shadowOf(step3).getResultCode());
        // The same login screen is reused: the old password is now refused and the new one
        // accepted.
        assertEquals("账号或密码错误", login(login, account, "secret1"));
        assertEquals("登录成功", login(login, account, "secret2"));
    }

    @Test
    public void refusedForgotPasswordSteps() throws Exception {
        String account = newAccount();
        registerUser(account, "secret1");
        ForgotPwdStep1Activity step1 = Robolectric.buildActivity(ForgotPwdStep1Activity.class).setup().get();
        assertEquals("用户名不能为空", click(step1, R.id.btn_next));
        // Adding a character gives an account that was never registered.
        type(step1, R.id.edit_username, account + "x");
        assertEquals("用户不存在", click(step1, R.id.btn_next));

        // Steps 2 and 3 are built from this intent directly, skipping step 1.
        Intent intent = new Intent().putExtra("account", account).putExtra("code", "000000");
        ForgotPwdStep2Activity step2 = Robolectric.buildActivity(ForgotPwdStep2Activity.class, intent).setup().get();
        assertEquals("验证码不能为空", click(step2, R.id.btn_next));
        type(step2, R.id.edit_verify_code, "000000");
        // Typing the same digits as the intent's code extra is still refused.
        assertEquals("验证码错误", click(step2, R.id.btn_next));

        ForgotPwdStep3Activity step3 = Robolectric.buildActivity(ForgotPwdStep3Activity.class, intent).setup().get();
        assertEquals("新密码不能为空", click(step3, R.id.btn_finish));
        type(step3, R.id.edit_new_pwd, "12345");
        assertEquals("新密码至少为6位", click(step3, R.id.btn_finish));
        type(step3, R.id.edit_new_pwd, "123456");
        // The confirm field is still empty, so a valid new password fails as a mismatch.
        assertEquals("新密码不一致", click(step3, R.id.btn_finish));
    }
}
