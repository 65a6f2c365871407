/*
 * Builds the list header that holds an auto-turning image banner. The constructor inflates the
 * layout, sizes it to the screen width and styles the page indicator; setBannerList later supplies
 * the pages and starts turning. Each page is drawn by a LocalImageHolderView that loads the image
 * and tags the view with its entity for the shared click listener.
 */
package com.dorvifen.brittworldwide.ui.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.BannerVO;
import com.dorvifen.brittworldwide.ui.common.BannerClickListener;
import com.dorvifen.brittworldwide.util.DimenUtils;
import com.dorvifen.brittworldwide.util.ImageUtil;
import com.dorvifen.brittworldwide.viewfinder.ViewFinder;
import com.dorvifen.brittworldwide.viewfinder.ViewViewFinder;

import java.util.List;

public class HomeHeadView {
    private View view;
    private ViewFinder viewFinder;
    private ConvenientBanner pageBanner;

    public HomeHeadView(Context context) {
        view = View.inflate(context, R.layout.home_head_view, null);
        viewFinder = new ViewViewFinder(view);
        initView();
    }

    private void initView() {
        // Uses AbsListView params because the view becomes a ListView header; the height is 0.74
        // of the screen width, e.g. a 1080 px wide screen gives (int) 799.2 = 799 px.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) (view.getContext().getResources().getDisplayMetrics().widthPixels * 0.74f)));
        pageBanner = viewFinder.findView(R.id.page_banner);
        // This is the indicator container from the banner library's layout. Its params are cast to
        // MarginLayoutParams, so its parent must supply margin params.
        View points = pageBanner.findViewById(R.id.loPageTurningPoint);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) points.getLayoutParams();
        params.rightMargin = DimenUtils.dipToPx(23, view.getContext());
        params.bottomMargin = DimenUtils.dipToPx(15, view.getContext());
        points.setLayoutParams(params);
        pageBanner.setCanLoop(true);
        pageBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});

    }

    public void setBannerList(List<BannerVO> bannerVOs) {
        // The creator returns a new holder each time, so every page keeps its own imgBanner.
        pageBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new LocalImageHolderView();
            }
        }, bannerVOs);
        // Pages turn every 4000 ms; calling this again replaces the pages and restarts turning.
        pageBanner.startTurning(4000);
    }

    public class LocalImageHolderView implements Holder<BannerVO> {
        private ImageView imgBanner;

        @Override
        public View createView(Context context) {
            View view = View.inflate(context, R.layout.page_home_banner_item_view, null);
            imgBanner = (ImageView) view.findViewById(R.id.img_banner);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, BannerVO data) {
            // Tags the image with its entity under tag_entity, the key the card views' click
            // handlers also use, and shares one listener across all pages.
            ImageUtil.loadImage(data.getPic(), imgBanner);
            imgBanner.setTag(R.id.tag_entity, data);
            imgBanner.setOnClickListener(bannerClickListener);
        }
    }

    /**
     * Field initializers run before the constructor body, so this exists before any page is bound.
     */
    private BannerClickListener bannerClickListener = new BannerClickListener();
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
        }
    };

    public View getView() {
        return view;
    }
}
