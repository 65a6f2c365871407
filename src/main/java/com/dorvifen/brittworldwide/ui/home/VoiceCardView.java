/*
 * Home-list card listing audio items with a load-more control. The first inflation stores the row,
 * wires the "more" link, sets up a LoadMoreHelper whose page callback requests that page, and
 * loads page 1. Responses fill the row's child views in order and report success or failure to the
 * helper. Taps open the detail screen after a login check.
 */
package com.dorvifen.brittworldwide.ui.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvifen.brittworldwide.MainActivity;
import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.api.HomeService;
import com.dorvifen.brittworldwide.common.LoadMoreHelper;
import com.dorvifen.brittworldwide.entity.PageResult;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.entity.VoiceVO;
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.ui.BaseActivity;
import com.dorvifen.brittworldwide.ui.movie.MovieNewDetailActivity;
import com.dorvifen.brittworldwide.util.ImageUtil;
import com.dorvifen.brittworldwide.util.ToolUtils;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class VoiceCardView extends BaseCardView {
    private View convertView;
    private LoadMoreHelper loadMoreHelper;

    public VoiceCardView(BaseActivity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.home_voice_item_view, null);
            // Stored before the request so setVoiceList has a target; unlike in the movie card,
            // recycled views do not update this field.
            this.convertView = convertView;
            convertView.findViewById(R.id.txt_more).setOnClickListener(onClick);
            loadMoreHelper = new LoadMoreHelper((ViewGroup) convertView.findViewById(R.id.linear_load_more));
            loadMoreHelper.setOnLoadMoreListener(onLoadMoreListener);
            // Page numbering starts at 1, the same page the movie card requests first.
            loadVoiceList(1);
        }
        return convertView;
    }

    @Override
    public int getViewType() {
        return 1;
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_more:
                    ((MainActivity) getActivity()).setCurItem(2);
                    break;
            }
        }
    };

    /**
     * Binds one child of linear_voices and tags it with the item so itemClick can read it.
     */
    private void setVoiceItem(VoiceVO voiceVO, View itemView) {
        ImageView imgCover = (ImageView) itemView.findViewById(R.id.img_cover);
        TextView txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
        TextView txtDesc = (TextView) itemView.findViewById(R.id.txt_desc);
        ImageUtil.loadImage(voiceVO.getPic(), imgCover);
        txtTitle.setText(voiceVO.getTitle());
        txtDesc.setText(voiceVO.getRemark());
        itemView.setTag(R.id.tag_entity, voiceVO);
        itemView.setOnClickListener(itemClick);
    }

    public void setVoiceList(List<VoiceVO> voiceVOs) {
        ViewGroup linearVoices = (ViewGroup) convertView.findViewById(R.id.linear_voices);
        // Binds min(items, children): 3 children and 5 items fill 3 children; 1 item leaves
        // children 2 and 3 unchanged.
        int size = Math.min(voiceVOs.size(), linearVoices.getChildCount());
        for (int i = 0; i < size; i++) {
            setVoiceItem(voiceVOs.get(i), linearVoices.getChildAt(i));
        }
    }

    private View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Proceeds only when checkLogin returns true, passing the item id and 1 to the same
            // detail screen the movie card opens with 2.
            if (ToolUtils.checkLogin((Activity) v.getContext()))
                MovieNewDetailActivity.startActivity(getActivity(), ((VoiceVO) v.getTag(R.id.tag_entity)).getId(), 1);
        }
    };

    private LoadMoreHelper.OnLoadMoreListener onLoadMoreListener = new LoadMoreHelper.OnLoadMoreListener() {
        @Override
        public void onLoadData(int curPage) {
            // Each page overwrites the same child views instead of adding rows.
            loadVoiceList(curPage);
        }
    };

    private void loadVoiceList(int curPage) {
        getActivity().createHttp(HomeService.class).getHomeAudioList(curPage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<PageResult<VoiceVO>>>(getActivity()) {
                    @Override
                    public void onResult(ResultData<PageResult<VoiceVO>> value) {
                        if (value.getData().getRows() != null) {
                            setVoiceList(value.getData().getRows());
                        }
                    }

                    @Override
                    public void onSuccess(ResultData<PageResult<VoiceVO>> value) {
                        // Base success handling runs before the helper is told the load completed.
                        super.onSuccess(value);
                        loadMoreHelper.loadSuccess();
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        // The helper is told of the failure after the base error handling.
                        loadMoreHelper.loadFail();
                    }
                });
    }
}
