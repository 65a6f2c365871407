/*
 * Shows a paged, pull-to-refresh list of the user's messages and opens a tapped message's page in
 * a web view. onCreate builds the paged request, its helper and the adapter in initData. initView
 * then wires them to the list, the refresh layout and the load-more container and starts the first
 * refresh. The adapter is built over the request's data list, so loaded pages end up as rows.
 * Opening the screen also sends a viewed request whose response is ignored.
 */
package com.dorvifen.brittworldwide.ui.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.adapter.MsgListAdapter;
import com.dorvifen.brittworldwide.api.MessageService;
import com.dorvifen.brittworldwide.common.RefreshPageRequestHelper;
import com.dorvifen.brittworldwide.entity.MessageVO;
import com.dorvifen.brittworldwide.entity.PageResult;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.page.PageListRequest;
import com.dorvifen.brittworldwide.page.PageRequest;
import com.dorvifen.brittworldwide.ui.BaseWhiteActionBarActivity;
import com.dorvifen.brittworldwide.ui.web.WebActivity;
import com.dorvifen.brittworldwide.util.ViewUtils;


import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;

public class MessageActivity extends BaseWhiteActionBarActivity {

    private RefreshPageRequestHelper requestHelper;
    private MsgListAdapter msgListAdapter;
    private ListView listMsg;

    /**
     * Needs only a Context, and no extras are put on the intent.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        // initData must run first, because initView uses requestHelper and msgListAdapter, which
        // would still be null otherwise.
        initData();
        initView();
    }

    @Override
    protected void initView() {
        listMsg = findView(R.id.list_msg);
        // The empty header is added before setAdapter, so the header takes position 0 and every
        // message row is shifted down by one.
        listMsg.addHeaderView(ViewUtils.createEmptyView(MessageActivity.this));
        listMsg.setAdapter(msgListAdapter);
        listMsg.setOnItemClickListener(onItemClickListener);
        requestHelper.setBaseAdapter(msgListAdapter);
        requestHelper.setPtrFrameLayout(findView(R.id.refresh_layout), listMsg);
        requestHelper.setLoadMoreContainer(findView(R.id.load_more_view_container));
        // The first refresh starts only after the helper has its adapter, refresh layout and
        // load-more container.
        requestHelper.autoToRefresh();
        netReadMsg();
    }

    @Override
    protected void initData() {
        final PageListRequest<MessageVO, ResultData<PageResult<MessageVO>>> request = new PageListRequest<>(new PageRequest.DataLoader<ResultData<PageResult<MessageVO>>>() {
            @Override
            public void onDataLoad(int curPage, SingleSubscriber<ResultData<PageResult<MessageVO>>> result) {
                // The service is given curPage + 1, so a curPage of 0 asks for page 1. The result
                // is moved to the main thread before it reaches the helper's subscriber.
                createHttp(MessageService.class)
                        .list(curPage + 1, getUid())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result);
            }
        });
        requestHelper = new RefreshPageRequestHelper(request);
        // The adapter lists whatever the request's data list holds.
        msgListAdapter = new MsgListAdapter(this, request.getDataList());
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Reading through adapterView.getAdapter() uses the header-aware adapter, so the
            // header position yields no MessageVO and the instanceof check skips it.
            Object obj = adapterView.getAdapter().getItem(position);
            if (obj != null && obj instanceof MessageVO) {
                MessageVO messageVO = (MessageVO) obj;
                // The page address carries the current uid and the tapped message's id as query
                // parameters, and null is passed as the second argument.
                WebActivity.startActivity(MessageActivity.this, null, "http://www.app.example/system/message/one?vo.uid="
                        + getUid() + "&vo.id=" + messageVO.getId());
            }
        }
    };

    /**
     * Sends the viewed request for the current uid each time initView runs. onResult is empty and
     * toastError is overridden with an empty body, so this code does nothing with either outcome.
     */
    private void netReadMsg() {
        createHttp(MessageService.class)
                .viewed(getUid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<String>>(this) {
                    @Override
                    public void onResult(ResultData<String> stringResultData) {

                    }

                    @Override
                    protected void toastError(ResultData<ResultData<String>> result) {

                    }
                });
    }
}
