/*
 * A header for the museum grid that shows banners in a looping, auto-turning carousel. initView
 * sets up the banner and its page indicator. setBannerList fills the banner, with one
 * LocalImageHolderView per page. Each page shows a banner's image and title and keeps its BannerVO
 * on the image, so the inherited banner click listener can tell which banner was tapped.
 */
package com.dorvifen.brittworldwide.ui.museum;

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

public class MuseumHeadView extends BaseHeadView {

    private ConvenientBanner pageBanner;

    public MuseumHeadView(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    protected void initView() {
        super.initView();
        pageBanner = findView(R.id.page_banner);
        pageBanner.setCanLoop(true);
        // The indicator array holds the unfocused drawable and then the focused one, aligned to
        // the parent's right edge.
        pageBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
    }

    @Override
    protected void setBannerList(List<BannerVO> bannerVOList) {
        // createHolder returns a new holder on each call, so each page keeps its own image and
        // title views.
        pageBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new LocalImageHolderView();
            }
        }, bannerVOList);
        // Auto-advances every 4000 ms, started only after the pages are set.
        pageBanner.startTurning(4000);
    }

    @Override
    protected int getSourceType() {
        return 1;
    }

    public View getView() {
        return null;
    }

    public class LocalImageHolderView implements Holder<BannerVO> {

        private ImageView imgBanner;
        private TextView txtTitle;

        @Override
        public View createView(Context context) {
            // Inflating with a null parent drops the layout root's params, which is why full-size
            // params are set explicitly below.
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
            // The BannerVO is stored under R.id.tag_entity so the click handler can read the
            // tapped banner from the clicked view.
            imgBanner.setTag(R.id.tag_entity, data);
            imgBanner.setOnClickListener(getBannerClickListener());
        }
    }
}
