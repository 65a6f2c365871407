/*
 * Edits the introduction text with its own layout and returns the result to the caller under the
 * "value" extra. If isSync is set, the text is first posted to the server as a one-field update
 * keyed by paramName plus the user id, and the screen closes only after that call succeeds.
 * Otherwise the text goes straight back to the caller. Blank text is refused before either path
 * runs.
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

public class EditIntroduceActivity extends BaseWhiteActionBarActivity {

    private EditText editInfo;
    private String value, paramName;
    private boolean isSync;
    private ProgressDialog dialog;

    /**
     * Writes the same extra keys that initParams later reads; renaming one side breaks the other.
     */
    public static void startActivity(Activity activity, String value, boolean isSync,
                                     String paramName, int requestCode) {
        Intent intent = new Intent(activity, EditIntroduceActivity.class);
        intent.putExtra("value", value);
        intent.putExtra("isSync", isSync);
        intent.putExtra("paramName", paramName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_introduce);
        initData();
        initView();
    }

    @Override
    protected int getLayoutId() {
        // Selects the action bar layout with a confirm button, which initView uses as the submit
        // action.
        return R.layout.activity_white_affirm_actionbar;
    }

    @Override
    protected void initView() {
        getCustomActionBar().setAffirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation comes first, so neither the server update nor the local return ever
                // sees empty text.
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
        // Starts the editor with the value passed in by the caller.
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
        // A launch without "isSync" reads false and skips the server call.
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
        // The field name comes from the caller, and the user id is always added under "vo.id" as
        // the record to update.
        params.put(paramName, value);
        params.put("vo.id", getUid());
        // The dialog stays up until the subscriber's finish hook dismisses it.
        dialog.show();
        createHttp(UserService.class).update(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<String>>(this) {
                    @Override
                    public void onResult(ResultData<String> value) {
                        Intent intent = new Intent();
                        // The result carries the current editor text rather than the server's
                        // reply.
                        intent.putExtra("value", editInfo.getText().toString());
                        setResult(Activity.RESULT_OK, intent);
                        // Activity-qualified so it closes the screen instead of calling the
                        // subscriber's finish override.
                        EditIntroduceActivity.this.finish();
                    }

                    @Override
                    public void finish() {
                        super.finish();
                        dialog.dismiss();
                    }
                });
    }
}
