/*
 * Last step of password recovery. It takes the new password twice, checks it locally, and sends
 * its MD5 hash to UserService.setForgetPassword together with the code and account handed over by
 * step 2. On success it sets RESULT_OK and finishes, which makes step 2 and then step 1 finish in
 * turn.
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
import com.dorvifen.brittworldwide.util.MD5Util;

import rx.android.schedulers.AndroidSchedulers;

public class ForgotPwdStep3Activity extends BaseActionBarActivity {

    private ProgressDialog dialog;

    private String account;
    private String code;
    private EditText editNewPwd;
    private EditText editNewPwdAgain;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ForgotPwdStep3Activity.class);
        context.startActivity(intent);
    }

    public static void startActivity(Activity activity, String account, String code, int requestCode) {
        Intent intent = new Intent(activity, ForgotPwdStep3Activity.class);
        intent.putExtra("account", account);
        intent.putExtra("code", code);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd_step3);
        initData();
        initView();
    }

    @Override
    protected void initView() {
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
    protected void initParams(Bundle bundle) {
        super.initParams(bundle);
        account = bundle.getString("account");
        code = bundle.getString("code");
    }

    @Override
    protected void initData() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍等...");
    }

    private boolean checkData() {
        // check starts false and only the final else sets it to true. The first rule that fails
        // shows its message and skips the rest.
        boolean check = false;
        if (TextUtils.isEmpty(editNewPwd.getText())) {
            toast("新密码不能为空");
        }else if(editNewPwd.getText().length()<6){
            toast("新密码至少为6位");
        }else if(!editNewPwd.getText().toString().equals(editNewPwdAgain.getText().toString())){
            toast("新密码不一致");
        }else{
            check = true;
        }
        return check;
    }

    private void netSetPassword(){
        dialog.show();
        // Only the MD5 of the new password is sent. The literal 2 is passed through unchanged as
        // the second argument.
        createHttp(UserService.class)
                .setForgetPassword(code, 2, account, MD5Util.MD5(editNewPwd.getText().toString()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<String>>(this){
                    @Override
                    public void onResult(ResultData<String> value) {
                        // setResult must run before finish so that step 2 receives RESULT_OK.
                        setResult(RESULT_OK);
                        // Activity.finish is called on the outer instance explicitly, because a
                        // bare finish here would call the subscriber's own finish hook overridden
                        // below.
                        ForgotPwdStep3Activity.this.finish();
                        ForgotPwdStep3Activity.this.toast("密码设置成功");
                    }

                    @Override
                    public void finish() {
                        super.finish();
                        dialog.dismiss();
                    }
                });
    }
}
