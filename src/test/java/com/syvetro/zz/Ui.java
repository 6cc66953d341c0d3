/*
 * Helpers shared by the Robolectric tests. server() runs first, in each test's setUp: it resets
 * process-wide state and starts a ShopServer on the port from the app's server_url string.
 * Everything else drives screens by stepping the main looper's clock. Screens are built with
 * buildActivity().setup() and followed through the intents they start. Waits poll through until,
 * which advances the looper and sleeps briefly in real time so the server's threads can answer.
 */
package com.syvetro.zz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ShopServer;

/** What the tests share: the stand-in server, the main looper loop, the next screen, screenshots. */
public final class Ui {

    /**
     * Kept across tests in the JVM, so the next server() call stops the old server before the same
     * port is bound again.
     */
    private static ShopServer sServer;
    /**
     * Taken once and never released here, so the lock stays held until this JVM exits, and another
     * JVM blocks in lock() until then.
     */
    private static java.nio.channels.FileLock sPortLock;

    private Ui() {
    }

    /** A fresh stand-in server (seed state) where the app's server_url setting points. */
    public static ShopServer server() throws Exception {
        // The first call takes the file lock; each later call only stops the previous test's
        // server.
        if (sServer != null) {
            sServer.stop();
        } else {
            // One test JVM at a time owns the setting's port on this machine; the others wait.
            sPortLock = java.nio.channels.FileChannel.open(new File(System.getProperty("java.io.tmpdir"), "shop-server.lock").toPath(),
                    java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.WRITE).lock();
        }
        // Screens of the previous test may still be subscribed: each test gets a new default bus.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static field null, the next EventBus.getDefault() call builds a new instance.
        bus.set(null, null);
        // The process-wide login listener and FileProvider's roots (the previous test's folders) go too.
        com.syvetro.zz.util.LoginUtils.newInstance().registerListener(null);
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        // A server_url without an explicit port gives -1 from getPort.
        sServer = ShopServer.start(Uri.parse(url).getPort());
        return sServer;
    }

    /** Signs in as the user does on LoginActivity (WeChat stand-in), before a job behind the login gate. */
    public static void login() {
        // LoginActivity is opened directly here, not through the gate, and nothing reads any
        // intent that it starts afterwards.
        Activity login = open(com.syvetro.zz.activity.me.LoginActivity.class, new Intent());
        click(login, R.id.button_login);
        until("the login", login::isFinishing);
    }

    /** Runs the main looper, letting time pass, until the condition holds (at most 15 s). */
    public static void until(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time, not looper time. Each round sleeps about 20 ms in real
        // time, so there are roughly 750 rounds at most, which is about 37 s of looper time at 50
        // ms a round.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            // The condition is tested before the deadline, so a condition that has become true
            // never fails, even late.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            idle(50);
        }
    }

    /** Lets ms of the main looper's time pass, and a little real time for the server to answer. */
    public static void idle(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // idleFor moves the fake clock and runs the tasks that fall due. The real sleep lets
        // background threads answer, and the final idle() runs whatever they posted in the
        // meantime.
        looper.idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        looper.idle();
    }

    /** Builds the screen that from started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // The intent is removed from the queue, so a second next() call for the same start fails
        // the assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The captured intent is passed in so its extras reach the new screen; setup() takes the
        // screen through create, start and resume and makes it visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(100);
        return activity;
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(100);
        return activity;
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        // performClick returns false when the view has no click listener, so a dead button fails
        // here.
        assertTrue(view.performClick());
        idle(100);
    }

    /** A finger's tap: down then up on the view (a view that is not clickable ignores it). */
    public static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(100);
    }

    public static String text(View root, int id) {
        // A view that is not a TextView throws ClassCastException. A null text comes back as the
        // string "null".
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The first view under root showing exactly this text, or null. */
    public static View find(View root, String text) {
        // The search is depth-first and checks a view before its children, so the first match in
        // layout order wins.
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Writes the window as target/screens/NAME.png. */
    public static File shot(Activity activity, String name) throws Exception {
        return shot(activity.getWindow(), name);
    }

    public static File shot(android.view.Window window, String name) throws Exception {
        View decor = window.getDecorView();
        // createBitmap throws for a zero width or height, which a window that is not laid out yet
        // would give, so both are held at 1 at least.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory the tests run in.
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
