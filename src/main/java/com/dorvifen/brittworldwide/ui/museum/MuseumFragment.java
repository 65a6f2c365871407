/*
 * A tab fragment that shows a paged grid of audio items for a year chosen in a banner header.
 * initData builds the paged request, its helper and the grid adapter. initView creates the header,
 * wires the grid, loads the banners and starts the first refresh. The loader reads the header's
 * year on every load, so picking a year only has to trigger a new refresh. Tapping an item opens
 * its detail screen, but only after the login check passes.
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
import com.dorvifen.brittworldwide.ui.TabBaseFragment;
import com.dorvifen.brittworldwide.ui.common.OnItemClickListener;
import com.dorvifen.brittworldwide.ui.movie.MovieNewDetailActivity;
import com.dorvifen.brittworldwide.util.ToolUtils;
import com.dorvifen.brittworldwide.util.ViewUtils;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;

public class MuseumFragment extends TabBaseFragment {

    private GridViewWithHeaderAndFooter girdVoice;
    private MuseumHeadView museumHeadView;
    private RefreshPageRequestHelper refreshPageRequestHelper;
    private MuseumGridAdapter voiceGridAdapter;
    /**
     * Shared by the helper and the adapter. Its loader needs museumHeadView to exist whenever a
     * load runs.
     */
    private PageListRequest<VoiceVO, ResultData<PageResult<VoiceVO>>> pageRequest;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_museum, container, false);
    }

    @Override
    public boolean initNet() {
        // Always returns false to the base class.
        return false;
    }

    @Override
    public String getTitle() {
        // Fixed tab title string.
        return "CD馆";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_tab_museum_selector;
    }

    @Override
    protected void initView() {
        // The head view must exist before any load, since the loader calls
        // museumHeadView.getYear(). It is created here, ahead of autoToRefresh.
        museumHeadView = new MuseumHeadView(this);
        // chooseYearListener is a field initializer, so it is already set when it is passed here.
        museumHeadView.setOnItemClickListener(chooseYearListener);
        girdVoice = findView(R.id.gird_voice);
        // The empty header is added before the adapter is set.
        girdVoice.addHeaderView(ViewUtils.createEmptyView(getActivity()));
        girdVoice.setOnItemClickListener(onItemClickListener);
        refreshPageRequestHelper.setBaseAdapter(voiceGridAdapter);
        refreshPageRequestHelper.setPtrFrameLayout(findView(R.id.refresh_layout_grid), girdVoice);
        refreshPageRequestHelper.setLoadMoreContainer(findView(R.id.load_more_grid_view_container));
        girdVoice.setAdapter(voiceGridAdapter);

        museumHeadView.loadBannerList();
        // The first load runs last, once the helper has its adapter, refresh layout and load-more
        // container and the head view is ready.
        refreshPageRequestHelper.autoToRefresh();
    }

    @Override
    protected void initData() {
        pageRequest = new PageListRequest<>(new PageRequest.DataLoader<ResultData<PageResult<VoiceVO>>>() {
            @Override
            public void onDataLoad(int curPage, SingleSubscriber<ResultData<PageResult<VoiceVO>>> result) {
                // The year goes first, then curPage + 1, so a curPage of 0 requests page 1 for the
                // year selected at that moment.
                createHttp(AudioService.class)
                        .getAudioList(museumHeadView.getYear(), curPage + 1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result);
            }
        });
        refreshPageRequestHelper = new RefreshPageRequestHelper(pageRequest);
        // The adapter lists whatever the request's data list holds.
        voiceGridAdapter = new MuseumGridAdapter(getActivity(), pageRequest.getDataList());
    }

    /**
     * A year pick ignores position and data. Refreshing is enough because the loader reads the
     * year again.
     */
    private OnItemClickListener chooseYearListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position, Object data) {
            refreshPageRequestHelper.autoToRefresh();
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The login check runs before the item is looked up, and if it returns false nothing
            // opens.
            if (ToolUtils.checkLogin(MuseumFragment.this)) {
                Object item = adapterView.getAdapter().getItem(position);
                // Positions that do not map to a VoiceVO, such as header cells, are skipped.
                if (item != null && item instanceof VoiceVO) {
                    // Passes the item's id and the constant 1.
                    MovieNewDetailActivity.startActivity(getActivity(), ((VoiceVO) item).getId(), 1);
                }
            }
        }
    };
}
