/*
 * Drives the Me tab's settings, tutorial and customer-service screens under Robolectric against a
 * stub shop server, checking both what each screen shows and what ends up in the server's store.
 * Most tests start from setting(), which opens the settings screen from the Me tab and returns
 * once it has loaded. Input rejected on the device is checked right after the click through the
 * latest toast. Server replies arrive later, so their checks wait in Ui.until. Captcha and SMS
 * codes are read back from the store through MeActions, so the tests can type both right and wrong
 * codes.
 */
package com.syvetro.zz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.hy.core.activity.WebActivity;
import com.hy.core.activity.image.picker.ImagePickerActivity;
import com.hy.core.model.ImageItem;
import com.syvetro.zz.activity.me.CheckUserActivity;
import com.syvetro.zz.activity.me.CourseActivity;
import com.syvetro.zz.activity.me.ServiceActivity;
import com.syvetro.zz.activity.me.SettingActivity;
import com.syvetro.zz.activity.me.SettingAuthActivity;
import com.syvetro.zz.activity.me.SettingDataActivity;
import com.syvetro.zz.activity.me.SettingPhoneActivity;
import com.syvetro.zz.activity.me.SettingUserActivity;
import com.syvetro.zz.util.SharedUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.MeActions;
import stubserver.ShopServer;
import stubserver.Store;

