/*
 * Builds the header of a source detail comment list: it inflates a layout and shows the title,
 * release time and view and comment counts. It lets the user collect or uncollect, download and
 * share the current source. setSource must be called first, since each button click checks for a
 * stored source. The host activity must be a BaseActivity: the constructor registers a listener
 * there that forwards activity results to ShareUtils.
 */
package com.dorvifen.brittworldwide.ui.common;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.api.CollectService;
import com.dorvifen.brittworldwide.application.BWWApplication;
import com.dorvifen.brittworldwide.common.DownloadManager;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.entity.SourceVO;
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.ui.BaseActivity;
import com.dorvifen.brittworldwide.ui.dialog.ShareDialog;
import com.dorvifen.brittworldwide.util.ShareUtils;
import com.dorvifen.brittworldwide.viewfinder.ViewFinder;
import com.dorvifen.brittworldwide.viewfinder.ViewViewFinder;

import rx.android.schedulers.AndroidSchedulers;

public abstract class SourceHeadView {
    private View view;
    private TextView txtTitle;
    private TextView txtTime;
    private TextView txtViewCount;
    private TextView txtCommentNum;
    private ImageView imgCollect;
    private ViewFinder viewFinder;
    private CommentListFragment fragment;
    private ShareDialog shareDialog;
    private SourceVO source;

    /**
     * fragment.getActivity() must be a non-null BaseActivity; the layout must contain txt_title,
     * txt_time, txt_view_count, txt_comment_num and img_collect, while img_down and img_share are
     * optional.
     */
    public SourceHeadView(CommentListFragment fragment, int layoutId) {
        this.fragment = fragment;
        //监听startActivityForResult
        ((BaseActivity) fragment.getActivity()).addActivityResultListener(onActivityResultListener);
        // Inflated without a parent; callers add getView() to a layout themselves.
        view = View.inflate(fragment.getActivity(), layoutId, null);
        viewFinder = new ViewViewFinder(view);

        shareDialog = new ShareDialog(fragment.getActivity());

        initView();
    }

    private void initView() {
        txtTitle = viewFinder.findView(R.id.txt_title);
        txtTime = viewFinder.findView(R.id.txt_time);
        txtViewCount = viewFinder.findView(R.id.txt_view_count);
        txtCommentNum = viewFinder.findView(R.id.txt_comment_num);
        imgCollect = viewFinder.findView(R.id.img_collect);
        imgCollect.setOnClickListener(onClickListener);

        // A layout without a download or share button gets no listener for it.
        if (viewFinder.findView(R.id.img_down) != null) {
            viewFinder.findView(R.id.img_down).setOnClickListener(onClickListener);
        }

        if (viewFinder.findView(R.id.img_share)!=null) {
            viewFinder.findView(R.id.img_share).setOnClickListener(onClickListener);
        }
    }

    public View getView() {
        return view;
    }

    /**
     * The source is stored only after the views are filled; before the first call, clicks on the
     * header buttons are ignored.
     */
    public void setSource(SourceVO source) {
        txtTitle.setText(source.getTitle());
        txtTime.setText(source.getReleaseTime());
        coverViewCount(txtViewCount, source.getViewnum());
        coverCommentNum(txtCommentNum, source.getEvalnum());

        // Any isCollect value other than 1 is shown as not collected.
        if (source.getIsCollect() == 1) {//已收藏
            imgCollect.setImageResource(R.mipmap.ic_red_favorite);
        } else {//未收藏
            imgCollect.setImageResource(R.mipmap.ic_black_favorite);
        }

        this.source = source;
    }

    /**
     * 转换评论条数显示内容
     */
    protected void coverCommentNum(TextView txtCommentNum, int evalNum) {
        // For example, 12 is shown as "12条心得"; subclasses may override this, while view-count
        // formatting is left abstract.
        txtCommentNum.setText(evalNum + "条心得");
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_collect:
                    if (source != null) {
                        // A tap made while a request is pending sends the same request again,
                        // since isCollect has not changed yet.
                        if (source.getIsCollect() == 1) {//已收藏
                            netCancelCollect(source.getId());
                        } else {//未收藏
                            netCollect(source.getId());
                        }
                    }
                    break;
                case R.id.img_down:
                    if (source != null) {
                        // A download is queued, tagged with the fragment's source type, only when
                        // isPurchase is 1; otherwise a toast says the source must be bought first.
                        if (source.getIsPurchase()==1){
                            DownloadManager.getInstance().addDownload(source,fragment.getSourceType());
                        }else {
                            Toast.makeText(BWWApplication.getInstance(), "购买资源后，才能离线下载", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.img_share:
                    if (source != null) {
                        // The share dialog receives the whole SourceVO.
                        shareDialog.show(source);
                    }
                    break;
            }
        }
    };

    /**
     * Sends the id as a string, together with the user id and source type from the owning
     * fragment.
     */
    private void netCollect(int sourceId) {
        // The icon and isCollect change only when the request succeeds, and the next tap is
        // decided by isCollect.
        fragment.createHttp(CollectService.class)
                .collect(String.valueOf(sourceId),
                        fragment.getUid(),
                        fragment.getSourceType())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<Object>>(fragment.getActivity()) {
                    @Override
                    public void onResult(ResultData<Object> value) {
                        imgCollect.setImageResource(R.mipmap.ic_red_favorite);
                        if (source != null) {
                            source.setIsCollect(1);
                        }
                        // Toasts use the application instance rather than the fragment's activity.
                        Toast.makeText(BWWApplication.getInstance(), "收藏成功", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends the same id, user id and source type as netCollect, to cancelCollect.
     */
    private void netCancelCollect(int sourceId) {
        // Same as netCollect: the icon and isCollect are reset only on success.
        fragment.createHttp(CollectService.class)
                .cancelCollect(String.valueOf(sourceId),
                        fragment.getUid(),
                        fragment.getSourceType())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<Object>>(fragment.getActivity()) {
                    @Override
                    public void onResult(ResultData<Object> value) {
                        imgCollect.setImageResource(R.mipmap.ic_black_favorite);
                        if (source != null) {
                            source.setIsCollect(0);
                        }
                        Toast.makeText(BWWApplication.getInstance(), "取消收藏成功", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Subclasses format the view count into txtViewCount; setSource calls this with
     * source.getViewnum().
     */
    protected abstract void coverViewCount(TextView txtViewCount, int viewnum);

    /**
     * Passes every activity result of the host to ShareUtils, whatever the request code.
     */
    private BaseActivity.OnActivityResultListener onActivityResultListener = new BaseActivity.OnActivityResultListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            ShareUtils.onActivityResult(fragment.getActivity(), requestCode, resultCode, data);
        }
    };
}
