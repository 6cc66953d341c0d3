/*
 * Exercises the cart tab, order confirmation with payment, and the coupon screens against a
 * ShopServer whose store the tests seed and then inspect. setUp starts the server, grants storage,
 * phone and location permissions, calls Ui.login, and writes three cart lines for member 1 split
 * across two shops. The view helpers find rows by adapter position, laying out each list first so
 * that view holders exist. Clicks are followed by Ui.idle and by polls with Ui.until, and
 * assertions read both the screen and the server's tables. Cleanup is delegated to ShopTest.
 */
package com.syvetro.zz;

import static com.syvetro.zz.ShopTest.address;
import static com.syvetro.zz.ShopTest.data;
import static com.syvetro.zz.ShopTest.drag;
import static com.syvetro.zz.ShopTest.layout;
import static com.syvetro.zz.ShopTest.row;
import static com.syvetro.zz.ShopTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.hy.pay.AlipayUtils;
import com.syvetro.zz.activity.home.CheckOrderActivity;
import com.syvetro.zz.activity.home.ExpressDeliveryActivity;
import com.syvetro.zz.activity.home.ProductActivity;
import com.syvetro.zz.activity.home.RedPacketActivity;
import com.syvetro.zz.activity.me.AddressManagerActivity;
import com.syvetro.zz.model.OrderProductX;
import com.syvetro.zz.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;
import stubserver.Store;

