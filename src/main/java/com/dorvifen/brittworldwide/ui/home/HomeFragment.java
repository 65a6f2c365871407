/*
 * Home tab fragment: a list with a banner header followed by four fixed cards. initView builds the
 * header, attaches it, sets an adapter over the cards and then requests banners, whose result is
 * handed to the header. Each card loads its own data when it is first rendered.
 */
package com.dorvifen.brittworldwide.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.adapter.HomeListAdapter;
import com.dorvifen.brittworldwide.api.HomeService;
import com.dorvifen.brittworldwide.entity.BannerVO;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.ui.BaseActivity;
import com.dorvifen.brittworldwide.ui.TabBaseFragment;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class HomeFragment extends TabBaseFragment implements View.OnClickListener {
    private ListView listHome;
    private HomeListAdapter homeAdapter;
    private HomeHeadView homeHeadView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates only the layout; the list and header are set up in initView.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public boolean initNet() {
        return false;
    }

    @Override
    public String getTitle() {
        // Label shown on the tab for this fragment.
        return "首页";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_tab_home_selector;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The header is added before setAdapter, which older ListView versions require for headers
        // to be accepted.
        listHome = findView(R.id.list_home);
        homeHeadView = new HomeHeadView(getContext());
        listHome.addHeaderView(homeHeadView.getView());
        homeAdapter = new HomeListAdapter(buildCardViews());
        listHome.setAdapter(homeAdapter);
        // Runs last because its callback writes to homeHeadView, which must already exist.
        loadBannerList();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The order fixes list positions: movie, voice, book, news. The host activity must be a
     * BaseActivity for the casts to succeed.
     */
    private List<CardView> buildCardViews() {
        List<CardView> cardViews = new ArrayList<>();
        cardViews.add(new MovieCardView((BaseActivity) getActivity()));
        cardViews.add(new VoiceCardView((BaseActivity) getActivity()));
        cardViews.add(new BookCardView((BaseActivity) getActivity()));
        cardViews.add(new NewsCardView((BaseActivity) getActivity()));
        return cardViews;
    }

    private void loadBannerList() {
        createHttp(HomeService.class).getBannerList(0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<List<BannerVO>>>(getActivity()) {
                    @Override
                    public void onResult(ResultData<List<BannerVO>> value) {
                        // The list is passed to the header as received, including when it is
                        // empty.
                        homeHeadView.setBannerList(value.getData());
                    }
                });
    }

}
