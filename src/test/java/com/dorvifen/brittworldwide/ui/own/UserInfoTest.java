package com.dorvifen.brittworldwide.ui.own;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.dorvifen.brittworldwide.AppTestCase;
import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.UserVO;
import com.dorvifen.brittworldwide.ui.BaseActivity;
import com.dorvifen.brittworldwide.ui.login.LoginActivity;
import com.dorvifen.brittworldwide.util.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserInfoTest extends AppTestCase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitToast(int shown, String text) {
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Taps a row, types the value on the edit screen it opens and hands its answer back. */
    private static void edit(UserInfoActivity info, int row, String value) {
        info.findViewById(row).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        Class<? extends BaseActivity> screen = row == R.id.txt_own_desc ? EditIntroduceActivity.class : EditInfoActivity.class;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        BaseActivity editor = Robolectric.buildActivity(screen, intent).setup().get();
        ((TextView) editor.findViewById(R.id.edit_info)).setText(value);
        editor.findViewById(R.id.txt_action_affirm).performClick();
        waitFor(editor::isFinishing);
        shadowOf(info).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    private static void choose(Activity activity, int row, int position) {
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(row).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        waitToast(shown, "修改成功");
    }

    @Test
    public void editSavedAndShownAgain() throws Exception {
        UserVO user = login();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals(user.getAccount(), text(info, R.id.txt_account));

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        info.findViewById(R.id.relative_take_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_picture).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        int shown = ShadowToast.shownToastCount();
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitToast(shown, "修改成功");
        assertTrue(AccountManager.getInstance().getHeader().startsWith(BASE + "upload/"));

        choose(info, R.id.linear_choose_sex, 1);
        choose(info, R.id.linear_channel, 1);
        info.findViewById(R.id.linear_birthday).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((WheelView) date.findViewById(R.id.wheel_year)).setCurrentItem(20);
        ((WheelView) date.findViewById(R.id.wheel_month)).setCurrentItem(4);
        ((WheelView) date.findViewById(R.id.wheel_day)).setCurrentItem(5);
        shown = ShadowToast.shownToastCount();
        date.findViewById(R.id.btn_confirm).performClick();
        waitToast(shown, "修改成功");

        edit(info, R.id.linear_user_name, "王五");
        info.findViewById(R.id.switch_has_leader).performClick();
        edit(info, R.id.linear_leader, "赵六");
        edit(info, R.id.linear_phone, "13900139000");
        edit(info, R.id.linear_recommend, "friend01");
        edit(info, R.id.txt_own_desc, "爱读书");

        AccountManager.getInstance().logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edit_username)).setText(user.getAccount());
        ((TextView) login.findViewById(R.id.edit_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ImageView header = again.findView(R.id.img_header);
        waitFor(() -> header.getDrawable() instanceof BitmapDrawable);
        assertEquals("王五", text(again, R.id.txt_username));
        assertEquals("女", text(again, R.id.txt_sex));
        assertEquals("1990-05-06", text(again, R.id.txt_birthday));
        assertEquals("朋友推荐", text(again, R.id.txt_channel_name));
        again.findViewById(R.id.switch_has_leader).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.linear_leader).getVisibility());
        assertEquals("赵六", text(again, R.id.txt_leader));
        assertEquals("13900139000", text(again, R.id.txt_phone));
        assertEquals("friend01", text(again, R.id.txt_recommend));
        assertEquals("爱读书", text(again, R.id.txt_desc));
    }

    @Test
    public void emptyValueRefused() throws Exception {
        login();
        Intent intent = new Intent().putExtra("value", "").putExtra("isSync", true).putExtra("paramName", "vo.uname");
        for (Class<? extends BaseActivity> screen : new Class[]{EditInfoActivity.class, EditIntroduceActivity.class}) {
            BaseActivity editor = Robolectric.buildActivity(screen, intent).setup().get();
            editor.findViewById(R.id.txt_action_affirm).performClick();
            assertEquals("基本信息类容不能为空", ShadowToast.getTextOfLatestToast());
            assertTrue(!editor.isFinishing());
        }
    }
}
