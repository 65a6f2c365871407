/*
 * Hands each row to a CardView in list order: the card supplies both the view type and the view,
 * so ListView recycles rows only among cards of the same type.
 */
package com.dorvifen.brittworldwide.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvifen.brittworldwide.ui.home.CardView;

import java.util.List;

/**
 * 首页列表：每行是一个CardView，按其viewType复用
 */
public class HomeListAdapter extends BaseAdapter {

    private List<CardView> cardViews;

    public HomeListAdapter(List<CardView> cardViews) {
        this.cardViews = cardViews;
    }

    @Override
    public int getCount() {
        // The row count is the number of cards.
        return cardViews.size();
    }

    @Override
    public CardView getItem(int position) {
        return cardViews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // 各卡片的viewType为0~3
        return cardViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        return cardViews.get(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The card builds a new row view or rebinds convertView, which ListView passes only from a
        // row of the same view type.
        return cardViews.get(position).getView(position, convertView, parent);
    }
}
