/*
 * Shows movie search results as a paged, pull-to-refresh grid. initData builds the loader, the
 * refresh helper and the adapter over one shared data list. initView attaches them to the grid but
 * starts no load. doSearch stores the keyword and restarts paging, and each page request sends a
 * one-based page number together with that keyword. Tapping a movie opens MovieNewDetailActivity
 * after a login check.
 */
package com.dorvifen.brittworldwide.ui.movie;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.adapter.MovieGridAdapter;
import com.dorvifen.brittworldwide.api.VideoService;
import com.dorvifen.brittworldwide.common.RefreshPageRequestHelper;
import com.dorvifen.brittworldwide.entity.MovieVO;
import com.dorvifen.brittworldwide.entity.PageResult;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.page.PageListRequest;
import com.dorvifen.brittworldwide.page.PageRequest;
import com.dorvifen.brittworldwide.ui.common.BaseSearchFragment;
import com.dorvifen.brittworldwide.util.ToolUtils;
import com.dorvifen.brittworldwide.util.ViewUtils;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 电影搜索
 **/

public class MovieSearchFragment extends BaseSearchFragment {
    private GridViewWithHeaderAndFooter gridMovie;
    private MovieGridAdapter movieGridAdapter;
    private RefreshPageRequestHelper refreshPageRequestHelper;
    private PageListRequest<MovieVO, ResultData<PageResult<MovieVO>>> pageRequest;
    /**
     * Read by the loader on every page, so all pages of one search use the same text; it stays
     * null until the first doSearch.
     */
    private String keyword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_movie_grid, container, false);
    }

    @Override
    public void doSearch(String text) {
        keyword = text;
        // Paging restarts so that the new keyword applies from the first page on.
        refreshPageRequestHelper.autoToRefresh();
    }

    @Override
    protected void initView() {
        gridMovie = findView(R.id.grid_movie);
        gridMovie.addHeaderView(ViewUtils.createEmptyView(getActivity()));
        gridMovie.setOnItemClickListener(onItemClickListener);
        refreshPageRequestHelper.setBaseAdapter(movieGridAdapter);
        refreshPageRequestHelper.setPtrFrameLayout(findView(R.id.refresh_layout_grid), gridMovie);
        refreshPageRequestHelper.setLoadMoreContainer(findView(R.id.load_more_grid_view_container));
        // No autoToRefresh runs here, unlike the movie tab, so the first load waits for doSearch.
        gridMovie.setAdapter(movieGridAdapter);
    }

    @Override
    protected void initData() {
        pageRequest = new PageListRequest<>(new PageRequest.DataLoader<ResultData<PageResult<MovieVO>>>() {
            @Override
            public void onDataLoad(int curPage, SingleSubscriber<ResultData<PageResult<MovieVO>>> subscriber) {
                // Page numbers are one-based in the request: curPage 2 is sent as 3. This overload
                // takes the page first and the keyword second.
                createHttp(VideoService.class)
                        .getVideoList(curPage + 1, keyword)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber);
            }
        });
        refreshPageRequestHelper = new RefreshPageRequestHelper(pageRequest);
        movieGridAdapter = new MovieGridAdapter(getActivity(), pageRequest.getDataList());
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A login is required. The item is read from the grid's own adapter so the header row
            // counts toward the position, and only MovieVO items open the detail screen, with
            // sourceType 2.
            if (ToolUtils.checkLogin(MovieSearchFragment.this)) {
                Object object = parent.getAdapter().getItem(position);
                if (object != null) {
                    if (object instanceof MovieVO) {
                        MovieNewDetailActivity.startActivity(getActivity(), ((MovieVO) object).getId(), 2);
                    }
                }
            }
        }
    };
}
