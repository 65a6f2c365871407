/*
 * Tracks a zero-based page index and an accumulated entity list for a paged data source. refresh
 * and next each claim a busy flag, move the page index, and ask the DataLoader to load that page
 * with one shared subscriber. On success the subclass merges the result and the listener is
 * notified; on error the previous page index is restored. Only one load runs at a time, and a call
 * made while busy returns false and is dropped. Page 0 replaces the list, while later pages append
 * to it.
 */
package com.dorvifen.brittworldwide.page;

import java.util.ArrayList;
import java.util.List;

import rx.SingleSubscriber;

/**
 * 分页请求结构封装
 */
public abstract class PageRequest<Entity, Result> {

    public List<Entity> getDataList() {
        return mDataList;
    }


    public boolean isHasMore() {
        return isHasMore;
    }

    protected void setHasMore(boolean hasMore) {
        isHasMore = hasMore;
    }

    public boolean isFirstPage() {
        return mCurPage == 0;
    }

    public int getCurPage() {
        return mCurPage;
    }

    private OnPageRequestListener onPageRequestListener;
    /**
     * mCurPage is the page last requested, not the last one received. mLastStart keeps the value
     * before the last move so that a failure can restore it.
     */
    private int mCurPage = 0;
    private int mLastStart = 0;

    private DataLoader<Result> mDataLoader;
    private List<Entity> mDataList;
    private boolean mIsBusy = false;
    private SingleSubscriber<Result> subscriber;
    private boolean isHasMore;

    public PageRequest(final DataLoader<Result> dataLoader) {
        subscriber = new SingleSubscriberProxy<>(this);
        this.mDataLoader = dataLoader;
        mDataList = new ArrayList<>();
    }

    /**
     * isHasMore starts false, so next does nothing until a first response sets it to true.
     */
    public boolean next() {
        if (isHasMore() && tryEnterLock()) {
            mLastStart = mCurPage;
            mCurPage++;
            mDataLoader.onDataLoad(getCurPage(), subscriber);
            return true;
        }
        return false;
    }

    /**
     * Unlike next, refresh ignores has-more and goes to page 0 whenever no load is running.
     */
    public boolean refresh() {
        if (tryEnterLock()) {
            mLastStart = mCurPage;
            mCurPage = 0;
            mDataLoader.onDataLoad(getCurPage(), subscriber);
        } else {
            return false;
        }
        return true;
    }

    public void setOnPageRequestListener(OnPageRequestListener onPageRequestListener) {
        this.onPageRequestListener = onPageRequestListener;
    }

    /**
     * updateDataList runs before the busy flag clears and before the listener is called, so
     * dataChanged sees the merged list.
     */
    private void responseFinish(Result result) {
        updateDataList(result);
        mIsBusy = false;
        if (onPageRequestListener != null) {
            onPageRequestListener.dataChanged(isFirstPage());
            onPageRequestListener.netFinish(isFirstPage());
        }
    }


    private boolean tryEnterLock() {
        if (mIsBusy) {
            return false;
        } else {
            mIsBusy = true;
            return true;
        }
    }

    /**
     * netFinish receives isFirstPage before mCurPage is restored. Example: a failed next from page
     * 0 reports false, because the current page is 1, and then restores page 0. A failed refresh
     * from page 2 reports true and then restores page 2.
     */
    private void rollbackOnFail() {
        mIsBusy = false;
        if (onPageRequestListener != null) {
            onPageRequestListener.netFinish(isFirstPage());
        }
        this.mCurPage = mLastStart;
    }

    protected void addMore(List<Entity> data) {
        // Page 0 clears the list even when data is null or empty, so an empty first page leaves
        // isEmpty true.
        if (getCurPage() == 0) {
            mDataList.clear();
        }
        if (data != null && data.size() > 0) {
            mDataList.addAll(data);
        }
    }

    public boolean isEmpty() {
        return getDataList().size() == 0;
    }

    protected abstract void updateDataList(Result data);

    public static interface DataLoader<T> {
        void onDataLoad(int curPage, SingleSubscriber<T> subscriber);
    }


    public static interface OnPageRequestListener {

        void dataChanged(boolean isFirstPage);

        void netFinish(boolean isFirstPage);
    }

    /**
     * Forwards the single result or error to its owning request. The class is static and holds an
     * explicit reference to that request.
     */
    private static class SingleSubscriberProxy<T, K> extends SingleSubscriber<K> {
        private PageRequest<T, K> pageRequest;

        public SingleSubscriberProxy(PageRequest<T, K> pageRequest) {
            this.pageRequest = pageRequest;
        }

        @Override
        public void onSuccess(K k) {
            pageRequest.responseFinish(k);
        }

        @Override
        public void onError(Throwable error) {
            // The error path does not touch the data list, so rows from earlier pages stay shown.
            pageRequest.rollbackOnFail();
            if (error != null) {
                error.printStackTrace();
            }
        }
    }
}
