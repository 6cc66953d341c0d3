/*
 * Robolectric tests drive the Me tab against a stub shop server, seeding its store directly and
 * then asserting on both the screen and the stored rows. Each test seeds rows first, then calls
 * meTab to sign in and open the tab, because the user center loads once when it opens. Shared
 * helpers click grid menus, confirm dialogs, force recycler layout and hand a finished child
 * screen's result back to its parent. That hand-back is needed before the parent reloads. Private
 * fields (mUserCenter and the region popups) are read by reflection, so renaming them breaks these
 * tests.
 */
package com.syvetro.zz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListPopupWindow;

import com.syvetro.zz.activity.home.CheckOrderActivity;
import com.syvetro.zz.activity.home.ProductActivity;
import com.syvetro.zz.activity.me.AddressEditActivity;
import com.syvetro.zz.activity.me.AddressManagerActivity;
import com.syvetro.zz.activity.me.InviteFriendActivity;
import com.syvetro.zz.fragment.SelectAddressFragment;
import com.syvetro.zz.model.OrderProductX;
import com.syvetro.zz.util.SwitchUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

/** The Me tab: profile summary, check-in, invite code, official account, shipping addresses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MeTest {

    /**
     * Built fresh by Ui.server() before every test, so rows seeded in one test never reach
     * another.
     */
    private ShopServer mServer;
    /**
     * Tables of the stub server; tests insert rows here and read them back to check what the app
     * sent.
     */
    private Store mStore;

    @Before
    public void setUp() throws Exception {
        mServer = Ui.server();
        mStore = mServer.store();
    }

    /** The seed's member 1, whom Ui.login signs in. */
    private Map<String, Object> member() {
        // Tests write fields into this map and expect the screen to show them, so they rely on it
        // being the stored row itself.
        return mStore.find("members", "member_id", "1");
    }

    /** Signs in, opens the main screen on the Me tab and waits for the user center. */
    static MainActivity meTab() {
        // Login comes first because the Me tab asks the server for the signed-in member's user
        // center as soon as it is shown.
        Ui.login();
        MainActivity main = Ui.open(MainActivity.class, new Intent());
        main.setCurrentTab(MainActivity.TAB_ME);
        // A short idle lets the tab switch run its posted work before polling starts.
        Ui.idle(200);
        Ui.until("the user center", () -> loaded(main));
        return main;
    }

    private static boolean loaded(MainActivity main) {
        // Looked up by the "me" tag; null until the tab's fragment has been added, which counts as
        // not loaded yet.
        Fragment me = main.getSupportFragmentManager().findFragmentByTag("me");
        if (me == null) {
            return false;
        }
        try {
            // The user center is known loaded only once the private field mUserCenter is set. A
            // missing field fails at once with an AssertionError rather than timing out in
            // Ui.until.
            Field field = me.getClass().getDeclaredField("mUserCenter");
            field.setAccessible(true);
            return field.get(me) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static View meView(MainActivity main) {
        // Assumes the "me" fragment exists, so call it only after meTab or loaded has returned
        // true; otherwise this throws NullPointerException.
        return main.getSupportFragmentManager().findFragmentByTag("me").getView();
    }

    static void menu(View me, int id, int position) {
        GridView grid = me.findViewById(id);
        // getChildAt needs the grid already laid out. The position is passed as both the item
        // position and its id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        Ui.idle(100);
    }

    static String clip() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the primary clip; if nothing was copied
        // getPrimaryClip returns null and this throws instead of failing an assertion.
        return String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    static AlertDialog dialog() {
        // Takes whichever dialog was shown last, so the cast fails if that was not a support
        // AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    static void ok() {
        // The idle afterwards lets the click handler's posted work and any server reply finish.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle(100);
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    static void back(Activity parent, Activity child) {
        // The child must already be finishing, which shows it called finish after setting its
        // result.
        assertTrue(child.isFinishing());
        // Delivers the child's result code and data to the parent as if it had returned from
        // startActivityForResult. The child's own starting intent identifies the request.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Ui.idle(100);
    }

    /**
     * Only sets the text; nothing is submitted until the screen's button is clicked.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The laid-out row at position of a recycler. */
    static View row(RecyclerView recycler, int position) {
        // 720 px is the 360dp width of the configured xhdpi screen. A height of up to 4000 px lets
        // several rows bind without real layout.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 720, recycler.getMeasuredHeight());
        // Rows exist only after measure and layout; a position that does not fit in 4000 px yields
        // null and fails the assertion.
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private Map<String, Object> order(long status) {
        // nanoTime keeps order_sn unique across inserts. A pay_deadline of Long.MAX_VALUE keeps
        // the order open unless a test overwrites it.
        return mStore.insert("orders", "order_id", Store.map("order_sn", "SN" + System.nanoTime(), "member_id", "1",
                "seller_id", "1", "status", status, "price", "10.00", "goods", new ArrayList<>(), "pay_deadline", Long.MAX_VALUE));
    }

    @Test
    public void meTabShowsProfileCountersAndBadgesThenRefreshes() {
        // Everything is seeded before meTab because the counters are read only when the tab loads.
        Map<String, Object> m = member();
        m.put("end_vip", "2099-12-31");
        m.put("commission_total", "12.50");
        order(0);
        order(0);
        // Overwriting pay_deadline on the returned row makes this third status-0 order expired.
        order(0).put("pay_deadline", 0L); // past its pay time: closed, not counted
        order(2);
        order(-2);
        mStore.insert("collections", "id", Store.map("member_id", "1", "goods_id", "1"));
        mStore.insert("collections", "id", Store.map("member_id", "1", "goods_id", "2"));
        mStore.insert("follows", "id", Store.map("member_id", "1", "follow_member_id", "2"));

        MainActivity main = meTab();
        View me = meView(main);
        assertEquals("测试用户", Ui.text(me, R.id.text_name));
        assertEquals("邀请码: 1    复制", Ui.text(me, R.id.text_code));
        assertEquals("VIP时限: 2099-12-31", Ui.text(me, R.id.text_date));
        assertEquals(View.VISIBLE, me.findViewById(R.id.text_date).getVisibility());
        assertEquals("2\n收藏夹", Ui.text(me, R.id.text_collect));
        assertEquals("1\n关注", Ui.text(me, R.id.text_follow));
        assertEquals("0\n足迹", Ui.text(me, R.id.text_history));
        assertEquals("1", Ui.text(me, R.id.text_user)); // member 2 was brought in by member 1
        assertEquals("12.50", Ui.text(me, R.id.text_price));
        GridView grid = me.findViewById(R.id.grid_order);
        // Three status-0 orders minus the expired one give 2.
        assertEquals("2", badge(grid, 0));
        // Position 1 has no matching order, so its badge is hidden rather than showing 0.
        assertEquals(View.INVISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.text_mark).getVisibility());
        // The single status-2 order gives 1 at position 2, and the single status -2 order gives 1
        // at position 4.
        assertEquals("1", badge(grid, 2));
        assertEquals("1", badge(grid, 4));

        // one more unpaid order shows after a pull to refresh
        order(0);
        // Synthesized pull: a down at y=100 and ten moves of 100 px reaching y=1100. Then an up,
        // dragging far enough to trigger the refresh.
        View refresh = me.findViewById(R.id.refresh);
        long t = android.os.SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + 100 * i, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 1100, 0));
        // The badge turns 3: the two open status-0 orders plus the one added just before the pull.
        Ui.until("the refresh", () -> "3".equals(badge(grid, 0)));
    }

    private static String badge(GridView grid, int position) {
        // Builds a fresh view from the adapter rather than reading the displayed child, so it
        // reflects the data the adapter holds now.
        return Ui.text(grid.getAdapter().getView(position, null, grid), R.id.text_mark);
    }

    @Test
    public void dailyCheckInOnceADay() {
        MainActivity main = meTab();
        View me = meView(main);
        assertEquals("签到", Ui.text(me, R.id.text_sign));
        // Read before the tap; a successful check-in adds 5 to it, as checked below.
        long score = Store.num(member().get("score"));

        me.findViewById(R.id.text_sign).performClick();
        Ui.until("the check-in", () -> "已签到".equals(Ui.text(me, R.id.text_sign)));
        assertEquals(1, mStore.where("signs", "member_id", "1").size());
        assertEquals(score + 5, Store.num(member().get("score")));

        // a second tap sends nothing, and a fresh load still shows the day as done
        me.findViewById(R.id.text_sign).performClick();
        // A fixed idle, since there is no change to wait for; the sign count must stay at 1.
        Ui.idle(300);
        assertEquals(1, mStore.where("signs", "member_id", "1").size());
        // A new MainActivity instance loads the user center from the server again, proving the
        // done state is stored and not just kept on the old screen.
        MainActivity again = Ui.open(MainActivity.class, new Intent());
        again.setCurrentTab(MainActivity.TAB_ME);
        Ui.until("the user center", () -> loaded(again));
        assertEquals("已签到", Ui.text(meView(again), R.id.text_sign));
    }

    @Test
    public void checkInDoneElsewhereIsRefused() {
        MainActivity main = meTab();
        View me = meView(main);
        assertEquals("签到", Ui.text(me, R.id.text_sign));
        // The sign row is inserted after the screen has shown "签到", so the screen is out of date.
        // The server refuses the tap; the label and score stay unchanged.
        mStore.insert("signs", "id", Store.map("member_id", "1", "date", stubserver.Members.today()));
        long score = Store.num(member().get("score"));
        me.findViewById(R.id.text_sign).performClick();
        Ui.until("the refusal", () -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("签到", Ui.text(me, R.id.text_sign));
        assertEquals(score, Store.num(member().get("score")));
    }

    @Test
    public void copyInviteCodeFromMeAndInvitePage() {
        MainActivity main = meTab();
        View me = meView(main);
        // Tapping the code label copies just the code, not the label text around it.
        me.findViewById(R.id.text_code).performClick();
        assertEquals("1", clip());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());

        // Position 2 of grid_menu opens the invite page; positions 3 and 4 below open addresses
        // and the official account.
        menu(me, R.id.grid_menu, 2);
        InviteFriendActivity invite = Ui.next(main, InviteFriendActivity.class);
        Ui.until("the campaigns", () -> Ui.text(invite, R.id.text_code).startsWith("邀请码"));
        // Clearing toasts ensures the following assertion sees the toast from this second copy,
        // not the first.
        ShadowToast.reset();
        Ui.click(invite, R.id.text_code);
        assertEquals("1", clip());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followOfficialAccountCopiesNameAndOpensWeChat() {
        MainActivity main = meTab();
        View me = meView(main);
        // WeChat not installed: the confirm only says so
        menu(me, R.id.grid_menu, 4);
        assertEquals("sample_account", clip());
        assertEquals("已成功复制公众号 请到微信中关注我们!", Ui.text(dialog().getWindow().getDecorView(), android.R.id.message));
        ok();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // the WeChat stand-in installed: the confirm opens it
        android.content.ComponentName wx = new android.content.ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering an activity with a MAIN/LAUNCHER filter in the shadow package manager lets
        // the package's launch intent resolve, so the same confirm now starts it.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(wx);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(wx, filter);
        menu(me, R.id.grid_menu, 4);
        ok();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.tencent.mm", started.getComponent().getPackageName());
    }

    // ---- shipping addresses ----

    private void seedAddress(String name, String detail, String isDefault) {
        // Defaults to area 110101, 东城区, used as the default address's district in the product
        // test.
        seedAddress(name, "110101", "东城区", detail, isDefault);
    }

    private void seedAddress(String name, String areaId, String area, String detail, String isDefault) {
        // district is composed as province, city, area; list rows and the checkout label prefix it
        // to detail.
        mStore.insert("addresses", "address_id", Store.map("member_id", "1", "name", name, "phone", "13900000001",
                "province_id", "110000", "city_id", "110100", "area_id", areaId, "province", "北京市", "city", "北京市",
                "area", area, "district", "北京市 北京市 " + area, "detail", detail, "is_default", isDefault));
    }

    private List<Map<String, Object>> addresses() {
        return mStore.where("addresses", "member_id", "1");
    }

    /** Picks province, city and district in the region drawer by their positions. */
    static void region(AddressEditActivity edit, int province, int city, int district) throws Exception {
        // Opens the region drawer; its request view goes GONE once the province data has loaded.
        Ui.click(edit, R.id.edit_address);
        SelectAddressFragment fragment = (SelectAddressFragment) edit.getSupportFragmentManager().findFragmentById(R.id.frame);
        View root = fragment.getView();
        Ui.until("the districts", () -> root.findViewById(R.id.request).getVisibility() == View.GONE);
        // Picked in order province, city, district, since each later list depends on the one
        // before. Positions 0, 0, 2 end at area_id 110105, 朝阳区, per the assertions after the save.
        pick(fragment, root, R.id.edit_province, "mProvincePopupWindow", province);
        pick(fragment, root, R.id.edit_city, "mCityPopupWindow", city);
        pick(fragment, root, R.id.edit_district, "mDistrictPopupWindow", district);
        root.findViewById(R.id.button_save).performClick();
        Ui.idle(100);
    }

    private static void pick(Fragment fragment, View root, int id, String popup, int position) throws Exception {
        root.findViewById(id).performClick();
        Ui.idle(50);
        // Reads a private ListPopupWindow field of SelectAddressFragment by name, so the names
        // passed in must match that class.
        Field field = SelectAddressFragment.class.getDeclaredField(popup);
        field.setAccessible(true);
        ((ListPopupWindow) field.get(fragment)).performItemClick(position);
        Ui.idle(50);
    }

    @Test
    public void manageShippingAddresses() throws Exception {
        // Seeded as the default so the list holds one row before anything is added.
        seedAddress("张三", "东直门1号", "1");
        MainActivity main = meTab();
        menu(meView(main), R.id.grid_menu, 3);
        AddressManagerActivity manager = Ui.next(main, AddressManagerActivity.class);
        assertEquals("地址管理", String.valueOf(manager.getSupportActionBar().getTitle()));
        RecyclerView list = manager.findViewById(R.id.recycler);
        Ui.until("the list", () -> list.getAdapter().getItemCount() == 1);

        // add: an empty name is refused before anything is sent
        Ui.click(manager, R.id.button_add);
        AddressEditActivity add = Ui.next(manager, AddressEditActivity.class);
        // A new address has nothing to delete, so the button is hidden.
        assertEquals(View.GONE, add.findViewById(R.id.button_delete).getVisibility());
        type(add, R.id.edit_phone, "13800000009");
        Ui.click(add, R.id.button_add);
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        // The empty name is caught on the screen itself, so the activity stays open and no row is
        // written.
        assertFalse(add.isFinishing());
        type(add, R.id.edit_name, "李四");
        region(add, 0, 0, 2);
        assertEquals("北京市 北京市 朝阳区", Ui.text(add, R.id.edit_address));
        type(add, R.id.edit_detail, "建国路2号");
        ((android.widget.CompoundButton) add.findViewById(R.id.check)).setChecked(true);
        Ui.click(add, R.id.button_add);
        Ui.until("the save", add::isFinishing);
        assertEquals(2, addresses().size());
        Map<String, Object> added = mStore.find("addresses", "name", "李四");
        assertEquals("110105", added.get("area_id"));
        assertEquals("1", added.get("is_default"));
        // Ticking the new address as default clears the flag on the old one.
        assertEquals("0", mStore.find("addresses", "name", "张三").get("is_default"));

        // Returning the result makes the manager reload; the new default is listed first.
        back(manager, add);
        Ui.until("the new list", () -> list.getAdapter().getItemCount() == 2);
        View first = row(list, 0);
        assertEquals("李四", Ui.text(first, R.id.text_name));
        assertEquals("北京市 北京市 朝阳区 建国路2号", Ui.text(first, R.id.text_address));
        assertEquals(View.VISIBLE, first.findViewById(R.id.text_default).getVisibility());
        // Only the default row shows the default label.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.text_default).getVisibility());

        // edit the second row back to default, with a new detail
        row(list, 1).findViewById(R.id.text_edit).performClick();
        Ui.idle(100);
        AddressEditActivity edit = Ui.next(manager, AddressEditActivity.class);
        assertEquals("张三", Ui.text(edit, R.id.edit_name));
        type(edit, R.id.edit_detail, "东直门3号");
        ((android.widget.CompoundButton) edit.findViewById(R.id.check)).setChecked(true);
        Ui.click(edit, R.id.button_add);
        Ui.until("the edit", edit::isFinishing);
        Map<String, Object> changed = mStore.find("addresses", "name", "张三");
        assertEquals("东直门3号", changed.get("detail"));
        assertEquals("110101", changed.get("area_id"));
        assertEquals("1", changed.get("is_default"));
        // The map from the earlier find now reads "0", so the edit cleared the other address's
        // flag in that same stored row.
        assertEquals("0", added.get("is_default"));
        back(manager, edit);
        // With its default flag back, 张三 moves to the top row.
        Ui.until("the edited list", () -> "张三".equals(Ui.text(row(list, 0), R.id.text_name)));

        // delete the first row after the confirm
        row(list, 0).findViewById(R.id.relative_content).performClick();
        Ui.idle(100);
        AddressEditActivity delete = Ui.next(manager, AddressEditActivity.class);
        Ui.click(delete, R.id.button_delete);
        ok();
        Ui.until("the delete", delete::isFinishing);
        assertEquals(1, addresses().size());
        // The remaining address carries the default flag after the default one is deleted.
        assertEquals("1", addresses().get(0).get("is_default"));
        back(manager, delete);
        Ui.until("the short list", () -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void pickShippingAddressAtCheckout() {
        seedAddress("张三", "东直门1号", "1");
        seedAddress("王五", "西单5号", "0");
        MainActivity main = meTab();
        ArrayList<OrderProductX> goods = new ArrayList<>();
        OrderProductX line = new OrderProductX();
        line.goods_id = "1";
        line.sku_id = "";
        line.num = "1";
        goods.add(line);
        // Opens checkout for one unit of goods 1 with no sku; the order screen fills in the
        // default address.
        SwitchUtils.toCheckOrder(main, goods, "", "");
        CheckOrderActivity check = Ui.next(main, CheckOrderActivity.class);
        Ui.until("the order", () -> Ui.text(check, R.id.text_address).contains("东直门1号"));

        Ui.click(check, R.id.linear_address);
        AddressManagerActivity manager = Ui.next(check, AddressManagerActivity.class);
        assertEquals("请选择收货地址", String.valueOf(manager.getSupportActionBar().getTitle()));
        RecyclerView list = manager.findViewById(R.id.recycler);
        Ui.until("the list", () -> list.getAdapter().getItemCount() == 2);
        // Opened from checkout, the manager picks: tapping a row returns that address instead of
        // opening an edit screen.
        row(list, 1).findViewById(R.id.relative_content).performClick();
        Ui.idle(100);
        assertNull("picking opens no edit screen", shadowOf(manager).getNextStartedActivity());
        back(check, manager);
        // The label shows the picked address's district followed by its detail.
        assertEquals("北京市 北京市 东城区 西单5号", Ui.text(check, R.id.text_address));
    }

    @Test
    public void pickShippingAddressOnProduct() {
        seedAddress("张三", "东直门1号", "1");
        seedAddress("王五", "110105", "朝阳区", "建国路5号", "0");
        MainActivity main = meTab();
        SwitchUtils.toProduct(main, "1");
        ProductActivity product = Ui.next(main, ProductActivity.class);
        // Before any pick the product screen shows the default address's area, 东城区.
        Ui.until("the product", () -> Ui.text(product, R.id.text_sku).startsWith("配送至 东城区"));
        Ui.click(product, R.id.text_sku);
        // The dialog opened by the sku label; its location line leads to the address picker.
        android.app.Dialog select = ShadowDialog.getLatestDialog();
        select.findViewById(R.id.dialog_text_location).performClick();
        Ui.idle(100);
        AddressManagerActivity manager = Ui.next(product, AddressManagerActivity.class);
        RecyclerView list = manager.findViewById(R.id.recycler);
        Ui.until("the list", () -> list.getAdapter().getItemCount() == 2);
        row(list, 1).findViewById(R.id.relative_content).performClick();
        back(product, manager);
        // After the pick, the dialog shows the picked address's district and the sku label its
        // area.
        assertEquals("北京市 北京市 朝阳区", Ui.text(select.getWindow().getDecorView(), R.id.dialog_text_location));
        assertTrue(Ui.text(product, R.id.text_sku).startsWith("配送至 朝阳区"));
    }

    @Test
    public void addressRules() throws Exception {
        MainActivity main = meTab();
        menu(meView(main), R.id.grid_menu, 3);
        AddressManagerActivity manager = Ui.next(main, AddressManagerActivity.class);
        // With no addresses the request view is visible and carries the empty-list text.
        Ui.until("the empty list", () -> manager.findViewById(R.id.request).getVisibility() == View.VISIBLE
                && Ui.find(manager.findViewById(R.id.request), "还没有收货地址") != null);
        Ui.click(manager, R.id.button_add);
        AddressEditActivity add = Ui.next(manager, AddressEditActivity.class);
        type(add, R.id.edit_name, "李四");
        type(add, R.id.edit_phone, "13800000009");
        type(add, R.id.edit_detail, "建国路2号");
        Ui.click(add, R.id.button_add);
        // The region is checked on the screen before sending, so the store stays empty.
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        assertTrue(addresses().isEmpty());

        // a phone the server can't take is refused with its message
        region(add, 0, 0, 2);
        type(add, R.id.edit_phone, "12345");
        Ui.click(add, R.id.button_add);
        // Only the server rejects this phone, so the toast comes after a round trip and shows the
        // server's message.
        Ui.until("the refusal", () -> "请输入正确的手机号码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());

        // the first address is the default even unticked
        type(add, R.id.edit_phone, "13800000009");
        Ui.click(add, R.id.button_add);
        Ui.until("the save", add::isFinishing);
        // The only address becomes the default though its box was left unticked.
        assertEquals("1", addresses().get(0).get("is_default"));
        // a second unticked one is not; deleting the default passes it on
        seedAddress("张三", "东直门1号", "0");
        back(manager, add);
        RecyclerView list = manager.findViewById(R.id.recycler);
        Ui.until("the list", () -> list.getAdapter().getItemCount() == 2);
        // Row 0 is the default, 李四.
        row(list, 0).findViewById(R.id.text_edit).performClick();
        AddressEditActivity delete = Ui.next(manager, AddressEditActivity.class);
        assertEquals("李四", Ui.text(delete, R.id.edit_name));
        Ui.click(delete, R.id.button_delete);
        // Cancelling the confirm deletes nothing; both rows remain.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ui.idle(200);
        assertEquals(2, addresses().size());
        Ui.click(delete, R.id.button_delete);
        ok();
        Ui.until("the delete", delete::isFinishing);
        assertEquals("张三", addresses().get(0).get("name"));
        // Deleting the default hands the default flag to the one remaining address.
        assertEquals("1", addresses().get(0).get("is_default"));
    }
}
