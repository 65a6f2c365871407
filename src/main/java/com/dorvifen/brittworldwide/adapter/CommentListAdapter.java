/*
 * Fills comment rows with the avatar image, user name, comment text and creation time of each
 * CommentVO, passing a default image resource to ImageUtil together with the avatar address.
 */
package com.dorvifen.brittworldwide.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.CommentVO;
import com.dorvifen.brittworldwide.util.ImageUtil;

import java.util.List;

public class CommentListAdapter extends SingleQuickAdapter<CommentVO> {

    public CommentListAdapter(Context context, List<CommentVO> datas) {
        super(context, R.layout.list_comment_item_view, datas);
    }

    @Override
    protected void setViewHolder(ViewHoldHelper holdHelper, CommentVO data, int position) {
        // The third argument is the default picture resource that goes to ImageUtil along with the
        // avatar address.
        ImageUtil.loadImage(data.getHeader(), holdHelper.findView(R.id.img_header), R.mipmap.bg_cd_default);
        ((TextView) holdHelper.findView(R.id.txt_name)).setText(data.getUname());
        ((TextView) holdHelper.findView(R.id.txt_content)).setText(data.getContent());
        ((TextView) holdHelper.findView(R.id.txt_time)).setText(data.getCreatedDate());
    }
}
