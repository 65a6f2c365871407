/*
 * Home-list card that shows a pager of books. The first call to getView inflates the row, wires
 * the "more" link and starts one request whose rows become the pager's adapter. Reused views are
 * returned without reloading.
 */
package com.dorvifen.brittworldwide.ui.home;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dorvifen.brittworldwide.MainActivity;
import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.adapter.HomeBookPagerAdapter;
import com.dorvifen.brittworldwide.api.HomeService;
import com.dorvifen.brittworldwide.entity.BookVO;
import com.dorvifen.brittworldwide.entity.PageResult;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.ui.BaseActivity;

import rx.android.schedulers.AndroidSchedulers;

public class BookCardView extends BaseCardView {
    /**
     * Set on each new inflation and read by the request callback, so results land in the most
     * recently inflated row.
     */
    private ViewPager pageBook;

    public BookCardView(BaseActivity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh inflation loads data; a recycled convertView keeps whatever pager content
        // it already had.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.home_book_item_view, null);
            convertView.findViewById(R.id.txt_more).setOnClickListener(onClick);
            pageBook = (ViewPager) convertView.findViewById(R.id.page_book);
            loadBookList();
        }
        return convertView;
    }

    @Override
    public int getViewType() {
        // Each card returns a distinct type (movie 0, voice 1, book 2, news 3), matching their
        // order in HomeFragment's card list.
        return 2;
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_more:
                    ((MainActivity)getActivity()).setCurItem(3);
                    break;
            }
        }
    };

    private void loadBookList() {
        getActivity().createHttp(HomeService.class).getHomeBookList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<PageResult<BookVO>>>(getActivity()) {
                    @Override
                    public void onResult(ResultData<PageResult<BookVO>> value) {
                        // With null rows the pager keeps its current adapter, which may be none.
                        if (value.getData().getRows() != null) {
                            pageBook.setAdapter(new HomeBookPagerAdapter(value.getData().getRows()));
                        }
                    }
                });
    }
}
