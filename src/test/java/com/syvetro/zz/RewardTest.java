/*
 * Robolectric tests of the 我的 tab's reward screens against the stub shop server: favourites and
 * history with multi-select delete, promoted users, promotion orders, commission summary and
 * withdrawal, and the daily and monthly reports. Each test seeds store rows, signs in and opens
 * the tab through me(), reaches a screen with tapMe or menu and Ui.next, then checks both the
 * views and the store. referralOrders builds the two-level referral setup whose commissions, 1.75
 * settled and 1.23 open, most of the expected numbers are derived from.
 */
package com.syvetro.zz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syvetro.zz.activity.home.ProductActivity;
import com.syvetro.zz.activity.me.CollectActivity;
import com.syvetro.zz.activity.me.ExtendOrderActivity;
import com.syvetro.zz.activity.me.ExtendPriceActivity;
import com.syvetro.zz.activity.me.ExtendPriceDayActivity;
import com.syvetro.zz.activity.me.ExtendPriceGetActivity;
import com.syvetro.zz.activity.me.ExtendPriceMonthActivity;
import com.syvetro.zz.activity.me.ExtendUserActivity;
import com.syvetro.zz.activity.me.HistoryActivity;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Members;
import stubserver.OrderActions;
import stubserver.ShopServer;
import stubserver.Store;

