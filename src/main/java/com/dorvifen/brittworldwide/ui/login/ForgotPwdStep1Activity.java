/*
 * First step of password recovery. It checks that an account was typed, calls
 * UserService.forgetPassword for it, and opens step 2 with the account and the returned data
 * string, which step 2 stores as its email extra. Step 2 is started for result with
 * FORGET_PWD_CODE; when it returns RESULT_OK, this screen also sets RESULT_OK and finishes, so
 * success travels back to whoever opened step 1 for result. A ProgressDialog built in initData is
 * shown when the request starts and dismissed in the subscriber's finish hook.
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
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.ui.BaseActionBarActivity;

import rx.android.schedulers.AndroidSchedulers;

public class ForgotPwdStep1Activity extends BaseActionBarActivity implements View.OnClickListener {

    private static final int FORGET_PWD_CODE = 100;

    private ProgressDialog dialog;

    private EditText editUsername;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ForgotPwdStep1Activity.class);
        context.startActivity(intent);
    }

    /**
     * Use this overload when the caller needs to know the password was reset. The Context overload
     * above starts without a request code, so the RESULT_OK set later is never delivered to it.
     */
    public static void startActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ForgotPwdStep1Activity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd_step1);
        initData();
        initView();
    }

    @Override
    protected void initView() {
        editUsername = findView(R.id.edit_username);
        findView(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍等...");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if (checkData()) {
                    loadVerify();
                }
                break;
        }
    }

    private void loadVerify() {
        dialog.show();
        // The account is captured in a final local, so the callback forwards exactly the text that
        // was submitted, even if the field changes while the request runs.
        final String account = editUsername.getText().toString();
        createHttp(UserService.class).forgetPassword(account)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<String>>(this){
                    @Override
                    public void onResult(ResultData<String> value) {
                        ForgotPwdStep2Activity.startActivity(ForgotPwdStep1Activity.this, account, value.getData(), FORGET_PWD_CODE);
                    }

                    // Overrides the subscriber's own finish hook, not Activity.finish. This is the
                    // only place the dialog is dismissed, so the dialog must not be hidden in
                    // onResult as well.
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
        // Any other request code, or step 2 returning without RESULT_OK, leaves this screen open
        // so the user can try again.
        if (requestCode == FORGET_PWD_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private boolean checkData() {
        boolean check = true;
        // TextUtils.isEmpty counts both null and zero-length text as empty. Whitespace-only input
        // passes and is sent as typed.
        if (TextUtils.isEmpty(editUsername.getText())) {
            toast("用户名不能为空");
            check = false;
        }
        return check;
    }
}
