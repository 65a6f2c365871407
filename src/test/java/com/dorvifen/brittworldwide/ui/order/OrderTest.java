/*
 * Seeds two recharge orders and one video order for a new user, opens My orders from the member
 * centre, and checks the consume and recharge tabs. Cancelling a pending recharge removes its row.
 * Paying one opens the pay screen and, on an OK result, marks the row bought. A second test
 * cancels an order through the backend first, so the screen's own cancel is refused and the row
 * stays. The helpers count and read rows from the list's laid-out children and step the main
 * looper while Robolectric's clock runs.
 */
package com.dorvifen.brittworldwide.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvifen.brittworldwide.AppTestCase;
import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.RechargeVO;
import com.dorvifen.brittworldwide.ui.pay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders (member centre): consume and recharge tabs; cancel or pay a pending recharge. */
public class OrderTest extends AppTestCase {

    @Test
    public void consumeAndRechargeTabsCancelAndPay() throws Exception {
        String uid = String.valueOf(login().getId());
        backend("recharge/create", "vo.uid", uid, "vo.money", "6", "vo.golds", "60");
        backend("recharge/create", "vo.uid", uid, "vo.money", "30", "vo.golds", "300");
        backend("order/video/create", "vo.uid", uid, "vo.sourceId", "3");
        OrderActivity orders = fromMemberCentre(R.id.txt_own_order, OrderActivity.class);
        // The fragments come in tab order: index 0 is the consume tab, index 1 the recharge tab.
        List<Fragment> tabs = orders.getSupportFragmentManager().getFragments();
        final ListView consume = (ListView) tabs.get(0).getView().findViewById(R.id.list_order);
        final ListView recharge = (ListView) tabs.get(1).getView().findViewById(R.id.list_order);
        waitRunning(() -> rows(consume) == 1 && rows(recharge) == 2);

        assertEquals("购买视频《伦敦街头的建筑》", text(row(consume, 0), R.id.txt_title));
        // The video order was created with no price given, and its row shows -0金币.
        assertEquals("-0金币", text(row(consume, 0), R.id.txt_gold));
        // Newest first: the 300-gold recharge, created second, is the top row.
        assertEquals("充值300金币", text(row(recharge, 0), R.id.txt_title));
        assertEquals("等待支付", text(row(recharge, 0), R.id.txt_pay_status));
        assertEquals("300金币", text(row(recharge, 0), R.id.txt_gold));

        row(recharge, 0).findViewById(R.id.txt_cancel_order).performClick();
        // The cancelled 300-gold row goes away, leaving the 60-gold one at the top.
        waitRunning(() -> rows(recharge) == 1);
        assertEquals("充值60金币", text(row(recharge, 0), R.id.txt_title));

        row(recharge, 0).findViewById(R.id.txt_pay).performClick();
        Intent pay = shadowOf(orders).getNextStartedActivity();
        PayActivity payScreen = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        // The pay screen shows the order's money, 6, and its title.
        assertEquals("￥6", text(payScreen.getWindow().getDecorView(), R.id.txt_price));
        assertEquals("充值60金币", text(payScreen.getWindow().getDecorView(), R.id.txt_order_title));

        // the pay screen answers paid: the row shows the order bought
        shadowOf(orders).receiveResult(pay, Activity.RESULT_OK, null);
        waitRunning(() -> "购买成功".equals(text(row(recharge, 0), R.id.txt_pay_status)));
        // A bought row no longer shows the pay button.
        assertEquals(View.GONE, row(recharge, 0).findViewById(R.id.txt_pay).getVisibility());
    }

    @Test
    public void cancellingAnOrderGoneElsewhereShowsTheRefusal() throws Exception {
        String uid = String.valueOf(login().getId());
        backend("recharge/create", "vo.uid", uid, "vo.money", "6", "vo.golds", "60");
        OrderActivity orders = fromMemberCentre(R.id.txt_own_order, OrderActivity.class);
        final ListView recharge = (ListView) orders.getSupportFragmentManager().getFragments().get(1)
                .getView().findViewById(R.id.list_order);
        waitFor(() -> rows(recharge) == 1);
        // Adapter positions include the header views, so the first data item sits at
        // getHeaderViewsCount().
        RechargeVO order = (RechargeVO) recharge.getAdapter().getItem(recharge.getHeaderViewsCount());
        // Cancelling through the backend removes the order there but leaves the screen's row in
        // place.
        backend("recharge/cancel", "vo.uid", uid, "vo.id", order.getId());

        row(recharge, 0).findViewById(R.id.txt_cancel_order).performClick();
        waitFor(() -> "订单不存在或已支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(recharge));
    }

    /**
     * waitFor with Robolectric's clock running, 10 ms a step, and 2 s more once the condition holds: the
     * lists' pull-down header keeps a minimum loading time and scrolls by that clock (a plain idle() would
     * spin on its scroller).
     */
    static void waitRunning(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int settled = 0;
        // Each step runs one queued main-looper task, or sleeps 2 ms when the queue is empty so
        // replies from other threads can arrive, then advances the clock by 10 ms.
        for (int i = 0; i < 5000 && settled < 200; i++) {
            if (looper.isIdle()) {
                Thread.sleep(2);
            } else {
                looper.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            // Once the condition first holds, settled counts up on every step without calling it
            // again, so 200 steps give 2 s of clock. The loop ends within 5000 steps, 50 s of
            // clock, either way, and the final assert decides the result.
            settled += settled > 0 || condition.call() ? 1 : 0;
        }
        assertTrue(condition.call());
    }

    /** Data rows laid out in the list (the list has a blank header and a load-more footer). */
    static int rows(ListView list) {
        // Views without a txt_title, such as the header and footer, are not counted. Only laid-out
        // children are scanned, so rows off screen are missed.
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            n += list.getChildAt(i).findViewById(R.id.txt_title) != null ? 1 : 0;
        }
        return n;
    }

    static View row(ListView list, int index) {
        // Child positions match data positions after the header only while the list sits at its
        // top, as it does in these tests.
        return list.getChildAt(index + list.getHeaderViewsCount());
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
