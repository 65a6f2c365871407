/*
 * Second step of password recovery. It shows a hint built from the email extra, takes a
 * verification code, and checks it against the account with UserService.validCaptcha. On success
 * it opens step 3 for result with the account and the typed code. RESULT_OK from step 3 is passed
 * on to step 1 the same way step 1 passes it further up. The account and email come from the
 * bundle handed to the initParams override.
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
import android.widget.TextView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.api.UserService;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.ui.BaseActionBarActivity;

import rx.android.schedulers.AndroidSchedulers;

public class ForgotPwdStep2Activity extends BaseActionBarActivity {

    /**
     * Holds the same value as step 1's constant, but it is a separate field. It only has to match
     * the check in this class's own onActivityResult.
     */
    private static final int FORGET_PWD_CODE = 100;

    private ProgressDialog dialog;

    private String account;
    private String email;
    private EditText editVerifyCode;

    /**
     * Started this way, the intent carries no account or email extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ForgotPwdStep2Activity.class);
        context.startActivity(intent);
    }

    /**
     * The email passed here only feeds the hint text. The account is sent again to the server with
     * the code.
     */
    public static void startActivity(Activity activity, String account, String email, int requestCode) {
        Intent intent = new Intent(activity, ForgotPwdStep2Activity.class);
        intent.putExtra("account", account);
        intent.putExtra("email", email);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd_step2);
        initData();
        initView();
    }

    @Override
    protected void initParams(Bundle bundle) {
        super.initParams(bundle);
        account = bundle.getString("account");
        email = bundle.getString("email");
    }

    @Override
    protected void initView() {
        TextView txtForgetPwdHint = findView(R.id.txt_forget_pwd_hint);
        // The hint resource is formatted with the email extra as its format argument.
        txtForgetPwdHint.setText(getString(R.string.forget_pwd_hint, email));
        editVerifyCode = findView(R.id.edit_verify_code);
        findView(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkData()) {
                    verifyCode();
                }
            }
        });
    }

    @Override
    protected void initData() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍等...");
    }

    private boolean checkData() {
        boolean check = true;
        // Only emptiness is checked here. Whether the code is correct is left to validCaptcha.
        if (TextUtils.isEmpty(editVerifyCode.getText())) {
            toast("验证码不能为空");
            check = false;
        }
        return check;
    }

    private void verifyCode() {
        dialog.show();
        // The code is captured final, so the value validated here is the one step 3 later sends
        // with the new password.
        final String code = editVerifyCode.getText().toString();
        createHttp(UserService.class).validCaptcha(account, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<String>>(this){
                    @Override
                    public void onResult(ResultData<String> value) {
                        ForgotPwdStep3Activity.startActivity(ForgotPwdStep2Activity.this, account, code, FORGET_PWD_CODE);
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
        // Same condition as in step 1, written in the other order. If step 3 closes without
        // RESULT_OK, this screen stays open.
        if (resultCode == RESULT_OK && requestCode == FORGET_PWD_CODE) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
