/*
 * Robolectric tests that drive the base library's screens from a bare host Activity. Each test
 * starts a screen through BaseSwitchUtils, steps through it as a user would, and checks what it
 * shows or returns. The picker test feeds device images through a fake media provider and a shared
 * static cursor, and passes intents through a Parcel as the system would. The camera test
 * recreates the picker mid-flow, and the photo test loads its images from a local stub server.
 */
package com.hy.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.hy.core.activity.PhotoDetailActivity;
import com.hy.core.activity.WebActivity;
import com.hy.core.activity.image.picker.ImagePickerActivity;
import com.hy.core.activity.image.picker.ImagePreviewActivity;
import com.hy.core.model.ImageItem;
import com.hy.core.model.Photo;
import com.hy.core.util.BaseSwitchUtils;
import com.hy.core.view.PhotoViewPager;
import com.syvetro.zz.Ui;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The base library's own screens: a web page with its history, the image picker, photo detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoreScreensTest {

    @Test
    public void webPageFollowsLinksAndGoesBackThroughHistory() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BaseSwitchUtils.toWeb(host, "帮助", "http://127.0.0.1/page/a");
        WebActivity web = Ui.next(host, WebActivity.class);
        assertEquals("帮助", String.valueOf(web.getSupportActionBar().getTitle()));
        WebView view = web.findViewById(R.id.web);
        assertEquals("http://127.0.0.1/page/a", view.getUrl());
        // The shadow WebView keeps no history of its own loads, so the test adds each page itself;
        // without these pushes canGoBack would stay false.
        shadowOf(view).pushEntryToHistory(view.getUrl()); // the engine has loaded the page

        // Calling the screen's client directly acts as a tapped link. The URL changing to page b
        // shows that the client loads links in the same view.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/page/b");
        assertEquals("http://127.0.0.1/page/b", view.getUrl());
        shadowOf(view).pushEntryToHistory(view.getUrl());
        assertTrue(view.canGoBack());
        // With two history entries, the first Back goes back a page instead of closing: there is
        // one goBack call, history drops to one entry and the activity keeps running.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(view.canGoBack());
        assertFalse(web.isFinishing());
        // No history is left now, so this Back closes the screen.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
    }

    /**
     * Static so the provider, which Robolectric creates itself, can reach the rows; a test must
     * set it before the picker queries.
     */
    private static MatrixCursor sMedia;

    /** The device's media store, holding the rows a test puts in sMedia. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same cursor whatever the uri, projection, selection or order,
            // so the picker sees exactly the rows the test built, unsorted and unfiltered.
            return sMedia;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a real 8x8 PNG under the app's external files DCIM folder, so the row's path exists
     * and its length is the actual file size.
     */
    private File image(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The intent as another screen gets it: through a Parcel, as the system passes it. */
    private static Intent parcelled(Intent intent) {
        // A round trip through a Parcel rebuilds every extra from its serialized form, so the
        // receiver gets copies, and an extra that cannot be parcelled fails here just as it would
        // between screens.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static AppCompatCheckBox check(GridView grid, int position) {
        // The cell is built fresh by the adapter, so the box reflects the adapter's current
        // selection; the cast assumes the checkbox is the cell's second child.
        View cell = grid.getAdapter().getView(position, null, grid);
        return (AppCompatCheckBox) ((ViewGroup) cell).getChildAt(1);
    }

    @Test
    public void pickImagesFromTheDevicePreviewDeselectAndGetThemBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED});
        for (String name : new String[]{"c.png", "b.png", "a.png"}) {
            File file = image(name);
            cursor.addRow(new Object[]{name, file.getAbsolutePath(), file.length(), 8, 8, "image/png", 3});
        }
        // This fourth row points at a file that does not exist; the grid count of 3 below expects
        // the picker to leave it out.
        cursor.addRow(new Object[]{"gone.png", "/nowhere/gone.png", 1, 8, 8, "image/png", 1});
        sMedia = cursor;
        // Registered under the media store authority, so the picker's media queries reach
        // MediaProvider and get sMedia.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);

        ActivityController<Activity> hostController = Robolectric.buildActivity(Activity.class).setup();
        Activity host = hostController.get();
        // As the assertion below shows, 2 is the most images that can be selected at once here.
        BaseSwitchUtils.toImagePicker(host, false, false, false, 0, 0, 0, 0, 2, 7);
        ImagePickerActivity picker = Ui.next(host, ImagePickerActivity.class);
        GridView grid = picker.findViewById(R.id.grid);
        Ui.until("the device's images", () -> grid.getAdapter().getCount() == 3);

        // Clicking all three boxes checks the first two, and the third click is refused because it
        // would exceed the limit.
        for (int i = 0; i < 3; i++) {
            AppCompatCheckBox box = check(grid, i);
            box.performClick();
        }
        assertFalse("a third image is over the limit of 2", check(grid, 2).isChecked());
        assertTrue(check(grid, 0).isChecked() && check(grid, 1).isChecked());

        Ui.click(picker, R.id.button_preview);
        Intent request = shadowOf(picker).getNextStartedActivity();
        // The preview gets the picker's own request through a Parcel, so it sees the selection
        // exactly as it would be delivered.
        ImagePreviewActivity preview = Ui.open(ImagePreviewActivity.class, parcelled(request));
        // Unchecking the shown image removes it from the selection, and OK returns the rest.
        Ui.click(preview, R.id.frame_check);
        Ui.click(preview, R.id.button_ok);
        // The preview's result, again through a Parcel, is fed back to the picker as the system
        // would deliver it; the picker should then finish with what remains.
        shadowOf(picker).receiveResult(request, Activity.RESULT_OK, parcelled(shadowOf(preview).getResultIntent()));
        Ui.idle(100);

        assertTrue(picker.isFinishing());
        // The picked images come back as an ImageItem list under "image_item_list" inside the
        // "data" bundle, and only b.png should remain.
        ArrayList<ImageItem> picked = shadowOf(picker).getResultIntent().getBundleExtra("data").getParcelableArrayList("image_item_list");
        assertEquals(1, picked.size());
        assertTrue(picked.get(0).path.endsWith("b.png"));
    }

    @Test
    public void takeAPhotoWhileTheSystemRecreatesThePicker() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With the first flag set, the picker opens the camera by itself on start, as the
        // assertion below checks.
        BaseSwitchUtils.toImagePicker(host, true, false, false, 0, 0, 0, 0, 1, 7);
        Intent start = shadowOf(host).getNextStartedActivity();
        ActivityController<ImagePickerActivity> controller = Robolectric.buildActivity(ImagePickerActivity.class, start).setup();
        Ui.idle(100);
        Intent camera = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // the camera in front, the picker is closed and made again: no second camera
        controller.recreate();
        Ui.idle(100);
        ImagePickerActivity picker = controller.get();
        // After recreation no new camera intent is expected, so the picker must not repeat its
        // start-up camera launch.
        assertEquals(null, shadowOf(picker).getNextStartedActivity());
        // The camera's result intent is empty, so the photo's name and path can only come from
        // what the picker kept across recreation.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Ui.idle(100);
        assertTrue(picker.isFinishing());
        ArrayList<ImageItem> taken = shadowOf(picker).getResultIntent().getBundleExtra("data").getParcelableArrayList("image_item_list");
        // The name doubles as the failure message, so a mismatch shows what the picker actually
        // named the file.
        assertTrue(taken.get(0).name, taken.get(0).name.startsWith("IMG_") && taken.get(0).path.endsWith(".jpg"));
    }

    @Test
    public void photoDetailPagesThroughThePhotos() throws Exception {
        stubserver.ShopServer server = Ui.server();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Photo> photos = new ArrayList<>();
        for (String name : new String[]{"p1", "p2", "p3"}) {
            // The photo URLs point at the stub server on its own port, so the images load over
            // real HTTP.
            String url = "http://127.0.0.1:" + server.port() + "/img/" + name + ".png";
            photos.add(new Photo(url, url));
        }
        // The pager should open on index 1 of the three photos, which the current-item check below
        // confirms.
        BaseSwitchUtils.toPhotoDetail(host, 1, photos, new int[]{0, 0}, 100, 100);
        PhotoDetailActivity detail = Ui.next(host, PhotoDetailActivity.class);
        PhotoViewPager pager = findPager(detail.getWindow().getDecorView());
        assertNotNull(pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        Ui.idle(500);
        assertEquals(2, pager.getCurrentItem());
        // The pager's last child is taken as the page for item 2, the most recently added one; the
        // wait then requires that page's image to arrive from the server.
        ImageView shown = (ImageView) pager.getChildAt(pager.getChildCount() - 1);
        Ui.until("the photo to load", () -> shown.getDrawable() != null);
    }

    private static PhotoViewPager findPager(View view) {
        // Depth-first search that returns the first PhotoViewPager found, or null when the tree
        // has none.
        if (view instanceof PhotoViewPager) {
            return (PhotoViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PhotoViewPager found = findPager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
