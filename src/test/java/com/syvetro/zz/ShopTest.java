/*
 * Exercises the shopping screens under Robolectric against a stub server: the home tab, sharing,
 * search, product lists, the product page with its spec dialog, favourites and reviews. Each test
 * seeds or alters rows in the server's store, acts through the UI, then checks the intent started
 * next, its "data" bundle, and the store. setUp grants storage, phone-state and location
 * permissions before any screen opens, and tearDown clears every EventBus subscriber so events
 * reach only the current test's screens. The static helpers open screens and wait for their data,
 * lay views out at a fixed size, and feed taps and drags to lists. Server replies are waited for
 * with Ui.until or Ui.idle.
 */
package com.syvetro.zz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.hy.core.activity.PhotoDetailActivity;
import com.hy.core.activity.WebActivity;
import com.syvetro.zz.activity.home.ExpressDeliveryActivity;
import com.syvetro.zz.activity.home.ProductActivity;
import com.syvetro.zz.activity.home.ProductCommentListActivity;
import com.syvetro.zz.activity.home.ProductListActivity;
import com.syvetro.zz.activity.home.SearchProductActivity;
import com.syvetro.zz.activity.me.LoginActivity;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;
import stubserver.Store;

/** Shopping: the home tab, sharing, search, product lists, the product page, favourites, reviews. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopTest {

    private ShopServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = Ui.server();
        // Granted on the application shadow, so any runtime permission check passes for screens
        // opened later in the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Screens of earlier tests stay registered on EventBus; events must reach only this test's. */
    @After
    public void tearDown() throws Exception {
        // typesBySubscriber is EventBus's private map of registered subscribers, read by
        // reflection because no public call lists them.
        Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        // The key set is copied first: unregister removes entries from that same map, which would
        // break iteration over the live set.
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) field.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    // ---- helpers shared with CartTest ----

    static MainActivity home() {
        MainActivity main = Ui.open(MainActivity.class, new Intent());
        RecyclerView recycler = main.findViewById(R.id.recycler);
        // More than one item means the server's lists have arrived, not just the first item.
        Ui.until("the home tab", () -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > 1);
        // The recycler is laid out so its rows exist for the lookups the tests make next.
        layout(recycler);
        return main;
    }

    static void layout(View view) {
        // 720x1280 px is the configured w360dp-h640dp screen at xhdpi, where 1dp is 2px.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        // Lets work posted during layout run before the caller reads views.
        Ui.idle(50);
    }

    /** Row position of a ListView or GridView, built by its adapter as the list does. */
    static View row(AdapterView<?> list, int position) {
        // A null convertView makes the adapter build a fresh row from its current data, whether or
        // not the list has laid out that position.
        return list.getAdapter().getView(position, null, list);
    }

    static void tap(AdapterView<?> list, int position) {
        // The built row is passed as the clicked view and the position doubles as the id.
        list.performItemClick(row(list, position), position, position);
        Ui.idle(100);
    }

    static Intent started(Activity from, Class<?> type) {
        // Pops the next started intent, so each call checks one start, in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static Bundle data(Intent intent) {
        return intent.getBundleExtra("data");
    }

    static ProductActivity product(String goodsId) {
        Bundle data = new Bundle();
        data.putString("goods_id", goodsId);
        ProductActivity product = Ui.open(ProductActivity.class, new Intent().putExtra("data", data));
        // The request view turns GONE once the product has loaded.
        Ui.until("the product", () -> product.findViewById(R.id.request).getVisibility() == View.GONE);
        return product;
    }

    /** A drag from fromY to toY over view: down past the top refreshes, up past the end loads more. */
    static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten MOVE events, 10 ms apart, each a tenth of the way at a fixed x of 100; dragging
            // 1000 to 100 moves 90 px per step.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
        Ui.idle(100);
    }

    static Map<String, Object> address(ShopServer server, String name, String area, String isDefault) {
        // district joins the province, city and area with spaces; is_default is "1" or "0", and
        // the returned row carries the address_id the store assigned.
        return server.store().insert("addresses", "address_id", Store.map("member_id", "1", "name", name,
                "phone", "13900000001", "province", "广东省", "city", "深圳市", "area", area,
                "district", "广东省 深圳市 " + area, "detail", "科技园1号", "is_default", isDefault));
    }

    /**
     * Depth-first, parents before children; returns the root itself if it matches and null if
     * nothing does.
     */
    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the banner page of position (the pager holds a copy of the last page first). */
    private static void tapBanner(View banner, int position) {
        ViewPager pager = first(banner, ViewPager.class);
        // Switched without animation so the scroll lands at once.
        pager.setCurrentItem(position + 1, false);
        Ui.idle(50);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page whose left edge equals the pager's scroll offset is the one on screen.
            if (page.getLeft() == pager.getScrollX()) {
                assertTrue(page.performClick());
                Ui.idle(100);
                return;
            }
        }
        throw new AssertionError("no banner page " + position);
    }

    private List<Map<String, Object>> where(String table, String key, Object value) {
        return mServer.store().where(table, key, value);
    }

    // ---- jobs ----

    @Test
    public void homeLoadsTheServersListsAndEachTapGoesWhereItSays() {
        // Banner row 4 is set to type "score" before the home tab loads; the header image tapped
        // later then switches to the points tab and starts no screen.
        mServer.store().find("banners", "id", "4").put("type", "score");
        MainActivity main = home();
        ListView hot = main.findViewById(R.id.list);
        // All twelve hot products have row views.
        assertEquals(12, hot.getChildCount());
        assertEquals("抽纸家庭装", Ui.text(row(hot, 0), R.id.text_name));
        RecyclerView brands = main.findViewById(R.id.recycler);
        // The recycler's count is three items plus one.
        assertEquals(1 + 3, brands.getAdapter().getItemCount());

        // logged out, a banner asks for the login first and then opens what it names (product 1)
        tapBanner(main.findViewById(R.id.banner), 0);
        LoginActivity login = Ui.next(main, LoginActivity.class);
        Ui.click(login, R.id.button_login);
        Ui.until("the login", login::isFinishing);
        // After the login finishes, main starts the banner's target, product 1.
        assertEquals("1", data(started(main, ProductActivity.class)).getString("goods_id"));

        tapBanner(main.findViewById(R.id.banner), 1);
        // Bundle.toString covers every extra, so the page path is found whatever key holds it.
        assertTrue(data(started(main, WebActivity.class)).toString().contains("page/activity"));
        // the ad says "score": the points tab
        View header = (View) main.findViewById(R.id.banner).getParent();
        assertTrue(header.findViewById(R.id.image).performClick());
        Ui.idle(100);
        assertNull(shadowOf(main).getNextStartedActivity());
        // (the points tab has a TabLayout of its own with the same id)
        assertEquals(MainActivity.TAB_INTEGRAL, main.mTabView.getSelectedTabPosition());

        // Back on the home tab, R.id.grid and R.id.list resolve to the home views again.
        main.mTabView.getTabAt(MainActivity.TAB_HOME).select();
        Ui.idle(100);
        GridView menu = main.findViewById(R.id.grid);
        // Grid tile 0 opens a product list with the title and id "1", tile 2 opens express
        // delivery.
        tap(menu, 0);
        Bundle list = data(started(main, ProductListActivity.class));
        assertEquals("全积分商品", list.getString("title"));
        assertEquals("1", list.getString("id"));
        tap(menu, 2);
        started(main, ExpressDeliveryActivity.class);
        Ui.click(main, R.id.text_more);
        assertEquals("1", data(started(main, ProductListActivity.class)).getString("product"));
        // Only the row's content area opens the product, here the second hot product.
        assertTrue(row(hot, 1).findViewById(R.id.linear_content).performClick());
        assertEquals("2", data(started(main, ProductActivity.class)).getString("goods_id"));
    }

    @Test
    public void shareAProductWithTheReferralCodeAndHaveItCounted() {
        Ui.login();
        MainActivity main = home();
        ListView hot = main.findViewById(R.id.list);
        // The log is cleared so the first UShareUtils entry is this share's.
        ShadowLog.clear();
        assertTrue(row(hot, 0).findViewById(R.id.button_share).performClick());
        Map<String, Object> goods = mServer.store().find("products", "goods_id", "1");
        // The share is counted on the server asynchronously; then the link ends with the goods id
        // and member 1's share id, and the member's score is 505.
        Ui.until("the share to count", () -> "1".equals(Store.text(goods.get("share_num"))));
        assertTrue(ShadowLog.getLogsForTag("UShareUtils").get(0).msg.endsWith("goods_id=1&share_id=1"));
        Map<String, Object> member = mServer.store().find("members", "member_id", "1");
        assertEquals(505, Store.num(member.get("score")));

        // from the product page's menu; a second share of the same product today earns nothing
        ProductActivity product = product("1");
        // A second share of the same product still counts, but the score stays at 505.
        assertTrue(shadowOf(product).clickMenuItem(R.id.action_share));
        Ui.until("the second share", () -> "2".equals(Store.text(goods.get("share_num"))));
        assertEquals(505, Store.num(member.get("score")));
    }

    @Test
    public void searchByKeywordOpensTheMatchingList() {
        Ui.login();
        MainActivity main = home();
        Ui.click(main, R.id.text_search);
        SearchProductActivity search = Ui.next(main, SearchProductActivity.class);
        EditText edit = search.findViewById(R.id.edit_search);
        // A keyword of blanks counts as empty: a toast and no list.
        edit.setText("  ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入要搜索的商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        edit.setText("无线");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ProductListActivity list = Ui.next(search, ProductListActivity.class);
        // The keyword becomes the list's title.
        assertEquals("无线", list.getSupportActionBar().getTitle());
        ListView rows = list.findViewById(R.id.list);
        Ui.until("the results", () -> rows.getAdapter().getCount() == 2);
        assertEquals("无线蓝牙耳机", Ui.text(row(rows, 0), R.id.text_name));
        assertEquals("无线鼠标", Ui.text(row(rows, 1), R.id.text_name));

        // nothing found: the empty state closes the list
        edit.setText("不存在的商品");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ProductListActivity none = Ui.next(search, ProductListActivity.class);
        Ui.until("the empty state", () -> Ui.find(none.findViewById(R.id.request), "关闭") != null);
        // With no results the request view offers a close button that finishes the list.
        assertTrue(Ui.find(none.findViewById(R.id.request), "关闭").performClick());
        assertTrue(none.isFinishing());
    }

    @Test
    public void productListSortsByDefaultSalesAndPriceAndPages() {
        // 15 more recommended goods: 24 in all, a page of 20 and 4 more
        for (int i = 0; i < 15; i++) {
            // Copies of product 4 get ids 100 to 114, price (10 + i).00 and salenum i; i = 0 gives
            // id 100, "收纳箱0" at 10.00.
            Map<String, Object> p = Store.copy(mServer.store().find("products", "goods_id", "4"));
            p.put("goods_id", String.valueOf(100 + i));
            p.put("name", "收纳箱" + i);
            p.put("is_recommend", "1");
            p.put("price", (10 + i) + ".00");
            p.put("salenum", String.valueOf(i));
            p.put("click", "0");
            // Added straight to the rows list so the chosen goods_id is kept.
            mServer.store().rows("products").add(p);
        }
        Ui.login();
        MainActivity main = home();
        Ui.click(main, R.id.text_more);
        ProductListActivity list = Ui.next(main, ProductListActivity.class);
        ListView rows = list.findViewById(R.id.list);
        // The first page holds 20 rows.
        Ui.until("the first page", () -> rows.getAdapter().getCount() == 20);
        // default: recommended goods by clicks, the most clicked first
        assertEquals("充电宝", Ui.text(row(rows, 0), R.id.text_name));

        View refresh = list.findViewById(R.id.refresh);
        layout(list.getWindow().getDecorView());
        // Laid out, scrolled to row 19 and laid out again so the list sits at its end and the
        // upward drag loads more.
        rows.setSelection(19);
        layout(list.getWindow().getDecorView());
        drag(refresh, 1000, 100);
        Ui.until("the second page", () -> rows.getAdapter().getCount() == 24);

        list.findViewById(R.id.radio_volume).performClick();
        // A new sort reloads from the first page, 20 rows.
        Ui.until("by sales", () -> rows.getAdapter().getCount() == 20 && "四川丑橘".equals(Ui.text(row(rows, 0), R.id.text_name)));
        // The first price tap sorts high to low, the next tap low to high.
        list.findViewById(R.id.radio_price).performClick();
        Ui.until("price down", () -> "快充数据线".equals(Ui.text(row(rows, 0), R.id.text_name)));
        list.findViewById(R.id.radio_price).performClick();
        Ui.until("price up", () -> "抽纸家庭装".equals(Ui.text(row(rows, 0), R.id.text_name)));
        // At 10.00 the first copy comes second in ascending order.
        assertEquals("收纳箱0", Ui.text(row(rows, 1), R.id.text_name));

        // a pull from the top loads the first page again, with a price change made meanwhile
        mServer.store().find("products", "goods_id", "1").put("price", "99.00");
        rows.setSelection(0);
        layout(list.getWindow().getDecorView());
        // A downward drag from the top reloads; product 1 now costs 99.00, so the 10.00 copy leads
        // the ascending list and the sort is kept.
        drag(refresh, 100, 1200);
        Ui.until("the refresh", () -> "收纳箱0".equals(Ui.text(row(rows, 0), R.id.text_name)));

        tap(rows, 0);
        // The tapped row opens its own goods id.
        assertEquals("100", data(started(list, ProductActivity.class)).getString("goods_id"));
    }

    @Test
    public void productPageShowsTheDetailServicesShopAndReviews() {
        Ui.login();
        ProductActivity product = product("2");
        assertEquals("39.00", Ui.text(product, R.id.text_price));
        assertEquals("50", Ui.text(product, R.id.text_integral));
        assertEquals("销量: 39", Ui.text(product, R.id.text_volume));
        assertEquals("￥50.70", Ui.text(product, R.id.text_old_price));
        assertEquals("不锈钢保温杯", Ui.text(product, R.id.text_name));
        // below the title bar that lies over the top of the page
        assertTrue(product.findViewById(R.id.text_name).getTop() >= product.findViewById(R.id.view_background).getHeight());
        assertEquals("正品保障  七天无理由  极速发货  ", Ui.text(product, R.id.text_service));
        assertEquals("配送至    请选择 颜色 容量", Ui.text(product, R.id.text_sku));
        assertNotNull(Ui.find(product.findViewById(R.id.flow), "共2种颜色选择"));
        assertEquals("共0条", Ui.text(product, R.id.text_comment));
        assertEquals("知知自营", Ui.text(product, R.id.text_shop));
        assertEquals("4.9", Ui.text(product, R.id.text_shop_describe));

        Ui.click(product, R.id.linear_service);
        Dialog services = ShadowDialog.getLatestDialog();
        // The services dialog lists three entries.
        assertEquals(3, ((ListView) services.findViewById(R.id.list)).getAdapter().getCount());

        // no reviews yet: a toast, no screen
        Ui.click(product, R.id.text_comment);
        assertEquals("暂无商品评论", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(product).getNextStartedActivity());

        Ui.click(product, R.id.text_shop);
        Bundle shop = data(started(product, ProductListActivity.class));
        assertEquals("知知自营", shop.getString("title"));
        // The shop link opens a product list titled with the shop name and with "address" "1".
        assertEquals("1", shop.getString("address"));
    }

    @Test
    public void aProductThatFailedToLoadOpensNoDialog() {
        Bundle data = new Bundle();
        data.putString("goods_id", "999");
        // Goods 999 is not in the store, so the page never loads.
        ProductActivity product = Ui.open(ProductActivity.class, new Intent().putExtra("data", data));
        Ui.idle(300);
        // None of these taps may open a dialog on a page without data.
        for (int id : new int[]{R.id.text_sku, R.id.linear_service, R.id.text_add, R.id.text_buy}) {
            Ui.click(product, id);
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void chooseSpecQuantityAndAddressThenAddToCartOrBuyNow() {
        Ui.login();
        address(mServer, "李四", "南山区", "1");
        // The default address fills the spec line; the other one's id is kept to check the address
        // chosen later.
        String picked = Store.text(address(mServer, "王五", "福田区", "0").get("address_id"));
        ProductActivity product = product("2");
        assertEquals("配送至 南山区    请选择 颜色 容量", Ui.text(product, R.id.text_sku));
        Ui.click(product, R.id.text_add);
        // The dialog's root view is reached through a view inside it.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_add).getRootView();
        assertEquals("广东省 深圳市 南山区", Ui.text(dialog, R.id.dialog_text_location));

        // no spec chosen: nothing is sent
        dialog.findViewById(R.id.dialog_text_add).performClick();
        Ui.idle(100);
        assertEquals("请选择 颜色 容量", ShadowToast.getTextOfLatestToast());
        assertTrue(where("cart", "member_id", "1").isEmpty());

        // Laid out before the option labels are searched and clicked.
        layout(dialog);
        Ui.find(dialog, "黑色").performClick();
        Ui.find(dialog, "750ml").performClick();
        // Price and stock follow the chosen colour and size.
        assertEquals("49.00", Ui.text(dialog, R.id.text_price));
        assertEquals("库存24件", Ui.text(dialog, R.id.text_inventory));
        View count = dialog.findViewById(R.id.linear_count);
        // Two taps raise the count from 1 to 3.
        count.findViewById(R.id.count_add).performClick();
        count.findViewById(R.id.count_add).performClick();
        assertEquals("3", Ui.text(count, R.id.count_number));

        // another address from the address book
        dialog.findViewById(R.id.dialog_text_location).performClick();
        Ui.idle(100);
        Activity manager = Ui.next(product, com.syvetro.zz.activity.me.AddressManagerActivity.class);
        RecyclerView addresses = manager.findViewById(R.id.recycler);
        Ui.until("the addresses", () -> addresses.getAdapter().getItemCount() == 2);
        layout(addresses);
        View picker = addresses.findViewHolderForAdapterPosition(0).itemView;
        // The row order is not fixed, so the row naming the second address is found by text.
        if (Ui.find(picker, "王五") == null) {
            picker = addresses.findViewHolderForAdapterPosition(1).itemView;
        }
        assertTrue(picker.performClick());
        // The manager's result code and intent are handed to the product page with receiveResult.
        shadowOf(product).receiveResult(manager.getIntent(), shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        assertEquals("配送至 福田区    已选 黑色 750ml", Ui.text(product, R.id.text_sku));

        dialog.findViewById(R.id.dialog_text_add).performClick();
        Ui.until("the cart line", () -> !where("cart", "member_id", "1").isEmpty());
        Map<String, Object> line = where("cart", "member_id", "1").get(0);
        // This colour and size pair is SKU 204, stored with the count of 3.
        assertEquals("204", Store.text(line.get("sku_id")));
        assertEquals("3", Store.text(line.get("num")));
        // The dialog closes after a successful add.
        Ui.until("the dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());

        Ui.click(product, R.id.text_buy);
        // Buying reopens the dialog with the choices kept; the order screen gets the picked
        // address and one line with the same SKU and count.
        dialog.findViewById(R.id.dialog_text_buy).performClick();
        Intent buy = started(product, com.syvetro.zz.activity.home.CheckOrderActivity.class);
        assertEquals(picked, data(buy).getString("address"));
        ArrayList<com.syvetro.zz.model.OrderProductX> goods = data(buy).getParcelableArrayList("order_product_list");
        assertEquals(1, goods.size());
        assertEquals("204", goods.get(0).sku_id);
        assertEquals("3", goods.get(0).num);
    }

    @Test
    public void favouriteNeedsALoginThenTogglesOnTheServer() {
        ProductActivity product = product("3");
        assertEquals("收藏", Ui.text(product, R.id.text_collect));
        // Logged out, the tap opens the login and sends nothing.
        Ui.click(product, R.id.text_collect);
        LoginActivity login = Ui.next(product, LoginActivity.class);
        Ui.click(login, R.id.button_login);
        Ui.until("the login", login::isFinishing);
        // The page reloads after the login; the login alone must not add a favourite.
        Ui.until("the reload", () -> product.findViewById(R.id.request).getVisibility() == View.GONE);
        assertTrue(where("collections", "goods_id", "3").isEmpty());

        Ui.click(product, R.id.text_collect);
        Ui.until("collected", () -> "已收藏".equals(Ui.text(product, R.id.text_collect)));
        assertEquals(1, where("collections", "goods_id", "3").size());
        // Each tap toggles the server row, and the label follows.
        Ui.click(product, R.id.text_collect);
        Ui.until("not collected", () -> "收藏".equals(Ui.text(product, R.id.text_collect)));
        assertTrue(where("collections", "goods_id", "3").isEmpty());
    }

    @Test
    public void allReviewsPageAndOpenAPhotoFullScreen() {
        // Twenty-four reviews are added to the one already stored, giving 25; only the last
        // carries two photos.
        for (int i = 0; i < 24; i++) {
            mServer.store().insert("product_comments", "id", Store.map("goods_id", "1", "member_id", "2",
                    "content", "评价" + i, "image", i == 23 ? new ArrayList<>(java.util.Arrays.asList("img/c1.png", "img/c2.png")) : new ArrayList<>(),
                    "sku_name", "", "create_time", "2024-02-01 10:00:00"));
        }
        Ui.login();
        ProductActivity product = product("1");
        assertEquals("共25条", Ui.text(product, R.id.text_comment));
        Ui.click(product, R.id.text_comment);
        ProductCommentListActivity comments = Ui.next(product, ProductCommentListActivity.class);
        RecyclerView list = comments.findViewById(R.id.recycler);
        Ui.until("the first page", () -> list.getAdapter().getItemCount() == 20);
        layout(list);
        // Newest first, so row 0 is review 23.
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("评价23", Ui.text(newest, R.id.comment_text_content));
        GridView photos = newest.findViewById(R.id.grid);
        assertEquals(2, photos.getAdapter().getCount());
        // The tapped photo's index becomes the start position, and the whole list of two is
        // passed.
        tap(photos, 1);
        Intent photo = started(comments, PhotoDetailActivity.class);
        assertEquals(1, data(photo).getInt("position"));
        assertEquals(2, data(photo).getParcelableArrayList("photo_list").size());

        // Scrolled to the last loaded row so the upward drag loads the remaining 5.
        list.scrollToPosition(19);
        Ui.idle(50);
        drag(comments.findViewById(R.id.refresh), 1000, 100);
        Ui.until("the second page", () -> list.getAdapter().getItemCount() == 25);
    }
}
