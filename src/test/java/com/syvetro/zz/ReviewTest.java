/*
 * Robolectric tests that drive the review screen against the stub shop server. Each test places an
 * order at status 3 for the member's address, opens it from the order list, fills in the product
 * rows and sends the form through the action_ok menu item. Success is detected by the stored order
 * reaching status 4, and the test then inspects the product_comments rows. Photo picking and
 * preview are simulated by building picker results and round-tripping intents through a Parcel, so
 * extras reach the screens as real ImageItem lists.
 */
package com.syvetro.zz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.hy.core.activity.image.picker.ImagePickerActivity;
import com.hy.core.activity.image.picker.ImagePreviewWithDeleteActivity;
import com.hy.core.model.ImageItem;
import com.hy.core.view.RatingBar;
import com.syvetro.zz.activity.me.AllOrderActivity;
import com.syvetro.zz.activity.me.ProductCommentActivity;

import java.io.File;
import java.io.FileOutputStream;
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

/** Reviewing a received order: text, good/medium/bad, photos picked, previewed and removed, three ratings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReviewTest {

    /**
     * Stub server from Ui.server(); its store is read to check what the screen sent.
     */
    private ShopServer mServer;
    /**
     * Id of the address inserted in setUp, passed to every OrderTest.order call.
     */
    private String mAddressId;

    @Before
    public void setUp() throws Exception {
        mServer = Ui.server();
        Ui.login();
        // Store.text turns the address_id of the row returned by insert into the string form the
        // order call takes.
        mAddressId = Store.text(mServer.store().insert("addresses", "address_id", Store.map("member_id", "1",
                "name", "李四", "phone", "13900000001", "district", "广东省 深圳市 南山区", "detail", "科技园1号",
                "is_default", "1")).get("address_id"));
    }

    /**
     * Writes a 4x4 ARGB bitmap as PNG under the application's cache dir and wraps its absolute
     * path in an ImageItem, the shape a picker result carries; the same name overwrites the
     * earlier file.
     */
    private static ImageItem photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // try-with-resources closes the stream, so the PNG is complete before its path is handed
        // out.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.name = name;
        item.path = file.getAbsolutePath();
        return item;
    }

    /** The intent as another screen gets it: through a Parcel, as the system passes it. */
    private static Intent parcel(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to 0 before reading; otherwise createFromParcel would start after the written
        // data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Extras are unparcelled on first access, so the copy needs a class loader that knows
        // ImageItem before the receiving screen reads its image list.
        copy.setExtrasClassLoader(ImageItem.class.getClassLoader());
        return copy;
    }

    /** The photo grid of a product row. */
    private static GridView grid(RecyclerView list, int position) {
        // R.id.grid found in the row view that OrderTest.item returns for that adapter position.
        return OrderTest.item(list, position).findViewById(R.id.grid);
    }

    /** Taps a cell of the grid (the last one is "add" while there is room). */
    private static void tap(GridView grid, int cell) {
        // Builds the cell with getView(cell, null, grid) instead of reading an on-screen child, so
        // the click reaches R.id.card's listener even before the grid has laid out.
        grid.getAdapter().getView(cell, null, grid).findViewById(R.id.card).performClick();
        Ui.idle(50);
    }

    /**
     * RatingBar children are the stars in order, so stars - 1 is the 0-based child: star(…, 3)
     * clicks the third one.
     */
    private static void star(Activity activity, int rating, int stars) {
        ((RatingBar) activity.findViewById(rating)).getChildAt(stars - 1).performClick();
    }

    /**
     * After heavy scrolling, rows bound into recycled views must start empty with button0 checked,
     * and row 0 must keep the text and choice entered before the scroll.
     */
    @Test
    public void rowsScrolledAwayAndBackKeepEachProductsOwnReview() {
        // Seven goods ids, so the review list holds seven product rows plus the ratings row.
        Map<String, Object> o = OrderTest.order(mServer, mAddressId, 3, "1", "3", "4", "5", "6", "7", "8");
        AllOrderActivity orders = OrderTest.orders(4);
        OrderTest.click(OrderTest.page(orders, 4, 1), 0, R.id.button_comment);
        ProductCommentActivity review = Ui.next(orders, ProductCommentActivity.class);
        RecyclerView list = review.findViewById(R.id.recycler);
        Ui.until("the products", () -> list.getAdapter().getItemCount() == 8);
        ((EditText) OrderTest.item(list, 0).findViewById(R.id.edit)).setText("抽纸家庭装");
        // 差评 checks button2 and is stored as nature "1", as the asserts below show.
        Ui.touch(Ui.find(OrderTest.item(list, 0), "差评"));

        // rows scrolled in are bound again in the views of rows scrolled away; at the end each
        // is reviewed with its product's name
        for (int i = 0; i < 20; i++) {
            // 20 x 100 = 2000 px of scrolling pushes the first rows out, so their views are reused
            // for later positions.
            list.scrollBy(0, 100);
        }
        Ui.idle(50);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Position 7 is the ratings row, which has no edit or group.
            if (list.getChildAdapterPosition(row) < 7) {
                // A product row never touched must come up with empty text and button0, which is
                // stored as nature "3".
                assertEquals("", Ui.text(row, R.id.edit));
                assertEquals(R.id.button0, ((RadioGroup) row.findViewById(R.id.group)).getCheckedRadioButtonId());
                ((EditText) row.findViewById(R.id.edit)).setText(Ui.text(row, R.id.text_name));
            }
        }
        // Row 0 is rebound after the scroll and must show its own entries, not text typed into the
        // reused views.
        View first = OrderTest.item(list, 0);
        assertEquals("抽纸家庭装", Ui.text(first, R.id.edit));
        assertEquals(R.id.button2, ((RadioGroup) first.findViewById(R.id.group)).getCheckedRadioButtonId());

        shadowOf(review).clickMenuItem(R.id.action_ok);
        // Status 4 marks the order as reviewed once the server has taken the comments.
        Ui.until("the review", () -> Store.num(mServer.store().find("orders", "order_id", o.get("order_id")).get("status")) == 4);
        List<Map<String, Object>> comments = mServer.store().where("product_comments", "order_id", o.get("order_id"));
        // Comments come back in product order, so index 0 is the first product.
        assertEquals("抽纸家庭装", comments.get(0).get("content"));
        assertEquals("1", comments.get(0).get("nature"));
        // subList(1, 7) covers the other six products.
        for (Map<String, Object> comment : comments.subList(1, 7)) {
            String content = Store.text(comment.get("content"));
            Object name = mServer.store().find("products", "goods_id", comment.get("goods_id")).get("name");
            // Content may be empty for rows never attached during the scroll; otherwise it must be
            // that product's own name, proving text was kept per product.
            assertTrue(content, content.isEmpty() || content.equals(name));
            assertEquals("3", comment.get("nature"));
        }
    }

    /**
     * Full review of two products: trimmed text, nature, one kept photo, two star ratings, seller
     * averages, the move to the main screen, and refusal of a second review.
     */
    @Test
    public void reviewTheProductsOfAReceivedOrder() throws Exception {
        Map<String, Object> o = OrderTest.order(mServer, mAddressId, 3, "1", "3");
        AllOrderActivity orders = OrderTest.orders(4);
        OrderTest.click(OrderTest.page(orders, 4, 1), 0, R.id.button_comment);
        ProductCommentActivity review = Ui.next(orders, ProductCommentActivity.class);
        RecyclerView list = review.findViewById(R.id.recycler);
        Ui.until("the products", () -> list.getAdapter().getItemCount() == 3); // two products and the ratings
        assertEquals("抽纸家庭装", Ui.text(OrderTest.item(list, 0), R.id.text_name));

        ((EditText) OrderTest.item(list, 0).findViewById(R.id.edit)).setText("  很好用  ");
        Ui.touch(Ui.find(OrderTest.item(list, 0), "差评"));
        ((EditText) OrderTest.item(list, 1).findViewById(R.id.edit)).setText("一般");

        // two photos picked for the first product
        tap(grid(list, 0), 0);
        // Tapping the only cell, which is "add", starts the picker for a result.
        Intent picker = shadowOf(review).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        // With no photos held the limit is 9; after keeping one it is 8, as checked further down.
        assertEquals(9, picker.getBundleExtra("data").getInt("max"));
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(photo("a.png"));
        picked.add(photo("b.png"));
        Bundle data = new Bundle();
        // The review screen reads picked images from the "image_item_list" list inside the "data"
        // bundle.
        data.putParcelableArrayList("image_item_list", picked);
        shadowOf(review).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", data));
        Ui.idle(50);
        // Three cells: the two photos plus the add cell.
        assertEquals(3, grid(list, 0).getAdapter().getCount());

        // previewed, and the first one removed
        tap(grid(list, 0), 0);
        // Cell 0 is now a photo, so tapping it starts the preview for a result.
        Intent previewIntent = shadowOf(review).getNextStartedActivityForResult().intent;
        ImagePreviewWithDeleteActivity preview = Ui.open(ImagePreviewWithDeleteActivity.class, parcel(previewIntent));
        Ui.click(preview, R.id.image_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle(50);
        // "1/1": one image left, shown as the first.
        assertEquals("1/1", String.valueOf(preview.getSupportActionBar().getTitle()));
        // Back makes the preview set its result; that result is parcelled before it is handed back
        // to the review screen.
        preview.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(review).receiveResult(previewIntent, shadowOf(preview).getResultCode(), parcel(shadowOf(preview).getResultIntent()));
        Ui.idle(50);
        // Two cells: the remaining photo plus add.
        assertEquals(2, grid(list, 0).getAdapter().getCount());
        tap(grid(list, 0), 1);
        // 9 - 1 held photo = 8.
        assertEquals(8, shadowOf(review).getNextStartedActivityForResult().intent.getBundleExtra("data").getInt("max"));

        // Describe gets 3 stars and service 4; speed is left alone, and the averages below show it
        // counts as 5.
        star(review, R.id.rating_describe, 3);
        star(review, R.id.rating_service, 4);
        // Drains the started-activity queue so the check after sending sees only what sending
        // started.
        while (shadowOf(review).getNextStartedActivity() != null) {
            // screens started before the review is sent are not what this checks
        }
        shadowOf(review).clickMenuItem(R.id.action_ok);
        Ui.until("the review", () -> Store.num(mServer.store().find("orders", "order_id", o.get("order_id")).get("status")) == 4);

        List<Map<String, Object>> comments = mServer.store().where("product_comments", "order_id", o.get("order_id"));
        assertEquals(2, comments.size());
        Map<String, Object> first = comments.get(0);
        assertEquals("1", first.get("goods_id"));
        // The padded text is stored trimmed.
        assertEquals("很好用", first.get("content"));
        assertEquals("1", first.get("nature"));
        List<Object> images = Store.list(first.get("image"));
        assertEquals(1, images.size());
        // a.png was removed, so the kept image is b.png; its stored name ends with "_b.png".
        assertTrue(String.valueOf(images.get(0)), Store.text(images.get(0)).endsWith("_b.png"));
        assertTrue(String.valueOf(images.get(0)), mServer.file(Store.text(images.get(0)).replaceFirst("^https?://[^/]+/", "")) != null);
        assertEquals("3", comments.get(1).get("nature"));
        assertEquals("一般", comments.get(1).get("content"));
        // (4.9 * 10 + 3) / 11, (4.8 * 10 + 4) / 11, (4.9 * 10 + 5) / 11
        Map<String, Object> seller = mServer.store().find("sellers", "seller_id", "1");
        // 52/11 = 4.727 shows as 4.7 for describe and service; 54/11 = 4.909 shows as 4.9 for
        // speed.
        assertEquals("4.7", seller.get("descriptionAvg"));
        assertEquals("4.7", seller.get("serviceAvg"));
        assertEquals("4.9", seller.get("speedAvg"));
        // Sending ends with the main screen being started.
        Ui.until("the main screen", () -> shadowOf(review).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());

        // a reviewed order has nothing left to review
        Bundle again = new Bundle();
        again.putString("order_id", Store.text(o.get("order_id")));
        // Opens the review screen again for the same order id.
        ProductCommentActivity second = Ui.open(ProductCommentActivity.class, new Intent().putExtra("data", again));
        Ui.until("the refusal", () -> "该订单不能评价".equals(ShadowToast.getTextOfLatestToast()));
        // Along with the refusal toast, the R.id.request view is shown.
        assertEquals(View.VISIBLE, second.findViewById(R.id.request).getVisibility());
    }
}
