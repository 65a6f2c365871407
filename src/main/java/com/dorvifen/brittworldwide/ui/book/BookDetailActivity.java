/*
 * Book detail screen. It is started with a book id in the "sourceId" extra and keeps that id for
 * its comment-list fragment, which fetches the book and calls setBook to fill the cover, title and
 * description. The read button opens the book's summary web page, but only after setBook has
 * supplied the book.
 */
package com.dorvifen.brittworldwide.ui.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.BookVO;
import com.dorvifen.brittworldwide.ui.BaseActivity;
import com.dorvifen.brittworldwide.ui.web.WebActivity;
import com.dorvifen.brittworldwide.util.ImageUtil;

public class BookDetailActivity extends BaseActivity {

    /**
     * This extra key must match the one read in initParams.
     */
    public static void startActivity(Context context, int bookId) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("sourceId", bookId);
        context.startActivity(intent);
    }

    private int sourceId;
    private ImageView imgBookCover;
    private TextView txtBookTitle;
    private TextView txtBookDesc;

    private BookVO bookVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        // initData does nothing here. initView binds the cover, title and description views that
        // setBook fills later.
        initData();
        initView();
    }

    @Override
    protected void initView() {
        imgBookCover = findView(R.id.img_book_cover);
        txtBookTitle = findView(R.id.txt_book_title);
        txtBookDesc = findView(R.id.txt_book_desc);

        findView(R.id.btn_read_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the book has loaded do nothing.
                if (bookVO != null) {
                    WebActivity.startActivity(BookDetailActivity.this, null, "http://www.reader.example/book/summary?vo.id=" + bookVO.getId());
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initParams(Bundle bundle) {
        super.initParams(bundle);
        sourceId = bundle.getInt("sourceId");
    }

    public int getSourceId() {
        return sourceId;
    }

    /**
     * Uses the views bound in initView. The book is kept so the read button can build its page
     * address from the book id.
     */
    public void setBook(BookVO book) {
        ImageUtil.loadImage(book.getPic(), imgBookCover);
        txtBookTitle.setText(book.getTitle());
        txtBookDesc.setText(book.getRemark());
        this.bookVO = book;
    }
}
