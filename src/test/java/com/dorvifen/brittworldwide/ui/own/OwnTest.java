/*
 * Robolectric tests that drive the member centre, user-info, photo and account-safety screens
 * against the backend, checking view text, icons, toasts and started intents. The small helpers at
 * the top read and write views by id, wait for toasts and follow a click into the screen it
 * starts, so each test reads as a chain of user steps. Most tests start from the signed-in user
 * that login() returns. They prove that a change was stored by building the screen again,
 * sometimes after logging out and back in, and reading it there.
 */
package com.dorvifen.brittworldwide.ui.own;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.dorvifen.brittworldwide.AppTestCase;
import com.dorvifen.brittworldwide.MainActivity;
import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.UserVO;
import com.dorvifen.brittworldwide.ui.BaseActivity;
import com.dorvifen.brittworldwide.ui.login.LoginActivity;
import com.dorvifen.brittworldwide.ui.password.ChangePwdActivity;
import com.dorvifen.brittworldwide.ui.password.ChangePwdStep1Activity;
import com.dorvifen.brittworldwide.ui.password.ChangePwdStep2Activity;
import com.dorvifen.brittworldwide.util.AccountManager;
import com.dorvifen.brittworldwide.util.SPTool;
import com.dorvifen.brittworldwide.util.TakePhoto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member centre, user info, account safety. */
public class OwnTest extends AppTestCase {

    /**
     * Sets the text straight on the view rather than sending key presses; the id must name a
     * TextView (or a subclass such as EditText) or the cast throws.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads a TextView's current text as a plain String so it can be compared with assertEquals.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Gives the resource id the ImageView's drawable was created from, as Robolectric's shadow
     * records it, so tests can compare with R.mipmap ids instead of bitmaps.
     */
    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Runs the action and waits for a toast; returns its text. */
    private static String toastAfter(Runnable action) {
        // The count is taken before the action, so the wait ends only on a toast this action
        // showed; with 3 toasts already shown it waits for a 4th, and an older toast can't pass
        // the check.
        int shown = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        // If the action shows more than one toast, only the last one's text comes back.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String click(Activity activity, int id) {
        // The click has to show a toast, because the result is the text of that toast.
        return toastAfter(() -> activity.findViewById(id).performClick());
    }

