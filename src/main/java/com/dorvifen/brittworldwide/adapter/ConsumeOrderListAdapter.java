/*
 * Shows gold-coin spending records: the title of the purchased item, the creation time and the
 * coins spent.
 */
package com.dorvifen.brittworldwide.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.RechargeVO;

import java.util.List;

/**
 * 消费记录：金币购买的资源
 */
public class ConsumeOrderListAdapter extends SingleQuickAdapter<RechargeVO> {

    public ConsumeOrderListAdapter(Context context, List<RechargeVO> datas) {
        super(context, R.layout.list_order_consume_item_view, datas);
    }

    @Override
    protected void setViewHolder(ViewHoldHelper holdHelper, RechargeVO data, int position) {
        ((TextView) holdHelper.findView(R.id.txt_title)).setText(data.getTitle());
        ((TextView) holdHelper.findView(R.id.txt_pay_time)).setText(data.getCreatedDate());
        ((TextView) holdHelper.findView(R.id.txt_gold)).setText("-" + data.getGolds() + "金币");
    }
}
