/*
 * Shows a recharge order and lets the user pay for it by Alipay or WeChat Pay. initParams reads
 * the RechargeVO extra, initView fills the price and title and builds one row per payment method
 * inside a RadioHelper, and the pay button picks a network call by the checked row. Each call asks
 * UserService for order data, then hands it to PayTaskHelper together with onPayListener, whose
 * paySuccess sets RESULT_OK and closes the screen. The dialog is shown before each request and
 * dismissed from the subscriber's finish hook.
 */
package com.dorvifen.brittworldwide.ui.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.api.UserService;
import com.dorvifen.brittworldwide.common.RadioHelper;
import com.dorvifen.brittworldwide.entity.PayVO;
import com.dorvifen.brittworldwide.entity.RechargeVO;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.entity.WXResultVO;
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.ui.BaseWhiteActionBarActivity;
import com.dorvifen.pay.alipay.AliOrderInfo;
import com.dorvifen.pay.task.OnPayListener;
import com.dorvifen.pay.task.PayTaskHelper;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class PayActivity extends BaseWhiteActionBarActivity {
    private LinearLayout linearPayWay;
    /**
     * Tracks which child of linearPayWay is checked; its index selects the payment branch in the
     * pay click.
     */
    private RadioHelper radioHelper;
    private ProgressDialog dialog;
    /**
     * Filled by initParams from the "rechargeVO" extra, which only the overloads taking a
     * RechargeVO put into the intent.
     */
    private RechargeVO rechargeVO;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PayActivity.class);
        context.startActivity(intent);
    }

    public static void startActivity(Activity context, RechargeVO rechargeVO, int requestCode) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("rechargeVO", rechargeVO);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Starting from the Fragment routes the result to that fragment's onActivityResult rather than
     * to its host activity.
     */
    public static void startActivity(Fragment context, RechargeVO rechargeVO, int requestCode) {
        Intent intent = new Intent(context.getContext(), PayActivity.class);
        intent.putExtra("rechargeVO", rechargeVO);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initData();
        initView();
    }

    @Override
    protected void initView() {
        linearPayWay = findView(R.id.linear_pay_way);
        // The rows must be added before RadioHelper is built and given listeners, or it would find
        // no children to manage.
        initPayWay(linearPayWay);
        radioHelper = new RadioHelper(linearPayWay);
        radioHelper.addListenerToChildren();
        // Selects the first row, Alipay, so a press on pay without touching the list takes the
        // Alipay branch.
        radioHelper.setCheckItem(0);

        TextView txtPrice = findView(R.id.txt_price);
        TextView txtOrderTitle = findView(R.id.txt_order_title);
        // The money value is appended after a yuan sign, so a value of 50 shows as "￥50".
        txtPrice.setText("￥" + rechargeVO.getMoney());
        txtOrderTitle.setText(rechargeVO.getTitle());

        findView(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The case numbers are child positions in the order initPayWay adds them: 0 is
                // Alipay and 1 is WeChat Pay. Reordering payList without changing these cases
                // would send the user to the wrong method.
                switch (radioHelper.getCheckItem()) {
                    case 0:
                        netAliPay(rechargeVO.getId());
                        break;
                    case 1:
                        netWXPay(rechargeVO.getId());
                        break;
                }
            }
        });
    }

    @Override
    protected void initParams(Bundle parms) {
        super.initParams(parms);
        rechargeVO = parms.getParcelable("rechargeVO");
    }

    private void initPayWay(LinearLayout linearPayWay) {
        List<PayVO> payList = new ArrayList<>();
        payList.add(new PayVO(R.string.alipay_title, R.string.alipay_desc, R.mipmap.ic_alipay, 1));
        payList.add(new PayVO(R.string.wechatpay_title, R.string.wechatpay_desc, R.mipmap.ic_wechatpay, 2));
        for (PayVO pay : payList) {
            linearPayWay.addView(createPayItem(pay));
        }
    }

    private View createPayItem(PayVO payVO) {
        // Inflated with no parent, so the row takes layout params from linearPayWay.addView.
        View view = View.inflate(this, R.layout.list_pay_way_item_view, null);
        TextView txtPayTitle = (TextView) view.findViewById(R.id.txt_pay_title);
        TextView txtPayDesc = (TextView) view.findViewById(R.id.txt_pay_desc);
        ImageView imgPayIcon = (ImageView) view.findViewById(R.id.img_pay_icon);
        txtPayTitle.setText(payVO.getTitle());
        txtPayDesc.setText(payVO.getDesc());
        imgPayIcon.setImageResource(payVO.getIcon());
        return view;
    }

    @Override
    protected void initData() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍等...");
    }

    private void netAliPay(String id) {
        dialog.show();
        // The server returns the Alipay order body as a string. It is wrapped in an AliOrderInfo
        // and passed on without change.
        createHttp(UserService.class).aliPay(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<String>>(this) {
                    @Override
                    public void onResult(ResultData<String> value) {
                        AliOrderInfo orderInfo = new AliOrderInfo();
                        orderInfo.setOrderBody(value.getData());
                        PayTaskHelper payTaskHelper = new PayTaskHelper();
                        payTaskHelper.pay(PayActivity.this, orderInfo, onPayListener);
                    }

                    @Override
                    public void finish() {
                        super.finish();
                        PayActivity.this.dialog.dismiss();
                    }
                });
    }


    private void netWXPay(String id) {
        dialog.show();
        createHttp(UserService.class).wechatPay(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<WXResultVO>>(this) {
                    @Override
                    public void onResult(ResultData<WXResultVO> value) {
                        PayTaskHelper payTaskHelper = new PayTaskHelper();
                        // The WeChat result object builds its own order info for PayTaskHelper, so
                        // no fields are read from it here.
                        payTaskHelper.pay(PayActivity.this, value.getData().buildOrderInfo(),onPayListener);
                    }

                    @Override
                    public void finish() {
                        super.finish();
                        PayActivity.this.dialog.dismiss();
                    }
                });
    }

    private void netPay(String id) {
        // Reports the order id to the payCallback endpoint. On a result it shows the same success
        // toast and RESULT_OK as paySuccess.
        createHttp(UserService.class).payCallback(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<String>>(this) {
                    @Override
                    public void onResult(ResultData<String> value) {
                        PayActivity.this.toast("支付成功");
                        PayActivity.this.setResult(RESULT_OK);
                        PayActivity.this.finish();
                    }
                });
    }

    /**
     * As an instance field initializer this runs at construction, so the listener is already set
     * before either pay call can use it.
     */
    private OnPayListener onPayListener = new OnPayListener() {
        @Override
        public void paySuccess() {
            toast("支付成功");
            // RESULT_OK tells a caller that used startActivityForResult that the payment went
            // through.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void payFail(int errorCode, String errorMsg) {

        }
    };
}
