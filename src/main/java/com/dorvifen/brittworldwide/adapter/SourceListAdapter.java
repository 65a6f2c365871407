/*
 * Shared binding for video, audio and book lists: cover, title and description. An optional judger
 * decides whether a row gets the delete mark.
 */
package com.dorvifen.brittworldwide.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.SourceVO;
import com.dorvifen.brittworldwide.ui.BaseDeleteFragment;
import com.dorvifen.brittworldwide.util.ImageUtil;

import java.util.List;

/**
 * 视频、音频、书籍列表共用：封面、标题、简介；删除模式下标出已选中的项
 */
public class SourceListAdapter<T extends SourceVO> extends SingleQuickAdapter<T> {

    /**
     * While this is null, no row shows the mark.
     */
    private BaseDeleteFragment.DeleteStateJudger<T> deleteStateJudger;

    public SourceListAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }

    public void setDeleteStateJudger(BaseDeleteFragment.DeleteStateJudger<T> deleteStateJudger) {
        this.deleteStateJudger = deleteStateJudger;
    }

    @Override
    protected void setViewHolder(ViewHoldHelper holdHelper, T data, int position) {
        ImageUtil.loadImage(data.getPic(), holdHelper.findView(R.id.img_cover));
        ((TextView) holdHelper.findView(R.id.txt_title)).setText(data.getTitle());
        ((TextView) holdHelper.findView(R.id.txt_desc)).setText(data.getRemark());
        // Evaluated on every bind; with no judger, the result is false.
        boolean deleted = deleteStateJudger != null && deleteStateJudger.isDeleted(position, data);
        // The visibility is set on every bind, so a recycled row never keeps a mark from a
        // different item.
        holdHelper.findView(R.id.img_delete_mark).setVisibility(deleted ? View.VISIBLE : View.GONE);
    }
}
