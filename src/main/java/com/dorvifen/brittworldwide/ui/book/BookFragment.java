/*
 * Book club tab: a paged list of books with pull-to-refresh and load-more, plus a BookHeadView
 * that handles banners and the year choice. initData must run before initView. initData builds
 * three things: the paged request, whose loader asks the book service for the chosen year and
 * page; the refresh helper that drives the request; and the adapter over the request's data list.
 * initView then wires the helper to the layouts, starts the first refresh and loads the banners.
 * Choosing a year refreshes the list again, and tapping a book opens its details after a login
 * check.
 */
package com.dorvifen.brittworldwide.ui.book;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.adapter.BookListAdapter;
import com.dorvifen.brittworldwide.api.BookService;
import com.dorvifen.brittworldwide.common.RefreshPageRequestHelper;
import com.dorvifen.brittworldwide.entity.BookVO;
import com.dorvifen.brittworldwide.entity.PageResult;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.page.PageListRequest;
import com.dorvifen.brittworldwide.page.PageRequest;
import com.dorvifen.brittworldwide.ui.TabBaseFragment;
import com.dorvifen.brittworldwide.ui.common.OnItemClickListener;
import com.dorvifen.brittworldwide.util.ToolUtils;
import com.dorvifen.brittworldwide.util.ViewUtils;


import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 书友会
 */
public class BookFragment extends TabBaseFragment {

    private ListView listBook;
    private BookHeadView bookHeadView;
    private BookListAdapter bookListAdapter;
    private RefreshPageRequestHelper refreshPageRequestHelper;
    private PageListRequest<BookVO, ResultData<PageResult<BookVO>>> pageRequest;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book, container, false);
    }

    @Override
    public boolean initNet() {
        // The tab does not ask for a network refresh through initNet, because its list refresh is
        // started in initView instead.
        return false;
    }

    @Override
    public String getTitle() {
        return "书友会";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_tab_book_selector;
    }

    @Override
    protected void initView() {
        bookHeadView = new BookHeadView(this);
        bookHeadView.setOnItemClickListener(chooseYearListener);
        listBook = findView(R.id.list_book);
        // The header is added before setAdapter, which older ListView versions require.
        listBook.addHeaderView(ViewUtils.createEmptyView(getActivity()));

        refreshPageRequestHelper.setBaseAdapter(bookListAdapter);
        refreshPageRequestHelper.setPtrFrameLayout(findView(R.id.refresh_layout_grid), listBook);
        refreshPageRequestHelper.setLoadMoreContainer(findView(R.id.load_more_grid_view_container));
        listBook.setAdapter(bookListAdapter);
        bookListAdapter.setOnItemClickListener(onItemClickListener);
        refreshPageRequestHelper.autoToRefresh();
        bookHeadView.loadBannerList();
    }

    @Override
    protected void initData() {
        pageRequest = new PageListRequest<>(new PageRequest.DataLoader<ResultData<PageResult<BookVO>>>() {
            @Override
            public void onDataLoad(int curPage, SingleSubscriber<ResultData<PageResult<BookVO>>> singleSubscriber) {
                // The request counts pages from 0 but the service counts from 1, so curPage 0 asks
                // for page 1. The year is read from the header each time a page loads, so every
                // refresh uses the current choice.
                createHttp(BookService.class).getBookList(bookHeadView.getYear(), curPage + 1).observeOn(AndroidSchedulers.mainThread()).subscribe(singleSubscriber);
            }
        });
        refreshPageRequestHelper = new RefreshPageRequestHelper(pageRequest);
        bookListAdapter = new BookListAdapter(getActivity(), pageRequest.getDataList());
    }

    private OnItemClickListener chooseYearListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position, Object item) {
            // Picking a year only restarts the refresh; the loader then reads the new year from
            // the header.
            refreshPageRequestHelper.autoToRefresh();
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!ToolUtils.checkLogin(BookFragment.this)) {
                return;
            }

            // Positions at or beyond the size of the loaded list are ignored, and null entries are
            // skipped.
            if (position < pageRequest.getDataList().size()) {
                BookVO bookVO = pageRequest.getDataList().get(position);
                if(bookVO != null) {
                    BookDetailActivity.startActivity(getActivity(), bookVO.getId());
                }
            }
        }
    };
}
