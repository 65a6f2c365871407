/*
 * Shows each question as a single text row using the question's name.
 */
package com.dorvifen.brittworldwide.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.QuestionVO;

import java.util.List;

public class QuestionListAdapter extends SingleQuickAdapter<QuestionVO> {

    public QuestionListAdapter(Context context, List<QuestionVO> datas) {
        super(context, R.layout.list_question_item_view, datas);
    }

    @Override
    protected void setViewHolder(ViewHoldHelper holdHelper, QuestionVO data, int position) {
        // Casts the row's root view, so the layout's root element must itself be a TextView; any
        // other root throws ClassCastException.
        TextView txtQuestion = (TextView) holdHelper.getView();
        txtQuestion.setText(data.getName());
    }
}
