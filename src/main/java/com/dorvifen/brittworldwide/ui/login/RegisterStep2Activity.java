/*
 * Second registration screen. It shows a UserInfoView seeded with the account from step 1 and
 * gathers profile fields. Two maps are in play: params comes from step 1 and gets every changed
 * field through onDataChangeListener, while getInfoMap supplies a second map when next is pressed.
 * After the checks, params is merged into the info map. If a vo.friend entry is present, that
 * referrer account is checked with isExist before step 3 opens; otherwise step 3 opens directly.
 * RESULT_OK from step 3 is passed up, and the view's onDestroy runs when the activity is
 * destroyed.
 */
package com.dorvifen.brittworldwide.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.api.UserService;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.ui.BaseActionBarActivity;
import com.dorvifen.brittworldwide.ui.own.UserInfoView;
import com.dorvifen.brittworldwide.util.ToolUtils;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class RegisterStep2Activity extends BaseActionBarActivity {

    private static final int REGISTER_CODE = 120;

    private ProgressDialog dialog;

    private UserInfoView userInfoView;
    private HashMap<String,String> params;
    /**
     * Writes each change into params under the data type's parameter name. This is how vo.channel
     * reaches params, where checkData looks for it.
     */
    private UserInfoView.OnDataChangeListener onDataChangeListener = new UserInfoView.OnDataChangeListener() {
        @Override
        public void onDataChanged(UserInfoView.DataType dataType, String value) {
            params.put(dataType.getParamName(), value);
        }
    };

    /**
     * The map is stored as a Serializable extra, which initParams reads back under the same
     * "params" key.
     */
    public static void startActivity(Context context, HashMap<String, String> params) {
        Intent intent = new Intent(context, RegisterStep2Activity.class);
        intent.putExtra("params", params);
        context.startActivity(intent);
    }

    public static void startActivity(Activity activity, HashMap<String, String> params, int requestCode) {
        Intent intent = new Intent(activity, RegisterStep2Activity.class);
        intent.putExtra("params", params);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step_2);
        initData();
        initView();
    }

    @Override
    protected void initView() {
        // userInfoView is created in initData, so initData must run before initView, as onCreate
        // orders them.
        userInfoView.init();
        userInfoView.setAccount(params.get("vo.account"));
        userInfoView.setOnDataChangeListener(onDataChangeListener);

        findView(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String,String> infoParams = userInfoView.getInfoMap();
                if (checkData(infoParams)){
                    // putAll lets entries from params replace same-named keys from the view's map.
                    // For example, a vo.phone present in both ends up with the params value.
                    infoParams.putAll(params);
                    // Only presence of the key matters. Any vo.friend entry, whatever its value,
                    // sends the flow through the referrer check.
                    if (infoParams.containsKey("vo.friend")) {
                        netCheckRecommend(infoParams.get("vo.friend"), infoParams);
                    } else {
                        RegisterStep3Activity.startActivity(RegisterStep2Activity.this, infoParams, REGISTER_CODE);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        userInfoView = new UserInfoView(this);
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍等...");
    }

    @Override
    protected void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Both startActivity overloads store a HashMap, and this unchecked cast relies on that.
        params = (HashMap<String, String>) bundle.getSerializable("params");
    }

    private boolean checkData(Map<String,String> infoParams){
        boolean check = true;
        // Every rule tests whether a key is present, except phone, whose value also goes through
        // isPhoneNumber. The first failure sets check to false and ends the chain.
        if (!infoParams.containsKey("vo.uname")){
            toast("用户名不能为空");
            check = false;
        }else if (userInfoView.isHasLeader() && !infoParams.containsKey("vo.leader")) {
            toast("上级领导不能为空");
            check = false;
        }else if (!infoParams.containsKey("vo.phone")){
            toast("联系电话不能为空");
            check = false;
        }else if (!ToolUtils.isPhoneNumber(infoParams.get("vo.phone"))){
            toast("联系电话格式不正确");
            check = false;
        }else if (!params.containsKey("vo.channel")){
            toast("了解途径不能为空");
            check =false;
        }
        return  check;
    }

    /**
     * 异步联网，检测推荐人是否存在
     * @param account 推荐人账号
     */
    private void netCheckRecommend(String account, final HashMap<String,String> infoParams) {
        dialog.show();
        createHttp(UserService.class).isExist(account)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<String>>(this) {
                    @Override
                    public void onResult(ResultData<String> value) {
                        RegisterStep3Activity.startActivity(RegisterStep2Activity.this, infoParams, REGISTER_CODE);
                    }

                    // An error result is reported as a missing referrer, and step 3 is not opened.
                    @Override
                    protected void toastError(ResultData<ResultData<String>> result) {
                        RegisterStep2Activity.this.toast("推荐人账号不存在");
                    }

                    @Override
                    public void finish() {
                        super.finish();
                        dialog.dismiss();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REGISTER_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes destruction on to the view, which was created with this activity as its argument.
        userInfoView.onDestroy();
    }
}
