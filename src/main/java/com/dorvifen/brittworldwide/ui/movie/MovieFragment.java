/*
 * Shows the movie tab as a paged, pull-to-refresh grid of movies under a header that has a banner
 * and a year chooser. initData builds the page loader, the refresh helper and the adapter, and all
 * three share pageRequest's data list. initView then attaches them to the grid and starts the
 * first refresh. Each page request asks VideoService for the header's current year and a one-based
 * page number. Tapping a movie opens MovieNewDetailActivity if the login check passes.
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
import com.dorvifen.brittworldwide.ui.TabBaseFragment;
import com.dorvifen.brittworldwide.ui.common.OnItemClickListener;
import com.dorvifen.brittworldwide.util.ToolUtils;
import com.dorvifen.brittworldwide.util.ViewUtils;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 电影
 **/
public class MovieFragment extends TabBaseFragment implements View.OnClickListener {
    private GridViewWithHeaderAndFooter gridMovie;
    private MovieGridAdapter movieGridAdapter;
    private RefreshPageRequestHelper refreshPageRequestHelper;
    /**
     * Owns the list that movieGridAdapter displays; the refresh helper fills it page by page
     * through the loader built in initData.
     */
    private PageListRequest<MovieVO, ResultData<PageResult<MovieVO>>> pageRequest;
    private MovieHeadView movieHeadView;
    /**
     * Picking a year in the header only restarts paging. The loader reads movieHeadView.getYear()
     * on every request, so the new year applies from page one.
     */
    private OnItemClickListener chooseYearListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position, Object o) {
            refreshPageRequestHelper.autoToRefresh();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_movie, container, false);
    }

    @Override
    public boolean initNet() {
        return false;
    }

    @Override
    public String getTitle() {
        return "电影";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_tab_movie_selector;
    }

    @Override
    protected void initView() {
        // The header must exist before autoToRefresh below, because the page loader dereferences
        // movieHeadView.
        movieHeadView = new MovieHeadView(this);
        movieHeadView.setOnItemClickListener(chooseYearListener);

        gridMovie = findView(R.id.gird_movie);
        gridMovie.addHeaderView(ViewUtils.createEmptyView(getActivity()));
        gridMovie.setOnItemClickListener(onItemClickListener);
        // refreshPageRequestHelper and movieGridAdapter are created in initData, so initData must
        // already have run or these calls fail on null.
        refreshPageRequestHelper.setBaseAdapter(movieGridAdapter);
        refreshPageRequestHelper.setPtrFrameLayout(findView(R.id.refresh_layout_grid), gridMovie);
        refreshPageRequestHelper.setLoadMoreContainer(findView(R.id.load_more_grid_view_container));
        refreshPageRequestHelper.autoToRefresh();
        // The adapter reads pageRequest's data list directly, so rows added by paging appear
        // without handing it a new list.
        gridMovie.setAdapter(movieGridAdapter);
        movieHeadView.loadBannerList();
    }

    @Override
    protected void initData() {
        pageRequest = new PageListRequest<>(new PageRequest.DataLoader<ResultData<PageResult<MovieVO>>>() {
            @Override
            public void onDataLoad(int curPage, SingleSubscriber<ResultData<PageResult<MovieVO>>> subscriber) {
                // The page number goes out shifted by one, so curPage 0 is requested as page 1.
                // Results are observed on the main thread so the subscriber can update the grid's
                // data.
                createHttp(VideoService.class)
                        .getVideoList(movieHeadView.getYear(), curPage + 1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber);
            }
        });
        refreshPageRequestHelper = new RefreshPageRequestHelper(pageRequest);
        movieGridAdapter = new MovieGridAdapter(getActivity(), pageRequest.getDataList());
    }

    @Override
    public void onClick(View v) {

    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Nothing happens unless checkLogin returns true. The item is read from the grid's own
            // adapter, so the position is counted the way the grid counts it, header row included.
            // Null items and items that are not MovieVO are skipped.
            if (ToolUtils.checkLogin(MovieFragment.this)) {
                Object object = parent.getAdapter().getItem(position);
                if (object != null) {
                    if (object instanceof MovieVO) {
                        // The 2 becomes the detail screen's sourceType, which its getModeName
                        // turns into 视频 in the free-preview toast.
                        MovieNewDetailActivity.startActivity(getActivity(), ((MovieVO) object).getId(), 2);
                    }
                }
            }
        }
    };
}
