/*
 * Book club header built on BaseHeadView with source type 3. It sets up a looping banner with a
 * right-aligned page indicator. When given the banner list, it fills one page per banner and turns
 * the pages automatically. Each page shows the banner's picture and title, and the picture carries
 * its banner entity as a tag for the click listener supplied by the base class.
 */
package com.dorvifen.brittworldwide.ui.book;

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

/**
 * 书友会 headView
 */
public class BookHeadView extends BaseHeadView {

    private ConvenientBanner pageBanner;

    public BookHeadView(BaseFragment baseFragment) {
        super(baseFragment);
    }

    @Override
    protected int getSourceType() {
        return 3;
    }

    @Override
    protected void initView() {
        super.initView();
        pageBanner = findView(R.id.page_banner);
        pageBanner.setCanLoop(true);
        pageBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
    }

    @Override
    protected void setBannerList(List<BannerVO> bannerVOs) {
        pageBanner.setPages(new CBViewHolderCreator() {

            @Override
            public Object createHolder() {
                return new LocalImageHolderView();
            }
        }, bannerVOs);
        // Pages turn every 4 * 1000 = 4000 ms.
        pageBanner.startTurning(4 * 1000);
    }

    public View getView() {
        return null;
    }

    /**
     * Builds and fills a single banner page, keeping the views found in createView for UpdateUI.
     */
    public class LocalImageHolderView implements Holder<BannerVO> {
        private ImageView imgBanner;
        private TextView txtTitle;


        @Override
        public View createView(Context context) {
            View view = View.inflate(context, R.layout.page_movie_item_view, null);
            imgBanner = (ImageView) view.findViewById(R.id.img_cover);
            txtTitle = (TextView) view.findViewById(R.id.txt_title);
            // Each page fills the banner in both directions.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, BannerVO data) {
            ImageUtil.loadImage(data.getPic(), imgBanner);
            txtTitle.setText(data.getTitle());
            // The banner entity is stored under R.id.tag_entity on the image, so the listener from
            // getBannerClickListener can read it from the clicked view.
            imgBanner.setTag(R.id.tag_entity, data);
            imgBanner.setOnClickListener(getBannerClickListener());
        }
    }

}
