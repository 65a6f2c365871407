/*
 * Second screen of the password-change flow, reached from ChangePwdStep1Activity. Its next button
 * opens ChangePwdActivity for a result, and that screen does the validation and the server call.
 */
package com.dorvifen.brittworldwide.ui.password;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.ui.BaseWhiteActionBarActivity;

public class ChangePwdStep2Activity extends BaseWhiteActionBarActivity {

    /**
     * This is the only way in, so this step is always started for a result with the caller's
     * request code.
     */
    public static void startActivity(Activity context, int requestCode) {
        Intent intent = new Intent(context, ChangePwdStep2Activity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd_step_2);
        initData();
        initView();
    }

    @Override
    protected void initView() {

        // Nothing on this screen is read or checked before ChangePwdActivity is opened with
        // request code 100.
        findView(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePwdActivity.startActivity(ChangePwdStep2Activity.this, 100);
            }
        });
    }

    @Override
    protected void initData() {

    }
}
