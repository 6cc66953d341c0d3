/*
 * Drives the app's start-up flow under Robolectric against a ShopServer that Ui.server restarts
 * for every test, whose stored "app" object decides what the update check finds. Each test opens
 * SplashActivity and follows the chain of screens with Ui.next, which takes the next started
 * intent off the queue, so every started intent is read once and in order. Calling
 * SharedUtils.setFirst(false) before opening the splash skips the privacy notice and the guide.
 * Without that call the notice dialog comes first. Waits go through Ui.until, which runs the main
 * looper until a condition holds and fails after 15 s.
 */
package com.syvetro.zz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hy.core.activity.WebActivity;
import com.syvetro.zz.activity.me.LoginActivity;
import com.syvetro.zz.activity.me.SettingActivity;
import com.syvetro.zz.util.SharedUtils;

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

/** The start: splash, privacy notice, update check, guide, main tabs, the login gate and logout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    /**
     * A new server is made for each test, and tests edit its store before opening the splash so
     * that the splash's request already sees the edit.
     */
    private ShopServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mServer = Ui.server();
        mApp = RuntimeEnvironment.getApplication();
        // These are granted before any screen is built, so any check the app makes for these
        // permissions already passes.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * The cast throws ClassCastException if the latest dialog is of another type; the assertion
     * only catches the case where no dialog exists.
     */
    private AlertDialog notice() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("privacy notice", dialog);
        return dialog;
    }

    /**
     * Fails unless MainActivity is the very next screen started, so a notice, guide or update
     * screen started first makes the caller fail.
     */
    private MainActivity splashToMain(SplashActivity splash) {
        Ui.until("the splash to move on", splash::isFinishing);
        return Ui.next(splash, MainActivity.class);
    }

    @Test
    public void firstLaunchShowsNoticeThenGuideThenHome() throws Exception {
        SplashActivity splash = Ui.open(SplashActivity.class, new Intent());
        AlertDialog dialog = notice();
        // getNextStartedActivity removes the WebActivity intent from the queue, so the later
        // Ui.next finds GuideActivity as the next screen.
        dialog.findViewById(R.id.text_web).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.until("the splash to move on", splash::isFinishing);
        GuideActivity guide = Ui.next(splash, GuideActivity.class);
        Ui.click(guide, R.id.button_ok);
        // The guide's OK button clears the first-launch flag, so the next launch skips the notice
        // and the guide.
        assertFalse(SharedUtils.getFirst(guide));

        MainActivity main = Ui.next(guide, MainActivity.class);
        RecyclerView home = main.findViewById(R.id.recycler);
        // The home list fills after the server answers, so the test polls rather than checking
        // once.
        Ui.until("the home tab to fill", () -> home.getAdapter() != null && home.getAdapter().getItemCount() > 0);
    }

    @Test
    public void refusingTheNoticeClosesTheApp() {
        SplashActivity splash = Ui.open(SplashActivity.class, new Intent());
        notice().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The looper runs so the refusal can take effect. The null next intent then proves that no
        // screen was started on the way out.
        Ui.idle(100);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void laterLaunchGoesStraightToMain() {
        SharedUtils.setFirst(mApp, false);
        SplashActivity splash = Ui.open(SplashActivity.class, new Intent());
        // A null latest dialog passes as well, since instanceof is false for null; the check only
        // proves that no AlertDialog notice appeared.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        splashToMain(splash);
    }

    private View updateDialog(SplashActivity splash) {
        // The version check answers asynchronously, so this waits for a dialog that is showing.
        // The root view is reached through text_version and fails with an NPE if the shown dialog
        // lacks that view.
        Ui.until("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().findViewById(R.id.text_version).getRootView();
    }

    @Test
    public void optionalUpdateCanBeSkipped() {
        SharedUtils.setFirst(mApp, false);
        // Only version is raised here. The forced cases also set min_version, and that is what
        // hides image_close in the forced test.
        mServer.store().obj("app").put("version", "1.2.0");
        SplashActivity splash = Ui.open(SplashActivity.class, new Intent());
        View dialog = updateDialog(splash);
        assertEquals("发现新版本! (v.1.2.0)", Ui.text(dialog, R.id.text_version));
        dialog.findViewById(R.id.text_no).performClick();
        splashToMain(splash);
    }

    @Test
    public void forcedUpdateCannotBeSkippedAndDownloadsToTheInstaller() {
        SharedUtils.setFirst(mApp, false);
        Map<String, Object> app = mServer.store().obj("app");
        app.put("version", "2.0.0");
        app.put("min_version", "2.0.0");
        SplashActivity splash = Ui.open(SplashActivity.class, new Intent());
        View dialog = updateDialog(splash);
        assertEquals(View.GONE, dialog.findViewById(R.id.image_close).getVisibility());

        dialog.findViewById(R.id.text_yes).performClick();
        // The progress dialog must be the latest dialog right after the click, so the download
        // starts at once.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // that follows still finds it.
        Ui.until("the installer", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent install = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void forcedUpdateWhoseDownloadFailsCloses() throws Exception {
        SharedUtils.setFirst(mApp, false);
        Map<String, Object> app = mServer.store().obj("app");
        app.put("version", "2.0.0");
        app.put("min_version", "2.0.0");
        String noServer;
        // Binding port 0 gets a free port from the OS. The socket closes when the try block ends,
        // which leaves a port with no listener.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            noServer = "http://127.0.0.1:" + closed.getLocalPort() + "/app.apk";
        }
        // nothing listens there; the server answers 404, whose body is no file
        for (String apk : new String[]{noServer, "files/missing.apk"}) {
            // Each pass opens a new splash against the same stored app object, so a refused
            // connection and a 404 must both end the same way: a toast, the progress dialog
            // closed, and no installer.
            app.put("apk", apk);
            SplashActivity splash = Ui.open(SplashActivity.class, new Intent());
            updateDialog(splash).findViewById(R.id.text_yes).performClick();
            // The dialog is captured right after the click, so the later isShowing check is made
            // on this download's progress dialog.
            Dialog progress = ShadowDialog.getLatestDialog();
            Ui.until("the failed download", splash::isFinishing);
            Ui.idle(100);
            assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
            assertFalse(progress.isShowing());
            assertNull(shadowOf(splash).getNextStartedActivity());
        }
    }

    @Test
    public void forcedUpdateRefusedClosesTheApp() {
        SharedUtils.setFirst(mApp, false);
        Map<String, Object> app = mServer.store().obj("app");
        app.put("version", "2.0.0");
        app.put("min_version", "2.0.0");
        SplashActivity splash = Ui.open(SplashActivity.class, new Intent());
        updateDialog(splash).findViewById(R.id.text_no).performClick();
        Ui.idle(100);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void tabsSwitchAndBackLeaves() {
        SharedUtils.setFirst(mApp, false);
        MainActivity main = splashToMain(Ui.open(SplashActivity.class, new Intent()));
        TabLayout tabs = main.findViewById(R.id.tab);
        assertEquals(5, tabs.getTabCount());
        // Counting down from 4 makes every select a real change, ending on tab 0.
        for (int i = 4; i >= 0; i--) {
            tabs.getTabAt(i).select();
            Ui.idle(200);
            assertEquals(i, tabs.getSelectedTabPosition());
        }
        // Switching tabs from code must also move the TabLayout's selection.
        main.setCurrentTab(1);
        Ui.idle(100);
        assertEquals(1, tabs.getSelectedTabPosition());
        // A single back press from tab 1 is expected to finish main, with no step back to tab 0
        // first.
        main.onBackPressed();
        Ui.idle(100);
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginThroughTheGateThenLogout() {
        SharedUtils.setFirst(mApp, false);
        MainActivity main = splashToMain(Ui.open(SplashActivity.class, new Intent()));
        TabLayout tabs = main.findViewById(R.id.tab);
        // The setting button lives on tab 4; the 300 ms idle lets that tab build before the click.
        tabs.getTabAt(4).select();
        Ui.idle(300);
        Ui.click(main, R.id.image_setting);
        // Opening settings while logged out goes to LoginActivity first; this is the login gate.
        LoginActivity login = Ui.next(main, LoginActivity.class);
        Ui.click(login, R.id.button_login);
        Ui.until("the login", login::isFinishing);
        assertTrue(SharedUtils.isLogin(main));
        // Exactly one member row must carry the WeChat code that the login sends, so a duplicate
        // sign-up would fail the test.
        assertEquals(1, mServer.store().rows("members").stream().filter(m -> "stub-wx-code".equals(m.get("wx_code"))).count());

        // Once login finishes, main goes on to start SettingActivity, so the gated action resumes
        // without a second click.
        SettingActivity setting = Ui.next(main, SettingActivity.class);
        Ui.click(setting, R.id.button_exit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout may finish after the dialog closes, so the test polls for it.
        Ui.until("the logout", () -> !SharedUtils.isLogin(main));
    }
}
