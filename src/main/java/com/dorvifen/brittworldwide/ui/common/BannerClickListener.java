/*
 * Opens a detail screen for a tapped banner, using the BannerVO stored on the clicked view under
 * R.id.tag_entity.
 */
package com.dorvifen.brittworldwide.ui.common;

import android.view.View;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.BannerVO;
import com.dorvifen.brittworldwide.ui.book.BookDetailActivity;
import com.dorvifen.brittworldwide.ui.movie.MovieNewDetailActivity;

public class BannerClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        BannerVO bannerVO = (BannerVO) v.getTag(R.id.tag_entity);
        // Types 1 and 2 share the movie detail screen, which receives the type as well; a type
        // outside 1 to 3 is ignored.
        switch (bannerVO.getType()) {
            case 1://博物馆详情
            case 2:
                //电影详情
                MovieNewDetailActivity.startActivity(v.getContext(), bannerVO.getTarget(), bannerVO.getType());
                break;
            case 3://图书详情
                BookDetailActivity.startActivity(v.getContext(), bannerVO.getTarget());
                break;
        }
    }
}
