package com.dorvifen.brittworldwide.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvifen.brittworldwide.AppTestCase;
import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.util.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTestCase {

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String click(Activity activity, int id) {
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown || shadowOf(activity).peekNextStartedActivity() != null || activity.isFinishing());
        return ShadowToast.shownToastCount() > shown ? ShadowToast.getTextOfLatestToast() : null;
    }

    private static RegisterStep1Activity step1(String account) {
        RegisterStep1Activity step1 = Robolectric.buildActivity(RegisterStep1Activity.class).setup().get();
        step1.findViewById(R.id.edit_username).requestFocus();
        type(step1, R.id.edit_username, account);
        step1.findViewById(R.id.edit_password).requestFocus();   // leaving the field fetches the captcha image
        ImageView code = step1.findView(R.id.img_code);
        waitFor(() -> code.getDrawable() != null);
        return step1;
    }

    private static void choose(Activity activity, int row, int position) {
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getListView().performItemClick(null, position, position);
    }

    @Test
    public void registerThroughThreeSteps() throws Exception {
        String account = newAccount();
        RegisterStep1Activity step1 = step1(account);
        type(step1, R.id.edit_password, "secret1");
        type(step1, R.id.edit_affirm_password, "secret1");
        ((CheckBox) step1.findViewById(R.id.check_read)).setChecked(true);
        type(step1, R.id.edit_verify_code, BackendServer.captchaOf(account));
        click(step1, R.id.btn_next);

        RegisterStep2Activity step2 = Robolectric.buildActivity(RegisterStep2Activity.class, shadowOf(step1).getNextStartedActivity()).setup().get();
        assertEquals(account, ((TextView) step2.findViewById(R.id.txt_account)).getText().toString());
        type(step2, R.id.txt_username, "张三");
        type(step2, R.id.txt_phone, "13800138000");
        choose(step2, R.id.linear_choose_sex, 1);
        choose(step2, R.id.linear_channel, 0);
        assertEquals("网络搜索", ((TextView) step2.findViewById(R.id.txt_channel_name)).getText().toString());
        click(step2, R.id.btn_next);

        RegisterStep3Activity step3 = Robolectric.buildActivity(RegisterStep3Activity.class, shadowOf(step2).getNextStartedActivity()).setup().get();
        type(step3, R.id.edit_email, account + "@mail.example");
        assertEquals("注册成功", click(step3, R.id.btn_register));
        assertEquals(Activity.RESULT_OK, shadowOf(step3).getResultCode());
        AccountManager user = AccountManager.getInstance();
        assertEquals(account, user.getAccount());
        assertEquals("张三", user.getUname());
        assertEquals(1, user.getUserDetail().getSex());
        assertEquals(1, user.getUserDetail().getChannel());
        assertEquals("13800138000", user.getUserDetail().getPhone());
    }

    @Test
    public void refusedSteps() throws Exception {
        String account = newAccount();
        RegisterStep1Activity step1 = Robolectric.buildActivity(RegisterStep1Activity.class).setup().get();
        assertEquals("账号不能为空", click(step1, R.id.btn_next));
        type(step1, R.id.edit_username, "ab_123");
        assertEquals("账号必须为6-12位的字母或数字", click(step1, R.id.btn_next));
        type(step1, R.id.edit_username, "abc1234567890");
        assertEquals("账号必须为6-12位的字母或数字", click(step1, R.id.btn_next));
        type(step1, R.id.edit_username, account);
        assertEquals("密码不能为空", click(step1, R.id.btn_next));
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

        HashMap<String, String> params = new HashMap<>();
        params.put("vo.account", account);
        RegisterStep2Activity step2 = Robolectric.buildActivity(RegisterStep2Activity.class,
                new Intent().putExtra("params", params)).setup().get();
        assertEquals("用户名不能为空", click(step2, R.id.btn_next));
        type(step2, R.id.txt_username, "张三");
        step2.findViewById(R.id.switch_has_leader).performClick();
        assertEquals("上级领导不能为空", click(step2, R.id.btn_next));
        type(step2, R.id.txt_leader, "赵六");
        assertEquals("联系电话不能为空", click(step2, R.id.btn_next));
        type(step2, R.id.txt_phone, "1380013800");
        assertEquals("联系电话格式不正确", click(step2, R.id.btn_next));
        type(step2, R.id.txt_phone, "13800138000");
        assertEquals("了解途径不能为空", click(step2, R.id.btn_next));

        RegisterStep3Activity step3 = Robolectric.buildActivity(RegisterStep3Activity.class,
                new Intent().putExtra("params", params)).setup().get();
        assertEquals("邮箱地址不能为空", click(step3, R.id.btn_register));
        type(step3, R.id.edit_email, "a@b");
        assertEquals("邮箱地址格式不正确", click(step3, R.id.btn_register));
    }
}
