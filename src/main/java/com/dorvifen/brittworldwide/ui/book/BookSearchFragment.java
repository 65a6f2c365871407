/*
 * Book search results: a paged list of books matching a keyword, with pull-to-refresh and
 * load-more. initData builds the paged request, whose loader asks the book service for a page and
 * the current keyword, plus the refresh helper around the request and the adapter over its data
 * list. initView needs those objects; it binds them to the layouts but starts no load. Each
 * doSearch stores the keyword and starts a refresh, and tapping a result opens its details after a
 * login check.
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
import com.dorvifen.brittworldwide.ui.common.BaseSearchFragment;
import com.dorvifen.brittworldwide.util.ToolUtils;
import com.dorvifen.brittworldwide.util.ViewUtils;


import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 书友会搜索
 */
public class BookSearchFragment extends BaseSearchFragment {
    private ListView listBook;
    private BookListAdapter bookListAdapter;
    private RefreshPageRequestHelper refreshPageRequestHelper;
    private PageListRequest<BookVO, ResultData<PageResult<BookVO>>> pageRequest;

    /**
     * Null until the first doSearch. The loader reads it each time a page loads, so every page of
     * a search uses the latest keyword.
     */
    private String keyword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_book, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initView() {
        listBook = findView(R.id.list_book);
        // The header is added before setAdapter, which older ListView versions require.
        listBook.addHeaderView(ViewUtils.createEmptyView(getActivity()));

        refreshPageRequestHelper.setBaseAdapter(bookListAdapter);
        refreshPageRequestHelper.setPtrFrameLayout(findView(R.id.refresh_layout_grid), listBook);
        refreshPageRequestHelper.setLoadMoreContainer(findView(R.id.load_more_grid_view_container));
        listBook.setAdapter(bookListAdapter);
        bookListAdapter.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void initData() {
        pageRequest = new PageListRequest<>(new PageRequest.DataLoader<ResultData<PageResult<BookVO>>>() {
            @Override
            public void onDataLoad(int curPage, SingleSubscriber<ResultData<PageResult<BookVO>>> singleSubscriber) {
                // The request counts pages from 0 and the service counts from 1, so curPage 0 asks
                // for page 1, together with the current keyword.
                createHttp(BookService.class).getBookList(curPage + 1, keyword).observeOn(AndroidSchedulers.mainThread()).subscribe(singleSubscriber);
            }
        });
        refreshPageRequestHelper = new RefreshPageRequestHelper(pageRequest);
        bookListAdapter = new BookListAdapter(getActivity(), pageRequest.getDataList());
    }

    @Override
    public void doSearch(String keyword) {
        this.keyword = keyword;
        // Searches start only through this refresh, because initView loads nothing on its own.
        refreshPageRequestHelper.autoToRefresh();
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opening details needs a login; when checkLogin returns false the tap is dropped.
            if (!ToolUtils.checkLogin(BookSearchFragment.this)) {
                return;
            }

            // Only positions inside the loaded list are used, and null entries are skipped.
            if (position < pageRequest.getDataList().size()) {
                BookVO bookVO = pageRequest.getDataList().get(position);
                if(bookVO != null) {
                    BookDetailActivity.startActivity(getActivity(), bookVO.getId());
                }
            }
        }
    };
}
