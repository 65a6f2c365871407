/*
 * Shows a grid of movies in one of three modes chosen by an int type: 1 loads collected movies and
 * 3 loads viewing history from the server, while 2 builds the list from download records in
 * DownloadDao on an io thread. buildFragment stores the type in the arguments, initParams reads it
 * back, initData creates the shared movieVOs list and the progress dialog, and initView wires the
 * grid and starts loadMovies. In delete mode a tap toggles an index in the base class's key set.
 * onDelete passes the chosen indices to netRemove, which deletes on the server or on disk and then
 * drops the same indices from movieVOs.
 */
package com.dorvifen.brittworldwide.ui.own;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.adapter.MovieGridAdapter;
import com.dorvifen.brittworldwide.api.CollectService;
import com.dorvifen.brittworldwide.api.UserService;
import com.dorvifen.brittworldwide.db.DownloadDao;
import com.dorvifen.brittworldwide.entity.DownInfoVO;
import com.dorvifen.brittworldwide.entity.MovieVO;
import com.dorvifen.brittworldwide.entity.PageResult;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.ui.BaseDeleteFragment;
import com.dorvifen.brittworldwide.ui.movie.MovieNewDetailActivity;
import com.dorvifen.brittworldwide.util.ToolUtils;
import com.dorvifen.brittworldwide.util.ViewUtils;
import com.easefun.polyvsdk.PolyvSDKClient;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MovieGridFragment extends BaseDeleteFragment {

    private GridViewWithHeaderAndFooter gridMovie;
    /**
     * The one list the adapter is built on; its indices are the delete keys, so updateList and
     * removeList change it in place instead of assigning a new list.
     */
    private List<MovieVO> movieVOs;
    private MovieGridAdapter movieGridAdapter;
    /**
     * Mode read from the "type" argument: 1 collect, 2 offline, 3 history; with any other value
     * loadMovies and netRemove do nothing.
     */
    private int type;
    private ProgressDialog dialog;

    /**
     * Passes the mode through the arguments bundle under the key "type", the same key initParams
     * reads, so it is kept when the system recreates the fragment.
     */
    public static final MovieGridFragment buildFragment(int type) {
        MovieGridFragment fragment = new MovieGridFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_movie_grid, container, false);
    }

    /**
     * Needs movieVOs from initData, because the adapter is built on that list here; the empty view
     * resource is picked by type before loading starts.
     */
    @Override
    protected void initView() {
        gridMovie = findView(R.id.grid_movie);
        gridMovie.addHeaderView(ViewUtils.createEmptyView(getActivity()));
        movieGridAdapter = new MovieGridAdapter(getContext(), movieVOs);
        movieGridAdapter.setDeleteStateJudger(deleteStateJudger);
        gridMovie.setAdapter(movieGridAdapter);
        gridMovie.setOnItemClickListener(onItemClickListener);
        setEmptyView(getResIdByType(type), movieGridAdapter);
        loadMovies();
    }

    @Override
    protected void initData() {
        movieVOs = new ArrayList<>();
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("请稍等...");
    }

    @Override
    protected void initParams(Bundle bundle) {
        super.initParams(bundle);
        type = bundle.getInt("type");
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (isDeleting()) {
                // offset for the grid header, whose cells hold no item
                position = position - 2;
                // For example a tap at position 5 becomes key 3, the same index that
                // deleteStateJudger checks and that getIdsFromKeys reads from movieVOs; taps at
                // positions 0 and 1 are ignored.
                if (position < 0) {
                    return;
                }
                if (isHasKey(position)) {
                    removeDeleteKey(position);
                } else {
                    addDeleteKey(position);
                }
                movieGridAdapter.notifyDataSetChanged();
            } else {
                // Outside delete mode the raw position goes to the grid's adapter, and anything
                // that is not a MovieVO, null included, is ignored.
                Object item = parent.getAdapter().getItem(position);
                if (item != null && item instanceof MovieVO) {
                    // Offline items open the detail screen by their download vid with the flag
                    // true; collected and history items open it by server id.
                    if (type == 2) {
                        MovieNewDetailActivity.startActivity(getActivity(), true, ((MovieVO) item).getPolyvid());
                    } else {
                        MovieNewDetailActivity.startActivity(getActivity(), ((MovieVO) item).getId(), 2);
                    }
                }
            }
        }
    };

    /**
     * The adapter asks this for each cell; a cell is marked only while delete mode is on and its
     * index is in the key set.
     */
    private DeleteStateJudger<MovieVO> deleteStateJudger = new DeleteStateJudger<MovieVO>() {
        @Override
        public boolean isDeleted(int position, MovieVO item) {
            if (isDeleting()) {
                return isHasKey(position);
            }
            return false;
        }
    };

    @Override
    public void onStateChange(boolean isDeleting) {
        // Refreshes only when delete mode ends, so the marks drawn through deleteStateJudger
        // disappear.
        if (!isDeleting) {
            movieGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDelete(final int[] keys) {
        // Keeps getIdsFromKeys and getVidFromKeys from running on an empty array, because trimming
        // the last character of an empty builder would throw.
        if (keys.length > 0) {
            netRemove(keys);
        }
    }

    @Override
    public void onChooseAll() {
        // Keys are list indices 0 to size-1, the same space as the header-adjusted positions used
        // when tapping.
        for (int i = 0; i < movieVOs.size(); i++) {
            addDeleteKey(i);
        }
        movieGridAdapter.notifyDataSetChanged();
    }

    private void loadMovies() {
        // The collect and history requests deliver on the main thread, where updateList replaces
        // the list with the rows of the returned page.
        switch (type) {
            case 1:     // collect
                createHttp(UserService.class).videoCollects(getUid(), 2, 1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSingleSubscriber<ResultData<PageResult<MovieVO>>>(getActivity()) {
                            @Override
                            public void onResult(ResultData<PageResult<MovieVO>> value) {
                                updateList(value.getData().getRows());
                            }
                        });
                break;
            case 3:     // history
                createHttp(UserService.class).videoHistories(getUid(), 2, 1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSingleSubscriber<ResultData<PageResult<MovieVO>>>(getActivity()) {
                            @Override
                            public void onResult(ResultData<PageResult<MovieVO>> value) {
                                updateList(value.getData().getRows());
                            }
                        });
                break;
            case 2:     // offline
                // The DAO query and the mapping to MovieVO run on an io thread through
                // subscribeOn; the result reaches updateList on the main thread, and a failure
                // only shows a retry toast.
                Observable.create(new Observable.OnSubscribe<List<MovieVO>>() {
                    @Override
                    public void call(Subscriber<? super List<MovieVO>> subscriber) {
                        DownloadDao downDao = new DownloadDao();
                        List<DownInfoVO> downInfoList = downDao.getMovieDownList();
                        List<MovieVO> movieList = new ArrayList<>();
                        for (DownInfoVO downInfo : downInfoList) {
                            MovieVO movie = new MovieVO();
                            movie.setTitle(downInfo.getTitle());
                            movie.setPic(downInfo.getPic());
                            movie.setRemark(downInfo.getRemark());
                            // The vid is stored as polyvid, which the offline click path and
                            // getVidFromKeys read back.
                            movie.setPolyvid(downInfo.getVid());
                            movie.setId(downInfo.getId());
                            movieList.add(movie);
                        }
                        subscriber.onNext(movieList);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<MovieVO>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        toast("加载失败，请重试");
                    }

                    @Override
                    public void onNext(List<MovieVO> movieVOs) {
                        updateList(movieVOs);
                    }
                });

                break;
        }
    }


    private void netRemove(final int[] keys) {
        // Sorting ascending lets removeList walk from the largest index down; keys {4,1} become
        // {1,4}, so index 4 is removed first and index 1 still points at the same item.
        Arrays.sort(keys);
        String ids;
        switch (type) {
            case 1:     // collect
                dialog.show();
                ids = getIdsFromKeys(keys);
                // The local list is trimmed only in onResult, so a failed request leaves the grid
                // unchanged; the dialog shown above is dismissed in the finish override.
                createHttp(CollectService.class).cancelCollect(ids, getUid(), 2)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSingleSubscriber<ResultData<Object>>(getActivity()) {
                            @Override
                            public void onResult(ResultData<Object> value) {
                                removeList(keys);
                                toast("删除成功");
                            }

                            @Override
                            public void finish() {
                                super.finish();
                                dialog.dismiss();
                            }
                        });
                break;
            case 3:     // history
                dialog.show();
                ids = getIdsFromKeys(keys);
                createHttp(UserService.class).deleteHistory(ids, getUid(), 2)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSingleSubscriber<ResultData<Object>>(getActivity()) {
                            @Override
                            public void onResult(ResultData<Object> value) {
                                removeList(keys);
                                toast("删除成功");
                            }

                            @Override
                            public void finish() {
                                super.finish();
                                dialog.dismiss();
                            }
                        });
                break;
            case 2:     // offline
                // On an io thread the DAO first removes the download records for the comma-joined
                // vids, then each vid's extra resource directory from the Polyv SDK is deleted if
                // it exists.
                Observable.just(getVidFromKeys(keys)).
                        map(new Func1<String, Boolean>() {
                            @Override
                            public Boolean call(String s) {
                                DownloadDao downDao = new DownloadDao();
                                downDao.deleteDownloadFile(s, 2);
                                // Splits the same string that getVidFromKeys built, so each entry
                                // is the vid of one selected item.
                                String[] vids = s.split(",");
                                for (int i = 0; i < vids.length; i++) {
                                    File videoFile = PolyvSDKClient.getInstance().getVideoDownloadExtraResourceDir(vids[i]);
                                    if (videoFile.exists()) {
                                        ToolUtils.deleteDir(videoFile);
                                    }
                                }
                                return true;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {

                                dialog.dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                toast("删除失败，请重试");
                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                removeList(keys);
                                toast("删除成功");
                            }
                        });
                break;
        }
    }

    /**
     * Joins the server ids of the selected items with commas, for example ids 12 and 30 give
     * "12,30"; the trailing comma is cut after the loop.
     */
    private String getIdsFromKeys(int[] keys) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            sb.append(movieVOs.get(keys[i]).getId() + ",");
        }
        sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }


    /**
     * Works like getIdsFromKeys but joins download vids, which the offline delete splits again.
     */
    private String getVidFromKeys(int[] keys) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            sb.append(movieVOs.get(keys[i]).getPolyvid() + ",");
        }
        sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }

    private void removeList(int[] keys) {
        // Walks the sorted keys from the end, so each removal by index hits the intended item and
        // does not shift the indices still to be removed.
        for (int i = keys.length - 1; i >= 0; i--) {
            movieVOs.remove(keys[i]);
        }
        movieGridAdapter.notifyDataSetChanged();
    }

    /**
     * Treats null as an empty result and keeps the same list object that the adapter was built
     * with.
     */
    private void updateList(List<MovieVO> movieVOs) {
        this.movieVOs.clear();
        if (movieVOs != null) {
            this.movieVOs.addAll(movieVOs);
        }
        movieGridAdapter.notifyDataSetChanged();
    }
}
