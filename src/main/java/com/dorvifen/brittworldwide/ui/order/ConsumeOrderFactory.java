/*
 * Builds the list pieces for consumption orders. These are a paged request that fetches the user's
 * consumption records, a refresh helper around that request, and an adapter over the request's
 * data list. createRefreshPageRequestHelper must run before createAdapter, since the adapter reads
 * the request that call creates.
 */
package com.dorvifen.brittworldwide.ui.order;

import android.widget.BaseAdapter;

import com.dorvifen.brittworldwide.adapter.ConsumeOrderListAdapter;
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

public class ConsumeOrderFactory implements OrderFactory{

    private BaseFragment fragment;

    /**
     * Null until createRefreshPageRequestHelper runs, and each call to it replaces the request.
     */
    private PageListRequest<RechargeVO, ResultData<PageResult<RechargeVO>>> request;

    public ConsumeOrderFactory(BaseFragment fragment){
        this.fragment = fragment;
    }


    @Override
    public BaseAdapter createAdapter() {
        return new ConsumeOrderListAdapter(fragment.getActivity() , request.getDataList());
    }

    @Override
    public RefreshPageRequestHelper createRefreshPageRequestHelper() {
        request = new PageListRequest<>(new PageRequest.DataLoader<ResultData<PageResult<RechargeVO>>>() {
            @Override
            public void onDataLoad(int curPage, SingleSubscriber<ResultData<PageResult<RechargeVO>>> single) {
                // Uses the host fragment's user id. The page index is raised by one, so curPage 0
                // fetches page 1, and results reach the subscriber on the main thread.
                fragment.createHttp(UserService.class)
                        .consumeList(fragment.getUid() , curPage + 1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(single);
            }
        });
        return new RefreshPageRequestHelper(request);
    }
}