/** Settings (profile, phone, referrer, real name, cache), tutorials and customer service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingTest {

    /**
     * Taken from Ui.server() before each test; mStore is its backing store, which the tests seed,
     * alter and read back.
     */
    private ShopServer mServer;
    private Store mStore;
    /**
     * Set by setting() or directly by the tutorial and service tests; changeAvatarAndNickname
     * reads the Me tab through it after returning.
     */
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        mServer = Ui.server();
        mStore = mServer.store();
    }

    /**
     * The row the screens edit: every save below is checked by reading this member's fields.
     */
    private Map<String, Object> member() {
        return mStore.find("members", "member_id", "1");
    }

    /** The settings screen, opened from the Me tab's gear, loaded. */
    private SettingActivity setting() {
        mMain = MeTest.meTab();
        MeTest.meView(mMain).findViewById(R.id.image_setting).performClick();
        SettingActivity setting = Ui.next(mMain, SettingActivity.class);
        // The request view turns GONE once the settings data has loaded; reading rows before that
        // would see the layout's defaults.
        Ui.until("the settings", () -> setting.findViewById(R.id.request).getVisibility() == View.GONE);
        return setting;
    }

    /**
     * Only the newest toast is returned, so a check must follow the action that raised it, or wait
     * in Ui.until for a server reply.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity activity, int id, String text) {
        MeTest.type(activity, id, text);
    }

    @Test
    public void changeAvatarAndNickname() throws Exception {
        SettingActivity setting = setting();
        assertEquals("测试用户", Ui.text(setting, R.id.text_name));
        Ui.click(setting, R.id.text_edit);
        SettingDataActivity data = Ui.next(setting, SettingDataActivity.class);
        assertEquals("测试用户", Ui.text(data, R.id.edit));

        // A nickname of one space counts as empty: the save is refused on the device and the
        // screen stays open.
        type(data, R.id.edit, " ");
        shadowOf(data).clickMenuItem(R.id.action_ok);
        assertEquals("请设置昵称", toast());
        assertFalse(data.isFinishing());

        // the picker opens cropping one square image; its pick comes back as a file
        Ui.click(data, R.id.text_update);
        // The picker is started for a result, so the test reads its intent and request code and
        // then answers it itself with receiveResult.
        ShadowActivity.IntentForResult picker = shadowOf(data).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(13, picker.requestCode);
        Bundle options = picker.intent.getBundleExtra("data");
        assertTrue(options.getBoolean("show_crop"));
        assertEquals(1, options.getInt("max"));
        // Equal focus width and height ask for a square crop.
        assertEquals(options.getInt("crop_focus_width"), options.getInt("crop_focus_height"));
        // A real 8x8 JPEG gives the upload bytes that can be compared with what the server stored.
        File file = File.createTempFile("CROP_", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageItem item = new ImageItem();
        item.name = file.getName();
        item.path = file.getAbsolutePath();
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(item);
        Bundle result = new Bundle();
        result.putParcelableArrayList("image_item_list", picked);
        // The result mirrors the picker's reply: a Bundle under "data" holding "image_item_list",
        // delivered against the picker's own intent.
        shadowOf(data).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("data", result));

        type(data, R.id.edit, "新昵称");
        shadowOf(data).clickMenuItem(R.id.action_ok);
        // The upload and profile post run asynchronously; the screen finishes only after both
        // succeed.
        Ui.until("the save", data::isFinishing);
        Map<String, Object> m = member();
        assertEquals("新昵称", m.get("nickname"));
        String url = Store.text(m.get("headimg"));
        // The part of the stored URL from "files/" on is the key the server filed the upload
        // under; byte equality shows the picked file itself was sent.
        assertArrayEquals(Files.readAllBytes(file.toPath()), mServer.file(url.substring(url.indexOf("files/"))));
        assertEquals(url, SharedUtils.getUser(data).headimg);

        // Going back must refresh both the settings row and the Me tab header with the new
        // nickname.
        MeTest.back(setting, data);
        assertEquals("新昵称", Ui.text(setting, R.id.text_name));
        assertEquals("新昵称", Ui.text(MeTest.meView(mMain), R.id.text_name));
    }

    @Test
    public void bindPhoneWithCaptchaAndSmsCode() {
        SettingActivity setting = setting();
        assertEquals("未绑定", Ui.text(setting, R.id.text_phone));
        Ui.click(setting, R.id.linear_phone);
        SettingPhoneActivity phone = Ui.next(setting, SettingPhoneActivity.class);
        // The screen requests a picture captcha when it opens; typing one before it exists in the
        // store would fail.
        Ui.until("the captcha", () -> MeActions.captchaCode(mStore, "1") != null);

        // Ten digits fail the local number check before any request, so no sms_codes row is
        // written.
        type(phone, R.id.edit_phone, "1391234567");
        type(phone, R.id.edit_code, MeActions.captchaCode(mStore, "1"));
        Ui.click(phone, R.id.text_check);
        assertEquals("请输入正确的手机号码", toast());
        assertTrue(mStore.rows("sms_codes").isEmpty());

        // a wrong picture code is refused and a new one is drawn
        type(phone, R.id.edit_phone, "13912345678");
        String first = MeActions.captchaCode(mStore, "1");
        // The typed code can never match: a captcha starting with "0" gets "9999", any other gets
        // "0000", e.g. "0731" leads to "9999".
        type(phone, R.id.edit_code, "0".equals(first.substring(0, 1)) ? "9999" : "0000");
        Ui.click(phone, R.id.text_check);
        Ui.until("the refusal", () -> "图片验证码错误".equals(toast()));
        // The refusal replaces the captcha, so the next attempt must read the new code from the
        // store.
        Ui.until("a new captcha", () -> MeActions.captchaCode(mStore, "1") != null);
        assertNull(MeActions.smsCode(mStore, "13912345678"));

        type(phone, R.id.edit_code, MeActions.captchaCode(mStore, "1"));
        Ui.click(phone, R.id.text_check);
        // Once the SMS is sent the phone label ends with the number and the confirm button is
        // enabled.
        Ui.until("the SMS code", () -> Ui.text(phone, R.id.text_phone).endsWith("13912345678"));
        assertTrue(phone.findViewById(R.id.button_ok).isEnabled());
        String sms = MeActions.smsCode(mStore, "13912345678");

        // The same trick for the SMS code: "111111" if the real code is "000000", else "000000".
        type(phone, R.id.edit_note, "000000".equals(sms) ? "111111" : "000000");
        Ui.click(phone, R.id.button_ok);
        Ui.until("the refusal", () -> "短信验证码错误".equals(toast()));
        // "0" is the stored phone of an unbound member.
        assertEquals("0", member().get("phone"));

        type(phone, R.id.edit_note, sms);
        Ui.click(phone, R.id.button_ok);
        Ui.until("the binding", phone::isFinishing);
        assertEquals("13912345678", member().get("phone"));
        MeTest.back(setting, phone);
        assertEquals("13912345678", Ui.text(setting, R.id.text_phone));
        Ui.click(setting, R.id.linear_phone);
        assertEquals("不可以重复绑定", toast());
        // After binding, the row only toasts and starts no screen.
        assertNull(shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void unchangedProfileAndTakenOrStalePhoneAreRefused() {
        SettingActivity setting = setting();
        // saving an unchanged profile just closes, without a result
        Ui.click(setting, R.id.text_edit);
        SettingDataActivity data = Ui.next(setting, SettingDataActivity.class);
        // With nothing edited the save closes at once and returns RESULT_CANCELED, with no
        // request.
        shadowOf(data).clickMenuItem(R.id.action_ok);
        assertTrue(data.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(data).getResultCode());

        Ui.click(setting, R.id.linear_phone);
        SettingPhoneActivity phone = Ui.next(setting, SettingPhoneActivity.class);
        Ui.until("the captcha", () -> MeActions.captchaCode(mStore, "1") != null);
        type(phone, R.id.edit_phone, "13800000002"); // member 2's phone
        type(phone, R.id.edit_code, MeActions.captchaCode(mStore, "1"));
        Ui.click(phone, R.id.text_check);
        Ui.until("the SMS code", () -> MeActions.smsCode(mStore, "13800000002") != null);
        type(phone, R.id.edit_note, MeActions.smsCode(mStore, "13800000002"));
        Ui.click(phone, R.id.button_ok);
        // The number is already another member's, so even a valid SMS code is refused.
        Ui.until("the refusal", () -> "该手机号已绑定其他账号".equals(toast()));
        // Backdating the code by 11 minutes makes the same press fail as expired instead of taken,
        // so expiry is checked first.
        mStore.find("sms_codes", "mobile", "13800000002").put("time", System.currentTimeMillis() - 11 * 60 * 1000L);
        Ui.click(phone, R.id.button_ok);
        Ui.until("the refusal", () -> "短信验证码已过期".equals(toast()));
        assertFalse(phone.isFinishing());
        assertEquals("0", member().get("phone"));
    }

    @Test
    public void setReferrerByInviteCodeAndConfirm() {
        SettingActivity setting = setting();
        assertEquals("未设置", Ui.text(setting, R.id.text_user));
        Ui.click(setting, R.id.linear_user);
        SettingUserActivity user = Ui.next(setting, SettingUserActivity.class);

        // An empty code is refused on the device.
        Ui.click(user, R.id.button_ok);
        assertEquals("请填写邀请码", toast());
        type(user, R.id.edit_code, "ZZ10001");
        Ui.click(user, R.id.button_ok);
        // The own-code and referral-loop refusals come from the server, hence the waits.
        Ui.until("the refusal", () -> "不能填写自己的推荐码".equals(toast()));
        type(user, R.id.edit_code, "ZZ10003"); // member 3 came in through member 2, who came in through me
        Ui.click(user, R.id.button_ok);
        Ui.until("the refusal", () -> "不能设置自己推荐的用户为推荐人".equals(toast()));
        assertNull(shadowOf(user).getNextStartedActivity());

        // the official code offered in the dialog fills the field
        Ui.click(user, R.id.text_share);
        // The dialog offers the official code, and its OK button copies the code into the field.
        assertEquals("官方推荐码: ZZ10000", Ui.text(MeTest.dialog().getWindow().getDecorView(), android.R.id.message));
        MeTest.ok();
        assertEquals("ZZ10000", Ui.text(user, R.id.edit_code));
        Ui.click(user, R.id.button_ok);
        // The preview starts only after the server accepts the code, so wait for it before
        // Ui.next.
        Ui.until("the preview", () -> shadowOf(user).peekNextStartedActivity() != null);
        CheckUserActivity check = Ui.next(user, CheckUserActivity.class);
        assertEquals("ID:0", Ui.text(check, R.id.text_name));
        // share_id stays empty until the preview is confirmed.
        assertEquals("", Store.text(member().get("share_id")));
        Ui.click(check, R.id.button_ok);
        Ui.until("the confirm", check::isFinishing);
        // Confirming stores share_id "0"; the settings row then reads "官方推荐".
        assertEquals("0", member().get("share_id"));
        MeTest.back(user, check);
        MeTest.back(setting, user);
        assertEquals("官方推荐", Ui.text(setting, R.id.text_user));
        Ui.click(setting, R.id.linear_user);
        assertEquals("不可以重复设置", toast());
    }

    @Test
    public void verifyRealName() {
        SettingActivity setting = setting();
        assertEquals("未认证", Ui.text(setting, R.id.text_auth));
        Ui.click(setting, R.id.linear_auth);
        SettingAuthActivity auth = Ui.next(setting, SettingAuthActivity.class);
        Ui.until("the captcha", () -> MeActions.captchaCode(mStore, "1") != null);

        // The checks run in a fixed order, name, then ID number, then picture code, each with its
        // own toast, before any request.
        Ui.click(auth, R.id.button_ok);
        assertEquals("请输入真实姓名", toast());
        type(auth, R.id.edit_name, "张三");
        // Seventeen characters fail; the eighteen-character value ending in lowercase x passes the
        // local check.
        type(auth, R.id.edit_number, "11010519900101123");
        Ui.click(auth, R.id.button_ok);
        assertEquals("请输入正确的身份证号码", toast());
        type(auth, R.id.edit_number, "11010519900101123x");
        Ui.click(auth, R.id.button_ok);
        assertEquals("请输入图片验证码", toast());

        // a wrong picture code is refused; tapping the picture draws a new one
        String first = MeActions.captchaCode(mStore, "1");
        type(auth, R.id.edit_code, "0".equals(first.substring(0, 1)) ? "9999" : "0000");
        Ui.click(auth, R.id.button_ok);
        Ui.until("the refusal", () -> "图片验证码错误".equals(toast()));
        assertEquals("0", member().get("is_authentication"));
        // Tapping the picture asks for a new captcha, which the next lines wait for and type.
        Ui.click(auth, R.id.image);
        Ui.until("a new captcha", () -> MeActions.captchaCode(mStore, "1") != null);

        type(auth, R.id.edit_code, MeActions.captchaCode(mStore, "1"));
        Ui.click(auth, R.id.button_ok);
        Ui.until("the verification", auth::isFinishing);
        assertEquals("1", member().get("is_authentication"));
        assertEquals("张三", member().get("real_name"));
        // The stored ID number has its trailing x upper-cased.
        assertEquals("11010519900101123X", member().get("card"));
        MeTest.back(setting, auth);
        assertEquals("已认证", Ui.text(setting, R.id.text_auth));
        Ui.click(setting, R.id.linear_auth);
        assertEquals("不可以重复认证", toast());
    }

    @Test
    public void clearImageCache() {
        SettingActivity setting = setting();
        // The cache size is shown in megabytes; clearing is immediate, so the toast and the "0M"
        // label are checked without waiting.
        assertEquals("8.11M", Ui.text(setting, R.id.text_cache));
        Ui.click(setting, R.id.linear_cache);
        assertEquals("清理成功", toast());
        assertEquals("0M", Ui.text(setting, R.id.text_cache));
    }

    @Test
    public void beginnerTutorials() {
        mMain = MeTest.meTab();
        // Entry 5 of the Me tab's menu grid opens the tutorials.
        MeTest.menu(MeTest.meView(mMain), R.id.grid_menu, 5);
        CourseActivity course = Ui.next(mMain, CourseActivity.class);
        TabLayout tabs = course.findViewById(R.id.tab);
        // The tabs are built from the server's course list, three entries here.
        Ui.until("the courses", () -> tabs.getTabCount() == 3);
        assertEquals("如何寄快递", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("积分怎么用", String.valueOf(tabs.getTabAt(2).getText()));
        WebView web = course.findViewById(R.id.web);
        String base = course.getString(R.string.server_url);
        // The first course loads when the screen opens; selecting another tab reloads the same
        // WebView with server_url plus that course's page.
        assertEquals(base + "page/course_express", shadowOf(web).getLastLoadedUrl());
        tabs.getTabAt(1).select();
        assertEquals(base + "page/course_shop", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void customerServiceHoursCallAndQuestions() {
        mMain = MeTest.meTab();
        // Entry 6 of the Me tab's menu grid opens customer service.
        MeTest.menu(MeTest.meView(mMain), R.id.grid_menu, 6);
        ServiceActivity service = Ui.next(mMain, ServiceActivity.class);
        RecyclerView groups = service.findViewById(R.id.recycler);
        // Two question groups come from the server.
        Ui.until("the questions", () -> groups.getAdapter().getItemCount() == 2);
        assertEquals("09:00-21:00", Ui.text(service, R.id.text_date));

        Ui.click(service, R.id.linear_phone);
        // The number is shown in a dialog first; only its OK button starts the dial intent.
        assertEquals("400-000-0000", Ui.text(MeTest.dialog().getWindow().getDecorView(), android.R.id.message));
        MeTest.ok();
        Intent dial = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", String.valueOf(dial.getData()));

        // Each group row holds its questions in a nested ListView; tapping one opens WebActivity
        // with a fixed title and a server_url page.
        View second = MeTest.row(groups, 1);
        assertEquals("订单问题", Ui.text(second, R.id.text_name));
        ListView questions = second.findViewById(R.id.list);
        assertEquals(2, questions.getAdapter().getCount());
        questions.performItemClick(null, 0, 0);
        Intent page = shadowOf(service).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        Bundle extras = page.getBundleExtra("data");
        assertEquals("问题详情", extras.getString("title"));
        assertEquals(service.getString(R.string.server_url) + "page/problem_refund", extras.getString("url"));
    }
}
