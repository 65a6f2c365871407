/*
 * Search screen for one source type read from the start intent. It shows saved search history and
 * server hot terms, and runs keyword searches in a result fragment chosen by type. sourceType must
 * be set by initParams before initData, since the fragment tag and history key both use it, and
 * onCreate calls initData before initView so the fragment and history adapter exist when views are
 * bound. The result fragment is added hidden and is shown, with the recommendation area hidden,
 * once a search starts from the search button, a history label or a hot label. History is loaded
 * by splitting the stored string on commas and written back in onStop.
 */
package com.dorvifen.brittworldwide.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.adapter.HotLabelAdapter;
import com.dorvifen.brittworldwide.api.SearchService;
import com.dorvifen.brittworldwide.common.LimitCountListHelper;
import com.dorvifen.brittworldwide.entity.HotVO;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.ui.BaseActivity;
import com.dorvifen.brittworldwide.ui.book.BookSearchFragment;
import com.dorvifen.brittworldwide.ui.movie.MovieSearchFragment;
import com.dorvifen.brittworldwide.ui.museum.MuseumSearchFragment;
import com.dorvifen.brittworldwide.util.SPTool;
import com.dorvifen.brittworldwide.view.HotLabelView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The source type is appended, for example history_key2, so each type keeps its own history.
     */
    private static final String HISTORY_KEY = "history_key";

    private EditText editSearchContent;
    private LinearLayout linearRecommend;
    private HotLabelView labelHistory;
    private HotLabelView labelHot;
    private HotLabelAdapter<String> historyLabelAdapter;
    private BaseSearchFragment searchFragment;
    private int sourceType;

    public static void startActivity(Context context, int sourceType) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("sourceType", sourceType);
        context.startActivity(intent);
    }

    /**
     * Holds the history that historyLabelAdapter displays; toSearch adds to it and onStop saves
     * it.
     */
    private LimitCountListHelper<String> countListHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initData();
        initView();
    }

    @Override
    protected void initView() {
        editSearchContent = findView(R.id.edit_search_content);
        linearRecommend = findView(R.id.linear_recommend);
        labelHistory = findView(R.id.label_history);
        labelHot = findView(R.id.label_hot);
        findView(R.id.img_back).setOnClickListener(this);
        findView(R.id.txt_search).setOnClickListener(this);

        labelHistory.setAdapter(historyLabelAdapter);
        loadHotList();
    }


    @Override
    protected void initParams(Bundle bundle) {
        super.initParams(bundle);
        // A missing extra gives 0, which makeSearchFragment rejects by throwing.
        sourceType = bundle.getInt("sourceType");
    }

    @Override
    protected void initData() {
        searchFragment = addFragment();

        initHistoryData();
    }

    private void initHistoryData() {
        countListHelper = new LimitCountListHelper<>();

        String histories = SPTool.getString(HISTORY_KEY + sourceType);
        if (!TextUtils.isEmpty(histories)) {
            // An absent or empty stored string loads nothing, so history starts empty.
            countListHelper.setArray(histories.split(","));
        }

        historyLabelAdapter = new HotLabelAdapter<>(this, countListHelper.getList());
        historyLabelAdapter.setOnItemClickListener(onItemClickListener);
    }

    private BaseSearchFragment addFragment() {
        String tagName = makeFragmentTagName();
        FragmentManager fm = getSupportFragmentManager();

        // Reuses a fragment the FragmentManager restored under this tag after recreation instead
        // of adding a second one.
        Fragment searchFragment = fm.findFragmentByTag(tagName);
        if (searchFragment == null) {
            searchFragment = makeSearchFragment(sourceType);

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.frame_container, searchFragment, tagName);
            // Added hidden so the recommendation area shows until the first search.
            transaction.hide(searchFragment);
            // commitAllowingStateLoss lets the commit go through even after state has been saved,
            // at the cost of this change possibly being lost on restore.
            transaction.commitAllowingStateLoss();
        }
        // The cast holds for fragments made by makeSearchFragment, the only ones added under this
        // tag.
        return (BaseSearchFragment) searchFragment;
    }

    private void showResult() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(searchFragment);
        transaction.commitAllowingStateLoss();
        linearRecommend.setVisibility(View.GONE);
    }

    private void hideResult() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(searchFragment);
        transaction.commitAllowingStateLoss();
        linearRecommend.setVisibility(View.VISIBLE);
    }

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position, Object item) {
            // Uses item.toString() as the search text, for history strings and HotVO items alike.
            editSearchContent.setText(item.toString());
            toSearch();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://返回
                finish();
                break;
            case R.id.txt_search:
                // Only an empty box is rejected; whitespace is searched as typed.
                if (TextUtils.isEmpty(editSearchContent.getText())) {
                    toast("搜索关键字不能为空");
                } else {
                    toSearch();
                }
                break;
        }
    }

    /**
     * The result fragment is shown before doSearch runs, and the same keyword is then recorded in
     * history and the history labels refreshed.
     */
    private void toSearch() {
        showResult();
        searchFragment.doSearch(editSearchContent.getText().toString());
        // Every search is recorded, including ones started from a history or hot label.
        countListHelper.add(editSearchContent.getText().toString());
        historyLabelAdapter.notifyDataSetChanged();
    }

    /**
     * 根据不同的sourceType创建不同的SearchFragment
     */
    private BaseSearchFragment makeSearchFragment(int sourceType) {
        BaseSearchFragment fragment = null;
        switch (sourceType) {
            case 1://博物馆
                fragment = new MuseumSearchFragment();
                break;
            case 2://电影
                fragment = new MovieSearchFragment();
                break;
            case 3://图书
                fragment = new BookSearchFragment();
                break;
            default:
                // Runs from addFragment during initData, so an unknown type fails during onCreate.
                throw new IllegalAccessError("没有sourceType=" + sourceType + "的资源类型");
        }
        return fragment;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saved on every onStop under the type-specific key, so history survives leaving the
        // screen.
        SPTool.putString(HISTORY_KEY + sourceType, countListHelper.toString());
    }

    private String makeFragmentTagName() {
        // One tag per source type, for example search_fragment_3.
        return "search_fragment_" + sourceType;
    }

    private void loadHotList() {
        createHttp(SearchService.class).hotList(sourceType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<List<HotVO>>>(this) {
                    @Override
                    public void onResult(ResultData<List<HotVO>> value) {
                        // A new hot-label adapter is built for each response and shares the
                        // history click listener, so tapping a hot term runs a search.
                        HotLabelAdapter<HotVO> hotLabelAdapter = new HotLabelAdapter<HotVO>(SearchActivity.this, value.getData());
                        hotLabelAdapter.setOnItemClickListener(onItemClickListener);
                        labelHot.setAdapter(hotLabelAdapter);
                    }
                });
    }
}
