package com.syvetro.zz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.syvetro.zz.activity.home.ExpressDeliveryActivity;
import com.syvetro.zz.activity.me.ExpressAddressManagerActivity;
import com.syvetro.zz.fragment.ExpressDeliveryFragment;
import com.hy.pay.AlipayUtils;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.OrderActions;
import stubserver.ShopServer;

/** Sending a parcel, its checkout blockers, my parcels and a parcel's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ParcelTest {

    private ShopServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = Ui.server();
        Ui.login();
    }

    // ---- helpers ----

    /** The parcel screen as SwitchUtils.toExpressDelivery starts it (coupon id, "" for none). */
    private ExpressDeliveryActivity openDelivery(String couponId) {
        Bundle extras = new Bundle();
        extras.putString("id", couponId);
        ExpressDeliveryActivity activity = Ui.open(ExpressDeliveryActivity.class, new Intent().putExtra("data", extras));
        View form = fragment(activity, ExpressDeliveryFragment.class).getView();
        Ui.until("the send form", () -> form.findViewById(R.id.request).getVisibility() == View.GONE);
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(AppCompatActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void click(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        Ui.idle(100);
    }

    private static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** Taps row pos of the first AdapterView with id under root. */
    private static void pick(View root, int id, int pos) {
        AdapterView<?> list = root.findViewById(id);
        View row = list.getAdapter().getView(pos, null, (ViewGroup) list);
        list.performItemClick(row, pos, pos);
        Ui.idle(100);
    }

    /** Taps the nearest clickable view holding the text. */
    private static void tap(View root, String text) {
        View view = Ui.find(root, text);
        assertNotNull(text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Ui.idle(100);
    }

    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Sends the screen's result back to from, as the system does when it finishes. */
    private static void back(Activity from, Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Ui.idle(100);
    }

    private List<Map<String, Object>> orders() {
        return mServer.store().rows("express_orders");
    }

    /**
     * Fills the form on the default sender with the receiver picked from the address book, an item
     * type and weight, and carrier row pos from the quotes.
     */
    private View fill(ExpressDeliveryActivity activity, int carrier) {
        View form = fragment(activity, ExpressDeliveryFragment.class).getView();
        click(form, R.id.image_end);
        ExpressAddressManagerActivity book = Ui.next(activity, ExpressAddressManagerActivity.class);
        tap(book.findViewById(R.id.recycler), "韩梅梅");
        back(activity, book);
        assertEquals("韩梅梅 13800000102", Ui.text(form, R.id.text_end_name));

        click(form, R.id.linear_product);
        View product = dialog();
        ViewGroup chips = product.findViewById(R.id.flow);
        chips.getChildAt(3).performClick();
        pick(product, R.id.grid, 2);
        assertEquals("衣物 2kg", Ui.text(form, R.id.text_product));

        click(form, R.id.linear_express);
        Ui.until("the quotes", () -> ShadowDialog.getLatestDialog().findViewById(R.id.list) != null);
        pick(dialog(), R.id.list, carrier);
        return form;
    }

    // ---- jobs ----

    @Test
    public void sendParcelWithCouponAndPay() {
        ExpressDeliveryActivity activity = openDelivery("1");
        View form = fragment(activity, ExpressDeliveryFragment.class).getView();
        assertEquals("李雷 13800000101", Ui.text(form, R.id.text_start_name));
        click(form, R.id.text_ok);
        assertEquals("请填写收件人信息", toast());

        fill(activity, 0);
        // SF from Zhejiang to Shanghai, 2 kg: 18 + 6 = 24, less the 5 yuan coupon.
        assertEquals("顺丰速运", Ui.text(form, R.id.text_express));
        assertEquals("￥19.00元+20积分", Ui.text(form, R.id.text_price));

        click(form, R.id.linear_date);
        pick(dialog(), R.id.list, 0);
        click(form, R.id.linear_value);
        View value = dialog();
        ((EditText) value.findViewById(R.id.edit)).setText("800");
        assertEquals("4元", Ui.text(value, R.id.text_price));
        click(value, R.id.button_ok);
        click(form, R.id.linear_message);
        View message = dialog();
        pick(message, R.id.grid, 4);
        ((EditText) message.findViewById(R.id.edit)).setText("易碎");
        click(message, R.id.button_ok);
        assertEquals("上门前联系 易碎", Ui.text(form, R.id.text_message));

        click(form, R.id.text_ok);
        assertEquals("请阅读《国内快递服务协议》", toast());
        assertTrue(orders().isEmpty());
        click(form, R.id.check);
        click(form, R.id.text_ok);
        View pay = dialog();
        tap(pay, "支付宝");
        AlipayUtils.setNextPaid(true);
        click(pay, R.id.button_ok);
        Ui.until("the order", () -> !orders().isEmpty());
        Map<String, Object> order = orders().get(0);
        assertEquals("衣物", order.get("cat_name"));
        assertEquals("2", order.get("weight"));
        assertEquals("SF", order.get("logisticProviderID"));
        assertEquals("800", order.get("insuranceValue"));
        assertEquals("上门前联系 易碎", order.get("remark"));
        assertEquals("23.00", order.get("price"));
        assertEquals("1", order.get("coupon_id"));
        assertEquals("1", mServer.store().find("coupons", "id", "1").get("is_use"));
        assertTrue(OrderActions.markPaid(mServer, String.valueOf(order.get("order_sn"))));

        Ui.until("the paid parcel in my parcels", () -> ((android.support.design.widget.TabLayout) activity.findViewById(R.id.tab)).getSelectedTabPosition() == 1);
        assertEquals("支付宝支付成功", toast());
    }
}
