/*
 * Home-list card showing a grid of movies with a load-more control. The first inflation wires the
 * "more" link, creates a LoadMoreHelper whose page callback reloads the list, and requests page 1.
 * Each response fills grid children in order and reports success or failure back to the helper.
 * Item taps open the detail screen once login is confirmed.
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
import com.dorvifen.brittworldwide.entity.MovieVO;
import com.dorvifen.brittworldwide.entity.PageResult;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.ui.BaseActivity;
import com.dorvifen.brittworldwide.ui.movie.MovieNewDetailActivity;
import com.dorvifen.brittworldwide.util.ImageUtil;
import com.dorvifen.brittworldwide.util.ToolUtils;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class MovieCardView extends BaseCardView {
    /**
     * Holds the row last returned by getView; setMovieList writes into it.
     */
    private View convertView;
    /**
     * Created only on first inflation; the subscriber reports back to it after every page request.
     */
    private LoadMoreHelper loadMoreHelper;

    public MovieCardView(BaseActivity activity) {
        super(activity);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.home_movie_item_view, null);
            convertView.findViewById(R.id.txt_more).setOnClickListener(onClick);
            loadMoreHelper = new LoadMoreHelper((ViewGroup) convertView.findViewById(R.id.linear_load_more));
            loadMoreHelper.setOnLoadMoreListener(onLoadMoreListener);
            // The request is issued before the field is assigned below, but its result is posted
            // to the main thread and arrives after getView returns, so convertView is set by then.
            loadMovieList(1);

        }
        // Assigned on every call, including for recycled views, so results go to the row currently
        // shown.
        this.convertView = convertView;
        return convertView;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_more:
                    ((MainActivity) getActivity()).setCurItem(1);
                    break;
            }
        }
    };

    /**
     * Looks up the cover, title and description inside one grid child and binds the movie to them.
     * It also tags the child with the movie so itemClick can read it back.
     */
    private void setMovieItem(MovieVO movieVO, View itemView) {
        ImageView imgCover = (ImageView) itemView.findViewById(R.id.img_cover);
        TextView txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
        TextView txtDesc = (TextView) itemView.findViewById(R.id.txt_desc);
        ImageUtil.loadImage(movieVO.getPic(), imgCover);
        txtTitle.setText(movieVO.getTitle());
        txtDesc.setText(movieVO.getRemark());
        itemView.setTag(R.id.tag_entity, movieVO);
        itemView.setOnClickListener(itemClick);
    }

    public void setMovieList(List<MovieVO> movieVOs) {
        ViewGroup gridMovie = (ViewGroup) convertView.findViewById(R.id.grid_movie);
        // Fills only as many cells as both sides allow: with 4 children and 6 movies, 4 are set;
        // with 2 movies, cells 3 and 4 keep their earlier content.
        int size = Math.min(movieVOs.size(), gridMovie.getChildCount());
        for (int i = 0; i < size; i++) {
            setMovieItem(movieVOs.get(i), gridMovie.getChildAt(i));
        }
    }

    private View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the detail screen only if checkLogin returns true, passing the movie id and 2,
            // where VoiceCardView passes 1.
            if (ToolUtils.checkLogin((Activity) v.getContext()))
                MovieNewDetailActivity.startActivity(getActivity(), ((MovieVO) v.getTag(R.id.tag_entity)).getId(), 2);
        }
    };
    private LoadMoreHelper.OnLoadMoreListener onLoadMoreListener = new LoadMoreHelper.OnLoadMoreListener() {
        @Override
        public void onLoadData(int curPage) {
            // A new page replaces the cells in place rather than appending to them.
            loadMovieList(curPage);
        }
    };

    private void loadMovieList(int curPage) {
        getActivity().createHttp(HomeService.class).getHomeVideoList(curPage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<PageResult<MovieVO>>>(getActivity()) {
                    @Override
                    public void onResult(ResultData<PageResult<MovieVO>> value) {
                        if (value.getData().getRows() != null) {
                            setMovieList(value.getData().getRows());
                        }
                    }

                    @Override
                    public void onSuccess(ResultData<PageResult<MovieVO>> value) {
                        // Base handling runs first, then the helper is told the load finished.
                        super.onSuccess(value);
                        loadMoreHelper.loadSuccess();
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        // The failure is reported to the helper after the base error handling.
                        loadMoreHelper.loadFail();
                    }
                });
    }
}
