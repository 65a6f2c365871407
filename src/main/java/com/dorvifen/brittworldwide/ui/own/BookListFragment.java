/*
 * Shows one of two per-user book lists, chosen by the integer type passed through buildFragment:
 * type 1 loads collected books and type 3 loads reading history, while any other value loads and
 * deletes nothing. initView sets up the list and starts loadBooks, whose rows replace the contents
 * of the shared bookVOs list that the adapter draws from. In delete mode, taps toggle position
 * keys held by the base class. onDelete turns those positions into book ids and asks the server to
 * delete them, and the rows are removed locally only after it replies.
 */
package com.dorvifen.brittworldwide.ui.own;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.adapter.BookListAdapter;
import com.dorvifen.brittworldwide.api.CollectService;
import com.dorvifen.brittworldwide.api.UserService;
import com.dorvifen.brittworldwide.entity.BookVO;
import com.dorvifen.brittworldwide.entity.PageResult;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.ui.BaseDeleteFragment;
import com.dorvifen.brittworldwide.ui.book.BookDetailActivity;
import com.dorvifen.brittworldwide.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class BookListFragment extends BaseDeleteFragment {

    private ListView listBook;
    private BookListAdapter bookListAdapter;
    private List<BookVO> bookVOs;
    private int type;
    private ProgressDialog dialog;
    /**
     * Marks a row as deleted only while delete mode is on and its position is among the chosen
     * keys, so leaving delete mode hides every mark even if keys remain.
     */
    private DeleteStateJudger<BookVO> deleteStateJudger = new DeleteStateJudger<BookVO>() {
        @Override
        public boolean isDeleted(int position, BookVO item) {
            if (isDeleting()) {
                return isHasKey(position);
            } else {
                return false;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_list, container, false);
    }

    /**
     * Stores type in the arguments under "type", the same key initParams reads back, so the choice
     * lives in the fragment's arguments rather than only in a field.
     */
    public static final BookListFragment buildFragment(int type) {
        BookListFragment instance = new BookListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected void initView() {
        listBook = findView(R.id.list_book);
        listBook.addHeaderView(ViewUtils.createEmptyView(getActivity()));
        // The adapter is handed the bookVOs list object itself, so changing that list and then
        // calling notifyDataSetChanged is what refreshes the screen; bookVOs must already have
        // been created by initData before this line runs.
        bookListAdapter = new BookListAdapter(getContext(), bookVOs);
        bookListAdapter.setDeleteStateJudger(deleteStateJudger);
        listBook.setAdapter(bookListAdapter);
        bookListAdapter.setOnItemClickListener(onItemClickListener);
        setEmptyView(getResIdByType(type), listBook);
        // The load starts only after the adapter exists, because updateList notifies that adapter
        // when the reply arrives.
        loadBooks();
    }

    @Override
    protected void initData() {
        bookVOs = new ArrayList<>();
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("请稍等...");
    }

    @Override
    protected void initParams(Bundle bundle) {
        super.initParams(bundle);
        // 1 selects collects and 3 selects history, both in loadBooks and in netRemove.
        type = bundle.getInt("type");
    }


    @Override
    public void onStateChange(boolean isDeleting) {
        // Refresh only when delete mode ends, so the judger's false answers clear the delete marks
        // from the visible rows.
        if (!isDeleting) {
            bookListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDelete(int[] keys) {
        // An empty key array is dropped here, which getIdsFromKeys relies on because it trims a
        // trailing comma.
        if (keys.length > 0) {
            netRemove(keys);
        }
    }

    @Override
    public void onChooseAll() {
        // Marks every current index from 0 to size - 1, then redraws so each row shows as chosen.
        for (int i = 0; i < bookVOs.size(); i++) {
            addDeleteKey(i);
        }
        bookListAdapter.notifyDataSetChanged();
    }

    /**
     * 加载列表
     */
    private void loadBooks() {
        // Both branches send the same extra arguments and differ only in the endpoint; a type
        // other than 1 or 3 leaves the list empty.
        switch (type) {
            case 1:
                createHttp(UserService.class).bookCollects(getUid(), 3, 1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSingleSubscriber<ResultData<PageResult<BookVO>>>(getActivity()) {
                            @Override
                            public void onResult(ResultData<PageResult<BookVO>> value) {
                                updateList(value.getData().getRows());
                            }
                        });
                break;
            case 3:
                createHttp(UserService.class).bookHistories(getUid(), 3, 1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSingleSubscriber<ResultData<PageResult<BookVO>>>(getActivity()) {
                            @Override
                            public void onResult(ResultData<PageResult<BookVO>> value) {
                                updateList(value.getData().getRows());
                            }
                        });
                break;
        }
    }

    /**
     * 请求删除
     */
    private void netRemove(final int[] keys) {
        // Sorting in place puts the keys in ascending order, and the callbacks below capture this
        // same array, so removeList later walks it sorted.
        Arrays.sort(keys);
        String ids = getIdsFromKeys(keys);
        switch (type) {
            case 1:
                // The dialog is shown before the request and dismissed in the subscriber's finish
                // hook.
                dialog.show();
                createHttp(CollectService.class).cancelCollect(ids, getUid(), 3)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSingleSubscriber<ResultData<Object>>(getActivity()) {
                            @Override
                            public void onResult(ResultData<Object> value) {
                                // Rows are removed locally only after the server reply reaches
                                // onResult.
                                removeList(keys);
                                toast("删除成功");
                            }

                            @Override
                            public void finish() {
                                super.finish();
                                dialog.dismiss();
                            }
                        });
                break;
            case 3:
                dialog.show();
                createHttp(UserService.class).deleteHistory(ids, getUid(), 3)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSingleSubscriber<ResultData<Object>>(getActivity()) {
                            @Override
                            public void onResult(ResultData<Object> value) {
                                removeList(keys);
                                toast("删除成功");
                            }

                            @Override
                            public void finish() {
                                super.finish();
                                dialog.dismiss();
                            }
                        });
                break;
        }
    }

    /**
     * 根据keys取得ids
     */
    private String getIdsFromKeys(int[] keys) {
        // Builds a comma-separated id string from the books at the given positions. For example,
        // keys {0, 2} with ids 7 and 9 give "7,9,", and the trailing comma is then cut to leave
        // "7,9".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            sb.append(bookVOs.get(keys[i]).getId() + ",");
        }
        // With no keys this would delete from index -1, so callers must pass at least one key.
        sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }

    /**
     * 根据keys移除数据并更新列表
     */
    private void removeList(int[] keys) {
        // Removes from the highest index down so earlier removals don't shift the rest. For keys
        // {1, 3} it removes 3 and then 1, whereas removing 1 first would move the old row 3 to
        // index 2. This needs the keys sorted ascending, as netRemove ensures.
        for (int i = keys.length - 1; i >= 0; i--) {
            bookVOs.remove(keys[i]);
        }
        bookListAdapter.notifyDataSetChanged();
    }

    /**
     * 更新数据集合
     */
    private void updateList(List<BookVO> books) {
        // Clears and refills in place rather than assigning a new list, because the adapter holds
        // this same list object; null rows leave the list empty.
        bookVOs.clear();
        if (books != null) {
            bookVOs.addAll(books);
        }
        bookListAdapter.notifyDataSetChanged();
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In delete mode a tap toggles that position's key instead of opening the book.
            if (isDeleting()) {
                if (isHasKey(position)) {
                    removeDeleteKey(position);
                } else {
                    addDeleteKey(position);
                }
                bookListAdapter.notifyDataSetChanged();
            } else {
                // The bounds check skips positions past the end of bookVOs before opening the
                // detail screen with the book's id.
                if (position < bookVOs.size()) {
                    BookVO bookVO = bookVOs.get(position);
                    if (bookVO != null) {
                        BookDetailActivity.startActivity(getActivity(), bookVO.getId());
                    }
                }
            }
        }
    };
}
