/*
 * Drives the order screens under Robolectric against an in-process shop server. Each test seeds
 * orders through the server's checkout, opens the order list or an order's detail, and taps rows,
 * buttons and dialogs. It then checks both the texts on screen and the server's stored order rows.
 * The static order helper brings a newly placed order to the wanted status by replaying the pay,
 * ship and refund steps, so the rows look as the app's own flows would leave them. The page, item
 * and click helpers wait for the asynchronous list loads before touching views. The setup logs in
 * and inserts the one address every order ships to.
 */
package com.syvetro.zz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.hy.pay.AlipayUtils;
import com.syvetro.zz.activity.home.ProductActivity;
import com.syvetro.zz.activity.me.AllOrderActivity;
import com.syvetro.zz.activity.me.OrderDetailActivity;
import com.syvetro.zz.activity.me.OrderFreightActivity;
import com.syvetro.zz.activity.me.ReturnOrderActivity;
import com.syvetro.zz.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.OrderActions;
import stubserver.ShopServer;
import stubserver.Store;

/** My orders: the state tabs, pay, cancel, receipt, delete, refund, detail, tracking, refunds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderTest {

    /**
     * Server handed out by Ui.server(). The row and status helpers read its store directly, so
     * assertions see whatever the app wrote.
     */
    private ShopServer mServer;
    /**
     * Id of the default address inserted in setUp. Every order from the private order helper ships
     * to it, and the detail test checks that its name, phone and address show on screen.
     */
    private String mAddressId;

    /**
     * The permissions are granted before login and before any screen opens, so no storage or
     * phone-state check stops the flows.
     */
    @Before
    public void setUp() throws Exception {
        mServer = Ui.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Ui.login();
        // insert returns the stored row; its generated address_id is read back and normalised to
        // text with Store.text.
        mAddressId = Store.text(mServer.store().insert("addresses", "address_id", Store.map("member_id", "1",
                "name", "李四", "phone", "13900000001", "province", "广东省", "city", "深圳市", "area", "南山区",
                "district", "广东省 深圳市 南山区", "detail", "科技园1号", "is_default", "1")).get("address_id"));
    }

    /** Screens of earlier tests stay registered on EventBus; pay events must reach only this test's. */
    @After
    public void tearDown() throws Exception {
        // Reads EventBus's private subscriber map by reflection, because the library offers no
        // call that lists every registered subscriber.
        Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        // The keys are copied into a new list first: unregister removes entries from this same
        // map, and iterating its live key set while it shrinks would throw a
        // ConcurrentModificationException.
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) field.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    // ---- orders on the stand-in server ----

    /** An order of these goods (one seller) through the server's checkout, moved on to status. */
    static Map<String, Object> order(ShopServer server, String addressId, long status, String... goods) {
        // place returns one order per seller. The goods passed here come from one seller, so the
        // first order is the only one. Status codes used below: 0 unpaid, 1 paid, 2 shipped, 3 or
        // more received, -1 closed, -2 refund in progress, -3 refund done.
        Map<String, Object> o = OrderActions.place(server, "1", addressId, goods).get(0);
        String id = Store.text(o.get("order_id"));
        // Every status past unpaid needs the payment first, including both refund states; 0 and -1
        // skip it. Trace for -3: it is paid here, shipped below, its status is set to -2, and then
        // refundDone runs.
        if (status >= 1 || status <= -2) {
            OrderActions.markPaid(server, Store.text(o.get("order_sn")));
        }
        // Shipping happens for 2 and up, and for -3. A -2 order therefore stays unshipped, which
        // the refund test relies on when it expects an empty ship time.
        if (status >= 2 || status == -3) {
            OrderActions.ship(server, id, "顺丰速运", "SF100" + id);
        }
        // Receipt is not replayed through the server. The status and a confirm time are written
        // straight into the returned map.
        if (status >= 3) {
            o.put("status", status);
            o.put("confirm_time", "2024-05-01 10:00:00");
        } else if (status <= -2) {
            o.put("status", -2L);
            if (status == -3) {
                OrderActions.refundDone(server, id);
            }
        } else if (status == -1) {
            o.put("status", -1L);
        }
        return o;
    }

    /**
     * Shortcut that uses this test's server and default address.
     */
    private Map<String, Object> order(long status, String... goods) {
        return order(mServer, mAddressId, status, goods);
    }

    private Map<String, Object> row(Map<String, Object> o) {
        // Looks the order up again by its order_id, so callers see the row as it stands now and
        // not the map returned at placement.
        return mServer.store().find("orders", "order_id", o.get("order_id"));
    }

    private long status(Map<String, Object> o) {
        return Store.num(row(o).get("status"));
    }

    // ---- screens ----

    static AllOrderActivity orders(int tab) {
        // The list screen reads its starting tab from the "type" int inside the "data" bundle.
        Bundle data = new Bundle();
        data.putInt("type", tab);
        return Ui.open(AllOrderActivity.class, new Intent().putExtra("data", data));
    }

    /** The list of a tab, once it shows count rows. */
    static RecyclerView page(AllOrderActivity activity, int tab, int count) {
        ((TabLayout) activity.findViewById(R.id.tab)).getTabAt(tab).select();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". This finds
        // the page fragment that belongs to the selected tab.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
        RecyclerView list = fragment.getView().findViewById(R.id.recycler);
        // Polls until the adapter holds exactly count rows. A stale or half-loaded page keeps the
        // wait going. The short idle afterwards lets the rows lay out before callers look them up.
        Ui.until(count + " rows on tab " + tab, () -> list.getAdapter().getItemCount() == count);
        Ui.idle(50);
        return list;
    }

    static View item(RecyclerView list, int position) {
        // Scrolls first, because findViewHolderForAdapterPosition only finds rows that are laid
        // out. The assert fails with the position if the row never appears.
        list.scrollToPosition(position);
        Ui.idle(50);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    static void click(RecyclerView list, int position, int id) {
        // performClick returns true only when a click listener is set, so the assert also proves
        // the button is wired.
        assertTrue(item(list, position).findViewById(id).performClick());
        Ui.idle(100);
    }

    /**
     * Opens the list on tab, taps the card of row position, and waits until the detail's loading
     * view is gone, meaning its data has arrived.
     */
    private OrderDetailActivity detail(int tab, int count, int position) {
        AllOrderActivity activity = orders(tab);
        click(page(activity, tab, count), position, R.id.card);
        OrderDetailActivity detail = Ui.next(activity, OrderDetailActivity.class);
        Ui.until("the detail", () -> detail.findViewById(R.id.request).getVisibility() == View.GONE);
        return detail;
    }

    private static AlertDialog confirm() {
        // The most recent dialog shown. It must be an AlertDialog, or the cast fails.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * which is one of the DialogInterface.BUTTON_ constants.
     */
    private static void answer(int which) {
        confirm().getButton(which).performClick();
        Ui.idle(100);
    }

    /** The started main screen after an action on the detail. */
    private static void toMain(Activity from) {
        // Waits for a started activity, then takes it with getNextStartedActivity, so it is not
        // seen again by later checks.
        Ui.until("the main screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    }

    /** A drag on the list's refresh layout. */
    private static void pull(View list, float fromY, float toY) {
        // Climbs to the ancestor with id refresh. The list must sit inside such a view, or the
        // climb leaves the view tree and the cast fails.
        View view = list;
        while (view.getId() != R.id.refresh) {
            view = (View) view.getParent();
        }
        // Builds a drag from scratch: a down at fromY, ten moves in equal steps, then an up at
        // toY, spread over 120 ms. With 1000 to 100, step 5 is at 1000 + (100 - 1000) * 5 / 10 =
        // 550.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
        Ui.idle(100);
    }

    // ---- jobs ----

    @Test
    public void meOpensTheStateTabsWhichRefreshAndLoadMore() {
        // Seeds one order per state: two unpaid, one paid, one shipped and one received. Each
        // should land on its own status tab.
        Map<String, Object> unpaid1 = order(0, "1");
        Map<String, Object> unpaid2 = order(0, "10");
        order(1, "3");
        order(2, "4");
        order(3, "5");
        // The main screen's order grid opens the list, and its cell 0 opens the list on tab 1, the
        // unpaid tab.
        MainActivity main = Ui.open(MainActivity.class, new Intent());
        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(MainActivity.TAB_ME).select();
        Ui.idle(300);
        GridView grid = main.findViewById(R.id.grid_order);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AllOrderActivity activity = Ui.next(main, AllOrderActivity.class);
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tab)).getSelectedTabPosition());

        RecyclerView unpaid = page(activity, 1, 2);
        assertEquals("待付款", Ui.text(item(unpaid, 0), R.id.text_status));
        // Rows come newest first: unpaid2 was placed last and sits at row 0.
        assertEquals("￥" + unpaid2.get("price"), Ui.text(item(unpaid, 0), R.id.text_price));
        assertEquals("￥" + unpaid1.get("price"), Ui.text(item(unpaid, 1), R.id.text_price));
        assertEquals("卖家已发货", Ui.text(item(page(activity, 3, 1), 0), R.id.text_status));
        assertEquals("交易成功", Ui.text(item(page(activity, 4, 1), 0), R.id.text_status));
        // Tab 2 holds paid orders waiting for the seller. Tab 3 holds shipped orders and tab 4
        // received ones.
        assertEquals("商家处理中", Ui.text(item(page(activity, 2, 1), 0), R.id.text_status));

        // 25 orders: a page of 20, then the other 5 on a drag past the end
        for (int i = 0; i < 20; i++) {
            // With the 5 orders above this makes 25. The all tab loads 20, and a drag past the
            // last row fetches the other 5.
            order(0, "8");
        }
        RecyclerView all = page(activity, 0, 20);
        item(all, 19);
        pull(all, 1000, 100);
        Ui.until("the second page", () -> all.getAdapter().getItemCount() == 25);

        // a pull down from the top loads the first page again, with an order made meanwhile
        Map<String, Object> newest = order(0, "7");
        item(all, 0);
        pull(all, 100, 1200);
        Ui.until("the refresh", () -> all.getAdapter().getItemCount() == 20
                && ("￥" + newest.get("price")).equals(Ui.text(item(all, 0), R.id.text_price)));
    }

    @Test
    public void payAnUnpaidOrderWithWeChatOrAlipay() {
        // Row 1 is first, because the list is newest first.
        Map<String, Object> first = order(0, "1");
        Map<String, Object> second = order(0, "10");
        AllOrderActivity activity = orders(1);
        RecyclerView list = page(activity, 1, 2);
        // the pager makes the page's view again: the page still hears the payments
        Fragment unpaid = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        activity.getSupportFragmentManager().beginTransaction().detach(unpaid).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(unpaid).commitNow();
        list = page(activity, 1, 2);

        // WeChat (the server's default) answers cancelled unless the test pays
        click(list, 1, R.id.button_pay);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView methods = dialog.findViewById(R.id.list);
        // Two pay methods are offered; OK with no choice uses row 0, which is WeChat.
        assertEquals(2, methods.getAdapter().getCount());
        dialog.findViewById(R.id.button_ok).performClick();
        Ui.until("WeChat", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Ui.next(activity, WXPayEntryActivity.class);
        assertEquals("微信支付取消", ShadowToast.getTextOfLatestToast());
        assertEquals(0, status(first));

        // Arms the next WeChat pay to succeed. The list then drops the paid order and shows one
        // row.
        WXAPIFactory.setNextPaid(true);
        click(list, 1, R.id.button_pay);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        Ui.until("WeChat", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Ui.next(activity, WXPayEntryActivity.class);
        assertEquals("微信支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, status(first));
        page(activity, 1, 1);

        // Alipay chosen in the dialog
        AlipayUtils.setNextPaid(true);
        // After the first order is paid, row 0 is the second order.
        click(list, 0, R.id.button_pay);
        dialog = ShadowDialog.getLatestDialog();
        methods = dialog.findViewById(R.id.list);
        // A fresh row 1 view is built from the adapter, and its content is clicked to select the
        // second method, Alipay.
        methods.getAdapter().getView(1, null, methods).findViewById(R.id.linear_content).performClick();
        dialog.findViewById(R.id.button_ok).performClick();
        Ui.until("Alipay", () -> "支付宝支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, status(second));
    }

    @Test
    public void payFromTheDetailClosesItWhenPaid() {
        // After a paid result the detail finishes itself and the server row moves to 1.
        Map<String, Object> o = order(0, "1");
        OrderDetailActivity detail = detail(1, 1, 0);
        assertEquals("订单详情", String.valueOf(detail.getSupportActionBar().getTitle()));
        WXAPIFactory.setNextPaid(true);
        Ui.click(detail, R.id.button_pay);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        Ui.until("WeChat", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Ui.next(detail, WXPayEntryActivity.class);
        assertTrue(detail.isFinishing());
        assertEquals(1, status(o));
    }

    @Test
    public void cancelAnUnpaidOrderWithAReason() {
        // Newest first, so row 0 on the unpaid tab is the second order.
        Map<String, Object> first = order(0, "1");
        Map<String, Object> second = order(0, "10");
        AllOrderActivity activity = orders(1);
        RecyclerView list = page(activity, 1, 2);

        click(list, 0, R.id.button_cancel);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The "no" text closes the dialog without cancelling, so the status stays 0.
        dialog.findViewById(R.id.text_no).performClick();
        Ui.idle(100);
        assertEquals(0, status(second));

        click(list, 0, R.id.button_cancel);
        // The dialog variable from the first tap is reused. The screen shows the same dialog
        // instance again, now listing 4 reasons.
        ListView reasons = dialog.findViewById(R.id.list);
        assertEquals(4, reasons.getAdapter().getCount());
        // Picks reason 2, the out-of-stock reason, which is then stored as cancel_reason.
        reasons.getAdapter().getView(2, null, reasons).findViewById(R.id.linear_content).performClick();
        dialog.findViewById(R.id.text_ok).performClick();
        Ui.until("the cancel", () -> status(second) == -1);
        assertEquals("卖家缺货", row(second).get("cancel_reason"));
        page(activity, 1, 1);

        // from the detail, the first reason is the default
        OrderDetailActivity detail = detail(1, 1, 0);
        // From the detail, OK with no pick sends the first reason. The detail then opens the main
        // screen.
        Ui.click(detail, R.id.button_cancel);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
        Ui.until("the cancel", () -> status(first) == -1);
        assertEquals("我不想买了", row(first).get("cancel_reason"));
        Ui.idle(100);
        toMain(detail);
    }

    @Test
    public void confirmReceiptOfAShippedOrder() {
        // Two shipped orders. The member's score is read first, so the gain after receipt can be
        // checked.
        Map<String, Object> shipped = order(2, "1");
        Map<String, Object> other = order(2, "10");
        long score = Store.num(mServer.store().find("members", "member_id", "1").get("score"));
        AllOrderActivity activity = orders(3);
        RecyclerView list = page(activity, 3, 2);

        // Row 1 is shipped, the older one. The negative answer must leave its status at 2.
        click(list, 1, R.id.button_check);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, status(shipped));

        click(list, 1, R.id.button_check);
        answer(DialogInterface.BUTTON_POSITIVE);
        Ui.until("the receipt", () -> status(shipped) == 3);
        page(activity, 3, 1);
        // Confirming receipt adds the order's gain_score to the member's score.
        assertEquals(score + Store.num(row(shipped).get("gain_score")),
                Store.num(mServer.store().find("members", "member_id", "1").get("score")));

        OrderDetailActivity detail = detail(3, 1, 0);
        Ui.click(detail, R.id.button_check);
        answer(DialogInterface.BUTTON_POSITIVE);
        Ui.until("the receipt", () -> status(other) == 3);
        toMain(detail);
    }

    @Test
    public void deleteAClosedOrder() {
        // Newest first on the all tab: closed2 is row 0, unpaid row 1, closed row 2.
        Map<String, Object> closed = order(-1, "1");
        Map<String, Object> unpaid = order(0, "10");
        Map<String, Object> closed2 = order(-1, "3");
        AllOrderActivity activity = orders(0);
        RecyclerView list = page(activity, 0, 3);
        assertEquals("交易关闭", Ui.text(item(list, 0), R.id.text_status));

        click(list, 0, R.id.button_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Deleting marks closed2's row deleted "1" and drops it from the list, so the unpaid order
        // moves to row 0.
        Ui.until("the delete", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("1", row(closed2).get("deleted"));
        assertEquals("待付款", Ui.text(item(list, 0), R.id.text_status));

        // Row 1 of the two left is the first closed order; its detail offers delete too.
        OrderDetailActivity detail = detail(0, 2, 1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.button_delete).getVisibility());
        Ui.click(detail, R.id.button_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        Ui.until("the delete", () -> "1".equals(row(closed).get("deleted")));
        toMain(detail);
        // The unpaid order never gets a deleted flag.
        assertNull(row(unpaid).get("deleted"));
    }

    @Test
    public void refundAPaidOrderThenSeeItInMyRefunds() {
        // The paid order is on tab 2. The -3 order has status -2, so only the paid one shows
        // there.
        Map<String, Object> paid = order(1, "1");
        Map<String, Object> done = order(-3, "10");
        OrderDetailActivity detail = detail(2, 1, 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.button_refund).getVisibility());
        Ui.click(detail, R.id.button_refund);
        answer(DialogInterface.BUTTON_POSITIVE);
        Ui.until("the refund", () -> status(paid) == -2);
        toMain(detail);

        // Cell 4 of the main screen's order grid opens the refund list, which holds both refund
        // orders.
        MainActivity main = Ui.open(MainActivity.class, new Intent());
        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(MainActivity.TAB_ME).select();
        Ui.idle(300);
        GridView grid = main.findViewById(R.id.grid_order);
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        ReturnOrderActivity refunds = Ui.next(main, ReturnOrderActivity.class);
        RecyclerView list = refunds.findViewById(R.id.recycler);
        Ui.until("the refunds", () -> list.getAdapter().getItemCount() == 2);
        // Newest first: the finished refund, placed later, is row 0, and the new request is row 1.
        assertEquals("已退货退款", Ui.text(item(list, 0), R.id.text_status));
        assertEquals("退货退款中", Ui.text(item(list, 1), R.id.text_status));
        click(list, 1, R.id.card);
        OrderDetailActivity second = Ui.next(refunds, OrderDetailActivity.class);
        Ui.until("the detail", () -> "退货退款中".equals(Ui.text(second, R.id.text_status)));
        assertEquals("订单编号:    " + paid.get("order_sn"), Ui.text(second, R.id.text_order_number));
        assertEquals("发货时间:    ", Ui.text(second, R.id.text_order_send)); // never shipped
    }

    @Test
    public void detailShowsTheOrderAndCountsDownToPay() {
        // One order with goods 1 and 3, so the detail lists two goods rows.
        Map<String, Object> o = order(0, "1", "3");
        OrderDetailActivity detail = detail(1, 1, 0);
        assertEquals("待付款", Ui.text(detail, R.id.text_status));
        assertEquals("李四", Ui.text(detail, R.id.text_name));
        assertEquals("13900000001", Ui.text(detail, R.id.text_phone));
        assertEquals("广东省 深圳市 南山区 科技园1号", Ui.text(detail, R.id.text_address));
        assertEquals("知知自营", Ui.text(detail, R.id.text_shop));
        assertEquals(2, ((ListView) detail.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("￥" + o.get("price"), Ui.text(detail, R.id.text_price_pay));
        assertEquals("￥" + o.get("goods_price"), Ui.text(detail, R.id.text_price_count));
        assertEquals("订单编号:    " + o.get("order_sn"), Ui.text(detail, R.id.text_order_number));
        // The order number and creation time come from the placed order's own fields.
        assertEquals("创建时间:    " + o.get("create_time"), Ui.text(detail, R.id.text_order_create));
        String left = Ui.text(detail, R.id.text_describe);
        // The pay window starts at 30 minutes, so right after opening the countdown reads 30:00 or
        // 29:5x. Three idle seconds later the text must differ.
        assertTrue(left, left.matches("剩(29分5\\d|30分00)秒自动关闭"));
        Ui.idle(3000);
        assertFalse(left.equals(Ui.text(detail, R.id.text_describe)));

        Ui.click(detail, R.id.text_contact);
        // The contact dialog shows the service number. Its positive button starts a tel: intent
        // for that number.
        assertEquals("400-000-0001", Ui.text(confirm().findViewById(android.R.id.message).getRootView(), android.R.id.message));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("tel:400-000-0001", shadowOf(detail).getNextStartedActivity().getDataString());

        ListView goods = detail.findViewById(R.id.list);
        // Goods row 1 is goods 3. Tapping it opens the product screen with that goods id in the
        // data bundle.
        goods.performItemClick(goods.getChildAt(1), 1, 1);
        Intent product = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("3", product.getBundleExtra("data").getString(com.syvetro.zz.util.SwitchUtils.GOODS_ID));

        // an order about to close closes the page when its time runs out
        row(o).put("pay_deadline", System.currentTimeMillis() + 20_000);
        // The stored row's pay_deadline was moved to 20 seconds from now. A detail opened
        // afterwards finishes itself once 20 idle seconds pass.
        OrderDetailActivity closing = detail(1, 1, 0);
        assertFalse(closing.isFinishing());
        Ui.idle(20_000);
        assertTrue(closing.isFinishing());
    }

    @Test
    public void trackAShippedOrder() {
        // Shipped orders get carrier SF and tracking number "SF100" + order id from the order
        // helper, which the freight header shows.
        Map<String, Object> o = order(2, "1", "3");
        AllOrderActivity activity = orders(3);
        click(page(activity, 3, 1), 0, R.id.button_look);
        OrderFreightActivity freight = Ui.next(activity, OrderFreightActivity.class);
        RecyclerView events = freight.findViewById(R.id.recycler);
        Ui.until("the tracking", () -> events.getAdapter().getItemCount() > 0);
        assertEquals("卖家已发货", Ui.text(freight, R.id.text_status));
        assertEquals("顺丰速运  SF100" + o.get("order_id"), Ui.text(freight, R.id.text_number));
        // the address, then the order's events newest first: submitted, paid, shipped, collected
        assertEquals(5, events.getAdapter().getItemCount());
        // Row 0 is the delivery address; row 4, the oldest event, is the submission.
        assertNotNull(Ui.find(item(events, 0), "[收货地址]广东省 深圳市 南山区 科技园1号"));
        assertNotNull(Ui.find(item(events, 4), "订单已提交，等待付款"));

        // from the detail of a received order too
        o.put("status", 3L);
        // With status 3 the order is looked up on tab 4. The freight screen opened from its detail
        // shows the received status.
        OrderDetailActivity detail = detail(4, 1, 0);
        Ui.click(detail, R.id.linear_freight);
        OrderFreightActivity again = Ui.next(detail, OrderFreightActivity.class);
        Ui.until("the tracking", () -> "交易成功".equals(Ui.text(again, R.id.text_status)));
    }
}
