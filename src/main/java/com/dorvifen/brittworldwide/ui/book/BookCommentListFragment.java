/*
 * Comment list for one book. The book id comes from the hosting BookDetailActivity, the source
 * type is fixed at 3, and a header view sits above the comments. After the base view setup, the
 * book is fetched once and its data goes both to the header and back to the activity, so the host
 * must be a BookDetailActivity.
 */
package com.dorvifen.brittworldwide.ui.book;

import android.widget.ListView;

import com.dorvifen.brittworldwide.api.BookService;
import com.dorvifen.brittworldwide.entity.BookVO;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.ui.common.CommentListFragment;

import rx.android.schedulers.AndroidSchedulers;

public class BookCommentListFragment extends CommentListFragment {

    private BookDetailCommentHeadView commentHeadView;

    @Override
    public int getSourceId() {
        // Casts the host activity, so this fragment works only inside BookDetailActivity.
        return ((BookDetailActivity) getActivity()).getSourceId();
    }

    @Override
    public int getSourceType() {
        return 3;
    }

    @Override
    protected void onAttachHeadView(ListView listView) {
        commentHeadView = new BookDetailCommentHeadView(this);
        listView.addHeaderView(commentHeadView.getView());
    }

    @Override
    protected void initView() {
        super.initView();
        loadBookDetail();
    }

    private void loadBookDetail() {
        // Results arrive on the main thread because they update views. A response with no data
        // leaves both the header and the activity unchanged.
        createHttp(BookService.class).getBook(getSourceId(), getUid()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSingleSubscriber<ResultData<BookVO>>(getActivity()) {
            @Override
            public void onResult(ResultData<BookVO> value) {
                if (value.getData() != null) {
                    commentHeadView.setSource(value.getData());
                    ((BookDetailActivity) getActivity()).setBook(value.getData());
                }
            }
        });
    }
}