    /**
     * Clicks the view, then builds and starts the activity the click launched, using the launched
     * intent so its extras reach the new screen; getNextStartedActivity consumes that intent, so
     * each launch can be followed only once.
     */
    private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * Signs in on a fresh login screen and returns the toast, either the success text or the
     * wrong-account-or-password text.
     */
    private static String loginAs(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_username, account);
        type(login, R.id.edit_password, password);
        return click(login, R.id.btn_login);
    }

    @Test
    public void memberCentreSummarySignOnceAndUnreadIcon() throws Exception {
        UserVO user = login();
        // The name is changed on the backend before either screen is built, so the summary must
        // load it from there and not from the local user.
        backend("user/update", "vo.id", String.valueOf(user.getId()), "vo.uname", "李四");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second main screen is built while nothing is checked in yet; it keeps showing "not
        // checked in" after the first one checks in, which lets the test reach the backend's
        // refusal.
        MainActivity stale = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until both screens show the not-checked-in label, the gold total has arrived and
        // the message icon shows the unread picture.
        waitFor(() -> text(main, R.id.txt_sign).equals("未签到") && text(stale, R.id.txt_sign).equals("未签到")
                && !text(main, R.id.txt_total_gold).isEmpty() && icon(main, R.id.img_msg) == R.mipmap.me_tips);
        assertEquals("李四", text(main, R.id.txt_username));
        // A new user has 0 gold, sits at the first level and sees the next level's name. The bar's
        // max of 100 matches the "0/100" text.
        assertEquals("可用金币：0", text(main, R.id.txt_cur_gold));
        assertEquals("普通会员", text(main, R.id.txt_cur_vip));
        assertEquals("黄金会员", text(main, R.id.txt_next_vip));
        assertEquals("0/100", text(main, R.id.txt_total_gold));
        ProgressBar progress = (ProgressBar) main.findViewById(R.id.pb_progressbar);
        assertEquals(100, progress.getMax());
        assertEquals(0, progress.getProgress());
        assertEquals(R.mipmap.ic_vip_putong, icon(main, R.id.img_vip_icon));

        assertEquals("签到成功", click(main, R.id.txt_sign));
        assertEquals("已签到", text(main, R.id.txt_sign));
        // The already-checked-in main screen shows no toast when tapped again, while the stale
        // screen's tap is refused by the backend, so exactly one toast is added.
        int shown = ShadowToast.shownToastCount();
        main.findViewById(R.id.txt_sign).performClick();
        assertEquals("今天已经签到过了", click(stale, R.id.txt_sign));
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        // A screen built afterwards reads the check-in state from the backend and shows it as
        // done.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> text(again, R.id.txt_sign).equals("已签到"));
    }

    /** Taps a row, types the value on the edit screen it opens (an empty one refused) and hands its answer back. */
    private static void edit(UserInfoActivity info, int row, String value) {
        info.findViewById(row).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        // Only the description row opens the introduction editor; every other row opens the
        // general info editor.
        Class<? extends BaseActivity> screen = row == R.id.txt_own_desc ? EditIntroduceActivity.class : EditInfoActivity.class;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        BaseActivity editor = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals("基本信息类容不能为空", click(editor, R.id.txt_action_affirm));   // a new user's values start empty
        type(editor, R.id.edit_info, value);
        editor.findViewById(R.id.txt_action_affirm).performClick();
        // Waits until the editor has finished, so its result code and result intent are set before
        // they are read.
        waitFor(editor::isFinishing);
        shadowOf(info).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /**
     * Opens the row's list dialog and clicks the item at the given position, using the position as
     * the item id too; the choice must save and show the save toast.
     */
    private static void choose(Activity activity, int row, int position) {
        activity.findViewById(row).performClick();
        assertEquals("修改成功", toastAfter(() ->
                ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position)));
    }

    @Test
    public void userInfoSavedAndShownAgain() throws Exception {
        UserVO user = login();
        UserInfoActivity info = fromMemberCentre(R.id.txt_user_info, UserInfoActivity.class);
        assertEquals(user.getAccount(), text(info, R.id.txt_account));

        // A 60x60 black PNG in the app's cache folder serves as the picked picture.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "png", picture);
        // Granting camera and storage up front lets the photo dialog go on without asking for
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        info.findViewById(R.id.relative_take_photo).performClick();
        // Takes the gallery option in the dialog, so the answer below comes back as a file Uri, as
        // a picker would return it.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_picture).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals("修改成功", toastAfter(() ->
                shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)))));
        // After the upload, the stored header is a URL under the backend's upload path.
        assertTrue(AccountManager.getInstance().getHeader().startsWith(BASE + "upload/"));

        // Item 1 in each list is what later shows as female and as a friend's referral.
        choose(info, R.id.linear_choose_sex, 1);
        choose(info, R.id.linear_channel, 1);
        info.findViewById(R.id.linear_birthday).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        // The wheels count from zero: month item 0 is January and day item 30 the 31st.
        WheelView year = (WheelView) date.findViewById(R.id.wheel_year), month = (WheelView) date.findViewById(R.id.wheel_month);
        year.setCurrentItem(22);
        month.setCurrentItem(0);
        ((WheelView) date.findViewById(R.id.wheel_day)).setCurrentItem(30);
        drag(month, 200, 70);   // 1992-01-31, the month moved on to April: the day falls back to the 30th
        assertEquals("修改成功", toastAfter(() -> date.findViewById(R.id.btn_confirm).performClick()));
        assertEquals("1992-04-30", text(info, R.id.txt_birthday));
        // The picker that opens again is driven through the same date, year and month references,
        // so the test counts on that dialog being reused.
        info.findViewById(R.id.linear_birthday).performClick();
        drag(month, 70, 160);   // back to February of 1992: the 29th
        drag(year, 200, 150);   // 1993 has no 29 February: the 28th
        assertEquals("修改成功", toastAfter(() -> date.findViewById(R.id.btn_confirm).performClick()));
        edit(info, R.id.linear_user_name, "王五");
        // Turning the leader switch on opens the leader row; it is checked as visible after
        // signing in again.
        info.findViewById(R.id.switch_has_leader).performClick();
        edit(info, R.id.linear_leader, "赵六");
        edit(info, R.id.linear_phone, "13900139000");
        edit(info, R.id.linear_recommend, "friend01");
        edit(info, R.id.txt_own_desc, "爱读书");

        // Logging out and in again makes the screen below load the values from the backend rather
        // than from what the app kept; "secret1" is the password this test base signs in with.
        AccountManager.getInstance().logout();
        assertEquals("登录成功", loginAs(user.getAccount(), "secret1"));   // the user as the backend keeps it
        // Built without an intent, so the screen works from the account that is now signed in.
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ImageView header = again.findView(R.id.img_header);
        // Waits until the uploaded header has been fetched and set as a bitmap.
        waitFor(() -> header.getDrawable() instanceof BitmapDrawable);
        assertEquals("王五", text(again, R.id.txt_username));
        assertEquals("女", text(again, R.id.txt_sex));
        assertEquals("1993-02-28", text(again, R.id.txt_birthday));
        assertEquals("朋友推荐", text(again, R.id.txt_channel_name));
        assertEquals(View.VISIBLE, again.findViewById(R.id.linear_leader).getVisibility());
        assertEquals("赵六", text(again, R.id.txt_leader));
        assertEquals("13900139000", text(again, R.id.txt_phone));
        assertEquals("friend01", text(again, R.id.txt_recommend));
        assertEquals("爱读书", text(again, R.id.txt_desc));
    }

    /** A photo through the crop step, its TakePhoto made anew (as with its screen) while the camera and the crop were open. */
    @Test
    public void photoCroppedAfterRecreation() {
        // A plain activity is enough as host; TakePhoto only needs it to start intents for a
        // result.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> paths = new ArrayList<>();
        // The camera file's path is kept in SPTool under "imgPath", which is how a newly made
        // TakePhoto finds it.
        SPTool.putString("imgPath", "/photos/IMG_camera.jpg");   // as take() leaves it with the camera open
        // Every path TakePhoto delivers is added to the list; the final check expects exactly one.
        TakePhoto recreated = new TakePhoto(paths::add);
        recreated.setIsCut(1);
        // The answer to request 1000 carries no data, since the picture is in the saved file; with
        // cutting on, it starts the crop and does not yet deliver a path.
        recreated.onActivityResult(host, 1000, Activity.RESULT_OK, null);
        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        TakePhoto again = new TakePhoto(paths::add);
        again.setIsCut(1);
        // A third instance takes the answer to request 1002, the crop's, and must report the
        // crop's output file.
        again.onActivityResult(host, 1002, Activity.RESULT_OK, null);
        assertEquals("[" + ((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath() + "]", paths.toString());
    }

    /**
     * Fills old, new and repeated new password; the last two must match for the change to pass.
     */
    private static void setPasswords(Activity change, String old, String password, String again) {
        type(change, R.id.edit_old_pwd, old);
        type(change, R.id.edit_new_pwd, password);
        type(change, R.id.edit_new_pwd_again, again);
    }

    @Test
    public void changePassword() throws Exception {
        UserVO user = login();
        // Goes from the member centre to the safety screen, then to the first change-password
        // step.
        ChangePwdStep1Activity step1 = open(fromMemberCentre(R.id.txt_safe, SafeActivity.class), R.id.txt_change_pwd, ChangePwdStep1Activity.class);
        // Each step's next button starts the following screen, which is built from that intent.
        ChangePwdActivity change = open(open(step1, R.id.btn_next, ChangePwdStep2Activity.class), R.id.btn_next, ChangePwdActivity.class);
        setPasswords(change, "secret1", "secret9", "secret9");
        assertEquals("密码修改成功", click(change, R.id.btn_finish));
        assertTrue(change.isFinishing());
        AccountManager.getInstance().logout();
        // After the change the old password is refused and the new one signs in.
        assertEquals("账号或密码错误", loginAs(user.getAccount(), "secret1"));
        assertEquals("登录成功", loginAs(user.getAccount(), "secret9"));
    }

    @Test
    public void refusedPasswordChanges() throws Exception {
        login();
        // Built directly, without the two earlier steps.
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        // Each case fills in values that pass the checks before it, so the toast names the first
        // rule broken: empty old, empty new, too short ("12345" has 5 characters, one under 6),
        // mismatch, then wrong old password.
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
        ChangeEmailActivity email = open(fromMemberCentre(R.id.txt_safe, SafeActivity.class), R.id.txt_change_email, ChangeEmailActivity.class);
        // The hint shows the user's current address before any change.
        assertEquals("当前邮箱：" + user.getEmail(), text(email, R.id.txt_email_hint));
        assertEquals("邮箱地址不能为空", click(email, R.id.btn_send));
        // A value with no "@" gets past the empty check but fails the format check.
        type(email, R.id.txt_email_address, "new.mail.example");
        assertEquals("邮箱地址格式不正确", click(email, R.id.btn_send));
        // Built from the account name, so each test user gets its own address and its own mail.
        String address = user.getAccount() + "@new.example";
        type(email, R.id.txt_email_address, address);
        assertEquals("发送成功，请去邮箱查收认证邮件", click(email, R.id.btn_send));
        assertTrue(email.isFinishing());
        // Only the mailed confirmation link is checked here, not whether the user's address has
        // changed.
        assertTrue(BackendServer.latestMail(address).contains("email/confirm?token="));
    }
}
