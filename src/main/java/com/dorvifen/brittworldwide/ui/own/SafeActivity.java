/*
 * Account security menu with two entries. Changing the password is started for a result under
 * CHANGE_PWD_CODE. Changing the email is started as a plain activity.
 */
package com.dorvifen.brittworldwide.ui.own;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.ui.BaseWhiteActionBarActivity;
import com.dorvifen.brittworldwide.ui.password.ChangePwdStep1Activity;

/**
 * 账号安全：修改密码、修改邮箱
 */
public class SafeActivity extends BaseWhiteActionBarActivity implements View.OnClickListener {

    /**
     * Handed to the password flow; a result that comes back with it reaches
     * BaseActivity.onActivityResult.
     */
    private static final int CHANGE_PWD_CODE = 100;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SafeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe);
        initData();
        initView();
    }

    @Override
    protected void initView() {
        findView(R.id.txt_change_pwd).setOnClickListener(this);
        findView(R.id.txt_change_email).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the two views registered in initView send clicks here.
        switch (v.getId()) {
            case R.id.txt_change_pwd:
                ChangePwdStep1Activity.startActivity(this, CHANGE_PWD_CODE);
                break;
            case R.id.txt_change_email:
                ChangeEmailActivity.startActivity(this);
                break;
        }
    }
}
