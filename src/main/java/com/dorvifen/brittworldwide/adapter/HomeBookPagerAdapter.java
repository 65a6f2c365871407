/*
 * One pager page per book, showing its cover and title. A single shared click listener finds the
 * book through a view tag and opens its detail screen only when the login check passes. Each page
 * view is added to the container when created, removed when destroyed, and serves as its own page
 * key.
 */
package com.dorvifen.brittworldwide.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.BookVO;
import com.dorvifen.brittworldwide.ui.book.BookDetailActivity;
import com.dorvifen.brittworldwide.util.ImageUtil;
import com.dorvifen.brittworldwide.util.ToolUtils;

import java.util.List;

/**
 * 首页书友会卡片：每页一本书，点击进入详情
 */
public class HomeBookPagerAdapter extends PagerAdapter {

    /**
     * The list is kept by reference, so getCount reflects later changes only after the pager is
     * notified of them.
     */
    private List<BookVO> bookVOs;

    /**
     * One listener serves all pages; it identifies the book through the tag_entity tag instead of
     * capturing a position.
     */
    private View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view's context is cast to Activity, so this adapter must be used inside an
            // Activity.
            if (ToolUtils.checkLogin((Activity) v.getContext())) {
                // The detail screen is opened with only the book id.
                BookDetailActivity.startActivity(v.getContext(), ((BookVO) v.getTag(R.id.tag_entity)).getId());
            }
        }
    };

    public HomeBookPagerAdapter(List<BookVO> bookVOs) {
        this.bookVOs = bookVOs;
    }

    @Override
    public int getCount() {
        return bookVOs.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BookVO bookVO = bookVOs.get(position);
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.page_home_book_item_view, container, false);
        ImageUtil.loadImage(bookVO.getPic(), (ImageView) view.findViewById(R.id.img_cover));
        ((TextView) view.findViewById(R.id.txt_title)).setText(bookVO.getTitle());
        // This tag links the page view to its book for itemClick.
        view.setTag(R.id.tag_entity, bookVO);
        view.setOnClickListener(itemClick);
        // A PagerAdapter has to add the page view to the container itself; destroyItem removes it
        // again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so identity comparison is enough.
        return view == object;
    }
}
