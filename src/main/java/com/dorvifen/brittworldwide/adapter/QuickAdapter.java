/*
 * Base list adapter in which a subclass maps each view type to a ViewConverter that supplies the
 * layout id and fills the row. getView looks up the converter for the row's type and builds or
 * reuses a holder through ViewHoldHelper using convertView and that layout. It then lets the
 * converter bind the data and returns the holder's view.
 */
package com.dorvifen.brittworldwide.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表Adapter：每种viewType由一个ViewConverter提供布局并绑定数据
 */
public abstract class QuickAdapter<T> extends BaseAdapter {

    private Context context;
    /**
     * The list is kept by reference; getCount and get read it on every call.
     */
    private List<T> datas;

    public QuickAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Called on every getView with the value of getItemViewType for that row.
     */
    protected abstract ViewConverter getViewConverter(int viewType);

    public Context getContext() {
        return context;
    }

    public T get(int position) {
        return datas.get(position);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unless a subclass overrides getItemViewType, BaseAdapter returns 0 for every row.
        ViewConverter converter = getViewConverter(getItemViewType(position));
        // convertView is passed in so ViewHoldHelper can reuse a recycled row.
        ViewHoldHelper holdHelper = ViewHoldHelper.buildViewHoldHelper(context, convertView, converter.getLayoutId());
        converter.onConvert(this, holdHelper, position);
        return holdHelper.getView();
    }
}
