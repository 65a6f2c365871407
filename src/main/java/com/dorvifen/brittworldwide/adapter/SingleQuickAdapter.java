/*
 * QuickAdapter with one layout: a single ViewConverter built in the constructor returns that
 * layout for every view type and forwards binding to setViewHolder with the item at that position.
 */
package com.dorvifen.brittworldwide.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 只有一种布局的QuickAdapter
 */
public abstract class SingleQuickAdapter<T> extends QuickAdapter<T> {

    private ViewConverter converter;

    public SingleQuickAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        // Created once per adapter; it captures layoutId and calls back into this adapter.
        converter = new ViewConverter() {
            @Override
            public int getLayoutId() {
                return layoutId;
            }

            @Override
            public void onConvert(BaseAdapter adapter, ViewHoldHelper viewHoldHelper, int position) {
                // The item is fetched with get(position), so subclasses receive both the data and
                // its index.
                setViewHolder(viewHoldHelper, get(position), position);
            }
        };
    }

    @Override
    protected ViewConverter getViewConverter(int viewType) {
        // The viewType is ignored; every row uses the same converter.
        return converter;
    }

    protected abstract void setViewHolder(ViewHoldHelper holdHelper, T data, int position);
}
