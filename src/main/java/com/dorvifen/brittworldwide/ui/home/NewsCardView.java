/*
 * Home-list card with a cover image and up to four news headlines. The first inflation wires the
 * "more" link to the news list screen and requests one batch. The response fills the cover from
 * the first item and the headline views in order. Taps on the cover or a headline open a web page
 * for that item's id.
 */
package com.dorvifen.brittworldwide.ui.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.api.HomeService;
import com.dorvifen.brittworldwide.entity.NewsVO;
import com.dorvifen.brittworldwide.entity.PageResult;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.ui.BaseActivity;
import com.dorvifen.brittworldwide.ui.news.NewsActivity;
import com.dorvifen.brittworldwide.ui.web.WebActivity;
import com.dorvifen.brittworldwide.util.ImageUtil;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class NewsCardView extends BaseCardView {
    /**
     * Row last returned by getView; setNewsList binds into it when the response arrives.
     */
    private View convertView;

    public NewsCardView(BaseActivity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.home_news_item_view, null);
            convertView.findViewById(R.id.txt_more).setOnClickListener(clickMoreNews);
            // Only a fresh inflation requests data; a recycled row keeps its earlier content.
            loadNewsList();
        }
        this.convertView = convertView;
        return convertView;
    }

    private View.OnClickListener clickMoreNews = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the full news list screen instead of switching tabs as the other cards do.
            NewsActivity.startActivity(getActivity());
        }
    };

    @Override
    public int getViewType() {
        return 3;
    }

    private void setNewsList(List<NewsVO> newsVOs) {
        // Caps the count at the four title views: with 2 items, titles 1 and 2 are set while 3 and
        // 4 keep their previous text; an empty list changes nothing.
        int size = Math.min(4, newsVOs.size());
        if (size > 0) {
            ImageView imgNewCover = (ImageView) convertView.findViewById(R.id.img_new_cover);
            // The first item serves as both the cover and the first headline.
            imgNewCover.setTag(R.id.tag_entity, newsVOs.get(0));
            imgNewCover.setOnClickListener(itemClick);
            ImageUtil.loadImage(newsVOs.get(0).getPic(), imgNewCover);
            TextView[] textTitles = new TextView[]{
                    (TextView) convertView.findViewById(R.id.txt_title_1),
                    (TextView) convertView.findViewById(R.id.txt_title_2),
                    (TextView) convertView.findViewById(R.id.txt_title_3),
                    (TextView) convertView.findViewById(R.id.txt_title_4)};
            for (int i = 0; i < size; i++) {
                textTitles[i].setText(newsVOs.get(i).getTitle());
                textTitles[i].setTag(R.id.tag_entity, newsVOs.get(i));
                textTitles[i].setOnClickListener(itemClick);
            }
        }
    }

    private View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes null as the second argument, followed by a fixed address with the tagged
            // item's id appended.
            WebActivity.startActivity(getActivity(), null
                    , "http://www.news-site.example/news/info?vo.id=" + ((NewsVO) v.getTag(R.id.tag_entity)).getId());
        }
    };

    private void loadNewsList() {
        getActivity().createHttp(HomeService.class).getHomeNewsList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<PageResult<NewsVO>>>(getActivity()) {
                    @Override
                    public void onResult(ResultData<PageResult<NewsVO>> value) {
                        // Null rows leave the card unchanged.
                        if (value.getData().getRows() != null) {
                            setNewsList(value.getData().getRows());
                        }
                    }
                });
    }
}
