/*
 * Comment list shown inside a media detail screen, with a header showing the audio or video item
 * and a bottom bar that switches between a buy button and a comment editor. The host must be a
 * MovieNewDetailActivity, because the item id and type are read from it and the loaded item is
 * handed back to it. initView labels the buy button, shows the buy bar and calls loadMoveDetail.
 * That method fetches the item by type and fills the header, the price texts and the bar state.
 * Buying asks for confirmation, posts an order and then switches the bar to the comment editor.
 */
package com.dorvifen.brittworldwide.ui.movie;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.api.AudioService;
import com.dorvifen.brittworldwide.api.VideoService;
import com.dorvifen.brittworldwide.entity.MovieVO;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.entity.SourceVO;
import com.dorvifen.brittworldwide.entity.VoiceVO;
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.ui.common.CommentListFragment;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 视频/音频详情中的大家说列表界面
 */
public class MoveCommentListFragment extends CommentListFragment {

    /**
     * Last loaded item; stays null until the detail request returns data, which keeps onBuySource
     * from doing anything before then.
     */
    private SourceVO sourceVO;
    private MovieDetailCommentHeadView commentHeadView;
    private TextView txtOriginalPrice;
    private TextView txtCurPrice;

    @Override
    protected void onAttachHeadView(ListView listView) {
        commentHeadView = new MovieDetailCommentHeadView(this);
        // Added as a list header so the item summary scrolls together with the comments.
        listView.addHeaderView(commentHeadView.getView());
    }

    @Override
    protected void initView() {
        super.initView();
        Button btnBuy = findView(R.id.btn_buy);
        txtOriginalPrice = findView(R.id.txt_original_price);
        txtCurPrice = findView(R.id.txt_cur_price);
        // Type 1 is audio and 2 is video throughout this class; any other value leaves the button
        // text as laid out, loads nothing and makes buying do nothing.
        switch (getSourceType()) {
            case 1:
                btnBuy.setText("购买音频");
                break;
            case 2:
                btnBuy.setText("购买视频");
                break;
        }
        // Starts in the not-purchased state, so the buy bar shows until the server reports the
        // purchase flag.
        setBottomViewState(0);
        loadMoveDetail();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public int getSourceId() {
        // Casts the host activity; hosting this fragment in any other activity throws
        // ClassCastException here.
        return ((MovieNewDetailActivity) getActivity()).getSourceId();
    }

    @Override
    public int getSourceType() {
        return ((MovieNewDetailActivity) getActivity()).getSourceType();
    }

    /**
     * A flag of 1 means purchased: hide the buy bar and show the comment editor; every other
     * value, including 0, shows the buy bar.
     */
    private void setBottomViewState(int isPurchase) {
        if (isPurchase == 1) {
            findView(R.id.linear_buy).setVisibility(View.GONE);
            findView(R.id.linear_comment_edit).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.linear_buy).setVisibility(View.VISIBLE);
            findView(R.id.linear_comment_edit).setVisibility(View.GONE);
        }
    }