/** The cart, order confirmation and payment, and coupons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CartTest {

    /**
     * Every write and check goes through this server's store, so each test reads what the app
     * actually sent.
     */
    private ShopServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = Ui.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Cart lines are written directly to the store for member_id 1, the member that the cart
        // and order checks below query.
        Ui.login();
        // two shops: 抽纸 ×2 and 毛巾 from 知知自营, 丑橘 from 鲜果小铺 (5.00 freight)
        line("1", 2);
        line("3", 1);
        line("10", 1);
    }

    @After
    public void tearDown() throws Exception {
        // Borrows ShopTest's cleanup so that both test classes leave the same state behind.
        new ShopTest().tearDown();
    }

    private void line(String goodsId, int num) {
        // The sku_id is empty and num is stored as a string, matching the way the rest of the
        // store's columns are written.
        mServer.store().insert("cart", "id", Store.map("member_id", "1", "goods_id", goodsId, "sku_id", "",
                "num", String.valueOf(num)));
    }

    private List<Map<String, Object>> cart() {
        return mServer.store().where("cart", "member_id", "1");
    }

    /**
     * Reads the server's count for a goods id; a line that no longer exists gives 0, which the
     * delete step relies on.
     */
    private long num(String goodsId) {
        for (Map<String, Object> line : cart()) {
            if (goodsId.equals(Store.text(line.get("goods_id")))) {
                return Store.num(line.get("num"));
            }
        }
        return 0;
    }

    /** The cart tab of the main screen, once it lists shops. */
    private static View cartTab(MainActivity main, int shops) {
        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(MainActivity.TAB_CAR).select();
        // The cart fragment is reached by its "car" tag only after the tab switch has been idled
        // through.
        Ui.idle(100);
        View car = main.getSupportFragmentManager().findFragmentByTag("car").getView();
        RecyclerView list = car.findViewById(R.id.recycler);
        // Waiting for the exact shop count also lets a repeat call confirm that a delete or an add
        // has reached the list.
        Ui.until(shops + " shops", () -> list.getAdapter().getItemCount() == shops);
        layout(list);
        return car;
    }

    private static View shop(View car, int position) {
        RecyclerView list = car.findViewById(R.id.recycler);
        // Without a layout pass, findViewHolderForAdapterPosition returns null for rows that have
        // not been bound yet.
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View goods(View car, int shop, int position) {
        // getChildAt counts only the children currently shown in the shop's ListView, so the
        // position is a child index.
        return ((ListView) shop(car, shop).findViewById(R.id.list)).getChildAt(position);
    }

    private static void click(View view) {
        // performClick returns true only when a click listener handled the click, so a dead view
        // fails here.
        assertTrue(view.performClick());
        Ui.idle(100);
    }

    /** The bar under the list (the rows hold views with the same ids). */
    private static View bar(View car) {
        return (View) car.findViewById(R.id.relative_pay).getParent();
    }

    private static String totals(View car) {
        View bar = bar(car);
        // Joins the price, points and checkout labels with spaces; with nothing selected this
        // reads "¥0.0 0 结算".
        return Ui.text(bar, R.id.text_price) + " " + Ui.text(bar, R.id.text_integral) + " " + Ui.text(bar, R.id.text_count);
    }

    private static void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        Ui.idle(100);
    }

    /** Picks the first address of the book for the screen that asked for it. */
    private static void pickAddress(Activity from) {
        AddressManagerActivity manager = Ui.next(from, AddressManagerActivity.class);
        RecyclerView addresses = manager.findViewById(R.id.recycler);
        Ui.until("the addresses", () -> addresses.getAdapter().getItemCount() > 0);
        layout(addresses);
        click(addresses.findViewHolderForAdapterPosition(0).itemView);
        // Robolectric does not deliver the picker's result on its own, so its result code and
        // intent are handed back to the asking screen by hand.
        shadowOf(from).receiveResult(manager.getIntent(), shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
    }

    private CheckOrderActivity confirm(Activity from) {
        CheckOrderActivity check = Ui.next(from, CheckOrderActivity.class);
        // The request view being gone is the signal that the confirmation screen has finished
        // loading.
        Ui.until("the confirmation", () -> check.findViewById(R.id.request).getVisibility() == View.GONE);
        return check;
    }

    // ---- jobs ----

    @Test
    public void cartSelectsStepsDeletesAndFollowsAdds() {
        MainActivity main = Ui.open(MainActivity.class, new Intent());
        View car = cartTab(main, 2);
        assertEquals("知知自营", Ui.text(shop(car, 0), R.id.text_shop));
        assertEquals("¥0.0 0 结算", totals(car));
        // Checking out with nothing selected must show a toast and start no screen.
        click(bar(car).findViewById(R.id.text_count));
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // a shop selects its goods; the last item selects all
        click(shop(car, 0).findViewById(R.id.frame_check));
        // The first shop holds the tissues ×2 and the towel: 2×9.9 + 29.9 = 49.7 in cash and 2×10
        // + 20 = 40 points, over 2 lines.
        assertEquals("¥49.7 40 结算(2)", totals(car));
        // Select-all stays off because the second shop is still unselected.
        assertFalse(((android.widget.CheckBox) bar(car).findViewById(R.id.check)).isChecked());
        click(goods(car, 1, 0).findViewById(R.id.frame_check));
        // Adding the fruit line (49.0 and 50 points) gives 98.7 and 90 points over 3 lines, and
        // select-all turns on.
        assertEquals("¥98.7 90 结算(3)", totals(car));
        assertTrue(((android.widget.CheckBox) bar(car).findViewById(R.id.check)).isChecked());

        // the stepper changes the server's count first; it never goes below 1
        click(goods(car, 0, 0).findViewById(R.id.count_add));
        Ui.until("3 tissues", () -> num("1") == 3);
        // One more tissue adds 9.9 and 10 points, giving 108.6 and 100.
        Ui.until("the new total", () -> "¥108.6 100 结算(3)".equals(totals(car)));
        assertEquals("3", Ui.text(goods(car, 0, 0), R.id.count_number));
        click(goods(car, 1, 0).findViewById(R.id.count_reduce));
        Ui.idle(300);
        assertEquals(1, num("10"));
        assertEquals("1", Ui.text(goods(car, 1, 0), R.id.count_number));

        // Checkout passes the 3 selected lines in "order_product_list"; the first one carries the
        // stepped count of 3.
        click(bar(car).findViewById(R.id.text_count));
        ArrayList<OrderProductX> bought = data(started(main, CheckOrderActivity.class)).getParcelableArrayList("order_product_list");
        assertEquals(3, bought.size());
        assertEquals("3", bought.get(0).num);

        // delete: nothing chosen, then one shop
        click(car.findViewById(R.id.text_menu));
        // In edit mode the menu label changes, and the bar's check acts on selection for deletion.
        assertEquals("完成", Ui.text(car, R.id.text_menu));
        // Select-all was on, so this toggle clears every selection, and the delete that follows
        // has nothing to remove.
        click(bar(car).findViewById(R.id.frame_check));
        click(car.findViewById(R.id.button_delete));
        assertEquals("请选择要删除的宝贝", ShadowToast.getTextOfLatestToast());
        click(shop(car, 1).findViewById(R.id.frame_check));
        click(car.findViewById(R.id.button_delete));
        // The positive answer confirms the delete of the second shop's fruit line.
        answer(DialogInterface.BUTTON_POSITIVE);
        Ui.until("the delete", () -> num("10") == 0);
        // After the delete one shop remains, and the server keeps the two lines of the first shop.
        cartTab(main, 1);
        assertEquals(2, cart().size());

        // an add on a product page shows here too
        ProductActivity product = ShopTest.product("11");
        Ui.click(product, R.id.text_add);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_add).performClick();
        // The product added on goods 11's page shows up as a second shop again, first in its list.
        cartTab(main, 2);
        assertEquals("新疆哈密瓜", Ui.text(goods(car, 1, 0), R.id.text_name));
    }

    @Test
    public void confirmAnOrderWithPointsPerShopNotesInvoiceAndPay() {
        MainActivity main = Ui.open(MainActivity.class, new Intent());
        View car = cartTab(main, 2);
        // The bar's check selects every line before checkout.
        click(bar(car).findViewById(R.id.frame_check));
        click(bar(car).findViewById(R.id.text_count));
        CheckOrderActivity check = confirm(main);
        // The name row stays hidden until an address has been chosen.
        assertEquals(View.GONE, check.findViewById(R.id.text_name).getVisibility());
        // 98.7 for the goods plus 5.00 freight for the fruit shop gives 103.70, with 90 points.
        assertEquals("￥103.70+90积分", Ui.text(check, R.id.text_price));

        // no address yet: nothing is sent
        Ui.click(check, R.id.button_ok);
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        // Without an address the app must not create any order row.
        assertTrue(mServer.store().rows("orders").isEmpty());
        // ShopTest.address puts an entry into the book, so the picker has a first row to choose.
        address(mServer, "李四", "南山区", "1");
        Ui.click(check, R.id.linear_address);
        pickAddress(check);
        assertEquals("李四 13900000001", Ui.text(check, R.id.text_name));
        assertEquals("广东省 深圳市 南山区 科技园1号", Ui.text(check, R.id.text_address));

        // 鲜果小铺 spends no points: its 50 are paid in cash at 100 a yuan
        ListView shops = check.findViewById(R.id.list_shop);
        click(row(shops, 1).findViewById(R.id.frame_check));
        // Unticking points for the second shop moves its 50 points into cash at 100 points a yuan:
        // 103.70 + 0.50 = 104.2, and 90 − 50 = 40 points.
        assertEquals("￥104.2+40积分", Ui.text(check, R.id.text_price));
        ((EditText) row(shops, 0).findViewById(R.id.edit_content)).setText(" 请尽快发货 ");
        Ui.click(check, R.id.text_invoice);
        AlertDialog invoice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the invoice list is the choice that gives the "需要发票" label checked below.
        invoice.getListView().performItemClick(null, 1, 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("需要发票", Ui.text(check, R.id.text_invoice));
        // Row 1 of the pay list is Alipay, which the stored paytype confirms.
        click(row((ListView) check.findViewById(R.id.list_pay), 1).findViewById(R.id.linear_content));

        Ui.click(check, R.id.button_ok);
        // The app sends one order per shop, so two rows are expected.
        Ui.until("the orders", () -> mServer.store().rows("orders").size() == 2);
        Map<String, Object> first = mServer.store().rows("orders").get(0);
        Map<String, Object> second = mServer.store().rows("orders").get(1);
        // The first shop's order spends the 40 points, stores the note trimmed of spaces, and
        // records the invoice and payment choice.
        assertEquals(40, Store.num(first.get("score")));
        assertEquals("请尽快发货", first.get("message"));
        assertEquals("1", first.get("is_invoice"));
        assertEquals("alipay", first.get("paytype"));
        assertEquals(0, Store.num(second.get("score")));
        // 49.00 for the fruit + 5.00 freight + 0.50 for the unspent points gives 54.50.
        assertEquals("54.50", second.get("price"));
        // The member's point balance is checked after the first order's 40 points have been spent.
        assertEquals(460, Store.num(mServer.store().find("members", "member_id", "1").get("score")));
        assertTrue(cart().isEmpty());
        // Alipay answers cancelled: on to the main screen all the same
        Ui.until("the pay answer", () -> "支付宝支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, data(started(check, MainActivity.class)).getInt("type"));

        // buy now, paid with WeChat (the default)
        ProductActivity product = ShopTest.product("3");
        Ui.click(product, R.id.text_buy);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_buy).performClick();
        // Buy-now goes straight to the confirmation with the single towel: 29.90 and 20 points.
        CheckOrderActivity now = confirm(product);
        assertEquals("￥29.90+20积分", Ui.text(now, R.id.text_price));
        // Arranges for the next WeChat payment to report as paid, which the success toast below
        // depends on.
        WXAPIFactory.setNextPaid(true);
        Ui.click(now, R.id.button_ok);
        // The pay request starts an activity asynchronously, so the wait polls for a pending start
        // before Ui.next follows it.
        Ui.until("WeChat", () -> shadowOf(now).peekNextStartedActivity() != null);
        Ui.next(now, WXPayEntryActivity.class);
        assertEquals("微信支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, mServer.store().rows("orders").size());
        // A paid order is stored with status 1.
        assertEquals(1, Store.num(mServer.store().rows("orders").get(2).get("status")));
        assertEquals(3, data(started(now, MainActivity.class)).getInt("type"));
    }

    @Test
    public void couponsByStateAndUsingAGoodsOrParcelCoupon() {
        address(mServer, "李四", "南山区", "1");
        // Three goods coupons cover the tabs: unused and still valid, already used, and expired.
        String goodsCoupon = coupon("goods", "1", "0", "", "2099-12-31 23:59:59");
        coupon("goods", "2", "1", "2024-03-01 10:00:00", "2099-12-31 23:59:59");
        coupon("goods", "3", "0", "", "2020-01-01 00:00:00");
        String parcelCoupon = "";
        // Twenty parcel coupons fill more than one page; only the id of the last one inserted is
        // kept.
        for (int i = 0; i < 20; i++) {
            parcelCoupon = coupon("express", "", "0", "", "2099-12-31 23:59:59");
        }
        MainActivity main = ShopTest.home();
        ShopTest.tap(main.findViewById(R.id.grid), 1);
        RedPacketActivity coupons = Ui.next(main, RedPacketActivity.class);
        // The unused tab's first page holds 20 coupons.
        RecyclerView unused = page(coupons, 0, 20);
        unused.scrollToPosition(19);
        Ui.idle(50);
        View refresh = unused;
        // Walks up the parents from the list to the SmartRefreshLayout, so the drag lands on the
        // view that handles load-more.
        while (!(refresh instanceof com.scwang.smartrefresh.layout.SmartRefreshLayout)) {
            refresh = (View) refresh.getParent();
        }
        drag(refresh, 1000, 100);
        // The second page brings the unused list to 22 coupons.
        Ui.until("the second page", () -> unused.getAdapter().getItemCount() == 22);

        RecyclerView used = page(coupons, 1, 1);
        View usedRow = item(used, 0);
        assertEquals("使用时间: 2024-03-01 10:00:00", Ui.text(usedRow, R.id.text_date));
        click(usedRow.findViewById(R.id.card));
        // A used coupon opens nothing when tapped.
        assertNull(shadowOf(coupons).getNextStartedActivity());
        assertEquals("有效时间: 2020-01-01 00:00:00", Ui.text(item(page(coupons, 2, 1), 0), R.id.text_date));

        // the first tab's view was made again on the way back
        RecyclerView again = page(coupons, 0, 22);
        click(item(again, 0).findViewById(R.id.card));
        // The newest parcel coupon sits at position 0 and opens the parcel screen with its id.
        assertEquals(parcelCoupon, data(started(coupons, ExpressDeliveryActivity.class)).getString("id"));

        // a goods coupon pays one unit of its goods: nothing to pay
        click(item(again, 20).findViewById(R.id.card));
        CheckOrderActivity check = confirm(coupons);
        // The coupon covers one unit of its goods, so the total is 0 cash and 0 points.
        assertEquals("￥0+0积分", Ui.text(check, R.id.text_price));
        Ui.click(check, R.id.button_ok);
        Ui.until("the free order", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Submitting the free order marks the coupon as used and stores its id on the order, with
        // status 1.
        assertEquals("1", mServer.store().find("coupons", "id", goodsCoupon).get("is_use"));
        Map<String, Object> order = mServer.store().rows("orders").get(0);
        assertEquals(1, Store.num(order.get("status")));
        assertEquals(goodsCoupon, Store.text(order.get("coupon_id")));
    }

    private String coupon(String category, String goodsId, String used, String useTime, String expire) {
        // Returns the id the store assigns to the new row; the category picks the coupon name.
        return Store.text(mServer.store().insert("coupons", "id", Store.map("member_id", "1", "coupon_name",
                "goods".equals(category) ? "商品券" : "寄件券", "category", category, "goods_id", goodsId,
                "use_desc", "", "image", "img/coupon.png", "is_use", used, "use_time", useTime,
                "expire_time", expire)).get("id"));
    }

    private static RecyclerView page(RedPacketActivity activity, int tab, int count) {
        ((TabLayout) activity.findViewById(R.id.tab)).getTabAt(tab).select();
        Ui.idle(100);
        // FragmentPagerAdapter tags each page with "android:switcher:", the pager id and the
        // position, which is how the tab's fragment is found here.
        View view = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView();
        RecyclerView list = view.findViewById(R.id.recycler);
        Ui.until(count + " coupons on tab " + tab, () -> list.getAdapter().getItemCount() == count);
        return list;
    }

    private static View item(RecyclerView list, int position) {
        layout(list);
        // Scrolling first lets a holder far down the list be bound before it is looked up.
        list.scrollToPosition(position);
        Ui.idle(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
