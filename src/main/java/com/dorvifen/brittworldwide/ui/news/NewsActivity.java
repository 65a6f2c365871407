/*
 * Shows news in tabbed pages whose tabs come from the server. initView finds the tab strip and the
 * pager, then requests the list of news types. When that list arrives on the main thread, a page
 * adapter is built from it and the strip is tied to the pager. Until then, and whenever the
 * response carries no data, the pager has no adapter.
 */
package com.dorvifen.brittworldwide.ui.news;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.adapter.PageNewsAdapter;
import com.dorvifen.brittworldwide.api.NewsService;
import com.dorvifen.brittworldwide.entity.NewsTypeVO;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.ui.BaseTabActivity;
import com.dorvifen.brittworldwide.view.PagerSlidingTabStrip;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class NewsActivity extends BaseTabActivity{

    private PagerSlidingTabStrip tabStrip;
    private ViewPager pageContent;

    /**
     * 启动
     * @param context
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context , NewsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        return null;
    }

    @Override
    protected void initView() {
        tabStrip = findView(R.id.tab_strip);
        pageContent = findView(R.id.page_content);
        loadNewTypes();
    }

    /**
     * The result is moved to the main thread before onResult runs, because onResult touches views.
     */
    private void loadNewTypes(){
        createHttp(NewsService.class)
                .typeList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<List<NewsTypeVO>>>(this) {
                    @Override
                    public void onResult(ResultData<List<NewsTypeVO>> value) {
                        // Both steps are skipped when the data is null. The strip is bound only
                        // after the pager has its adapter.
                        if(value.getData() != null) {
                            //设置页面
                            pageContent.setAdapter(new PageNewsAdapter(getSupportFragmentManager() , value.getData()));
                            //关联分页
                            tabStrip.setViewPager(pageContent);
                        }
                    }
                });
    }

    @Override
    protected void initData() {

    }
}
