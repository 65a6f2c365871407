/*
 * First registration screen. It collects an account, a password and its confirmation, a picture
 * captcha, and acceptance of the user notice. When the account field loses focus while it holds
 * text, the account is checked with isExist, and a captcha image for that account is loaded
 * whatever the outcome. Pressing next runs the local checks, then validPicCaptcha. On success it
 * builds a parameter map with the account, the MD5 password and the captcha, and opens step 2 for
 * result. RESULT_OK from step 2 is passed on to this screen's caller.
 */
package com.dorvifen.brittworldwide.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.api.UserService;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.ui.BaseActionBarActivity;
import com.dorvifen.brittworldwide.util.ImageUtil;
import com.dorvifen.brittworldwide.util.MD5Util;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;

public class RegisterStep1Activity extends BaseActionBarActivity {

    private static final int REGISTER_CODE = 100;

    private ProgressDialog dialog;

    private EditText editUsername;
    private EditText editPassword;
    private EditText editAffirmPassword;
    private EditText editVerifyCode;
    private ImageView imgCode;
    private CheckBox checkRead;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RegisterStep1Activity.class);
        context.startActivity(intent);
    }

    public static void startActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RegisterStep1Activity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step_1);
        initData();
        initView();
    }

    @Override
    protected void initView() {
        editUsername = findView(R.id.edit_username);
        editPassword = findView(R.id.edit_password);
        editAffirmPassword = findView(R.id.edit_affirm_password);
        editVerifyCode = findView(R.id.edit_verify_code);
        imgCode = findView(R.id.img_code);
        checkRead = findView(R.id.check_read);

        // The captcha image is requested only when focus leaves a non-empty account field, because
        // the account is part of the captcha URL.
        editUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !TextUtils.isEmpty(editUsername.getText().toString())) {
                    netCheckAccount(editUsername.getText().toString());
                }
            }
        });

        findView(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkData()) {
                    // The password goes in as plain text here and is hashed only when the map for
                    // step 2 is built.
                    netValidCaptcha(editUsername.getText().toString(), editPassword.getText().toString(), editVerifyCode.getText().toString());
                }
            }
        });
    }

    @Override
    protected void initData() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍等...");
    }

    /**
     * Runs without the progress dialog, so the check happens quietly while the user goes on
     * filling in the form.
     */
    private void netCheckAccount(final String account) {
        createHttp(UserService.class).isExist(account)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<String>>(this) {
                    @Override
                    public void onResult(ResultData<String> value) {
                        // A non-empty data string is taken to mean the account exists. The user is
                        // warned, but both branches load the captcha, so the warning does not stop
                        // the flow.
                        if (!TextUtils.isEmpty(value.getData())) {
                            RegisterStep1Activity.this.toast("用户已存在");
                            showVerifyCode(account);
                        } else {
                            showVerifyCode(account);
                        }
                    }

                    // Replaces the subscriber's toastError, so an error result also ends in
                    // loading the captcha.
                    @Override
                    protected void toastError(ResultData<ResultData<String>> result) {
                        showVerifyCode(account);
                    }
                });
    }

    private void netValidCaptcha(final String account, final String password, final String code) {
        dialog.show();
        createHttp(UserService.class).validPicCaptcha(account, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<String>>(this) {
                    @Override
                    public void onResult(ResultData<String> value) {
                        // Step 2 reads vo.account from this map and merges the whole map into its
                        // own parameters. These key names must stay in step with
                        // RegisterStep2Activity.
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("vo.account", account);
                        params.put("vo.password", MD5Util.MD5(password));
                        params.put("captcha", code);
                        RegisterStep2Activity.startActivity(RegisterStep1Activity.this, params, REGISTER_CODE);
                    }

                    @Override
                    public void finish() {
                        super.finish();
                        dialog.dismiss();
                    }
                });
    }

    private void showVerifyCode(String account) {
        // The current time is appended as _t, so repeated loads for the same account use different
        // URLs.
        ImageUtil.loadImage(getString(R.string.base_url) + "patchca/generate?account=" + account + "&_t=" + System.currentTimeMillis(), imgCode);
    }

    private boolean checkData() {
        // check stays false unless every rule passes. Rules run top to bottom, and only the first
        // failure is shown.
        boolean check = false;
        if (TextUtils.isEmpty(editUsername.getText())) {
            toast("账号不能为空");
        } else if (!checkUserName(editUsername.getText().toString())) {
            toast("账号必须为6-12位的字母或数字");
        } else if (TextUtils.isEmpty(editPassword.getText())) {
            toast("密码不能为空");
        } else if (editPassword.getText().toString().length() < 6) {
            toast("密码不能小于6位数");
        } else if (!editPassword.getText().toString().equals(editAffirmPassword.getText().toString())) {
            toast("密码不一致");
        } else if (!checkRead.isChecked()) {
            toast("请阅读注册用户须知");
        } else {
            check = true;
        }

        return check;
    }

    private boolean checkUserName(String userName) {
        // Needs 6 to 12 ASCII letters or digits: "abc123" matches, while "abc12" (too short) and
        // "abc_123" (underscore) do not.
        String regex = "^[0-9a-zA-Z]{6,12}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(userName);
        return matcher.matches();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REGISTER_CODE) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
