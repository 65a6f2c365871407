/*
 * Shows one kind of order list, chosen by an orderType argument: 0 for consumption orders, 1 for
 * recharge orders. initParams reads the type, initData asks the matching OrderFactory for a
 * refresh helper and then an adapter, and initView attaches both to the list and starts a refresh.
 * Recharge rows report pay and cancel taps to onPayListener. Paying opens the pay screen, and a
 * successful result marks the order locally. Cancelling calls the server under a progress dialog
 * and then reloads the list.
 */
package com.dorvifen.brittworldwide.ui.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.adapter.RechargeOrderListAdapter;
import com.dorvifen.brittworldwide.api.UserService;
import com.dorvifen.brittworldwide.common.RefreshPageRequestHelper;
import com.dorvifen.brittworldwide.entity.RechargeVO;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.ui.BaseFragment;
import com.dorvifen.brittworldwide.ui.pay.PayActivity;
import com.dorvifen.brittworldwide.util.ViewUtils;


import rx.android.schedulers.AndroidSchedulers;

public class OrderListFragment extends BaseFragment {


    /**
     * Request code that matches the pay screen's result in onActivityResult.
     */
    private static final int PAY_CODE = 100;

    private ProgressDialog dialog;

    private int orderType;
    private BaseAdapter orderListAdapter;
    /**
     * Order passed to the pay screen, kept until its result arrives. It is null when no payment is
     * pending.
     */
    private RechargeVO curOrder;
    private RefreshPageRequestHelper requestHelper;

    public static final OrderListFragment buildConsumeFragment() {
        OrderListFragment fragment = new OrderListFragment();
        Bundle b = new Bundle();
        b.putInt("orderType", 0);
        fragment.setArguments(b);
        return fragment;
    }

    public static final OrderListFragment buildRechargeFragment() {
        OrderListFragment fragment = new OrderListFragment();
        Bundle b = new Bundle();
        b.putInt("orderType", 1);
        fragment.setArguments(b);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_list, container, false);
    }

    @Override
    protected void initParams(Bundle bundle) {
        super.initParams(bundle);
        // A missing key yields 0, so the fragment falls back to consumption orders.
        orderType = bundle.getInt("orderType", 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that the factory methods use in the arguments.
        outState.putInt("orderType", orderType);
    }


    @Override
    protected void initView() {

        ListView listOrderView = findView(R.id.list_order);
        // The header is added before setAdapter, which older ListView versions require.
        listOrderView.addHeaderView(ViewUtils.createEmptyView(getActivity()));
        listOrderView.setAdapter(orderListAdapter);
        requestHelper.setBaseAdapter(orderListAdapter);
        requestHelper.setPtrFrameLayout(findView(R.id.refresh_layout), listOrderView);
        requestHelper.setLoadMoreContainer(findView(R.id.load_more_view_container));
        requestHelper.autoToRefresh();
    }

    @Override
    protected void initData() {
        OrderFactory orderFactory = createOrderFactoryType(orderType);

        // The helper must be made before the adapter, because each factory builds the request
        // there and the adapter reads that request's data list.
        requestHelper = orderFactory.createRefreshPageRequestHelper();

        orderListAdapter = orderFactory.createAdapter();

        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("请稍等...");
    }

    /**
     * Built as a field initializer, so it already exists when initData passes it to the recharge
     * factory.
     */
    private RechargeOrderListAdapter.OnPayListener onPayListener = new RechargeOrderListAdapter.OnPayListener() {
        @Override
        public void onPay(RechargeVO vo) {
            curOrder = vo;
            PayActivity.startActivity(OrderListFragment.this, vo, PAY_CODE);
        }

        @Override
        public void onCancelOrder(RechargeVO vo) {
            //取消订单
            netCancelOrder(vo.getId());
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must hold, so a cancelled or foreign result, or one with no pending
        // order, changes nothing. The order is updated in place and then cleared, so a later
        // result cannot mark it again.
        if (resultCode == Activity.RESULT_OK && requestCode == PAY_CODE && curOrder != null) {
            curOrder.setPayStatus("2");
            curOrder = null;
            //更改状态
            orderListAdapter.notifyDataSetChanged();
        }
    }

    private OrderFactory createOrderFactoryType(int orderType) {
        OrderFactory orderFactory = null;
        switch (orderType) {
            case 0:
                orderFactory = new ConsumeOrderFactory(this);
                break;
            case 1:
                orderFactory = new RechargeOrderFactory(this , onPayListener);
                break;
            default:
                // Any other type value fails here, during initData.
                throw new IllegalAccessError("orderType：" + orderType + ",");
        }
        return orderFactory;
    }

    private void netCancelOrder(String id){
        // The dialog is shown before the request and dismissed in finish. On a result, the
        // helper's auto refresh reloads the list so the cancelled order's new state appears.
        dialog.show();

        createHttp(UserService.class)
                .cancelRecharge(getUid() , id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<String>>(getActivity()) {
                    @Override
                    public void onResult(ResultData<String> value) {
                        requestHelper.autoToRefresh();
                    }

                    @Override
                    public void finish() {
                        super.finish();
                        dialog.dismiss();
                    }
                });
    }
}
