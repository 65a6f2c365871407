/*
 * Drives a "load more" button made of an icon and a label. Clicking it, while no load is running
 * and a listener is set, starts a spin animation, advances the page number and asks the listener
 * for that page. The caller must then call loadSuccess or loadFail to stop the spinner, and a
 * failure also rolls the page back. Neither call does anything unless a load is running.
 */
package com.dorvifen.brittworldwide.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvifen.brittworldwide.R;

/**
 * Description:
 * 点击加载更多
 */

public class LoadMoreHelper {
    /**
     * The first click asks for page 2, because the count starts at 1 and is incremented before the
     * listener is called.
     */
    private int curPage = 1;
    private OnLoadMoreListener onLoadMoreListener;

    private boolean isLoading = false;
    private ImageView imgLoadIcon;
    private TextView txtLoadText;
    private Animation linearRotateAnim;

    private View.OnClickListener onClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!isLoading && onLoadMoreListener !=null){ // 不在加载时
                startLoading();
                curPage++;
                // Set before onLoadData, so a listener that reports success or failure
                // synchronously still stops the spinner.
                isLoading = true;
                onLoadMoreListener.onLoadData(curPage);
            }
        }
    };

    /**
     * Expects the icon as the container's first child and the label as its second; any other order
     * makes these casts throw.
     */
    public LoadMoreHelper(ViewGroup loadMore) {
        imgLoadIcon = (ImageView) loadMore.getChildAt(0);
        txtLoadText = (TextView) loadMore.getChildAt(1);

        loadMore.setOnClickListener(onClickListener);

        linearRotateAnim = AnimationUtils.loadAnimation(loadMore.getContext(), R.anim.linear_rotate_amin);
    }

    private void startLoading(){
        imgLoadIcon.startAnimation(linearRotateAnim);
        txtLoadText.setText("加载中...");
    }

    private void stopLoading(){

        imgLoadIcon.clearAnimation();
        txtLoadText.setText("换一批");
    }

    /**
     * 加载成功
     */
    public void loadSuccess(){
        if(isLoading){
            stopLoading();
            isLoading = false;
        }
    }

    /**
     * 加载失败
     */
    public void loadFail(){
        // Undoes the increment from the click, so the next click asks for the same page again;
        // e.g. a failed request for page 3 leaves curPage at 2.
        if(isLoading){
            curPage--;
            stopLoading();
            isLoading = false;
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadData(int page);
    }
}
