/*
 * Book list rows using the shared cover, title and description binding, with each row handling its
 * own click so the listener gets the data index.
 */
package com.dorvifen.brittworldwide.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.BookVO;

import java.util.List;

public class BookListAdapter extends SourceListAdapter<BookVO> {

    private AdapterView.OnItemClickListener onItemClickListener;

    public BookListAdapter(Context context, List<BookVO> datas) {
        super(context, R.layout.list_book_item_view, datas);
    }

    /**
     * position为数据下标，不含列表的header
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A fresh click listener is attached on every bind, so a recycled row always reports the
        // position it currently shows.
        View view = super.getView(position, convertView, parent);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The data position is passed as both the position and the id, and the parent
                    // is cast to AdapterView.
                    onItemClickListener.onItemClick((AdapterView<?>) parent, v, position, position);
                }
            }
        });
        return view;
    }
}
