/*
 * Lets the user ask to change their email address. The screen shows the current address in a hint,
 * checks the typed address, and sends it to the server together with the user id. On success it
 * shows a toast telling the user to look for the confirmation mail and closes itself, and a
 * progress dialog covers the request while it runs.
 */
package com.dorvifen.brittworldwide.ui.own;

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
import com.dorvifen.brittworldwide.ui.BaseWhiteActionBarActivity;
import com.dorvifen.brittworldwide.util.AccountManager;
import com.dorvifen.brittworldwide.util.ToolUtils;

import rx.android.schedulers.AndroidSchedulers;

public class ChangeEmailActivity extends BaseWhiteActionBarActivity {

    private ProgressDialog dialog;
    private TextView txtEmailHint;
    private EditText txtEmailAddress;

    /**
     * Launcher for callers that want to be told when this screen closes through requestCode; the
     * screen itself never calls setResult.
     */
    public static void startActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ChangeEmailActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ChangeEmailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_email);
        // initData runs before initView so the dialog exists before the send button can be tapped.
        initData();
        initView();
    }

    @Override
    protected void initView() {
        txtEmailHint = findView(R.id.txt_email_hint);
        txtEmailAddress = findView(R.id.txt_email_address);
        txtEmailHint.setText(getString(R.string.change_email_hint, AccountManager.getInstance().getEmail()));

        findView(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when checkData passes.
                if (checkData()) {
                    netSendEmail(txtEmailAddress.getText().toString());
                }
            }
        });
    }

    @Override
    protected void initData() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍等...");
    }

    private void netSendEmail(String email) {
        dialog.show();
        createHttp(UserService.class).changeEmail(getUid(), email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<Object>>(this) {
                    @Override
                    public void onResult(ResultData<Object> value) {
                        toast("发送成功，请去邮箱查收认证邮件");
                        // Qualified with the activity because a bare finish() here would call the
                        // subscriber's own finish override below.
                        ChangeEmailActivity.this.finish();
                    }

                    @Override
                    public void finish() {
                        super.finish();
                        // Dismisses the dialog shown in netSendEmail once the subscriber finishes.
                        dialog.dismiss();
                    }
                });
    }

    private boolean checkData() {

        // Empty input is reported first, so the format check only ever sees non-empty text.
        if (TextUtils.isEmpty(txtEmailAddress.getText())) {
            toast("邮箱地址不能为空");
            return false;
        }

        if (!ToolUtils.isEmailAddress(txtEmailAddress.getText().toString())) {
            toast("邮箱地址格式不正确");
            return false;
        }
        return true;
    }
}
