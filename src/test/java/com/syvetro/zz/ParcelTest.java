/*
 * Exercises the parcel-sending screens against the shop server. It covers the send form and its
 * address, item, carrier, insurance, date and message dialogs, and checkout with its coupon and
 * price-difference blockers and payment. It also covers the my-parcels list, a parcel's detail,
 * drop-off points with map navigation, and receiver entry from recent addresses, pasted text, a
 * photo, a region drawer and a map. Helpers find fragments by type, tap views by their text, and
 * hand a finished screen's result back to its caller with back. Tests seed or edit rows in the
 * server's Store directly, then check the rows the app writes.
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
import android.app.Application;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.net.Uri;

import com.syvetro.zz.activity.home.ExpressDeliveryActivity;
import com.syvetro.zz.activity.home.ExpressInfoActivity;
import com.syvetro.zz.activity.home.ExpressMapNavigationActivity;
import com.syvetro.zz.activity.home.ExpressOrderActivity;
import com.syvetro.zz.activity.home.ExpressPointSelectActivity;
import com.amap.api.maps.MapView;
import com.syvetro.zz.activity.home.ExpressPriceSpreadActivity;
import com.syvetro.zz.fragment.ExpressListFragment;
import com.syvetro.zz.activity.home.ExpressMapEditActivity;
import com.syvetro.zz.activity.home.ExpressMapSearchActivity;
import com.syvetro.zz.activity.me.ExpressAddressAddActivity;
import com.syvetro.zz.activity.me.ExpressAddressEditActivity;
import com.syvetro.zz.activity.me.ExpressAddressManagerActivity;
import com.syvetro.zz.fragment.SelectAddressFragment;
import com.yalantis.ucrop.UCrop;
import com.syvetro.zz.fragment.ExpressDeliveryFragment;
import com.hy.pay.AlipayUtils;

import java.io.File;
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

import stubserver.ExpressActions;
import stubserver.ShopServer;
import stubserver.Store;

/** Sending a parcel, its checkout blockers, my parcels and a parcel's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ParcelTest {

    /**
     * Server from Ui.server(); store() and orders() read its tables directly.
     */
    private ShopServer mServer;

    /**
     * Only login here. The tests that need location grant those permissions themselves through
     * locate.
     */
    @Before
    public void setUp() throws Exception {
        mServer = Ui.server();
        Ui.login();
    }

    // ---- helpers ----

    /** The parcel screen as SwitchUtils.toExpressDelivery starts it (coupon id, "" for none). */
    private ExpressDeliveryActivity openDelivery(String couponId) {
        // The form reads the coupon id from "id" in the "data" bundle. An empty string means no
        // coupon.
        Bundle extras = new Bundle();
        extras.putString("id", couponId);
        ExpressDeliveryActivity activity = Ui.open(ExpressDeliveryActivity.class, new Intent().putExtra("data", extras));
        View form = fragment(activity, ExpressDeliveryFragment.class).getView();
        // The form counts as loaded once its request view is hidden.
        Ui.until("the send form", () -> form.findViewById(R.id.request).getVisibility() == View.GONE);
        return activity;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(AppCompatActivity activity, Class<T> type) {
        // Returns the first attached fragment of the wanted type, in the fragment manager's order.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        // Fails the test when no fragment of that type is attached.
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void click(View root, int id) {
        // performClick is true only if a listener is set, so the assert also checks the wiring.
        // The idle then runs the posted work.
        assertTrue(root.findViewById(id).performClick());
        Ui.idle(100);
    }

    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The decor view lets findViewById and Ui.find reach anything inside the dialog.
        return dialog.getWindow().getDecorView();
    }

    /** Taps row pos of the first AdapterView with id under root. */
    static void pick(View root, int id, int pos) {
        AdapterView<?> list = root.findViewById(id);
        // Builds a fresh row view, with no view to recycle, just so performItemClick has one. The
        // listener gets pos as both the position and the id.
        View row = list.getAdapter().getView(pos, null, (ViewGroup) list);
        list.performItemClick(row, pos, pos);
        Ui.idle(100);
    }

    /** Taps the nearest clickable view holding the text, once it shows. */
    static void tap(View root, String text) {
        // Waits until some view shows the text, then climbs to the nearest clickable ancestor.
        // This is for rows whose container, not the text view, handles the tap.
        Ui.until(text, () -> Ui.find(root, text) != null);
        View view = Ui.find(root, text);
        assertNotNull(text, view);
        // If nothing up the chain is clickable, the climb leaves the view tree and the cast fails.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Ui.idle(100);
    }

    /** Presses the latest alert's positive button. */
    static void press() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The latest dialog must be an AlertDialog with a positive button. The idle lets its
        // handler's work run.
        Ui.idle(100);
    }

    static String toast() {
        // String.valueOf yields "null" when no toast was shown, so comparisons fail cleanly and do
        // not throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Sends the screen's result back to from, as the system does when it finishes. */
    static void back(Activity from, Activity screen) {
        // The screen must already have called finish. Its request intent, result code and result
        // data are then passed to from's onActivityResult.
        assertTrue(screen.isFinishing());
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Ui.idle(100);
    }

    private Store store() {
        return mServer.store();
    }

    private List<Map<String, Object>> orders() {
        // Reads the live express_orders table, so the result is empty until checkout writes a row.
        return store().rows("express_orders");
    }

    /**
     * Fills the form on the default sender with the receiver picked from the address book, an item
     * type and weight, and carrier row pos from the quotes.
     */
    private View fill(ExpressDeliveryActivity activity, int carrier) {
        // Steps: the receiver from the address book, an item type and weight, then carrier row
        // carrier from the loaded quotes.
        View form = fragment(activity, ExpressDeliveryFragment.class).getView();
        click(form, R.id.image_end);
        ExpressAddressManagerActivity book = Ui.next(activity, ExpressAddressManagerActivity.class);
        tap(book.findViewById(R.id.recycler), "韩梅梅");
        back(activity, book);
        assertEquals("韩梅梅 13800000102", Ui.text(form, R.id.text_end_name));

        click(form, R.id.linear_product);
        View product = dialog();
        ViewGroup chips = product.findViewById(R.id.flow);
        // Chip 3 and weight row 2 give the clothing type at 2 kg, as the assert below shows.
        chips.getChildAt(3).performClick();
        pick(product, R.id.grid, 2);
        assertEquals("衣物 2kg", Ui.text(form, R.id.text_product));

        click(form, R.id.linear_express);
        // The quotes come from the server, so the dialog's list appears only after they load.
        Ui.until("the quotes", () -> ShadowDialog.getLatestDialog().findViewById(R.id.list) != null);
        pick(dialog(), R.id.list, carrier);
        return form;
    }

    /** Declares an insured value in the insurance dialog: the premium it shows. */
    private static String premium(View form, String value) {
        click(form, R.id.linear_value);
        View dialog = dialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText(value);
        // The premium is read while the dialog is still open, because it is computed there from
        // the typed value.
        String premium = Ui.text(dialog, R.id.text_price);
        click(dialog, R.id.button_ok);
        return premium;
    }

    // ---- jobs ----

    @Test
    public void sendParcelWithCouponAndPay() {
        // Coupon 1 is passed in, so its 5 yuan discount applies to the quote.
        ExpressDeliveryActivity activity = openDelivery("1");
        View form = fragment(activity, ExpressDeliveryFragment.class).getView();
        assertEquals("李雷 13800000101", Ui.text(form, R.id.text_start_name));
        // Submitting before a receiver is chosen is refused with a toast.
        click(form, R.id.text_ok);
        assertEquals("请填写收件人信息", toast());

        fill(activity, 0);
        // SF from Zhejiang to Shanghai, 2 kg: 18 + 6 = 24, less the 5 yuan coupon.
        assertEquals("顺丰速运", Ui.text(form, R.id.text_express));
        // The quote 18 + 6 = 24, less the 5 yuan coupon, gives 19 yuan, plus 20 points.
        assertEquals("￥19.00元+20积分", Ui.text(form, R.id.text_price));

        // the insurance terms are the carrier's: ZTO's fixed fee, then SF's rate again
        click(form, R.id.linear_express);
        // Carrier row 1 charges a fixed 2 yuan for the declared 800. Switching back to row 0 goes
        // back to that carrier's rate.
        pick(dialog(), R.id.list, 1);
        assertEquals("2元", premium(form, "800"));
        click(form, R.id.linear_express);
        pick(dialog(), R.id.list, 0);

        // Picks pickup date row 0 before the premium is asked again.
        click(form, R.id.linear_date);
        pick(dialog(), R.id.list, 0);
        assertEquals("4元", premium(form, "800"));
        click(form, R.id.linear_message);
        View message = dialog();
        // Grid row 4 is a preset phrase; the typed text follows it after two spaces.
        pick(message, R.id.grid, 4);
        ((EditText) message.findViewById(R.id.edit)).setText("易碎");
        click(message, R.id.button_ok);
        assertEquals("上门前联系  易碎", Ui.text(form, R.id.text_message));

        click(form, R.id.text_ok);
        assertEquals("请阅读《国内快递服务协议》", toast());
        assertTrue(orders().isEmpty());
        // Without the agreement ticked the submit is refused and no order row exists. Ui.touch
        // ticks the box, then the order button is tapped by its text.
        Ui.touch(form.findViewById(R.id.check));
        tap(form, "立即下单");
        View pay = dialog();
        tap(pay, "支付宝");
        // Arms the Alipay pay to succeed before OK is pressed.
        AlipayUtils.setNextPaid(true);
        click(pay, R.id.button_ok);
        Ui.until("the order", () -> !orders().isEmpty());
        Map<String, Object> order = orders().get(0);
        assertEquals("衣物", order.get("cat_name"));
        assertEquals("SF", order.get("logisticProviderID"));
        assertEquals("800", order.get("insuranceValue"));
        assertEquals("上门前联系  易碎", order.get("remark"));
        // The stored price adds the premium: 24 − 5 + 4 = 23.00.
        assertEquals("23.00", order.get("price"));
        assertEquals("1", order.get("coupon_id"));
        // Paying with the coupon marks it used in the coupons table.
        assertEquals("1", store().find("coupons", "id", "1").get("is_use"));

        // After a successful payment the screen switches to my parcels on tab 1.
        Ui.until("the paid parcel in my parcels", () -> ((TabLayout) activity.findViewById(R.id.tab)).getSelectedTabPosition() == 1);
        assertEquals("支付宝支付成功", toast());
        assertEquals("1", String.valueOf(order.get("status")));
    }

    @Test
    public void theFormsViewMadeAgainByThePagerKeepsOneSetOfChoices() {
        // Detaching and attaching the form rebuilds its view. The item dialog must still show 6
        // chips and 6 weights, with no copies added by the rebuild.
        ExpressDeliveryActivity activity = openDelivery("");
        ExpressDeliveryFragment fragment = fragment(activity, ExpressDeliveryFragment.class);
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        click(fragment.getView(), R.id.linear_product);
        View product = dialog();
        assertEquals(6, ((ViewGroup) product.findViewById(R.id.flow)).getChildCount());
        assertEquals(6, ((AdapterView<?>) product.findViewById(R.id.grid)).getAdapter().getCount());
    }

    /** Submits the form, paying the default way. */
    private void submit(View form) {
        // OK on the form, then OK on the pay dialog with its default method. The agreement must
        // already be ticked.
        click(form, R.id.text_ok);
        click(dialog(), R.id.button_ok);
    }

    @Test
    public void checkoutBlockersCouponThenPriceDifference() {
        // Coupon 1 is already used, so the form applies no discount and the server refuses it at
        // checkout.
        store().find("coupons", "id", "1").put("is_use", "1");
        ExpressDeliveryActivity activity = openDelivery("1");
        View form = fill(activity, 1);
        // ZTO 2 kg, no discount from a used coupon.
        assertEquals("￥14.00元+10积分", Ui.text(form, R.id.text_price));
        // Carrier row 1 at 2 kg quotes 14 yuan plus 10 points. The box is ticked so the submit
        // reaches the server.
        form.findViewById(R.id.check).performClick();
        submit(form);
        Ui.until("the coupon dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog coupon = ShadowDialog.getLatestDialog();
        assertNotNull(Ui.find(dialog(), "该优惠券已使用、已过期或不适用于寄快递，是否不使用优惠券继续下单？"));
        assertTrue(orders().isEmpty());
        // Going on without the coupon clears the screen's coupon id to an empty string, and no
        // order is written yet.
        press();
        assertEquals("", activity.getCouponId());

        // An unpaid price difference for member 1 blocks the next checkout. Its msg is the dialog
        // text.
        store().insert("price_spreads", "id", Store.map("sn", "S1", "order_id", "9", "member_id", "1",
                "price", "6.00", "status", false, "msg", "需补运费差价6.00元"));
        submit(form);
        // The wait compares with the coupon dialog by reference, so it ends only when a new alert
        // appears.
        Ui.until("the difference dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != coupon);
        assertNotNull(Ui.find(dialog(), "需补运费差价6.00元"));
        press();
        // The positive answer opens the difference pay screen for 6.00. Paying it sets the
        // difference's status to true.
        ExpressPriceSpreadActivity pay = Ui.next(activity, ExpressPriceSpreadActivity.class);
        assertEquals("￥6.00", Ui.text(pay, R.id.text_price));
        tap(pay.findViewById(R.id.list), "支付宝");
        AlipayUtils.setNextPaid(true);
        Ui.click(pay, R.id.button_ok);
        Ui.until("the paid difference", pay::isFinishing);
        assertEquals(true, store().find("price_spreads", "sn", "S1").get("status"));

        // With both blockers cleared the order is written without a coupon at 14.00, paid the
        // default way, stored as weixin.
        submit(form);
        Ui.until("the order", () -> !orders().isEmpty());
        assertEquals("", orders().get(0).get("coupon_id"));
        assertEquals("14.00", orders().get(0).get("price"));
        assertEquals("weixin", orders().get(0).get("paytype"));
    }

    /** An order of member 1 as checkout leaves it (unpaid), from the seed's two addresses. */
    private String order(String weight) {
        // The weight also sets the create_time day, so a heavier order sorts as newer. Only
        // single-digit weights keep the day two digits. Sender and receiver are the seed's
        // addresses 1 and 2, put in through Store.copy.
        Map<String, Object> row = Store.map("member_id", "1", "order_sn", "E" + weight, "status", "0", "score", "20",
                "logisticProviderID", "SF", "express_name", "顺丰速运", "weight", weight, "remark", "带文件封",
                "insuranceValue", "300", "courierName", "", "courierMobile", "", "create_time", "2024-03-0" + weight,
                "events", new java.util.ArrayList<>(), "send", Store.copy(store().find("express_addresses", "address_id", "1")),
                "receive", Store.copy(store().find("express_addresses", "address_id", "2")));
        store().insert("express_orders", "id", row);
        // insert puts the generated id into the row, which is returned as text.
        return String.valueOf(row.get("id"));
    }

    static String clip(Context context) {
        // Text of the first item of the primary clip. This fails if nothing was copied.
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return String.valueOf(clip.getPrimaryClip().getItemAt(0).getText());
    }

    /** The text of view id in row pos when the row is laid out, else null. */
    static String shown(RecyclerView list, int pos, int id) {
        // No idle and no assert: the method returns null while the row is not laid out, so it can
        // be polled inside Ui.until.
        list.scrollToPosition(pos);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
        return holder == null ? null : Ui.text(holder.itemView, id);
    }

    static View row(RecyclerView list, int pos) {
        // Unlike shown, this waits and fails the test when the row is missing.
        list.scrollToPosition(pos);
        Ui.idle(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
        assertNotNull("row " + pos, holder);
        return holder.itemView;
    }

    private RecyclerView myParcels(ExpressDeliveryActivity activity, int count) {
        ((TabLayout) activity.findViewById(R.id.tab)).getTabAt(1).select();
        // The list belongs to the ExpressListFragment page. The wait also covers its adapter not
        // being set yet.
        RecyclerView list = fragment(activity, ExpressListFragment.class).getView().findViewById(R.id.recycler);
        Ui.until("my parcels", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    @Test
    public void myParcelsCopyPayCancelAndOpen() {
        // Three orders with weights 1 to 3, so their create_times rise in that order. Two are
        // marked paid and picked up by a courier, and the last one is also signed for.
        String unpaid = order("1");
        String moving = order("2");
        String signed = order("3");
        for (String id : new String[]{moving, signed}) {
            store().find("express_orders", "id", id).put("status", "1");
            ExpressActions.pickUp(store(), id, "2", "张师傅", "13900000001");
        }
        ExpressActions.signFor(store(), signed);
        ExpressDeliveryActivity activity = openDelivery("");
        RecyclerView list = myParcels(activity, 3);
        // Newest first.
        View first = row(list, 0);
        // Row 0 is the newest, the signed parcel, which offers no cancel.
        assertEquals("已签收", Ui.text(first, R.id.text_status));
        assertEquals(View.GONE, first.findViewById(R.id.button_cancel).getVisibility());
        View second = row(list, 1);
        // Tapping the tracking number of row 1 copies its mailNo and confirms with a toast.
        String mailNo = String.valueOf(store().find("express_orders", "id", moving).get("mailNo"));
        second.findViewById(R.id.text_number).performClick();
        assertEquals(mailNo, clip(activity));
        assertEquals("已复制到剪切板", toast());

        // Only the unpaid parcel, row 2, offers pay; the picked-up one does not.
        View third = row(list, 2);
        assertEquals(View.GONE, second.findViewById(R.id.button_pay).getVisibility());
        third.findViewById(R.id.button_pay).performClick();
        Ui.until("the pay dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.list) != null);
        View pay = dialog();
        tap(pay, "支付宝");
        AlipayUtils.setNextPaid(true);
        click(pay, R.id.button_ok);
        Ui.until("the payment", () -> "支付宝支付成功".equals(toast()));

        // Cancelling the picked-up parcel stores status "-1", and the list shows it as cancelled.
        // The parcel paid just before now has status "1" and no pay button.
        second.findViewById(R.id.button_cancel).performClick();
        press();
        Ui.until("the cancel", () -> "-1".equals(store().find("express_orders", "id", moving).get("status")));
        Ui.until("the list again", () -> "已取消".equals(shown(list, 1, R.id.text_status)));
        assertEquals("1", store().find("express_orders", "id", unpaid).get("status"));
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.button_pay).getVisibility());

        // The info area opens tracking with at least three steps, step 1 being the signature. The
        // card opens the parcel's detail.
        row(list, 0).findViewById(R.id.linear_info).performClick();
        ExpressInfoActivity info = Ui.next(activity, ExpressInfoActivity.class);
        RecyclerView steps = info.findViewById(R.id.recycler);
        Ui.until("the tracking", () -> steps.getAdapter() != null && steps.getAdapter().getItemCount() >= 3);
        assertNotNull(Ui.find(row(steps, 1), "已签收，签收人：韩梅梅"));
        row(list, 0).findViewById(R.id.card).performClick();
        Ui.next(activity, ExpressOrderActivity.class);
    }

    @Test
    public void parcelDetailCopyAndCallCourier() {
        // The parcel is paid and picked up, so the detail shows the courier's name and phone.
        String id = order("1");
        store().find("express_orders", "id", id).put("status", "1");
        ExpressActions.pickUp(store(), id, "3", "张师傅", "13900000001");
        Bundle extras = new Bundle();
        extras.putString("id", id);
        ExpressOrderActivity detail = Ui.open(ExpressOrderActivity.class, new Intent().putExtra("data", extras));
        Ui.until("the detail", () -> detail.findViewById(R.id.request).getVisibility() == View.GONE);
        // The addresses show name and phone on the first line and the region and detail on the
        // second. The item text lists weight, type (the remark) and insured value.
        assertEquals("李雷 13800000101\n浙江省 杭州市 西湖区文三路259号", Ui.text(detail, R.id.text_start_address));
        assertEquals("韩梅梅 13800000102\n上海市 上海市 黄浦区人民大道120号", Ui.text(detail, R.id.text_end_address));
        assertEquals("重量 3kg\n物品类型 带文件封\n保费 300元", Ui.text(detail, R.id.text_product));
        assertEquals("张师傅  13900000001", Ui.text(detail, R.id.text_phone));
        Ui.click(detail, R.id.text_number);
        assertEquals(store().find("express_orders", "id", id).get("mailNo"), clip(detail));
        // The phone row asks first; the positive answer starts ACTION_DIAL with the courier's
        // number.
        Ui.click(detail, R.id.linear_phone);
        press();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
    }

    /** Grants the location permissions and puts the last fix at lat, lng (Places lists the names). */
    static void locate(double lat, double lng) {
        // Grants storage, phone-state and both location permissions. It then sets the GPS
        // provider's last known location, stamped with the current time.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void dropOffAtNearbyPointCallAndNavigate() {
        // Carrier row 2 is stored as YTO. Choosing the drop-off option opens the point list, and a
        // submit before a point is chosen is refused.
        locate(30.2779, 120.1345);
        ExpressDeliveryActivity activity = openDelivery("");
        View form = fill(activity, 2);
        form.findViewById(R.id.check).performClick();
        form.findViewById(R.id.button_point).performClick();
        ExpressPointSelectActivity select = Ui.next(activity, ExpressPointSelectActivity.class);
        click(form, R.id.text_ok);
        assertEquals("请选择服务点", toast());

        RecyclerView points = select.findViewById(R.id.recycler);
        // Five points load, nearest first. The header shows the points for adding a point.
        Ui.until("the points", () -> points.getAdapter().getItemCount() == 5);
        assertEquals("添加站点可得50积分", Ui.text(select, R.id.text_score));
        View nearest = row(points, 0);
        assertEquals("文三路菜鸟驿站", Ui.text(nearest, R.id.text_name));
        assertEquals("浙大路快递服务点", Ui.text(row(points, 1), R.id.text_name));

        // The phone icon asks first, then starts a tel: intent for the point's number.
        nearest.findViewById(R.id.image_phone).performClick();
        press();
        assertEquals("tel:13800000015", shadowOf(select).getNextStartedActivity().getDataString());

        // The location icon opens a map centred on point 1. Navigation needs the map app: without
        // its package a toast asks for it, and once the package is installed the route intent
        // targets it with the point's latitude as dlat.
        row(points, 1).findViewById(R.id.image_location).performClick();
        ExpressMapNavigationActivity map = Ui.next(select, ExpressMapNavigationActivity.class);
        Ui.until("the map on the point", () -> ((MapView) map.findViewById(R.id.map)).getMap().getCameraPosition().target.latitude == 30.264);
        Ui.click(map, R.id.image_navigation);
        assertEquals("请先安装高德地图", toast());
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(map.getPackageManager()).installPackage(amap);
        Ui.click(map, R.id.image_navigation);
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", route.getPackage());
        assertEquals("30.264", route.getData().getQueryParameter("dlat"));

        // Picking row 0 finishes the point list. back passes the choice to the form, which shows
        // the point's name and a distance of one or two digits in metres.
        row(points, 0).findViewById(R.id.linear_content).performClick();
        back(activity, select);
        assertEquals("文三路菜鸟驿站", Ui.text(form, R.id.text_name));
        assertTrue(Ui.text(form, R.id.text_distance).matches("\\d{1,2}m"));
        submit(form);
        Ui.until("the order", () -> !orders().isEmpty());
        // The order stores the chosen point's id and the carrier's provider id.
        assertEquals("4", orders().get(0).get("point_id"));
        assertEquals("YTO", orders().get(0).get("logisticProviderID"));
    }

    @Test
    public void addressBookPickEditDelete() {
        // The book holds the seed's two addresses, and the first is marked default.
        ExpressDeliveryActivity activity = openDelivery("");
        View form = fragment(activity, ExpressDeliveryFragment.class).getView();
        click(form, R.id.image_start);
        ExpressAddressManagerActivity book = Ui.next(activity, ExpressAddressManagerActivity.class);
        RecyclerView list = book.findViewById(R.id.recycler);
        Ui.until("the book", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("李雷", Ui.text(row(list, 0), R.id.text_name));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.text_default).getVisibility());

        // Editing address 2: an empty detail is refused, and a new detail is saved to the store
        // and shown in the list after back.
        row(list, 1).findViewById(R.id.text_edit).performClick();
        ExpressAddressEditActivity edit = Ui.next(book, ExpressAddressEditActivity.class);
        EditText detail = edit.findViewById(R.id.edit_detail);
        assertEquals("人民大道120号", detail.getText().toString());
        detail.setText("");
        Ui.click(edit, R.id.button_add);
        assertEquals("请填写详细地址", toast());
        detail.setText("南京东路1号");
        Ui.click(edit, R.id.button_add);
        Ui.until("the save", edit::isFinishing);
        back(book, edit);
        assertEquals("南京东路1号", store().find("express_addresses", "address_id", "2").get("detail"));
        Ui.until("the book again", () -> Ui.text(row(list, 1), R.id.text_address).equals("上海市 上海市 黄浦区 南京东路1号"));

        // Deleting the default address removes its row, and the remaining address becomes the
        // default.
        row(list, 0).findViewById(R.id.text_delete).performClick();
        press();
        Ui.until("the delete", () -> list.getAdapter().getItemCount() == 1);
        assertNull(store().find("express_addresses", "address_id", "1"));
        assertEquals("1", store().find("express_addresses", "address_id", "2").get("is_default"));

        // Picking the remaining address sends it back as the new sender.
        row(list, 0).findViewById(R.id.linear_content).performClick();
        back(activity, book);
        assertEquals("韩梅梅 13800000102", Ui.text(form, R.id.text_start_name));
        assertEquals("上海市 上海市 黄浦区 南京东路1号", Ui.text(form, R.id.text_start_address));
    }

    private ExpressAddressAddActivity openReceiver(ExpressDeliveryActivity activity) {
        // The receiver row opens the add screen, which loads two recent addresses.
        click(fragment(activity, ExpressDeliveryFragment.class).getView(), R.id.linear_end);
        ExpressAddressAddActivity add = Ui.next(activity, ExpressAddressAddActivity.class);
        Ui.until("the recent addresses", () -> ((AdapterView<?>) add.findViewById(R.id.list)).getAdapter().getCount() == 2);
        return add;
    }

    @Test
    public void receiverFromRecentThenPastedText() {
        ExpressDeliveryActivity activity = openDelivery("");
        ExpressAddressAddActivity add = openReceiver(activity);
        // Saving with no name is refused. Picking recent row 0 fills the name and region.
        Ui.click(add, R.id.button_add);
        assertEquals("请填写姓名", toast());
        pick(add.getWindow().getDecorView(), R.id.list, 0);
        assertEquals("李雷", Ui.text(add, R.id.edit_name));
        assertEquals("浙江省 杭州市 西湖区", Ui.text(add, R.id.edit_address));

        // Parsing an empty text is refused. The pasted text is split into name, phone, region and
        // detail.
        Ui.click(add, R.id.button_ok);
        assertEquals("请输入地址信息", toast());
        ((EditText) add.findViewById(R.id.edit_content)).setText("王五13612345678浙江省杭州市滨江区江南大道100号");
        Ui.click(add, R.id.button_ok);
        assertEquals("王五", Ui.text(add, R.id.edit_name).trim());
        assertEquals("13612345678", Ui.text(add, R.id.edit_phone));
        assertEquals("浙江省 杭州市 滨江区", Ui.text(add, R.id.edit_address));
        assertEquals("江南大道100号", Ui.text(add, R.id.edit_detail));
        Ui.click(add, R.id.button_add);
        Ui.until("the save", add::isFinishing);
        // The saved receiver is address 3, with region codes matched from the parsed region names.
        // back then fills the form's receiver.
        Map<String, Object> saved = store().find("express_addresses", "address_id", "3");
        assertEquals("330108", saved.get("area_id"));
        assertEquals("330000", saved.get("province_id"));
        back(activity, add);
        View form = fragment(activity, ExpressDeliveryFragment.class).getView();
        assertEquals("王五 13612345678", Ui.text(form, R.id.text_end_name));
        assertEquals("浙江省 杭州市 滨江区 江南大道100号", Ui.text(form, R.id.text_end_address));
    }

    /** Taps row pos of the drop-down list the region field opened. */
    private static void drop(int pos) {
        // Each region field opens a drop-down; this taps row pos of the newest one.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        Ui.idle(100);
    }

    @Test
    public void receiverFromPhotoDrawerAndMap() throws Exception {
        locate(30.2779, 120.1345);
        ExpressDeliveryActivity activity = openDelivery("");
        ExpressAddressAddActivity add = openReceiver(activity);
        // A photo of the text, cropped, then read by the recognition service.
        Ui.click(add, R.id.text_photo);
        // PointTest.picked supplies the photo. The screen then starts a crop, and the photo is
        // copied to the crop's output path before RESULT_OK, so the screen reads that file and the
        // recognised phone appears.
        File photo = PointTest.picked(add, "Tom 13912345678");
        Intent crop = shadowOf(add).getNextStartedActivity();
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        java.nio.file.Files.copy(photo.toPath(), new File(out.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Ui.until("the recognised phone", () -> Ui.text(add, R.id.edit_phone).equals("13912345678"));

        // The region from the drawer.
        View drawer = fragment(add, SelectAddressFragment.class).getView();
        // The drawer refuses a save before a province is picked. The rows picked in the three
        // drop-downs give the region asserted below.
        Ui.click(add, R.id.edit_address);
        Ui.until("the regions", () -> drawer.findViewById(R.id.request).getVisibility() == View.GONE);
        click(drawer, R.id.button_save);
        assertEquals("请选择省", toast());
        drawer.findViewById(R.id.edit_province).performClick();
        drop(3);
        drawer.findViewById(R.id.edit_city).performClick();
        drop(0);
        drawer.findViewById(R.id.edit_district).performClick();
        drop(2);
        click(drawer, R.id.button_save);
        assertEquals("浙江省 杭州市 西湖区", Ui.text(add, R.id.edit_address));

        // Then on the map: recentre on a new fix, then a place from the city's tips.
        Ui.click(add, R.id.image_location);
        // The map first shows the address at the location set by locate. After the location button
        // is tapped, a simulated move re-reads the address at the new position.
        ExpressMapEditActivity map = Ui.next(add, ExpressMapEditActivity.class);
        Ui.until("the fix", () -> Ui.text(map, R.id.text_address).equals("浙江省杭州市西湖区文三路259号"));
        Ui.click(map, R.id.image_location);
        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(30.2086);
        moved.setLongitude(120.2121);
        moved.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) add.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(moved);
        Ui.until("the new fix", () -> Ui.text(map, R.id.text_address).equals("浙江省杭州市滨江区江南大道228号"));
        // Search tips need a query; tip row 1 sets the map's address. OK returns only the city as
        // the region, with the full address as the detail.
        Ui.click(map, R.id.text_search);
        ExpressMapSearchActivity search = Ui.next(map, ExpressMapSearchActivity.class);
        ((EditText) search.findViewById(R.id.edit_search)).setText("广场");
        RecyclerView tips = search.findViewById(R.id.recycler);
        Ui.until("the tips", () -> tips.getAdapter().getItemCount() == 2);
        row(tips, 1).performClick();
        back(map, search);
        assertEquals("浙江省杭州市拱墅区中山北路", Ui.text(map, R.id.text_address));
        Ui.click(map, R.id.button_ok);
        back(add, map);
        assertEquals("杭州市", Ui.text(add, R.id.edit_address));
        assertEquals("浙江省杭州市拱墅区中山北路", Ui.text(add, R.id.edit_detail));

        ((EditText) add.findViewById(R.id.edit_name)).setText("Tom");
        // The saved row takes the area and its code from the place chosen on the map, and the
        // phone from the photo.
        Ui.click(add, R.id.button_add);
        Ui.until("the save", add::isFinishing);
        Map<String, Object> saved = store().find("express_addresses", "address_id", "3");
        assertEquals("330105", saved.get("area_id"));
        assertEquals("拱墅区", saved.get("area"));
        assertEquals("13912345678", saved.get("phone"));
    }

    @Test
    public void vipFreeSendWithOwnWeight() {
        // Marks member 1 as VIP, and the member row is edited in place.
        Map<String, Object> me = store().find("members", "member_id", "1");
        me.put("is_vip", "1");
        me.put("start_vip", "2024-01-01");
        me.put("end_vip", "2099-12-31");
        ExpressDeliveryActivity activity = openDelivery("");
        View form = fill(activity, 0);
        // Its own weight: empty is refused, 3.5 kg is charged as 4.
        click(form, R.id.linear_product);
        // Weight row 5 asks for a typed weight. An empty field is refused with the 1 to 50 range.
        View product = dialog();
        pick(product, R.id.grid, 5);
        click(product, R.id.button_ok);
        assertEquals("请输入1-50的数字", toast());
        ((EditText) product.findViewById(R.id.edit)).setText("3.5");
        // A new weight clears the quote until a carrier is picked again.
        click(product, R.id.button_ok);
        assertEquals("衣物 3.5kg", Ui.text(form, R.id.text_product));
        assertEquals("暂无预估运费", Ui.text(form, R.id.text_price));
        click(form, R.id.linear_express);
        Ui.until("the quotes", () -> dialog().findViewById(R.id.list) != null);
        pick(dialog(), R.id.list, 0);
        // Charged as 4 kg: 18 for the first kilogram plus 6 for each of 3 more is 36, the same
        // rate that gave 24 at 2 kg.
        assertEquals("￥36.00元+20积分", Ui.text(form, R.id.text_price));
        form.findViewById(R.id.check).performClick();
        click(form, R.id.text_ok);
        View pay = dialog();
        // Paying with the VIP free send stores the order as free, already paid at status 1, with a
        // price of 0.00 and the typed weight kept as 3.5.
        tap(pay, "VIP免费寄");
        click(pay, R.id.button_ok);
        Ui.until("my parcels", () -> ((TabLayout) activity.findViewById(R.id.tab)).getSelectedTabPosition() == 1);
        Map<String, Object> order = orders().get(0);
        assertEquals("1", order.get("is_free"));
        assertEquals("1", order.get("status"));
        assertEquals("3.5", order.get("weight"));
        assertEquals("0.00", order.get("price"));
        // A VIP's four free sends this month, one used.
        assertEquals("3", me.get("free_express_num"));
    }
}