/** Favourites, history, promoted users and orders, commission, withdrawal and the reports. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RewardTest {

    ShopServer mServer;
    /**
     * Store of mServer, read directly to seed rows and check results.
     */
    Store mStore;

    @Before
    public void setUp() throws Exception {
        mServer = Ui.server();
        mStore = mServer.store();
    }

    /** Signs in and opens the 我的 tab, where the reward jobs start. */
    static MainActivity me() {
        Ui.login();
        MainActivity main = Ui.open(MainActivity.class, new Intent());
        // Tab 4 is the fifth tab, "me" in the order listed for tab(); the idle gives it time to
        // load its data.
        main.setCurrentTab(4);
        Ui.idle(300);
        return main;
    }

    /** Clicks a view of the 我的 tab itself (other tabs hold views with the same ids). */
    static void tapMe(MainActivity main, int id) {
        // performClick returns true only when a click listener ran, so a view without one fails
        // the test.
        assertTrue(tab(main, "me").findViewById(id).performClick());
        Ui.idle(100);
    }

    /** The view of a main tab: "home", "integral", "find", "car", "me". */
    static View tab(MainActivity main, String tag) {
        // findFragmentByTag returns null for a tab not created yet, so the tab must have been
        // shown before this is called.
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    static int count(RecyclerView list) {
        // Reads 0 while no adapter is set, so polling can start before the screen has bound its
        // list.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static RecyclerView filled(Activity a, int n) {
        RecyclerView list = a.findViewById(R.id.recycler);
        // Waits for exactly n rows, then idles so the rows are laid out.
        Ui.until(n + " rows", () -> count(list) == n);
        Ui.idle(50);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // The holder is null when that position's view is not attached; the code scrolls there and
        // retries once.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.scrollToPosition(position);
            Ui.idle(50);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    static void tap(RecyclerView list, int position, int id) {
        assertTrue(row(list, position).findViewById(id).performClick());
        Ui.idle(100);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void menu(MainActivity main, int position) {
        AdapterView<?> grid = tab(main, "me").findViewById(R.id.grid_menu);
        // performItemClick with a null view and the position as id.
        grid.performItemClick(null, position, position);
        Ui.idle(100);
    }

    static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Text of the first item of the primary clip.
        return String.valueOf(cm.getPrimaryClip().getItemAt(0).getText());
    }

    List<String> mine(String table, String key) {
        // Values of one column over member 1's rows, in store order.
        return mStore.where(table, "member_id", "1").stream().map(r -> Store.text(r.get(key))).collect(Collectors.toList());
    }

    /** A paid order of memberId for goodsId (its commission), moved to status. */
    Map<String, Object> order(String memberId, String addressId, String goodsId, long status) {
        // place returns a list; the first order is taken. markPaid runs only for status > 0, so
        // status 0 leaves the order unpaid.
        Map<String, Object> o = OrderActions.place(mServer, memberId, addressId, goodsId).get(0);
        if (status > 0) {
            assertTrue(OrderActions.markPaid(mServer, Store.text(o.get("order_sn"))));
        }
        o.put("status", status);
        return o;
    }

    /** Member 2 (my referral) and 3 (member 2's referral) buy; commission rates 1 and 0.5. */
    void referralOrders() {
        // Member 3 needs an address of its own to place an order.
        mStore.insert("addresses", "address_id", Store.map("member_id", "3", "name", "店小二", "phone", "13800000003",
                "province_id", "110000", "city_id", "110100", "area_id", "110105", "district", "北京市 北京市 朝阳区",
                "detail", "建国路2号", "is_default", "1"));
        // The first address of member 3, the one just inserted.
        String address3 = Store.text(mStore.where("addresses", "member_id", "3").get(0).get("address_id"));
        order("2", "1", "7", 3);          // 1.75, settled
        order("3", address3, "4", 1);     // 2.45 x 0.5 = 1.23, open
        order("2", "1", "6", 0);          // unpaid: no commission
    }

    /**
     * Goods 1 and 3 are checked and deleted, leaving goods 2 in the list and the store.
     */
    @Test
    public void favouritesSelectSeveralAndRemove() {
        for (String id : new String[]{"1", "2", "3"}) {
            mStore.insert("collections", "id", Store.map("member_id", "1", "goods_id", id));
        }
        MainActivity main = me();
        tapMe(main, R.id.text_collect);
        CollectActivity collect = Ui.next(main, CollectActivity.class);
        RecyclerView list = filled(collect, 3);
        assertEquals("纯棉毛巾", Ui.text(row(list, 0), R.id.text_name));

        tap(list, 1, R.id.linear_content);
        Intent product = shadowOf(collect).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());

        Ui.click(collect, R.id.text_menu);
        assertEquals("完成", Ui.text(collect, R.id.text_menu));
        assertEquals(View.VISIBLE, collect.findViewById(R.id.linear_bottom).getVisibility());
        Ui.click(collect, R.id.button_delete);   // nothing chosen: nothing sent
        // The empty delete left every favourite in place.
        assertEquals(3, mine("collections", "goods_id").size());

        // Rows 0 and 2 are chosen, so only row 1 survives.
        tap(list, 0, R.id.frame_check);
        tap(list, 2, R.id.frame_check);
        Ui.click(collect, R.id.button_delete);
        RecyclerView after = filled(collect, 1);
        assertEquals("不锈钢保温杯", Ui.text(row(after, 0), R.id.text_name));
        assertEquals(java.util.Collections.singletonList("2"), mine("collections", "goods_id"));
    }

    @Test
    public void historySelectAllThenDelete() {
        for (String id : new String[]{"7", "8", "9"}) {
            mStore.insert("history", "id", Store.map("member_id", "1", "goods_id", id, "create_time", Members.now()));
        }
        MainActivity main = me();
        tapMe(main, R.id.text_history);
        HistoryActivity history = Ui.next(main, HistoryActivity.class);
        RecyclerView list = filled(history, 3);
        Ui.click(history, R.id.text_menu);
        // The select-all check sits in the bottom bar opened by text_menu.
        android.widget.CompoundButton all = history.findViewById(R.id.linear_bottom).findViewById(R.id.check);
        tap(list, 0, R.id.frame_check);
        tap(list, 1, R.id.frame_check);
        assertFalse(all.isChecked());
        tap(list, 2, R.id.frame_check);
        assertTrue("every row chosen checks the header", all.isChecked());
        // Unchecking row 2 leaves rows 0 and 1 chosen, so row 2, goods 7, is what remains.
        tap(list, 2, R.id.frame_check);
        Ui.click(history, R.id.button_delete);
        RecyclerView after = filled(history, 1);
        assertEquals("竹制砧板", Ui.text(row(after, 0), R.id.text_name));
        assertEquals(java.util.Collections.singletonList("7"), mine("history", "goods_id"));
    }

    @Test
    public void promotedUsersAndOneUsersDetails() {
        // Member 4, shared by member 1 with no orders, shows as the first promoted user.
        mStore.insert("members", "id", Store.map("member_id", "4", "nickname", "新朋友", "headimg", "img/head_4.png",
                "share_id", "1", "is_vip", "0", "register_time", Members.now()));
        referralOrders();
        MainActivity main = me();
        tapMe(main, R.id.text_user);
        ExtendUserActivity users = Ui.next(main, ExtendUserActivity.class);
        RecyclerView list = filled(users, 2);
        assertEquals("新朋友", Ui.text(row(list, 0), R.id.text_name));
        // Member 2 has one fan because member 3 is its referral.
        assertEquals("粉丝数: 1", Ui.text(row(list, 1), R.id.text_fans));

        tap(list, 1, R.id.linear_content);
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.text_name).getRootView();
        assertEquals("好友小王", Ui.text(dialog, R.id.text_name));
        assertEquals("邀请ID 2", Ui.text(dialog, R.id.text_number));
        // The dialog shows member 2's settled commission, 1.75.
        assertEquals("￥1.75", Ui.text(dialog, R.id.text_price));
    }

    @Test
    public void promotionOrdersWithExpectedCommission() {
        referralOrders();
        MainActivity main = me();
        tapMe(main, R.id.text_order);
        ExtendOrderActivity orders = Ui.next(main, ExtendOrderActivity.class);
        // Two rows: the unpaid order earns no commission and is not listed.
        RecyclerView list = filled(orders, 2);
        // Member 3's open order: 2.45 x 0.5 = 1.225, shown as 1.23.
        assertNotNull(Ui.find(row(list, 0), "预估收益: +1.23"));
        assertNotNull(Ui.find(row(list, 0), "购买人: 店小二"));
        assertNotNull(Ui.find(row(list, 0), "收纳箱"));
        assertEquals("商家处理中", Ui.text(row(list, 0), R.id.text_status));
        assertNotNull(Ui.find(row(list, 1), "预估收益: +1.75"));
        assertEquals("交易成功", Ui.text(row(list, 1), R.id.text_status));
    }

    @Test
    public void commissionSummaryAndWithdrawal() {
        referralOrders();
        MainActivity main = me();
        tapMe(main, R.id.text_price);
        ExtendPriceActivity price = Ui.next(main, ExtendPriceActivity.class);
        Ui.until("the summary", () -> "1.75".equals(Ui.text(price, R.id.text_commission)));
        // Total 1.75 + 1.23 = 2.98; text_commission holds only the settled 1.75.
        assertEquals("2.98", Ui.text(price, R.id.text_commission_total));
        assertEquals("1.23", Ui.text(price, R.id.text_un_liquidated));

        Ui.click(price, R.id.button_ok);
        ExtendPriceGetActivity get = Ui.next(price, ExtendPriceGetActivity.class);
        assertEquals("可提现 1.75", Ui.text(get, R.id.text_price));
        Ui.click(get, R.id.button_ok);
        // Checked in turn: empty, below 0.1, above the balance; none of them writes a withdrawal
        // row.
        assertEquals("请输入提现金额", toast());
        TextView edit = get.findViewById(R.id.edit);
        edit.setText("0.05");
        Ui.click(get, R.id.button_ok);
        assertEquals("提现金额不能低于0.1元", toast());
        // text_price_ fills the edit with the whole withdrawable balance.
        Ui.click(get, R.id.text_price_);
        assertEquals("1.75", edit.getText().toString());
        edit.setText("2");
        Ui.click(get, R.id.button_ok);
        assertEquals("余额不足", toast());
        assertTrue(mStore.rows("withdrawals").isEmpty());

        edit.setText("1.5");
        Ui.click(get, R.id.button_ok);
        Ui.until("the withdrawal", get::isFinishing);
        // The amount is stored with two decimals.
        assertEquals("1.50", Store.text(mStore.rows("withdrawals").get(0).get("money")));
        Intent result = shadowOf(get).getResultIntent();
        // The result is delivered to the summary screen by hand, keyed by the intent that started
        // the withdrawal.
        shadowOf(price).receiveResult(get.getIntent(), Activity.RESULT_OK, result);
        // 1.75 - 1.50 = 0.25 left.
        assertEquals("0.25", Ui.text(price, R.id.text_commission));
    }

    @Test
    public void withdrawalNeedsABalanceAndTheServerChecksIt() {
        // A paid order not yet received counts only as open commission.
        order("2", "1", "7", 1);   // paid, not received: nothing to withdraw yet
        MainActivity main = me();
        tapMe(main, R.id.text_price);
        ExtendPriceActivity price = Ui.next(main, ExtendPriceActivity.class);
        Ui.until("the summary", () -> "1.75".equals(Ui.text(price, R.id.text_un_liquidated)));
        assertEquals("0.00", Ui.text(price, R.id.text_commission));
        Ui.click(price, R.id.button_ok);
        // With 0.00 settled, the summary refuses before starting the withdrawal screen.
        assertEquals("余额不足", toast());
        assertEquals(null, shadowOf(price).getNextStartedActivity());

        // A stale balance on the client: the server still refuses more than the settled commission.
        Intent stale = new Intent(price, ExtendPriceGetActivity.class);
        android.os.Bundle data = new android.os.Bundle();
        // Same data bundle shape the summary screen passes, opened directly so the client never
        // checks the balance.
        data.putString("type", "5");
        stale.putExtra("data", data);
        ExtendPriceGetActivity get = Ui.open(ExtendPriceGetActivity.class, stale);
        ((TextView) get.findViewById(R.id.edit)).setText("1");
        Ui.click(get, R.id.button_ok);
        // The server refuses 1 against 0 settled; the screen stays open and nothing is stored.
        Ui.until("the refusal", () -> "可提现余额不足".equals(toast()));
        assertFalse(get.isFinishing());
        assertTrue(mStore.rows("withdrawals").isEmpty());
    }

    @Test
    public void dailyAndMonthlyReportsForAChosenDate() {
        referralOrders();
        MainActivity main = me();
        tapMe(main, R.id.text_price);
        ExtendPriceActivity price = Ui.next(main, ExtendPriceActivity.class);
        Ui.until("the summary", () -> "1.75".equals(Ui.text(price, R.id.text_commission)));
        // text_day0 on the summary is today's total, 1.75 + 1.23.
        assertEquals("2.98", Ui.text(price, R.id.text_day0));

        Ui.click(price, R.id.linear_day);
        ExtendPriceDayActivity day = Ui.next(price, ExtendPriceDayActivity.class);
        Ui.until("today's report", () -> "2.98".equals(Ui.text(day, R.id.text_day0)));
        // 1.75 and 1.23 are the settled and open commissions from referralOrders.
        assertEquals("1.75", Ui.text(day, R.id.text_day3));
        assertEquals("1.23", Ui.text(day, R.id.text_day4));
        // Month 0 is January.
        pick(day, 2024, 0, 1);
        assertEquals("2024年1月1日日报", Ui.text(day, R.id.text_date));
        // No orders exist on that date, so the total drops to 0.00.
        Ui.until("that day's report", () -> "0.00".equals(Ui.text(day, R.id.text_day0)));

        // The summary screen is still clickable and opens the monthly report.
        Ui.click(price, R.id.linear_month);
        ExtendPriceMonthActivity month = Ui.next(price, ExtendPriceMonthActivity.class);
        Ui.until("this month's report", () -> "2.98".equals(Ui.text(month, R.id.text_month0)));
        assertEquals("1.75", Ui.text(month, R.id.text_month3));
        pick(month, 2024, 0, 1);
        assertEquals("2024年1月月报", Ui.text(month, R.id.text_date));
        Ui.until("that month's report", () -> "0.00".equals(Ui.text(month, R.id.text_month0)));
    }

    /** Opens the date picker of a report and chooses a date on it (month 0-based). */
    static void pick(Activity report, int year, int month, int day) {
        // Each report reuses the id of its own summary entry as the trigger for its date picker.
        Ui.click(report, report instanceof ExtendPriceDayActivity ? R.id.linear_day : R.id.linear_month);
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog picker =
                (com.wdullaer.materialdatetimepicker.date.DatePickerDialog) report.getFragmentManager().findFragmentByTag("DatePicker");
        assertNotNull("the date picker", picker);
        // Sets the date without touching the calendar views; the mdtp_ok click then confirms it so
        // the report reloads for that date.
        picker.onDayOfMonthSelected(year, month, day);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        Ui.idle(200);
    }
}
