/*
 * Makes the children of a ViewGroup act as a single-choice group by setting the selected state of
 * one child at a time. Clicks reach setCheckItem through the shared listener, which the caller
 * attaches with addListenerToChildren or getItemClick. A global layout listener applies a
 * requested position once the children exist, because a request made before then is only stored in
 * preCheckItem.
 */
package com.dorvifen.brittworldwide.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Description:
 * 单选控制方式
 */

public class RadioHelper {
    private ViewGroup viewGroup;
    /**
     * -1 means no child is selected.
     */
    private int checkItem = -1;

    /**
     * preCheckItem可用来预定义某个子UI - -! 需调用setCheckItem方法
     */
    private int preCheckItem = -1;

    private View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the clicked view's index among the group's children, so the listener only works
            // on direct children.
            int position = viewGroup.indexOfChild(v);
            setCheckItem(position);
        }
    };
    private OnCheckChangeListener onCheckChangeListener;


    public RadioHelper(ViewGroup viewgroup) {
        viewGroup = viewgroup;
        // Runs on every layout pass and reapplies preCheckItem whenever it differs from checkItem,
        // which lets a position set before the children were added take effect later.
        viewGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(preCheckItem != checkItem){
                    setCheckItem(preCheckItem);
                }
            }
        });
    }

    /**
     * 根据位置操作选择的item
     * @param position
     */
    public void setCheckItem(int position){
        // Out-of-range positions other than -1 change no selection but are still stored in
        // preCheckItem below, for the layout listener to retry.
        if(position >= 0 && position < viewGroup.getChildCount()){

            // Choosing the current item again does nothing and does not notify the listener.
            if(checkItem != position){

                viewGroup.getChildAt(position).setSelected(true);
                if(checkItem != -1){
                    viewGroup.getChildAt(checkItem).setSelected(false);
                }
                checkItem = position;

                if(onCheckChangeListener !=null){
                    onCheckChangeListener.onItemCheck(checkItem);
                }
            }
        }else if(position == -1){
            // Clearing deselects the current child but does not call the listener.
            if(checkItem != -1){
                viewGroup.getChildAt(checkItem).setSelected(false);
                checkItem = position;
            }
        }
        // Always recorded, so preCheckItem matches checkItem after any in-range call, and the
        // layout listener stops retrying.
        preCheckItem = position;
    }

    public int getCheckItem() {
        return checkItem;
    }

    /**
     * 为每个子ui添加监听
     */
    public void addListenerToChildren(){
        int size = viewGroup.getChildCount();
        for (int i = 0; i < size; i++) {
            viewGroup.getChildAt(i).setOnClickListener(itemClick);
        }
    }

    public View.OnClickListener getItemClick() {
        return itemClick;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }

    public interface OnCheckChangeListener{
        void onItemCheck(int position);
    }
}
