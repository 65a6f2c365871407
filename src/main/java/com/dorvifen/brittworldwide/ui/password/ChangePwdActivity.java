/*
 * Lets a signed-in user change their password. The finish button runs checkData on the three text
 * fields, and only if it passes does netSetPassword send MD5 hashes of the old and new passwords,
 * with the current account, to UserService. A progress dialog covers the request, and on a result
 * the screen closes with a success toast. onCreate calls initData before initView, so the dialog
 * exists before any click can reach it.
 */
package com.dorvifen.brittworldwide.ui.password;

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
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.ui.BaseWhiteActionBarActivity;
import com.dorvifen.brittworldwide.util.AccountManager;
import com.dorvifen.brittworldwide.util.MD5Util;

import rx.android.schedulers.AndroidSchedulers;

public class ChangePwdActivity extends BaseWhiteActionBarActivity {

    private ProgressDialog dialog;
    private EditText editOldPwd;
    private EditText editNewPwd;
    private EditText editNewPwdAgain;

    /**
     * Opens the screen for a result with the caller's request code, as ChangePwdStep2Activity
     * does.
     */
    public static void startActivity(Activity context, int requestCode) {
        Intent intent = new Intent(context, ChangePwdActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ChangePwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initData();
        initView();
    }

    @Override
    protected void initView() {
        editOldPwd = findView(R.id.edit_old_pwd);
        editNewPwd = findView(R.id.edit_new_pwd);
        editNewPwdAgain = findView(R.id.edit_new_pwd_again);

        findView(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkData()) {
                    netSetPassword();
                }
            }
        });
    }

    @Override
    protected void initData() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍等...");
    }

    private void netSetPassword() {
        dialog.show();
        // Both passwords are hashed with MD5Util before sending. The repeat field is only compared
        // in checkData and is never sent. The account is read from the AccountManager singleton at
        // call time.
        createHttp(UserService.class).setForgetPassword(
                MD5Util.MD5(editOldPwd.getText().toString()),
                1,
                AccountManager.getInstance().getAccount(),
                MD5Util.MD5(editNewPwd.getText().toString()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<String>>(this) {
                    @Override
                    public void onResult(ResultData<String> value) {
                        // The qualified call is needed because the anonymous subscriber has its
                        // own finish method, so a bare finish() here would not close the activity.
                        ChangePwdActivity.this.finish();
                        ChangePwdActivity.this.toast("密码修改成功");
                    }

                    @Override
                    public void finish() {
                        // Keeps the subscriber's own finish behaviour, then dismisses the dialog
                        // that netSetPassword showed.
                        super.finish();
                        ChangePwdActivity.this.dialog.dismiss();
                    }
                });
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false. For example,
     * old "abc" with new "12345" fails the six-character minimum, and new "123456" with repeat
     * "123457" fails the match. Spaces count as input, since isEmpty only tests for zero length.
     */
    private boolean checkData() {
        boolean flag = false;
        if (TextUtils.isEmpty(editOldPwd.getText())) {
            toast("旧密码不能为空");
        } else if (TextUtils.isEmpty(editNewPwd.getText())) {
            toast("新密码不能为空");
        } else if (editNewPwd.getText().length() < 6) {
            toast("新密码至少为6位");
        } else if (!editNewPwd.getText().toString().equals(editNewPwdAgain.getText().toString())) {
            toast("新密码不一致");
        } else {
            flag = true;
        }
        return flag;
    }
}
