/*
 * Connects a PageListRequest to a pull-to-refresh frame, a load-more container and a list adapter.
 * Pulling down calls refresh on the request, and reaching the end of the list calls next. When the
 * request reports back through its listener, the adapter is notified and the frame and container
 * are told the load ended, using the request's empty and has-more flags. The setters may be called
 * in any order, since each callback checks its view for null. The request must be non-null,
 * because the constructor registers the listener on it at once.
 */
package com.dorvifen.brittworldwide.common;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dorvifen.brittworldwide.page.PageListRequest;
import com.dorvifen.brittworldwide.page.PageRequest;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreContainerBase;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * (下拉刷新上拉加载更多) 分页请求结构原则封装
 */
public class RefreshPageRequestHelper {
    private PtrFrameLayout ptrFrameLayout;
    private LoadMoreContainer loadMoreContainer;
    private AbsListView absListView;
    private BaseAdapter baseAdapter;
    private PageListRequest pageRequest;
    /**
     * This listener reads the fields when it is called, not when it is created, so views set after
     * construction are still reached.
     */
    private PageRequest.OnPageRequestListener pageRequestListener = new PageRequest.OnPageRequestListener() {
        @Override
        public void dataChanged(boolean isRefresh) {
            //设置adapter数据更新
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
        }

        // isRefresh is the request's isFirstPage value. A first-page finish resets both the frame
        // and the load-more footer, so a refresh also restores the footer state; later pages only
        // touch the footer.
        @Override
        public void netFinish(boolean isRefresh) {
            //刷新网络请求结束
            if (isRefresh) {
                if (ptrFrameLayout != null) {
                    ptrFrameLayout.refreshComplete();
                }
                //流加载状态重置结束
                if (loadMoreContainer != null) {
                    // The footer is given both the empty flag and the has-more flag, so after a
                    // refresh it reflects the new first page rather than the old list.
                    loadMoreContainer.loadMoreFinish(pageRequest.isEmpty(), pageRequest.isHasMore());
                }
            } else if (!isRefresh && loadMoreContainer != null) {
                //加载更多数据结束
                loadMoreContainer.loadMoreFinish(pageRequest.isEmpty(), pageRequest.isHasMore());
            }
        }

    };

    public RefreshPageRequestHelper(PageListRequest pageRequest) {
        this.pageRequest = pageRequest;
        this.pageRequest.setOnPageRequestListener(pageRequestListener);
    }

    /**
     * 下拉刷新容器
     */
    public void setPtrFrameLayout(final PtrFrameLayout ptrFrameLayout, final AbsListView listView) {
        this.ptrFrameLayout = ptrFrameLayout;
        this.absListView = listView;
        // A pull may start only when absListView, not the frame's own content view, is scrolled to
        // its top.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, absListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageRequest.refresh();
            }
        });
    }

    /**
     * 列表适配器
     */
    public void setBaseAdapter(BaseAdapter baseAdapter) {
        this.baseAdapter = baseAdapter;
    }

    /**
     * 流加载容器
     */
    public void setLoadMoreContainer(LoadMoreContainer loadMoreContainer) {
        setLoadMoreContainer(loadMoreContainer, true);
    }

    /**
     * 流加载容器
     */
    public void setLoadMoreContainer(LoadMoreContainer loadMoreContainer, boolean isAddLoadMoreView) {
        this.loadMoreContainer = loadMoreContainer;
        // With auto load-more on, the container calls the handler by itself when the list reaches
        // its end.
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // next() returns false and loads nothing while a load is running or no more pages
                // exist, so repeated triggers do not stack.
                pageRequest.next();
            }
        });
        if (isAddLoadMoreView) {
            // The container must be a LoadMoreContainerBase here, since its Context is needed to
            // build the footer view.
            LoadMoreViewHandler loadMoreViewHandler = new LoadMoreViewHandler(((LoadMoreContainerBase) loadMoreContainer).getContext());
            loadMoreContainer.setLoadMoreView(loadMoreViewHandler.getFooterView());
            loadMoreContainer.setLoadMoreUIHandler(loadMoreViewHandler);
        }
    }

    public LoadMoreContainer getLoadMoreContainer() {
        return loadMoreContainer;
    }

    public AbsListView getAbsListView() {
        return absListView;
    }

    /**
     * 自动刷新
     * 若下拉刷新容器为空则自动默认刷新
     */
    public void autoToRefresh() {
        // The list scrolls to its first item before the refresh. With a frame, autoRefresh shows
        // the header and leads to onRefreshBegin, which calls refresh; without a frame, refresh is
        // called directly.
        if (absListView != null) {
            absListView.setSelection(0);
        }
        if (ptrFrameLayout != null) {
            ptrFrameLayout.autoRefresh();
        } else {
            pageRequest.refresh();
        }

    }
}
