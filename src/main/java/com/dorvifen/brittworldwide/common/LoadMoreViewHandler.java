/*
 * Supplies the footer for the cube-views load-more container and sets its label from the
 * container's callbacks. The footer is inflated once in the constructor, and the caller adds
 * getFooterView to the list.
 */
package com.dorvifen.brittworldwide.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorvifen.brittworldwide.R;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreUIHandler;

/**
 * Description:
 * 没有更多数据时显示的内容  "加载中...", "已全部加载", "数据为空"
 */

public class LoadMoreViewHandler implements LoadMoreUIHandler{
    private View footerView;
    private TextView txtLoadMore;

    public LoadMoreViewHandler(Context context) {
        footerView = View.inflate(context, R.layout.list_loadmore_view, null);
        txtLoadMore = (TextView)footerView.findViewById(R.id.txt_load_more);
    }

    public View getFooterView() {
        return footerView;
    }

    @Override
    public void onLoading(LoadMoreContainer loadMoreContainer) {
        txtLoadMore.setVisibility(View.VISIBLE);

        txtLoadMore.setText("正在加载数据...");
    }

    @Override
    public void onLoadFinish(LoadMoreContainer loadMoreContainer, boolean isEmpty, boolean hasMore) {
        // Empty takes priority over hasMore, so an empty result shows the no-data text even when
        // more is reported.
        if(isEmpty){
            txtLoadMore.setText("暂时没有数据");
        }else if(hasMore){
            txtLoadMore.setText("正在加载数据...");
        }else{
            txtLoadMore.setText("已全部加载完啦");
        }
    }

    /**
     * Left empty, so the footer keeps its last text while waiting for the next load.
     */
    @Override
    public void onWaitToLoadMore(LoadMoreContainer loadMoreContainer) {

    }
}
