/*
 * Builds the list pieces for recharge orders. These are a paged request that fetches the user's
 * recharge records, a refresh helper wrapping that request, and an adapter over the request's data
 * list that reports pay and cancel taps to the listener passed in. createRefreshPageRequestHelper
 * must be called before createAdapter, because the adapter reads the request that call creates.
 */
package com.dorvifen.brittworldwide.ui.order;

import android.widget.BaseAdapter;

import com.dorvifen.brittworldwide.adapter.RechargeOrderListAdapter;
import com.dorvifen.brittworldwide.api.UserService;
import com.dorvifen.brittworldwide.common.RefreshPageRequestHelper;
import com.dorvifen.brittworldwide.entity.PageResult;
import com.dorvifen.brittworldwide.entity.RechargeVO;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.page.PageListRequest;
import com.dorvifen.brittworldwide.page.PageRequest;
import com.dorvifen.brittworldwide.ui.BaseFragment;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;

public class RechargeOrderFactory implements OrderFactory {

    /**
     * Null until createRefreshPageRequestHelper runs, and replaced on each call to it.
     */
    private PageListRequest<RechargeVO, ResultData<PageResult<RechargeVO>>> request;
    private RechargeOrderListAdapter.OnPayListener onPayListener;
    private BaseFragment fragment;

    public RechargeOrderFactory(BaseFragment fragment , RechargeOrderListAdapter.OnPayListener onPayListener) {
        this.fragment = fragment;
        this.onPayListener = onPayListener;
    }


    @Override
    public BaseAdapter createAdapter() {
        RechargeOrderListAdapter orderListAdapter = new RechargeOrderListAdapter(fragment.getActivity(), request.getDataList());
        // The listener from the constructor is attached here, so every adapter this factory makes
        // sends taps to the same host callbacks.
        orderListAdapter.setOnPayListener(onPayListener);
        return orderListAdapter;
    }

    @Override
    public RefreshPageRequestHelper createRefreshPageRequestHelper() {
        request = new PageListRequest<>(new PageRequest.DataLoader<ResultData<PageResult<RechargeVO>>>() {
            @Override
            public void onDataLoad(int curPage, SingleSubscriber<ResultData<PageResult<RechargeVO>>> single) {
                // curPage is raised by one for the service, so curPage 0 requests page 1 of this
                // user's recharges, delivered on the main thread.
                fragment.createHttp(UserService.class)
                        .rechargeList(fragment.getUid(), curPage + 1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(single);
            }
        });
        return new RefreshPageRequestHelper(request);
    }
}
