/*
 * Edits one text value for a caller that starts it for a result, and returns the new value under
 * the "value" extra. When isSync is true, the value is first saved to the server under the key
 * paramName together with the user id, and it is returned only after the server replies. When
 * isSync is false, it is returned at once with no request. Empty input is rejected in either case.
 */
package com.dorvifen.brittworldwide.ui.own;

import android.app.Activity;
import android.app.ProgressDialog;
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

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

public class EditInfoActivity extends BaseWhiteActionBarActivity {

    private EditText editInfo;
    private String value, paramName;
    private boolean isSync;
    private ProgressDialog dialog;

    /**
     * The extra keys written here must match those read back in initParams.
     */
    public static void startActivity(Activity activity, String value, boolean isSync,
                                     String paramName, int requestCode) {
        Intent intent = new Intent(activity, EditInfoActivity.class);
        intent.putExtra("value", value);
        intent.putExtra("isSync", isSync);
        intent.putExtra("paramName", paramName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        initData();
        initView();
    }

    @Override
    protected int getLayoutId() {
        // Uses the action bar layout that carries the confirm button wired in initView.
        return R.layout.activity_white_affirm_actionbar;
    }

    @Override
    protected void initView() {
        getCustomActionBar().setAffirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both paths share the same validation, and only the sync path goes through the
                // network.
                if (checkData()) {
                    if (isSync) {
                        netEditInfo(editInfo.getText().toString());
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("value", editInfo.getText().toString());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });

        editInfo = findView(R.id.edit_info);
        // Pre-fills the incoming value so the user edits it rather than typing from scratch.
        editInfo.setText(value);
    }

    @Override
    protected void initData() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍等...");
    }

    @Override
    protected void initParams(Bundle bundle) {
        super.initParams(bundle);
        value = bundle.getString("value");
        // getBoolean yields false when the extra is missing, so such launches return the value
        // without saving it.
        isSync = bundle.getBoolean("isSync");
        paramName = bundle.getString("paramName");
    }

    private boolean checkData() {
        if (TextUtils.isEmpty(editInfo.getText())) {
            toast("基本信息类容不能为空");
            return false;
        }
        return true;
    }

    private void netEditInfo(String value) {
        HashMap<String, String> params = new HashMap<>();
        // paramName supplies the server-side field name, so this one screen can edit any single
        // field; the user id always goes under "vo.id".
        params.put(paramName, value);
        params.put("vo.id", getUid());
        dialog.show();
        createHttp(UserService.class).update(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<String>>(this) {
                    @Override
                    public void onResult(ResultData<String> value) {
                        Intent intent = new Intent();
                        // Returns the text still in the box, which is the value that was just
                        // sent.
                        intent.putExtra("value", editInfo.getText().toString());
                        setResult(Activity.RESULT_OK, intent);
                        // Qualified with the activity because a bare finish() would hit the
                        // subscriber's finish override below.
                        EditInfoActivity.this.finish();
                    }

                    @Override
                    public void finish() {
                        super.finish();
                        dialog.dismiss();
                    }
                });
    }
}
