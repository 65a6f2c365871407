/*
 * Logs the user in. checkData requires both the account and the password fields to be filled.
 * netLogin sends the account and an MD5 hash of the password, and shows a progress dialog until
 * the request ends. On success the user is saved through AccountManager, and the activity returns
 * RESULT_OK to its caller and closes. A successful registration started from here ends the same
 * way.
 */
package com.dorvifen.brittworldwide.ui.login;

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
import com.dorvifen.brittworldwide.util.MD5Util;

import rx.android.schedulers.AndroidSchedulers;

public class LoginActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Used to start registration and recognized again in onActivityResult.
     */
    private static final int REGISTER_CODE = 100;

    /**
     * Created in initData, so initData must run before any login click.
     */
    private ProgressDialog dialog;
    private EditText editUsername;
    private EditText editPassword;

    public static Intent buildIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initData();
        initView();
    }

    @Override
    protected void initView() {
        editUsername = findView(R.id.edit_username);
        editPassword = findView(R.id.edit_password);
        findView(R.id.btn_login).setOnClickListener(this);
        findView(R.id.txt_register).setOnClickListener(this);
        findView(R.id.txt_forgot_pwd).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍等...");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                if (checkData()) {
                    netLogin();
                }
                break;
            case R.id.txt_register:
                RegisterStep1Activity.startActivity(this, REGISTER_CODE);
                break;
            case R.id.txt_forgot_pwd:
                // 找回密码后回到本页，用新密码登录
                ForgotPwdStep1Activity.startActivity(this);
                break;
        }
    }

    private void netLogin() {
        dialog.show();
        // The server receives the account as typed and MD5Util.MD5 of the password text.
        createHttp(UserService.class)
                .login(editUsername.getText().toString(), MD5Util.MD5(editPassword.getText().toString()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<UserVO>>(this) {
                    @Override
                    public void onResult(ResultData<UserVO> value) {
                        AccountManager.getInstance().saveUser(value.getData());
                        // The result is set before finishing, so the caller's onActivityResult
                        // sees RESULT_OK.
                        setResult(RESULT_OK);
                        LoginActivity.this.finish();
                        LoginActivity.this.toast("登录成功");
                    }

                    @Override
                    public void finish() {
                        // This is the subscriber's finish, not the activity's. It dismisses the
                        // dialog after success, server failure and network error alike.
                        super.finish();
                        dialog.dismiss();
                    }
                });
    }

    private boolean checkData() {
        // Checks the fields in order and shows a toast only for the first empty one.
        // Whitespace-only input passes, because TextUtils.isEmpty tests only the length.
        boolean check = false;
        if (TextUtils.isEmpty(editUsername.getText())) {
            toast("账号不能为空");
        } else if (TextUtils.isEmpty(editPassword.getText())) {
            toast("密码不能为空");
        } else {
            check = true;
        }
        return check;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 注册成功即已登录
        if (requestCode == REGISTER_CODE && resultCode == RESULT_OK) {
            // Passes the success on to whoever started login, the same as a direct login does.
            setResult(RESULT_OK);
            finish();
        }
    }
}
