/*
 * Binds news items to two row layouts: the first row shows a cover image and a title, and every
 * later row shows title, summary and creation time. Each position gets a view type, and that
 * number indexes the converter array, so one converter supplies both the layout and the binding
 * code for that row. Both converters are inner classes that read the item through the adapter's
 * own get(position).
 */
package com.dorvifen.brittworldwide.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.NewsVO;
import com.dorvifen.brittworldwide.util.ImageUtil;

import java.util.List;

public class NewsListAdapter extends QuickAdapter<NewsVO> {

    /**
     * Index 0 holds the image-row converter and index 1 the text-row converter, matching the two
     * values getItemViewType returns.
     */
    private ViewConverter[] converters = null;

    public NewsListAdapter(Context context, List<NewsVO> datas){
        super(context, datas);
        converters = new ViewConverter[]{new ImageItemViewConverter(), new ItemViewConverter()};
    }

    @Override
    protected ViewConverter getViewConverter(int viewType) {
        return converters[viewType];
    }

    @Override
    public int getViewTypeCount() {
        return converters.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 0 gives type 0, the image row, and positions 1, 2 and 3 give type 1;
        // every returned type must stay below getViewTypeCount, which is 2.
        return position == 0 ? 0 : 1;
    }

    private class ItemViewConverter implements ViewConverter{

        @Override
        public int getLayoutId() {
            return R.layout.list_news_item_view;
        }

        @Override
        public void onConvert(BaseAdapter adapter, ViewHoldHelper viewHoldHelper, int position) {

            TextView  txtTitle = viewHoldHelper.findView(R.id.txt_title);
            TextView  txtTime = viewHoldHelper.findView(R.id.txt_time);
            TextView  txtDesc = viewHoldHelper.findView(R.id.txt_desc);

            NewsVO newsVO = get(position);
            txtTitle.setText(newsVO.getTitle());
            txtDesc.setText(newsVO.getRemark());
            txtTime.setText(newsVO.getCreatedDate());

        }
    }

    private class ImageItemViewConverter implements ViewConverter{

        @Override
        public int getLayoutId() {
            return R.layout.list_news_img_item_view;
        }

        @Override
        public void onConvert(BaseAdapter adapter, ViewHoldHelper viewHoldHelper, int position) {

            NewsVO newsVO = get(position);

            ImageView imgCover = viewHoldHelper.findView(R.id.img_cover);
            TextView txtTitle = viewHoldHelper.findView(R.id.txt_title);

            ImageUtil.loadImage(newsVO.getPic(), imgCover);

            txtTitle.setText(newsVO.getTitle());

        }
    }
}
