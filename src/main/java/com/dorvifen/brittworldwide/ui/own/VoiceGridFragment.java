/*
 * Shows a grid of audio items of one of three kinds, chosen by the "type" argument: collections
 * and history come from the server, while downloads are read from the local download database on
 * an IO thread. The grid also supports deleting several items at once through BaseDeleteFragment,
 * whose keys are indexes into voiceVOs. Deleting calls the server for collections and history, or
 * removes local records and files for downloads, and then drops the same indexes from the list.
 * updateList and removeList change the one voiceVOs list in place and then notify the adapter, so
 * voiceVOs and the adapter's rows have to stay in the same order for the keys to match.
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
import com.dorvifen.brittworldwide.adapter.MuseumGridAdapter;
import com.dorvifen.brittworldwide.api.CollectService;
import com.dorvifen.brittworldwide.api.UserService;
import com.dorvifen.brittworldwide.db.DownloadDao;
import com.dorvifen.brittworldwide.entity.DownInfoVO;
import com.dorvifen.brittworldwide.entity.PageResult;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.entity.VoiceVO;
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

public class VoiceGridFragment extends BaseDeleteFragment {

    private GridViewWithHeaderAndFooter gridVoice;
    private MuseumGridAdapter museumGridAdapter;
    private List<VoiceVO> voiceVOs;
    private ProgressDialog dialog;
    private int type;

    /**
     * The type travels in the arguments and is read back in initParams.
     */
    public static final VoiceGridFragment buildFragment(int type){
        VoiceGridFragment voiceGridFragment = new VoiceGridFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);

        voiceGridFragment.setArguments(bundle);
        return voiceGridFragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_voice_grid, container, false);
    }

    @Override
    protected void initView() {
        gridVoice = findView(R.id.grid_voice);
        gridVoice.addHeaderView(ViewUtils.createEmptyView(getActivity()));
        museumGridAdapter = new MuseumGridAdapter(getActivity(), voiceVOs);
        museumGridAdapter.setDeleteStateJudger(deleteStateJudger);
        gridVoice.setAdapter(museumGridAdapter);
        gridVoice.setOnItemClickListener(onItemClickListener);
        // The empty-state resource depends on the type.
        setEmptyView(getResIdByType(type), museumGridAdapter);

        loadVoice();
    }

    @Override
    protected void initData() {
        voiceVOs = new ArrayList<>();
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("请稍等...");
    }

    @Override
    protected void initParams(Bundle bundle) {
        super.initParams(bundle);
        // A missing argument reads as 0, which matches no case in loadVoice or netRemove, so
        // nothing is loaded.
        type = bundle.getInt("type");
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(isDeleting()){
                // Delete keys are indexes into voiceVOs; subtracting 2 skips the header row's
                // positions in the grid, which hold no item.
                if(position < 2){
                    return;
                }
                if(isHasKey(position - 2)){
                    removeDeleteKey(position - 2);
                }else{
                    addDeleteKey(position - 2);
                }
                museumGridAdapter.notifyDataSetChanged();
            }else{
                // Outside delete mode the raw grid position goes to the grid's own adapter, and
                // the instanceof check skips anything that is not a VoiceVO.
                Object object = parent.getAdapter().getItem(position);
                if(object != null && object instanceof VoiceVO){
                    // Downloaded items open by their video id with the flag set to true; the other
                    // types open by server id.
                    if(type == 2){
                        MovieNewDetailActivity.startActivity(getActivity(), true, ((VoiceVO)object).getPolyvid());
                    }else {
                        MovieNewDetailActivity.startActivity(getActivity(), ((VoiceVO)object).getId(), 1);
                    }
                }
            }
        }
    };

    private BaseDeleteFragment.DeleteStateJudger<VoiceVO> deleteStateJudger = new BaseDeleteFragment.DeleteStateJudger<VoiceVO>() {
        @Override
        public boolean isDeleted(int position, VoiceVO object) {
            // Items are drawn as marked only while delete mode is on.
            return isDeleting() ? isHasKey(position) : false;
        }
    };

    @Override
    public void onStateChange(boolean isDeleting) {
        // Leaving delete mode redraws the grid so that the marks disappear.
        if(!isDeleting){
            museumGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDelete(int[] keys) {
        // An empty selection sends no request, which also keeps the id-joining helpers from
        // running on an empty array.
        if(keys.length > 0){
            netRemove(keys);
        }
    }

    @Override
    public void onChooseAll() {
        // Marks every index; with 5 items, keys 0 to 4 are added.
        for (int i = 0; i < voiceVOs.size(); i++) {
            addDeleteKey(i);
        }
        museumGridAdapter.notifyDataSetChanged();
    }

    // type: 1 = collections, 2 = downloads, 3 = history
    private void loadVoice(){
        switch (type){
            case 1:
                createHttp(UserService.class).audioCollects(getUid(), 1, 1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSingleSubscriber<ResultData<PageResult<VoiceVO>>>(getActivity()) {
                            @Override
                            public void onResult(ResultData<PageResult<VoiceVO>> value) {
                                // The returned rows replace the whole list.
                                updateList(value.getData().getRows());
                            }
                        });
                break;
            case 2:
                Observable.create(new Observable.OnSubscribe<List<VoiceVO>>() {
                    @Override
                    public void call(Subscriber<? super List<VoiceVO>> subscriber) {
                        // Runs on the IO thread: each download record becomes a VoiceVO, with its
                        // vid stored as polyvid and its id copied.
                        DownloadDao downDao = new DownloadDao();
                        List<DownInfoVO> downInfoList = downDao.getVoiceDownList();
                        List<VoiceVO> voiceList = new ArrayList<>();
                        for(DownInfoVO downInfo: downInfoList){
                            VoiceVO voiceVO = new VoiceVO();
                            voiceVO.setTitle(downInfo.getTitle());
                            voiceVO.setPic(downInfo.getPic());
                            voiceVO.setRemark(downInfo.getRemark());
                            voiceVO.setPolyvid(downInfo.getVid());
                            voiceVO.setId(downInfo.getId());
                            voiceList.add(voiceVO);
                        }
                        subscriber.onNext(voiceList);
                        subscriber.onCompleted();
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<VoiceVO>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the list keeps whatever it held before.
                                toast("加载失败，请重试");
                            }

                            @Override
                            public void onNext(List<VoiceVO> voiceVOs) {
                                updateList(voiceVOs);
                            }
                        });
                break;
            case 3:
                createHttp(UserService.class).audioHistories(getUid(), 1, 1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSingleSubscriber<ResultData<PageResult<VoiceVO>>>(getActivity()) {
                            @Override
                            public void onResult(ResultData<PageResult<VoiceVO>> value) {
                                updateList(value.getData().getRows());
                            }
                        });
                break;
        }
    }

    private void netRemove(final int[] keys){
        // Sorting in ascending order puts the joined ids in list order and lets removeList walk
        // the keys from the highest down.
        Arrays.sort(keys);
        switch (type){
            case 1:
                dialog.show();
                // Keys {0, 2} over items with ids 7 and 9 give "7,9".
                String ids = getIdsFromKeys(keys);
                createHttp(CollectService.class).cancelCollect(ids, getUid(), 1)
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
            case 2:
                // The download records and the extra resource folders are removed on the IO
                // thread, and the list is updated on the main thread.
                Observable.just(getVidFromKeys(keys))
                        .map(new Func1<String, Boolean>() {
                            @Override
                            public Boolean call(String s) {
                                DownloadDao downDao = new DownloadDao();
                                downDao.deleteDownloadFile(s, 1);

                                // The joined vids are split back apart so that each video's extra
                                // resource folder can be deleted, but only if it exists.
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
                                // The list is changed only after the local deletion has succeeded.
                                removeList(keys);
                                toast("删除成功");
                            }
                        });
                break;
            case 3:
                dialog.show();
                String id = getIdsFromKeys(keys);
                createHttp(UserService.class).deleteHistory(id, getUid(), 1)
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
        }
    }

    /**
     * Joins the ids of the selected items with commas; keys must be valid indexes into voiceVOs.
     */
    private String getIdsFromKeys(int[] keys){
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<keys.length; i++){
            sb.append(voiceVOs.get(keys[i]).getId() + ",");
        }
        // Removes the trailing comma, so keys must not be empty.
        sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }

    /**
     * Same as getIdsFromKeys, but joins video ids for the download cleanup.
     */
    private String getVidFromKeys(int[] keys){
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<keys.length; i++){
            sb.append(voiceVOs.get(keys[i]).getPolyvid() + ",");
        }
        sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }

    private void removeList(int[] keys){
        // Removes items from the highest index down so that earlier removals don't shift later
        // ones: keys {1, 3} remove index 3 and then index 1, whereas going forward would remove
        // index 1 and then what used to be index 4.
        for(int i=keys.length -1; i>=0; i--){
            voiceVOs.remove(keys[i]);
        }
        museumGridAdapter.notifyDataSetChanged();
    }

    private void updateList(List<VoiceVO> voiceVOs){
        this.voiceVOs.clear();
        // A null result leaves the list empty rather than failing.
        if(voiceVOs != null)
            this.voiceVOs.addAll(voiceVOs);
        museumGridAdapter.notifyDataSetChanged();
    }
}
