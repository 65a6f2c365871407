/*
 * A search screen that shows a paged grid of audio items matching a keyword. initData builds the
 * paged request, its helper and the grid adapter. initView wires them to the grid, the refresh
 * layout and the load-more container, but starts no load. doSearch stores the keyword and
 * refreshes. The loader reads the keyword field on each load, so every page of one search uses the
 * same term until the next doSearch.
 */
package com.dorvifen.brittworldwide.ui.museum;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.adapter.MuseumGridAdapter;
import com.dorvifen.brittworldwide.api.AudioService;
import com.dorvifen.brittworldwide.common.RefreshPageRequestHelper;
import com.dorvifen.brittworldwide.entity.PageResult;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.entity.VoiceVO;
import com.dorvifen.brittworldwide.page.PageListRequest;
import com.dorvifen.brittworldwide.page.PageRequest;
import com.dorvifen.brittworldwide.ui.common.BaseSearchFragment;
import com.dorvifen.brittworldwide.ui.movie.MovieNewDetailActivity;
import com.dorvifen.brittworldwide.util.ToolUtils;
import com.dorvifen.brittworldwide.util.ViewUtils;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;

public class MuseumSearchFragment extends BaseSearchFragment {

    private RefreshPageRequestHelper refreshPageRequestHelper;
    private PageListRequest<VoiceVO, ResultData<PageResult<VoiceVO>>> pageRequest;
    private GridViewWithHeaderAndFooter girdVoice;
    private MuseumGridAdapter voiceGridAdapter;
    /**
     * Null until doSearch is first called. The loader reads this field at load time, not when the
     * loader is built.
     */
    private String keyword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_museum, container, false);
    }

    @Override
    protected void initView() {
        girdVoice = findView(R.id.gird_voice);
        // The empty header is added before the adapter is set.
        girdVoice.addHeaderView(ViewUtils.createEmptyView(getActivity()));
        girdVoice.setOnItemClickListener(onItemClickListener);
        refreshPageRequestHelper.setBaseAdapter(voiceGridAdapter);
        refreshPageRequestHelper.setPtrFrameLayout(findView(R.id.refresh_layout_grid), girdVoice);
        refreshPageRequestHelper.setLoadMoreContainer(findView(R.id.load_more_grid_view_container));
        // No refresh is started here, so the grid stays empty until doSearch is called.
        girdVoice.setAdapter(voiceGridAdapter);
    }

    @Override
    protected void initData() {
        pageRequest = new PageListRequest<>(new PageRequest.DataLoader<ResultData<PageResult<VoiceVO>>>() {
            @Override
            public void onDataLoad(int curPage, SingleSubscriber<ResultData<PageResult<VoiceVO>>> result) {
                createHttp(AudioService.class)
                        .getAudioList(curPage + 1, keyword)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result);
            }
        });
        refreshPageRequestHelper = new RefreshPageRequestHelper(pageRequest);
        // The adapter lists whatever the request's data list holds.
        voiceGridAdapter = new MuseumGridAdapter(getActivity(), pageRequest.getDataList());
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The login check runs first, and if it returns false no detail screen opens.
            if (ToolUtils.checkLogin(MuseumSearchFragment.this)) {
                Object item = adapterView.getAdapter().getItem(position);
                // Positions that do not map to a VoiceVO, such as header cells, are skipped.
                if (item != null && item instanceof VoiceVO) {
                    MovieNewDetailActivity.startActivity(getActivity(), ((VoiceVO) item).getId(), 1);
                }
            }
        }
    };

    @Override
    public void doSearch(String keyword) {
        // The keyword must be stored before autoToRefresh, because the loads of that refresh read
        // this field.
        this.keyword = keyword;
        refreshPageRequestHelper.autoToRefresh();
    }
}
