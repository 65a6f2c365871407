/*
 * Lists recharge options as a gold amount plus a price and highlights one selected row, which
 * callers change through setSelected.
 */
package com.dorvifen.brittworldwide.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.RechargeItemVO;

import java.util.List;

public class RechargeListAdapter extends SingleQuickAdapter<RechargeItemVO> {

    /**
     * Starts at 0, so the first option is highlighted before any choice; no method here checks it
     * against the list size.
     */
    private int selectPosition = 0;

    public RechargeListAdapter(Context context, List<RechargeItemVO> datas) {
        super(context, R.layout.list_vip_recharge_item_view, datas);
    }

    @Override
    protected void setViewHolder(ViewHoldHelper holdHelper, RechargeItemVO data, int position) {

        TextView txtGold = holdHelper.findView(R.id.txt_gold);
        TextView txtMoney = holdHelper.findView(R.id.txt_money);

        txtGold.setSelected(selectPosition == position);
        txtGold.setText(data.getGolds() + "金币");
        txtMoney.setText("￥" + data.getPrice());

    }

    public void setSelected(int position){
        // Redraws every row only when the selection actually changes; passing the current position
        // again does nothing.
        if(this.selectPosition != position){
            this.selectPosition = position;
            notifyDataSetChanged();

        }
    }

    public int getSelectPosition() {
        return selectPosition;
    }
}
