/*
 * Final registration step: checks an email address, adds it to the field map gathered earlier and
 * posts the map to the user service's register call. On success it stores the returned user,
 * reports RESULT_OK and closes. Both static starters put a HashMap under the "params" extra, which
 * initParams reads back, so netRegister has a map to add the email to. The progress dialog is
 * built in initData before initView wires the button. It is shown before the request and dismissed
 * in the subscriber's finish hook.
 */
package com.dorvifen.brittworldwide.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.api.UserService;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.entity.UserVO;
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.ui.BaseActionBarActivity;
import com.dorvifen.brittworldwide.util.AccountManager;
import com.dorvifen.brittworldwide.util.ToolUtils;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

public class RegisterStep3Activity extends BaseActionBarActivity {

    /**
     * Registration fields gathered before this screen; netRegister adds the email under "vo.email"
     * and sends the whole map.
     */
    private HashMap<String, String> params;
    private EditText editEmail;
    private ProgressDialog dialog;

    /**
     * Starts the screen without a result callback and with an empty field map, so the register
     * request carries only the email.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RegisterStep3Activity.class);
        intent.putExtra("params", new HashMap<String, String>());
        context.startActivity(intent);
    }

    /**
     * Starts the screen for a result; the caller gets RESULT_OK back once registration succeeds.
     */
    public static void startActivity(Activity activity, HashMap<String, String> params, int requestCode) {
        Intent intent = new Intent(activity, RegisterStep3Activity.class);
        intent.putExtra("params", params);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step_3);
        initData();
        initView();
    }

    @Override
    protected void initView() {
        editEmail = findView(R.id.edit_email);
        findView(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when checkData passes, so an empty or malformed address
                // never reaches the network.
                if (checkData()) {
                    netRegister(editEmail.getText().toString());
                }
            }
        });
    }

    @Override
    protected void initData() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍等...");
    }

    @Override
    protected void initParams(Bundle bundle) {
        super.initParams(bundle);
        params = (HashMap<String, String>) bundle.getSerializable("params");
    }

    /**
     * Returns true only for non-empty text that ToolUtils accepts as an email address; each
     * failing case shows its own toast and returns false.
     */
    private boolean checkData() {
        boolean result = false;
        if (TextUtils.isEmpty(editEmail.getText().toString())) {
            toast("邮箱地址不能为空");
        } else if (!ToolUtils.isEmailAddress(editEmail.getText().toString())) {
            toast("邮箱地址格式不正确");
        } else {
            result = true;
        }

        return result;
    }

    /**
     * 网络注册
     */
    private void netRegister(String emailAddress) {
        params.put("vo.email", emailAddress);
        dialog.show();
        createHttp(UserService.class).register(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<UserVO>>(this) {
                    @Override
                    public void onResult(ResultData<UserVO> value) {
                        AccountManager.getInstance().saveUser(value.getData());
                        setResult(RESULT_OK);
                        // Qualified with the activity because inside the subscriber an unqualified
                        // finish() would call the subscriber's own overridden finish.
                        RegisterStep3Activity.this.finish();
                        toast("注册成功");
                    }

                    @Override
                    public void finish() {
                        super.finish();
                        dialog.dismiss();
                    }
                });
    }
}
