/*
 * Shows the recharge packages fetched from the server, lets the user pick one, and on the pay
 * button creates a recharge order and opens the payment screen with it. The list adapter exists
 * only once the package list has arrived, so both the item clicks and the button work through that
 * adapter's selection. A progress dialog stays up while the order request runs.
 */
package com.dorvifen.brittworldwide.ui.own;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.adapter.RechargeListAdapter;
import com.dorvifen.brittworldwide.api.UserService;
import com.dorvifen.brittworldwide.entity.RechargeItemVO;
import com.dorvifen.brittworldwide.entity.RechargeVO;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.ui.BaseWhiteActionBarActivity;
import com.dorvifen.brittworldwide.ui.pay.PayActivity;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class VIPRechargeActivity extends BaseWhiteActionBarActivity implements View.OnClickListener {

    private RechargeListAdapter rechargeListAdapter;
    /**
     * Request code under which PayActivity is started for a result.
     */
    private static final int PAY_CODE = 100;
    private ListView listRecharge;
    private ProgressDialog dialog;

    /**
     * Opens the screen without expecting a result back.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, VIPRechargeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the screen for a result, which the caller receives under requestCode.
     */
    public static void startActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, VIPRechargeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_recharge);
        // The progress dialog is built before the listeners are wired, so a button click can
        // always show it.
        initData();
        initView();
    }

    @Override
    protected void initView() {
        listRecharge = findView(R.id.list_recharge);
        listRecharge.setOnItemClickListener(onItemClickListener);
        findView(R.id.btn_play).setOnClickListener(this);

        // Loading starts as soon as the views exist; until it succeeds there is no adapter and the
        // list is empty.
        loadGoldList();
    }

    @Override
    protected void initData() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍等...");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_play:
                // Does nothing until the list has loaded and an item is selected; a negative
                // position means no selection.
                if(rechargeListAdapter != null && rechargeListAdapter.getSelectPosition() >= 0){
                    netCreateRecharge(rechargeListAdapter.get(rechargeListAdapter.getSelectPosition()));
                }
                break;
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The selection lives in the adapter, where onClick reads it back.
            rechargeListAdapter.setSelected(position);
        }
    };

    private void loadGoldList(){
        createHttp(UserService.class).goldList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<List<RechargeItemVO>>>(this) {
                    @Override
                    public void onResult(ResultData<List<RechargeItemVO>> value) {

                        // Null data leaves the adapter unset, so the pay button keeps doing
                        // nothing.
                        if(value.getData() != null){
                            rechargeListAdapter = new RechargeListAdapter(VIPRechargeActivity.this, value.getData());
                            listRecharge.setAdapter(rechargeListAdapter);
                        }
                    }
                });
    }

    private void netCreateRecharge(RechargeItemVO rechargeItemVO){
        // Shown before the request and dismissed in finish below.
        dialog.show();
        createHttp(UserService.class).createRecharge(getUid(), rechargeItemVO.getPrice(), rechargeItemVO.getGolds())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<RechargeVO>>(this) {
                    @Override
                    public void onResult(ResultData<RechargeVO> value) {
                        // Hands the created order to the payment screen under PAY_CODE.
                        PayActivity.startActivity(VIPRechargeActivity.this, value.getData(), PAY_CODE);
                    }

                    @Override
                    public void finish() {
                        super.finish();
                        // The subscriber's own finish handling runs first, then the dialog is
                        // closed.
                        dialog.dismiss();
                    }
                });
    }
}
