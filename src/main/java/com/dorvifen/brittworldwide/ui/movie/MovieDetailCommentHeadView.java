/*
 * Comment-list header for media items that uses its own layout and shows the view count as the
 * number followed by a plays suffix, so 42 becomes "42次点播".
 */
package com.dorvifen.brittworldwide.ui.movie;

import android.widget.TextView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.ui.common.CommentListFragment;
import com.dorvifen.brittworldwide.ui.common.SourceHeadView;

public class MovieDetailCommentHeadView extends SourceHeadView {

    public MovieDetailCommentHeadView(CommentListFragment commentListFragment) {
        super(commentListFragment, R.layout.move_detail_comment_head_view);
    }

    @Override
    protected void coverViewCount(TextView txtViewCount, int viewNum) {
        txtViewCount.setText(viewNum + "次点播");
    }

}
