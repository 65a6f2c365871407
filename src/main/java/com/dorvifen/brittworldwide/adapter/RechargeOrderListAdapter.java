/*
 * Lists recharge orders with title, time, gold amount and payment status, and gives each row pay
 * and cancel buttons. Binding stores the row's order in each button's tag, and two shared click
 * listeners read that tag back and pass the order to the one OnPayListener the caller sets.
 */
package com.dorvifen.brittworldwide.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.RechargeVO;

import java.util.List;

public class RechargeOrderListAdapter extends SingleQuickAdapter<RechargeVO> {

    private OnPayListener onPayListener;

    /**
     * One listener instance serves every row's pay button; the order comes from the clicked view's
     * tag, not from a captured position.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Clicks do nothing while no OnPayListener has been set.
            if(onPayListener != null) {
                onPayListener.onPay((RechargeVO) v.getTag(R.id.tag_entity));
            }
        }
    };



    private View.OnClickListener onCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(onPayListener != null) {
                onPayListener.onCancelOrder((RechargeVO) v.getTag(R.id.tag_entity));
            }
        }
    };

    public RechargeOrderListAdapter(Context context, List<RechargeVO> datas) {
        super(context, R.layout.list_order_recharge_item_view, datas);
    }

    @Override
    protected void setViewHolder(ViewHoldHelper holdHelper, RechargeVO data, int position) {

        TextView txtTitle = holdHelper.findView(R.id.txt_title);
        TextView txtPayStatus = holdHelper.findView(R.id.txt_pay_status);
        TextView txtPayTime = holdHelper.findView(R.id.txt_pay_time);
        TextView txtGold = holdHelper.findView(R.id.txt_gold);
        TextView txtCancelOrder = holdHelper.findView(R.id.txt_cancel_order);

        txtTitle.setText(data.getTitle());
        // Keeps the first 19 characters of the creation date; a shorter string throws
        // StringIndexOutOfBoundsException and a null one throws NullPointerException.
        txtPayTime.setText(data.getCreatedDate().substring(0, 19));
        txtGold.setText(data.getGolds() + "金币");

        TextView txtPay = holdHelper.findView(R.id.txt_pay);
        txtPay.setOnClickListener(onClickListener);
        // Rows are recycled, so the tag must be reset on every bind, or a click would report the
        // order this view showed before.
        txtPay.setTag(R.id.tag_entity, data);
        txtCancelOrder.setTag(R.id.tag_entity, data);
        txtCancelOrder.setOnClickListener(onCancelListener);

        // Status "2" hides both buttons, and any other value, including null, shows them; both
        // branches set visibility explicitly so a recycled row never keeps the previous row's
        // state.
        if("2".equals(data.getPayStatus())){
            txtPayStatus.setText("购买成功");
            txtPayStatus.setTextColor(0xFF7ECD77);
            txtPay.setVisibility(View.GONE);
            txtCancelOrder.setVisibility(View.GONE);
        } else {
            txtPayStatus.setText("等待支付");
            txtPayStatus.setTextColor(0xFFEC5A53);
            txtPay.setVisibility(View.VISIBLE);
            txtCancelOrder.setVisibility(View.VISIBLE);
        }

    }

    public void setOnPayListener(OnPayListener onPayListener) {
        this.onPayListener = onPayListener;
    }


    public interface OnPayListener {

        void onPay(RechargeVO item);

        void onCancelOrder(RechargeVO item);
    }
}
