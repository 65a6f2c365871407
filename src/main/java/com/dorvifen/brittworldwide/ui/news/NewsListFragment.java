/*
 * Lists the news of one type in a pull-to-refresh list that also loads more items. buildFragment
 * stores the type id in the arguments, and initParams reads it back. initData builds a paged
 * request, its helper and the adapter, and initView wires them to the views and starts a refresh.
 * Each page is fetched for the stored type and handed to the request's subscriber. Tapping a news
 * row opens its detail page in the web screen.
 */
package com.dorvifen.brittworldwide.ui.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.adapter.NewsListAdapter;
import com.dorvifen.brittworldwide.api.NewsService;
import com.dorvifen.brittworldwide.common.RefreshPageRequestHelper;
import com.dorvifen.brittworldwide.entity.NewsTypeVO;
import com.dorvifen.brittworldwide.entity.NewsVO;
import com.dorvifen.brittworldwide.entity.PageResult;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.page.PageListRequest;
import com.dorvifen.brittworldwide.page.PageRequest;
import com.dorvifen.brittworldwide.ui.BaseFragment;
import com.dorvifen.brittworldwide.ui.web.WebActivity;


import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;

public class NewsListFragment extends BaseFragment{

    /**
     * Type id taken from the arguments under the key "newType". Bundle.getInt yields 0 when the
     * key is absent.
     */
    private int newType;
    private ListView listNews;
    private RefreshPageRequestHelper requestHelper;
    private NewsListAdapter newsListAdapter;

    /**
     * Only the type's id goes into the arguments.
     */
    public static NewsListFragment buildFragment(NewsTypeVO vo){
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putInt("newType" , vo.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_list , container , false);
    }

    @Override
    protected void initView() {
        listNews = findView(R.id.list_news);
        //关联适合器
        listNews.setAdapter(newsListAdapter);
        //计点点击事件
        listNews.setOnItemClickListener(onItemClickListener);
        requestHelper.setBaseAdapter(newsListAdapter);
        requestHelper.setPtrFrameLayout(
                findView(R.id.refresh_layout) ,
                listNews);
        requestHelper.setLoadMoreContainer(findView(R.id.load_more_view_container));
        //自动刷新
        requestHelper.autoToRefresh();
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is read through the list's own adapter. Rows that do not hold a NewsVO are
            // ignored.
            Object obj = parent.getAdapter().getItem(position);
            if(obj != null && obj instanceof NewsVO){
                NewsVO vo = (NewsVO) obj;
                // Passes null as the second argument and puts the item's id as a query parameter
                // of the detail address.
                WebActivity.startActivity(getActivity() , null ,
                        "http://www.shop.example/news/info?vo.id=" + vo.getId());
            }
        }
    };

    @Override
    protected void initData() {
        PageListRequest<NewsVO, ResultData<PageResult<NewsVO>>> request =
                new PageListRequest<>(new PageRequest.DataLoader<ResultData<PageResult<NewsVO>>>() {
                    @Override
                    public void onDataLoad(int curPage, SingleSubscriber<ResultData<PageResult<NewsVO>>> single) {
                        // The loader's page index is raised by one for the service, so curPage 0
                        // asks for page 1 of this news type.
                        createHttp(NewsService.class)
                                .list(newType , curPage + 1)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(single);
                    }
                });

        requestHelper = new RefreshPageRequestHelper(request);
        newsListAdapter = new NewsListAdapter(getActivity() , request.getDataList());
    }

    @Override
    protected void initParams(Bundle bundle) {
        super.initParams(bundle);
        newType = bundle.getInt("newType");
    }
}
