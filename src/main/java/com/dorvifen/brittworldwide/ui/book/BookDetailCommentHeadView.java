/*
 * Header for the book comment list. It is built on SourceHeadView with the book layout and shows
 * the view count as a read count.
 */
package com.dorvifen.brittworldwide.ui.book;

import android.widget.TextView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.ui.common.CommentListFragment;
import com.dorvifen.brittworldwide.ui.common.SourceHeadView;

public class BookDetailCommentHeadView extends SourceHeadView {

    public BookDetailCommentHeadView(CommentListFragment listFragment) {
        super(listFragment, R.layout.book_detail_comment_head_view);
    }

    @Override
    protected void coverViewCount(TextView txtViewCount, int viewNum) {
        txtViewCount.setText(viewNum + "次阅读");
    }
}
