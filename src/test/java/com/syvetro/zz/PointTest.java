/*
 * Robolectric UI tests for the service-point screens, driven against the stub shop server and its
 * in-memory store. Each test opens the select list, then works through the error report, add, map,
 * search, edit and my-points screens by clicking views, pushing touch events and answering started
 * activities. It checks results by reading rows from the store's point_errors and service_points
 * tables. The static helpers picked, time and drag stand in for the image picker, the time
 * dialog's OK button and a finger on the map.
 */
package com.syvetro.zz;

import static com.syvetro.zz.ParcelTest.back;
import static com.syvetro.zz.ParcelTest.pick;
import static com.syvetro.zz.ParcelTest.press;
import static com.syvetro.zz.ParcelTest.row;
import static com.syvetro.zz.ParcelTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.hy.core.activity.image.picker.ImagePickerActivity;
import com.hy.core.model.ImageItem;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.syvetro.zz.activity.home.ExpressMapEditActivity;
import com.syvetro.zz.activity.home.ExpressMapSearchActivity;
import com.syvetro.zz.activity.home.ExpressPointAddActivity;
import com.syvetro.zz.activity.home.ExpressPointEditActivity;
import com.syvetro.zz.activity.home.ExpressPointErrorActivity;
import com.syvetro.zz.activity.home.ExpressPointSelectActivity;
import com.syvetro.zz.activity.home.MyExpressPointActivity;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ExpressActions;
import stubserver.ShopServer;
import stubserver.Store;

