/*
 * Header for the movie tab that shows banners in a looping, auto-turning carousel. initView finds
 * the banner and sets up its indicator. setBannerList, overridden from BaseHeadView, gives the
 * list to the banner with LocalImageHolderView as the page holder and starts it turning. Each page
 * stores its BannerVO on its image so that one banner click listener can serve every page.
 */
package com.dorvifen.brittworldwide.ui.movie;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.BannerVO;
import com.dorvifen.brittworldwide.ui.BaseFragment;
import com.dorvifen.brittworldwide.ui.common.BaseHeadView;
import com.dorvifen.brittworldwide.util.ImageUtil;

import java.util.List;

public class MovieHeadView extends BaseHeadView {
    //轮播图banner
    private ConvenientBanner pageBanner;

    public MovieHeadView(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    protected void initView() {
        super.initView();
        pageBanner = findView(R.id.page_banner);
        pageBanner.setCanLoop(true);
        // The two drawables are the indicator's normal and selected dots, aligned to the right
        // edge.
        pageBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
    }

    @Override
    protected void setBannerList(List<BannerVO> list) {
        pageBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new LocalImageHolderView();
            }
        }, list);
        // Pages advance every 4000 ms, and setCanLoop(true) in initView lets the last page wrap
        // around to the first.
        pageBanner.startTurning(4000);
    }

    public View getView() {
        return null;
    }

    @Override
    protected int getSourceType() {
        return 2;
    }


    /**
     * One holder is used per banner page. createView must run before UpdateUI because it fills the
     * imgBanner and txtTitle fields that UpdateUI writes to.
     */
    public class LocalImageHolderView implements Holder<BannerVO> {
        private ImageView imgBanner;
        private TextView txtTitle;

        @Override
        public View createView(Context context) {
            View view = View.inflate(context, R.layout.page_movie_item_view, null);
            imgBanner = (ImageView) view.findViewById(R.id.img_cover);
            txtTitle = (TextView) view.findViewById(R.id.txt_title);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, BannerVO data) {
            ImageUtil.loadImage(data.getPic(), imgBanner);
            txtTitle.setText(data.getTitle());
            // The entry is stored on the clicked view itself, so the single listener from
            // getBannerClickListener can serve all pages.
            imgBanner.setTag(R.id.tag_entity, data);
            imgBanner.setOnClickListener(getBannerClickListener());
        }
    }
}
