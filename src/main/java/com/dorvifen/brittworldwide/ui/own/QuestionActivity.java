/*
 * Lists common questions. initData builds the adapter over an empty list and starts the request,
 * and initView attaches that adapter to the ListView. When the response arrives on the main
 * thread, the questions are appended to the same list and the adapter is told to redraw.
 */
package com.dorvifen.brittworldwide.ui.own;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.adapter.QuestionListAdapter;
import com.dorvifen.brittworldwide.api.UserService;
import com.dorvifen.brittworldwide.entity.QuestionVO;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.ui.BaseWhiteActionBarActivity;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 常见问题
 */
public class QuestionActivity extends BaseWhiteActionBarActivity {

    /**
     * Starts empty and is filled in place with addAll; it is never reassigned.
     */
    private List<QuestionVO> questions = new ArrayList<>();
    private QuestionListAdapter questionListAdapter;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, QuestionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        initData();
        initView();
    }

    @Override
    protected void initView() {
        ListView listQuestion = findView(R.id.list_question);
        listQuestion.setAdapter(questionListAdapter);
    }

    @Override
    protected void initData() {
        // The adapter is built before the request starts, and initData runs before initView, so
        // setAdapter always receives it.
        questionListAdapter = new QuestionListAdapter(this, questions);
        createHttp(UserService.class).questionList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<List<QuestionVO>>>(this) {
                    @Override
                    public void onResult(ResultData<List<QuestionVO>> value) {
                        // Appending is enough here, because onCreate starts exactly one load.
                        questions.addAll(value.getData());
                        questionListAdapter.notifyDataSetChanged();
                    }
                });
    }
}
