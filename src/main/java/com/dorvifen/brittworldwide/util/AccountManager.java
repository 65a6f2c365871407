/*
 * Keeps the logged-in user as a lazy singleton. On first use it loads the UserVO from JSON stored
 * in SPTool under "user", and it writes the JSON back after each change. Registered listeners are
 * told which kind of change happened; setHeader and setUname notify them, while the other profile
 * setters only save. Being logged in means only that a user object is present.
 */
package com.dorvifen.brittworldwide.util;

import android.text.TextUtils;

import com.dorvifen.brittworldwide.entity.UserVO;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前登录用户，保存在配置文件中，重启后仍保持登录
 */
public class AccountManager {

    private static final String USER_KEY = "user";
    /**
     * Created on the first getInstance call; SPTool must be usable by then, because the
     * constructor reads from it.
     */
    private static AccountManager instance;

    private UserVO user;
    private List<OnUserStateChangeListener> listeners = new ArrayList<>();

    private AccountManager() {
        String json = SPTool.getString(USER_KEY);
        // Empty or missing JSON leaves user null, which means logged out.
        if (!TextUtils.isEmpty(json)) {
            user = new Gson().fromJson(json, UserVO.class);
        }
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public boolean isLogin() {
        return user != null;
    }

    /**
     * 未登录时为null
     */
    public String getUid() {
        return user == null ? null : String.valueOf(user.getId());
    }

    public UserVO getUserDetail() {
        return user;
    }

    public String getAccount() {
        // The accessors from here on and the profile setters all dereference user, so call them
        // only while isLogin is true.
        return user.getAccount();
    }

    public String getEmail() {
        return user.getEmail();
    }

    public String getHeader() {
        return user.getHeader();
    }

    public String getUname() {
        return user.getUname();
    }

    /**
     * 未登录时保存通知LOGIN，已登录时通知ALL
     */
    public void saveUser(UserVO user) {
        // The type is chosen before user is overwritten. The first save after logout reports
        // LOGIN; replacing a user who is already logged in reports ALL.
        StateType type = isLogin() ? StateType.ALL : StateType.LOGIN;
        this.user = user;
        save();
        notifyChange(type);
    }

    public void logout() {
        user = null;
        // Clears the stored JSON along with the in-memory user.
        SPTool.putString(USER_KEY, null);
        notifyChange(StateType.LOGOUT);
    }

    public void setHeader(String header) {
        user.setHeader(header);
        save();
        notifyChange(StateType.HEADER);
    }

    public void setUname(String uname) {
        user.setUname(uname);
        save();
        notifyChange(StateType.U_NAME);
    }

    public void setSex(int sex) {
        user.setSex(sex);
        save();
    }

    public void setBirthDay(String birthday) {
        user.setBirthday(birthday);
        save();
    }

    public void setChannel(int channel) {
        user.setChannel(channel);
        save();
    }

    public void setLeader(String leader) {
        user.setLeader(leader);
        save();
    }

    public void setPhone(String phone) {
        user.setPhone(phone);
        save();
    }

    public void setFriend(String friend) {
        user.setFriend(friend);
        save();
    }

    public void setRemark(String remark) {
        user.setRemark(remark);
        save();
    }

    private void save() {
        SPTool.putString(USER_KEY, new Gson().toJson(user));
    }

    public void addListener(OnUserStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnUserStateChangeListener listener) {
        listeners.remove(listener);
    }

    private void notifyChange(StateType type) {
        // Loops over a copy, so listeners can unregister during the callback.
        for (OnUserStateChangeListener listener : new ArrayList<>(listeners)) {
            listener.onFieldChange(type, this);
        }
    }

    /**
     * ALL means the whole user was replaced while logged in. HEADER and U_NAME each name the
     * single field that changed.
     */
    public enum StateType {
        LOGIN, LOGOUT, ALL, HEADER, U_NAME
    }

    public interface OnUserStateChangeListener {
        void onFieldChange(StateType type, AccountManager accountManager);
    }
}
