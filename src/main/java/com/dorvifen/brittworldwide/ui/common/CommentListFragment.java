/*
 * Base comment screen for one source item: a pull-to-refresh list of comments paged from the
 * server, a box to publish a comment, and a buy button left to subclasses. initData must run
 * before initView, because initView hands the adapter and request helper that initData creates to
 * the list and refresh layout. Subclasses supply the source id and type used by every request and
 * attach a header view to the list. Binding the view also records a history entry for the source,
 * and a successful post clears the input and reloads the list.
 */
package com.dorvifen.brittworldwide.ui.common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.adapter.CommentListAdapter;
import com.dorvifen.brittworldwide.api.EvaluateService;
import com.dorvifen.brittworldwide.api.UserService;
import com.dorvifen.brittworldwide.common.RefreshPageRequestHelper;
import com.dorvifen.brittworldwide.entity.CommentVO;
import com.dorvifen.brittworldwide.entity.PageResult;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.page.PageListRequest;
import com.dorvifen.brittworldwide.page.PageRequest;
import com.dorvifen.brittworldwide.ui.BaseFragment;


import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 评论列表基类
 */
public abstract class CommentListFragment extends BaseFragment {
    private EditText editCommentContent;
    private ProgressDialog dialog;
    private CommentListAdapter commentListAdapter;
    private RefreshPageRequestHelper requestHelper;
    private ListView listComment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment_list, container, false);
    }

    @Override
    protected void initView() {
        listComment = findView(R.id.list_comment);
        // The subclass gets the list before setAdapter, the order ListView needs for addHeaderView
        // before Android 4.4.
        onAttachHeadView(listComment);
        listComment.setAdapter(commentListAdapter);
        editCommentContent = findView(R.id.edit_comment_content);
        findView(R.id.txt_send).setOnClickListener(onClickListener);
        findView(R.id.btn_buy).setOnClickListener(onClickListener);
        requestHelper.setBaseAdapter(commentListAdapter);
        requestHelper.setPtrFrameLayout(findView(R.id.refresh_layout), listComment);
        requestHelper.setLoadMoreContainer(findView(R.id.load_more_view_container));
        requestHelper.autoToRefresh();

        //创建历史记录
        netCreateHistory();
    }

    @Override
    protected void initData() {
        PageListRequest<CommentVO,ResultData<PageResult<CommentVO>>> request = new PageListRequest<>(
                new PageRequest.DataLoader<ResultData<PageResult<CommentVO>>>() {
                    @Override
                    public void onDataLoad(int curPage, SingleSubscriber<ResultData<PageResult<CommentVO>>> subscriber) {
                        // The helper's page index is offset by one for the server: curPage 0
                        // requests page 1, curPage 1 requests page 2; results reach the helper's
                        // subscriber on the main thread.
                        createHttp(EvaluateService.class).evaluateList(curPage + 1, getSourceId(), getSourceType())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(subscriber);
                    }
                });

        requestHelper = new RefreshPageRequestHelper(request);
        // The adapter and the request share request.getDataList(); the helper receives this
        // adapter in initView.
        commentListAdapter = new CommentListAdapter(getActivity(), request.getDataList());
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("请稍等...");
    }

    public ProgressDialog getProgressDialog() {
        return dialog;
    }

    /**
     * 获取sourceId
     */
    public abstract int getSourceId();

    public abstract int getSourceType();

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_send:
                    // Only an empty box is rejected; text made of spaces is still sent.
                    if (!TextUtils.isEmpty(editCommentContent.getText())) {
                        netSendComment(editCommentContent.getText().toString());
                    } else {
                        toast("心得内容不能为空");
                    }
                    break;
                case R.id.btn_buy:
                    onBuySource();
                    break;
            }
        }
    };

    /**
     * The source id is sent as a string here, and the empty onResult ignores the response.
     */
    private void netCreateHistory() {
        createHttp(UserService.class).createHistory(String.valueOf(getSourceId()), getUid(), getSourceType())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<Object>>(getActivity()) {
                    @Override
                    public void onResult(ResultData<Object> value) {
                    }
                });
    }

    private void netSendComment(String content) {
        // The dialog shown here is dismissed in the subscriber's finish override.
        dialog.show();
        createHttp(EvaluateService.class).evaluatePublish(getUid(), getSourceId(), getSourceType(), content)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<String>>(getActivity()) {
                    @Override
                    public void onResult(ResultData<String> value) {
                        toast("心得发布成功");
                        editCommentContent.setText(null);
                        // Repeats the initial refresh so the list is reloaded after posting.
                        requestHelper.autoToRefresh();
                    }

                    @Override
                    public void finish() {
                        super.finish();
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Empty by default, so the buy button does nothing unless a subclass overrides this.
     */
    protected void onBuySource() {

    }

    protected abstract void onAttachHeadView(ListView listComment);
}
