/*
 * Gathers small helpers: a login gate that opens the login screen when no account is signed in,
 * email and phone format checks, an API-level test and recursive directory deletion.
 */
package com.dorvifen.brittworldwide.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.dorvifen.brittworldwide.ui.login.LoginActivity;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class ToolUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Exactly 11 digits starting with 1, with no spaces, separators or country prefix.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    private ToolUtils() {
    }

    /**
     * 已登录返回true，否则打开登录页并返回false
     */
    public static boolean checkLogin(Activity activity) {
        if (AccountManager.getInstance().isLogin()) {
            return true;
        }
        // The login screen opens on top, and the false return tells the caller to stop its action.
        activity.startActivity(LoginActivity.buildIntent(activity));
        return false;
    }

    public static boolean checkLogin(Fragment fragment) {
        if (AccountManager.getInstance().isLogin()) {
            return true;
        }
        // The intent is built from the host activity but started through the fragment.
        fragment.startActivity(LoginActivity.buildIntent(fragment.getActivity()));
        return false;
    }

    public static boolean isEmailAddress(String text) {
        return EMAIL.matcher(text).matches();
    }

    /**
     * 11位手机号
     */
    public static boolean isPhoneNumber(String text) {
        return PHONE.matcher(text).matches();
    }

    public static boolean isUpLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 删除文件夹及其中所有文件
     */
    public static boolean deleteDir(File dir) {
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion there.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        // The result reflects only this entry's own deletion. Failures on children are ignored,
        // but any child left behind makes this delete return false.
        return dir.delete();
    }
}