    /**
     * 加载视频/音频详情数据
     */
    private void loadMoveDetail() {
        switch (getSourceType()) {
            case 1:
                createHttp(AudioService.class).getAudio(getSourceId(), getUid())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSingleSubscriber<ResultData<VoiceVO>>(getActivity()) {
                            @Override
                            public void onResult(ResultData<VoiceVO> value) {
                                // A response without data leaves the screen in its initial
                                // not-purchased state with an empty header and sourceVO still
                                // null.
                                if (value.getData() != null) {
                                    sourceVO = value.getData();
                                    commentHeadView.setSource(sourceVO);
                                    setBottomViewState(sourceVO.getIsPurchase());
                                    setPrice(sourceVO.getOriginal(), sourceVO.getPrice());
                                    ((MovieNewDetailActivity) getActivity()).setSource(sourceVO);
                                }
                            }
                        });
                break;
            case 2:
                createHttp(VideoService.class).getVideo(getSourceId(), getUid())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSingleSubscriber<ResultData<MovieVO>>(getActivity()) {
                            @Override
                            public void onResult(ResultData<MovieVO> value) {
                                if (value.getData() != null) {
                                    sourceVO = value.getData();
                                    commentHeadView.setSource(sourceVO);
                                    setBottomViewState(sourceVO.getIsPurchase());
                                    setPrice(sourceVO.getOriginal(), sourceVO.getPrice());
                                    ((MovieNewDetailActivity) getActivity()).setSource(sourceVO);
                                }
                            }
                        });
                break;
        }
    }

    /**
     * Example: original 100 and current 80 strike through the original-price text from index 3,
     * just past its three-character label, to the end. In the current-price text, indices 4 to 6
     * (the digits "80") are enlarged 1.14 times and colored, and the unit text from 6 to the end
     * is colored too. Equal prices hide the original-price view instead.
     */
    private void setPrice(int originalPrice, int curPrice) {
        if (originalPrice == curPrice) {
            txtOriginalPrice.setVisibility(View.GONE);
        } else {
            SpannableString originalPriceSS = new SpannableString("原价：" + originalPrice + "金币");
            originalPriceSS.setSpan(new StrikethroughSpan(), 3, originalPriceSS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtOriginalPrice.setVisibility(View.VISIBLE);
            txtOriginalPrice.setText(originalPriceSS);
        }

        String strCurPrice = String.valueOf(curPrice);
        SpannableString curPriceSS = new SpannableString("优惠价：" + strCurPrice + "金币");
        // Spans start at 4 because the current-price label before the number is four characters
        // long.
        curPriceSS.setSpan(new RelativeSizeSpan(1.14f), 4, strCurPrice.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        curPriceSS.setSpan(new ForegroundColorSpan(0xffec5a53), 4, strCurPrice.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        curPriceSS.setSpan(new ForegroundColorSpan(0xffec5a53), strCurPrice.length() + 4, curPriceSS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtCurPrice.setText(curPriceSS);
    }

    /**
     * 购买音频/视频
     */
    @Override
    protected void onBuySource() {
        // Ignored until the detail has loaded, since both the confirmation text and the order need
        // the item's price.
        if (sourceVO != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("提示");
            builder.setMessage(String.format("需要花费%s个金币", String.valueOf(sourceVO.getPrice())));
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Uses the same price shown in the dialog, which netBuySource passes to
                    // createOrder in two argument positions.
                    netBuySource(sourceVO.getPrice());
                }
            });
            builder.show();
        }
    }

    /**
     * 网络购买音频/视频
     */
    private void netBuySource(int price) {
        // Unknown types skip both the progress dialog and the request.
        switch (getSourceType()) {
            case 1:
                getProgressDialog().show();
                createHttp(AudioService.class).createOrder(getUid(), getSourceId(), price, price)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSingleSubscriber<ResultData<Object>>(getActivity()) {
                            @Override
                            public void onResult(ResultData<Object> value) {
                                toast("购买成功");
                                // Updates the cached item as well, so its flag matches the bar now
                                // showing the comment editor.
                                sourceVO.setIsPurchase(1);
                                setBottomViewState(1);
                            }

                            @Override
                            public void finish() {
                                super.finish();
                                getProgressDialog().dismiss();
                            }
                        });
                break;
            case 2:
                getProgressDialog().show();
                createHttp(VideoService.class).createOrder(getUid(), getSourceId(), price, price)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSingleSubscriber<ResultData<Object>>(getActivity()) {
                            @Override
                            public void onResult(ResultData<Object> value) {
                                toast("购买成功");
                                sourceVO.setIsPurchase(1);
                                setBottomViewState(1);
                            }

                            @Override
                            public void finish() {
                                super.finish();
                                getProgressDialog().dismiss();
                            }
                        });
                break;
        }
    }
}