/** Service points: reporting errors, adding one, my points, picking a place on the map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PointTest {

    /**
     * Set fresh in setUp for each test; every store assertion reads through it.
     */
    private ShopServer mServer;

    @Before
    public void setUp() throws Exception {
        // The server is fetched before login so that Ui.login and the location fix both run
        // against it.
        mServer = Ui.server();
        Ui.login();
        // 文三路 in Hangzhou (Places P0002).
        ParcelTest.locate(30.2779, 120.1345);
    }

    private ExpressPointSelectActivity openSelect() {
        // Waits until the recycler has at least one row, so callers can index rows 0 and 1 at
        // once.
        ExpressPointSelectActivity select = Ui.open(ExpressPointSelectActivity.class, new Intent());
        RecyclerView points = select.findViewById(R.id.recycler);
        Ui.until("the points", () -> points.getAdapter().getItemCount() > 0);
        return select;
    }

    /** Answers the image picker that screen started last with a picture of text, as the user's pick. */
    static File picked(Activity screen, String text) throws Exception {
        // Takes the most recent started activity and asserts it is the picker, so it must run
        // right after the click that opens the picker.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        // The 900 by 120 white canvas has the text drawn in black at x 20 on baseline 85, which
        // fits a 56 point glyph height inside the 120 pixel image.
        BufferedImage image = new BufferedImage(900, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 900, 120);
        g.setColor(java.awt.Color.BLACK);
        g.setFont(new Font("DejaVu Sans", Font.PLAIN, 56));
        g.drawString(text, 20, 85);
        g.dispose();
        // Written under the screen's files directory, which is why the tests later expect stored
        // image paths to contain "/files/".
        File file = File.createTempFile("pick", ".png", screen.getFilesDir());
        ImageIO.write(image, "png", file);
        ArrayList<ImageItem> list = new ArrayList<>();
        // Width and height repeat the 900 by 120 canvas, and the size is the PNG's real length on
        // disk.
        list.add(new ImageItem(file.getName(), file.getPath(), file.length(), 900, 120, "image/png", 0));
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("image_item_list", list);
        // The list travels as a bundle under "image_item_list", wrapped in the "data" extra of an
        // OK result.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", bundle));
        Ui.idle(100);
        return file;
    }

    /** Picks a time on the time picker the screen shows, as its OK button does. */
    static void time(Activity screen, int hour, int minute) {
        // Looks the dialog up by its "TimePicker" tag, so it fails with a cast or null error if no
        // picker was shown.
        TimePickerDialog picker = (TimePickerDialog) screen.getFragmentManager().findFragmentByTag("TimePicker");
        assertTrue(picker.isVisible());
        // Calls the listener directly with seconds 0 rather than touching the dialog's clock, then
        // dismisses it as OK would.
        picker.getOnTimeSetListener().onTimeSet(picker, hour, minute, 0);
        picker.dismiss();
        Ui.idle(300);
    }

    /** Drags the map by dx, dy pixels with a finger. */
    static void drag(View map, float dx, float dy) {
        // All three events share one down time; move and up follow at 50 and 100 ms, starting from
        // the fixed point 300,300.
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300 + dx, 300 + dy, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
        Ui.idle(100);
    }

    private List<Map<String, Object>> errors() {
        // Rows come back in insertion order, so index 0 is the first report and index 1 the
        // second.
        return mServer.store().rows("point_errors");
    }

    @Test
    public void reportWrongPlaceThenPausedPointWithPhoto() throws Exception {
        ExpressPointSelectActivity select = openSelect();
        RecyclerView points = select.findViewById(R.id.recycler);
        row(points, 0).findViewById(R.id.image_error).performClick();
        ExpressPointErrorActivity report = Ui.next(select, ExpressPointErrorActivity.class);
        Ui.until("the error types", () -> report.findViewById(R.id.request).getVisibility() == View.GONE);
        // Five error types are offered for a point before the status switch.
        assertEquals(5, ((GridView) report.findViewById(R.id.grid)).getAdapter().getCount());
        // The place is preselected and needs a new position first.
        Ui.click(report, R.id.button_ok);
        // Submitting without moving the preselected place is refused with a toast and nothing is
        // stored.
        assertEquals("请更新地址", toast());

        Ui.click(report, R.id.button_update);
        ExpressMapEditActivity map = Ui.next(report, ExpressMapEditActivity.class);
        Ui.until("the fix", () -> Ui.text(map, R.id.text_address).equals("浙江省杭州市西湖区文三路259号"));
        // Towards 浙江大学 (P0001): the map follows the finger.
        drag(map.findViewById(R.id.map), 1016, -1532);
        Ui.until("the new place", () -> Ui.text(map, R.id.text_address).equals("浙江省杭州市西湖区浙大路38号"));
        Ui.click(map, R.id.button_ok);
        back(report, map);
        Ui.click(report, R.id.button_ok);
        Ui.until("the report", () -> errors().size() == 1);
        Map<String, Object> place = errors().get(0);
        assertEquals("4", place.get("point_id"));
        assertEquals("11", place.get("error_type2"));
        // Matches the drag: latitude falls to 30.26… and longitude to 120.12…, with the value
        // stored as "lat,lng".
        assertTrue(String.valueOf(place.get("new_value")), String.valueOf(place.get("new_value")).matches("30\\.26\\d*,120\\.12\\d*"));
        Ui.until("the report to close", report::isFinishing);

        // Row 1 is expected to be point 5, the second report's target.
        row(points, 1).findViewById(R.id.image_error).performClick();
        ExpressPointErrorActivity paused = Ui.next(select, ExpressPointErrorActivity.class);
        Ui.until("the error types", () -> paused.findViewById(R.id.request).getVisibility() == View.GONE);
        // The status switch cuts the grid to three types; picking position 1 gives type1 "2" and
        // type2 "22".
        paused.findViewById(R.id.button_status).performClick();
        Ui.idle(100);
        assertEquals(3, ((GridView) paused.findViewById(R.id.grid)).getAdapter().getCount());
        pick(paused.getWindow().getDecorView(), R.id.grid, 1);
        Ui.click(paused, R.id.image_front);
        picked(paused, "CLOSED");
        ((EditText) paused.findViewById(R.id.edit_content)).setText("下午不营业");
        Ui.click(paused, R.id.button_ok);
        Ui.until("the second report", () -> errors().size() == 2);
        Map<String, Object> status = errors().get(1);
        assertEquals("5", status.get("point_id"));
        assertEquals("2", status.get("error_type1"));
        assertEquals("22", status.get("error_type2"));
        assertEquals("下午不营业", status.get("remark"));
        assertTrue(String.valueOf(status.get("image")).contains("/files/"));
    }

    @Test
    public void addPointWithPhotosCarriersSearchedPlaceAndHours() throws Exception {
        ExpressPointSelectActivity select = openSelect();
        Ui.click(select, R.id.button_ok);
        ExpressPointAddActivity add = Ui.next(select, ExpressPointAddActivity.class);
        View screen = add.getWindow().getDecorView();
        // Four carriers must load before positions 0 and 2 can be picked.
        Ui.until("the carriers", () -> ((GridView) add.findViewById(R.id.grid)).getAdapter().getCount() == 4);
        // The address field is prefilled with the city of the location fix.
        Ui.until("the fix's city", () -> "杭州市".equals(Ui.text(add, R.id.edit_address)));
        Ui.click(add, R.id.button_ok);
        // An empty form fails first on the missing front photo.
        assertEquals("请上传正面图", toast());

        Ui.click(add, R.id.image_front);
        picked(add, "FRONT");
        Ui.click(add, R.id.image_flank);
        picked(add, "SIDE");
        ((EditText) add.findViewById(R.id.edit_name)).setText("武林驿站");
        pick(screen, R.id.grid, 0);
        pick(screen, R.id.grid, 2);

        Ui.click(add, R.id.button_update);
        ExpressMapEditActivity map = Ui.next(add, ExpressMapEditActivity.class);
        Ui.until("the fix", () -> !Ui.text(map, R.id.text_address).isEmpty());
        Ui.click(map, R.id.text_search);
        ExpressMapSearchActivity search = Ui.next(map, ExpressMapSearchActivity.class);
        ((EditText) search.findViewById(R.id.edit_search)).setText("广场");
        RecyclerView found = search.findViewById(R.id.recycler);
        // The search runs near the map centre and returns two places, the closer one first.
        Ui.until("the places", () -> found.getAdapter().getItemCount() == 2);
        // Nearby search: the nearest first.
        assertEquals("武林广场", Ui.text(row(found, 0), R.id.text_name));
        assertEquals("西湖文化广场", Ui.text(row(found, 1), R.id.text_name));
        row(found, 0).performClick();
        back(map, search);
        // Choosing the first result moves the camera to that place's latitude, 30.2741, within
        // 1e-6.
        assertEquals(30.2741, ((com.amap.api.maps.MapView) map.findViewById(R.id.map)).getMap().getCameraPosition().target.latitude, 1e-6);
        Ui.click(map, R.id.button_ok);
        back(add, map);

        ((EditText) add.findViewById(R.id.edit_phone)).setText("057188880000");
        Ui.click(add, R.id.edit_date);
        // The first call sets the opening time and the second the closing time, joined as
        // "08:00-21:30".
        time(add, 8, 0);
        time(add, 21, 30);
        assertEquals("08:00-21:30", Ui.text(add, R.id.edit_date));
        Ui.click(add, R.id.button_ok);
        Ui.until("the new point", add::isFinishing);
        // Index 5 means the new point must land sixth in the table's row order.
        Map<String, Object> point = mServer.store().rows("service_points").get(5);
        assertEquals("1", point.get("member_id"));
        assertEquals("武林驿站", point.get("name"));
        // Grid positions 0 and 2 are stored as a list of two carrier codes in picked order.
        assertEquals("[SF, YTO]", String.valueOf(point.get("express_company")));
        assertEquals("330105", point.get("district_id"));
        assertEquals("08:00-21:30", point.get("time"));
        assertTrue(String.valueOf(point.get("image_side")).contains("/files/"));

        // After the add screen closes, the select screen is expected to open the user's point
        // list.
        back(select, add);
        MyExpressPointActivity mine = Ui.next(select, MyExpressPointActivity.class);
        RecyclerView list = mine.findViewById(R.id.recycler);
        Ui.until("my points", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("审核中", Ui.text(row(list, 0), R.id.text_status));
    }

    /** A point of member 1 waiting for review, like point 4 but named name. */
    private String myPoint(String name) {
        // The copy keeps point 4's other fields; removing "id" lets insert assign a new id, which
        // is returned as text.
        Map<String, Object> row = Store.copy(mServer.store().find("service_points", "id", "4"));
        row.remove("id");
        row.put("member_id", "1");
        row.put("name", name);
        // A check of "0" is the waiting state, shown as 审核中.
        row.put("check", "0");
        return Store.text(mServer.store().insert("service_points", "id", row).get("id"));
    }

    @Test
    public void myPointsReviewReasonEditDeleteAdd() {
        String refused = myPoint("甲驿站");
        String waiting = myPoint("乙驿站");
        String passed = myPoint("丙驿站");
        // One point is refused with a reason, one passed and one left waiting.
        ExpressActions.reviewPoint(mServer.store(), refused, false, "照片不清晰");
        ExpressActions.reviewPoint(mServer.store(), passed, true, "");

        ExpressPointSelectActivity select = openSelect();
        shadowOf(select).clickMenuItem(R.id.action_my);
        MyExpressPointActivity mine = Ui.next(select, MyExpressPointActivity.class);
        RecyclerView list = mine.findViewById(R.id.recycler);
        Ui.until("my points", () -> list.getAdapter().getItemCount() == 3);
        // The passed point, inserted last, is row 0 and the refused one row 2, so the list shows
        // newest first.
        assertEquals("已通过", Ui.text(row(list, 0), R.id.text_status));
        // A passed point offers no edit action.
        assertTrue(row(list, 0).findViewById(R.id.text_edit).getVisibility() != View.VISIBLE);
        assertEquals("审核中", Ui.text(row(list, 1), R.id.text_status));
        assertEquals("未通过", Ui.text(row(list, 2), R.id.text_status));

        row(list, 2).findViewById(R.id.image_describe).performClick();
        // The reason given at refusal appears in the dialog.
        assertNotNull(Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "照片不清晰"));
        ShadowDialog.getLatestDialog().dismiss();

        row(list, 2).findViewById(R.id.text_edit).performClick();
        ExpressPointEditActivity edit = Ui.next(mine, ExpressPointEditActivity.class);
        EditText name = edit.findViewById(R.id.edit_name);
        Ui.until("the carriers", () -> ((GridView) edit.findViewById(R.id.grid)).getAdapter().getCount() == 4);
        assertEquals("甲驿站", name.getText().toString());
        name.setText("");
        Ui.click(edit, R.id.button_ok);
        assertEquals("请输入服务点名称", toast());
        name.setText("甲驿站(新址)");
        Ui.click(edit, R.id.button_ok);
        Ui.until("the edit", edit::isFinishing);
        back(mine, edit);
        Map<String, Object> row = mServer.store().find("service_points", "id", refused);
        assertEquals("甲驿站(新址)", row.get("name"));
        // Saving an edit resets check to "0", so the refused point goes back under review.
        assertEquals("0", row.get("check"));
        // Polls the row, since the list reloads only after the edit screen returns.
        Ui.until("the list again", () -> "审核中".equals(ParcelTest.shown(list, 2, R.id.text_status)));
        assertEquals("甲驿站(新址)", Ui.text(row(list, 2), R.id.text_name));

        row(list, 1).findViewById(R.id.text_delete).performClick();
        // Deleting needs the confirm press; afterwards the row is gone from both the list and the
        // store.
        press();
        Ui.until("the delete", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(null, mServer.store().find("service_points", "id", waiting));

        shadowOf(mine).clickMenuItem(R.id.action_add);
        // The add menu item only has to start the add screen; the started intent's class is
        // checked.
        assertEquals(ExpressPointAddActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }
}
