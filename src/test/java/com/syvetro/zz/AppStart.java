/*
 * Walks the app's first launch under Robolectric and saves a screenshot of each screen reached:
 * the splash and its privacy notice, the guide, and then every tab of the main screen. A
 * ShopServer is started through Ui.server, and storage and phone-state permissions are granted
 * before any screen opens. Each show call increments mCount, so the printed screen numbers and the
 * file-name prefixes passed to Ui.shot follow the order of the walk.
 */
package com.syvetro.zz;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: the stand-in server, then the app from its launcher as a user meets it
 * on first launch, a screenshot of each screen in target/screens/ and its name printed in order.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Shared by both show overloads; its value after the increment is the screen number printed
     * and used in the file name.
     */
    private int mCount;

    private void show(Activity activity, String name) throws Exception {
        mCount++;
        System.out.println("screen " + mCount + ": " + name + " -> " + Ui.shot(activity, mCount + "-" + name));
    }

    private void show(Dialog dialog, String name) throws Exception {
        mCount++;
        // A dialog is shot through its own window, because a dialog draws in a separate window
        // from its activity.
        System.out.println("screen " + mCount + ": " + name + " -> " + Ui.shot(dialog.getWindow(), mCount + "-" + name));
    }

    /** Time for the images to arrive from the server. */
    private static void settle() throws InterruptedException {
        // Ten rounds of Ui.idle(150) each followed by a 100 ms sleep, so at least one second of
        // wall time passes and work on other threads can finish before the shot.
        for (int i = 0; i < 10; i++) {
            Ui.idle(150);
            Thread.sleep(100);
        }
    }

    @Test
    public void start() throws Exception {
        Ui.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        SplashActivity splash = Ui.open(SplashActivity.class, new Intent());
        show(splash, "SplashActivity");
        // Once the splash is up, the latest dialog is the privacy notice; the splash only finishes
        // after its positive button is pressed.
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        show(notice, "SplashActivity-privacy-notice");
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.until("the splash to move on", splash::isFinishing);

        GuideActivity guide = Ui.next(splash, GuideActivity.class);
        show(guide, "GuideActivity");
        Ui.click(guide, R.id.button_ok);

        MainActivity main = Ui.next(guide, MainActivity.class);
        RecyclerView home = main.findViewById(R.id.recycler);
        // The adapter is checked for null first because it may not be set yet when the wait
        // begins.
        Ui.until("the home tab to fill", () -> home.getAdapter() != null && home.getAdapter().getItemCount() > 0);
        TabLayout tabs = main.findViewById(R.id.tab);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            settle();
            show(main, "MainActivity-tab" + i + "-" + tabs.getTabAt(i).getText());
        }
    }
}
