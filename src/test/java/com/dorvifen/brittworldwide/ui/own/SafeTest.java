package com.dorvifen.brittworldwide.ui.own;

import android.app.Activity;
import android.widget.TextView;

import com.dorvifen.brittworldwide.AppTestCase;
import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.UserVO;
import com.dorvifen.brittworldwide.ui.login.LoginActivity;
import com.dorvifen.brittworldwide.ui.password.ChangePwdActivity;
import com.dorvifen.brittworldwide.ui.password.ChangePwdStep1Activity;
import com.dorvifen.brittworldwide.ui.password.ChangePwdStep2Activity;
import com.dorvifen.brittworldwide.util.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SafeTest extends AppTestCase {

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String click(Activity activity, int id) {
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static <T extends Activity> T next(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static ChangePwdActivity changePwd() {
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
        ChangePwdStep1Activity step1 = next(safe, R.id.txt_change_pwd, ChangePwdStep1Activity.class);
        return next(next(step1, R.id.btn_next, ChangePwdStep2Activity.class), R.id.btn_next, ChangePwdActivity.class);
    }

    private static void setPasswords(Activity screen, String old, String password, String again) {
        type(screen, R.id.edit_old_pwd, old);
        type(screen, R.id.edit_new_pwd, password);
        type(screen, R.id.edit_new_pwd_again, again);
    }

    @Test
    public void changePassword() throws Exception {
        UserVO user = login();
        ChangePwdActivity change = changePwd();
        setPasswords(change, "secret1", "secret9", "secret9");
        assertEquals("密码修改成功", click(change, R.id.btn_finish));
        assertTrue(change.isFinishing());

        AccountManager.getInstance().logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_username, user.getAccount());
        type(login, R.id.edit_password, "secret1");
        assertEquals("账号或密码错误", click(login, R.id.btn_login));
        type(login, R.id.edit_password, "secret9");
        assertEquals("登录成功", click(login, R.id.btn_login));
    }

    @Test
    public void refusedPasswordChanges() throws Exception {
        login();
        ChangePwdActivity change = changePwd();
        setPasswords(change, "", "secret9", "secret9");
        assertEquals("旧密码不能为空", click(change, R.id.btn_finish));
        setPasswords(change, "secret1", "", "");
        assertEquals("新密码不能为空", click(change, R.id.btn_finish));
        setPasswords(change, "secret1", "12345", "12345");
        assertEquals("新密码至少为6位", click(change, R.id.btn_finish));
        setPasswords(change, "secret1", "secret9", "secret8");
        assertEquals("新密码不一致", click(change, R.id.btn_finish));
        setPasswords(change, "secret2", "secret9", "secret9");
        assertEquals("原密码错误", click(change, R.id.btn_finish));
    }

    @Test
    public void changeEmail() throws Exception {
        UserVO user = login();
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
        ChangeEmailActivity email = next(safe, R.id.txt_change_email, ChangeEmailActivity.class);
        assertEquals("当前邮箱：" + user.getEmail(), ((TextView) email.findViewById(R.id.txt_email_hint)).getText().toString());
        assertEquals("邮箱地址不能为空", click(email, R.id.btn_send));
        type(email, R.id.txt_email_address, "new.mail.example");
        assertEquals("邮箱地址格式不正确", click(email, R.id.btn_send));
        String address = user.getAccount() + "@new.example";
        type(email, R.id.txt_email_address, address);
        assertEquals("发送成功，请去邮箱查收认证邮件", click(email, R.id.btn_send));
        assertTrue(email.isFinishing());
        assertTrue(BackendServer.latestMail(address).contains("email/confirm?token="));
    }
}
