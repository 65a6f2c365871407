/*
 * Binds system message rows with title, content and time, plus a red dot that marks messages not
 * yet viewed.
 */
package com.dorvifen.brittworldwide.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.MessageVO;

import java.util.List;

/**
 * 系统消息：未读消息带红点
 */
public class MsgListAdapter extends SingleQuickAdapter<MessageVO> {

    public MsgListAdapter(Context context, List<MessageVO> datas) {
        super(context, R.layout.list_msg_item_view, datas);
    }

    @Override
    protected void setViewHolder(ViewHoldHelper holdHelper, MessageVO data, int position) {
        // Only viewed == 1 hides the dot, and any other value shows it; INVISIBLE keeps the dot's
        // space, so the rest of the row does not shift.
        holdHelper.findView(R.id.view_unread).setVisibility(data.getViewed() == 1 ? View.INVISIBLE : View.VISIBLE);
        ((TextView) holdHelper.findView(R.id.txt_title)).setText(data.getTitle());
        ((TextView) holdHelper.findView(R.id.txt_content)).setText(data.getContent());
        ((TextView) holdHelper.findView(R.id.txt_time)).setText(data.getCreatedDate());
    }
}
