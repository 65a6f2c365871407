/*
 * Shows the profile-editing screen. It hosts a UserInfoView on its own layout and fills it with
 * the signed-in user's details from AccountManager. Each change the view reports is saved to the
 * local account cache, and some changes are also sent to the server. onCreate must run initData
 * before initView, because the view object and the progress dialog are created in the first and
 * used in the second.
 */
package com.dorvifen.brittworldwide.ui.own;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.api.UserService;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.ui.BaseWhiteActionBarActivity;
import com.dorvifen.brittworldwide.util.AccountManager;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 完善用户信息
 */
public class UserInfoActivity extends BaseWhiteActionBarActivity {
    private UserInfoView userInfoView;

    private ProgressDialog dialog;

    /**
     * Plain launch for callers that need nothing back from this screen.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Launches for a result, so the caller's onActivityResult later receives requestCode.
     */
    public static void startActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, UserInfoActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initData();
        initView();
    }

    @Override
    protected void initView() {
        // init must come first because it builds the view's dialogs and finds its widgets, which
        // setUser and setIsSync then use. setIsSync(true) makes the name, leader, phone,
        // recommender and description rows clickable.
        userInfoView.init();
        userInfoView.setUser(AccountManager.getInstance().getUserDetail());
        userInfoView.setIsSync(true);
        userInfoView.setOnDataChangeListener(onDataChangeListener);
    }

    @Override
    protected void initData() {
        userInfoView=new UserInfoView(this);
        dialog=new ProgressDialog(this);
        dialog.setMessage("请稍等...");
    }

    /**
     * The first switch sends only header, sex, birthday and channel to the server. The second
     * stores every type in AccountManager right away, without waiting for the request. Sex and
     * channel arrive as decimal strings from the view (list position, and position plus one), so
     * parseInt accepts them.
     */
    private UserInfoView.OnDataChangeListener onDataChangeListener=new UserInfoView.OnDataChangeListener() {
        @Override
        public void onDataChanged(UserInfoView.DataType dataType, String value) {
            switch (dataType){
                case HEADER:
                case SEX:
                case BIRTHDAY:
                case CHANNEL:
                    netEditInfo(dataType.getParamName(),value);
                    break;
            }
            switch (dataType){
                case HEADER:
                    AccountManager.getInstance().setHeader(value);
                    break;
                case SEX:
                    AccountManager.getInstance().setSex(Integer.parseInt(value));
                    break;
                case BIRTHDAY:
                    AccountManager.getInstance().setBirthDay(value);
                    break;
                case CHANNEL:
                    AccountManager.getInstance().setChannel(Integer.parseInt(value));
                    break;
                case LEADER:
                    AccountManager.getInstance().setLeader(value);
                    break;
                case USER_NAME:
                    AccountManager.getInstance().setUname(value);
                    break;
                case PHONE:
                    AccountManager.getInstance().setPhone(value);
                    break;
                case RECOMMEND:
                    AccountManager.getInstance().setFriend(value);
                    break;
                case INTRODUCE:
                    AccountManager.getInstance().setRemark(value);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the view's activity-result listener, which it added to this activity during
        // init.
        userInfoView.onDestroy();
    }

    /**
     * Sends one field, for example vo.sex=1, together with vo.id taken from getUid(). The progress
     * dialog stays up until the subscriber's finish runs; onResult shows a success toast.
     */
    private void netEditInfo(String paramName,String paramValue){
        HashMap<String,String> params = new HashMap<>();
        params.put("vo.id",getUid());
        params.put(paramName,paramValue);
        dialog.show();
        createHttp(UserService.class)
                .update(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<String>>(this) {

                    @Override
                    public void onResult(ResultData<String> value) {
                        toast("修改成功");
                    }

                    @Override
                    public void finish() {
                        super.finish();
                        dialog.dismiss();
                    }
                });
    }
}
