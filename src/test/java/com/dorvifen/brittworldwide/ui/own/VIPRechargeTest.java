/*
 * Robolectric tests of the gold recharge path: the package list loads, one package is picked, its
 * order is created and the pay screen opens from the intent the recharge screen starts. The first
 * test tries Alipay and WeChat; neither payment completes, and the order then shows as awaiting
 * payment in the order list. The second test checks that the first package is used when none is
 * tapped, that the order survives a Parcel round trip, and that paying fails once the order has
 * been cancelled on the backend.
 */
package com.dorvifen.brittworldwide.ui.own;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvifen.brittworldwide.AppTestCase;
import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.RechargeVO;
import com.dorvifen.brittworldwide.ui.order.OrderActivity;
import com.dorvifen.brittworldwide.ui.pay.PayActivity;
import com.dorvifen.brittworldwide.util.ParcelableUtils;
import com.dorvifen.brittworldwide.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VIP recharge (member centre): a gold package picked, its order created and paid on the pay screen. */
public class VIPRechargeTest extends AppTestCase {

    @Test
    public void pickedPackagePaidThroughAlipayAndWechatStaysPending() throws Exception {
        login();
        VIPRechargeActivity vip = fromMemberCentre(R.id.txt_vip_recharge, VIPRechargeActivity.class);
        final ListView packages = (ListView) vip.findViewById(R.id.list_recharge);
        // The list shows four packages; the wait lasts until all four rows are laid out.
        waitFor(() -> packages.getChildCount() == 4);
        assertEquals("300金币", text(packages.getChildAt(1), R.id.txt_gold));
        assertEquals("￥30", text(packages.getChildAt(1), R.id.txt_money));

        // Selects by position through the ListView's shadow. After that, only row 1's gold label
        // is marked selected.
        shadowOf(packages).performItemClick(1);
        waitFor(() -> packages.getChildAt(1).findViewById(R.id.txt_gold).isSelected());
        assertFalse(packages.getChildAt(0).findViewById(R.id.txt_gold).isSelected());
        // The order is created before the pay screen starts, so the test waits for the launch.
        vip.findViewById(R.id.btn_play).performClick();
        waitFor(() -> shadowOf(vip).peekNextStartedActivity() != null);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(vip).getNextStartedActivity()).setup().get();
        // The pay screen's views are read through its decor view with this class's View-based text
        // helper.
        assertEquals("￥30", text(pay.getWindow().getDecorView(), R.id.txt_price));
        assertEquals("充值300金币", text(pay.getWindow().getDecorView(), R.id.txt_order_title));

        // With Alipay checked, paying ends with the dialog closed and no activity started.
        pay.findViewById(R.id.btn_pay).performClick(); // Alipay, checked first
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(pay).peekNextStartedActivity());
        ViewGroup payWays = (ViewGroup) pay.findViewById(R.id.linear_pay_way);
        // The second child of the pay-way group is WeChat.
        payWays.getChildAt(1).performClick(); // WeChat
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent answer = shadowOf(pay).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // The WeChat answer screen finishes as soon as it is built.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
        waitFor(() -> true);
        // The pay screen stays open and shows no toast, so the order has not been paid.
        assertFalse(pay.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // The order screen's second fragment holds the recharge list.
        final ListView recharge = (ListView) orders.getSupportFragmentManager().getFragments().get(1)
                .getView().findViewById(R.id.list_order);
        // The checks read the second row, so the wait needs at least two rows, with the status
        // view present in the second.
        waitFor(() -> recharge.getChildCount() > 1 && recharge.getChildAt(1).findViewById(R.id.txt_pay_status) != null);
        assertEquals("充值300金币", text(recharge.getChildAt(1), R.id.txt_title));
        assertEquals("等待支付", text(recharge.getChildAt(1), R.id.txt_pay_status));
    }

    @Test
    public void firstPackageIsPickedAndAGoneOrderIsRefusedOnPaying() throws Exception {
        String uid = String.valueOf(login().getId());
        VIPRechargeActivity vip = fromMemberCentre(R.id.txt_vip_recharge, VIPRechargeActivity.class);
        final ListView packages = (ListView) vip.findViewById(R.id.list_recharge);
        waitFor(() -> packages.getChildCount() == 4);
        // No package is tapped, so the first one, 60 gold, is the one ordered.
        vip.findViewById(R.id.btn_play).performClick();
        waitFor(() -> shadowOf(vip).peekNextStartedActivity() != null);
        Intent intent = shadowOf(vip).getNextStartedActivity();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        assertEquals("充值60金币", text(pay.getWindow().getDecorView(), R.id.txt_order_title));

        RechargeVO order = intent.getParcelableExtra("rechargeVO");
        Parcel parcel = Parcel.obtain();
        // Write and read use the same field order, so reading from position 0 must give back the
        // same id, title and gold count.
        ParcelableUtils.writeToParcel(order, parcel);   // the fields in their declared order, as RechargeVO writes them
        parcel.setDataPosition(0);
        RechargeVO copy = RechargeVO.CREATOR.createFromParcel(parcel);
        assertEquals(order.getId() + order.getTitle() + order.getGolds(), copy.getId() + copy.getTitle() + copy.getGolds());
        // The order is cancelled on the backend behind the pay screen's back.
        backend("recharge/cancel", "vo.uid", uid, "vo.id", order.getId());
        pay.findViewById(R.id.btn_pay).performClick();
        // Paying the cancelled order is refused with a toast saying the order is gone or already
        // paid.
        waitFor(() -> "订单不存在或已支付".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Works on any view, so it can read list rows and decor views as well as activities.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
