/*
 * Robolectric tests of publishing a post from the find tab. The flows pick images or a video, or
 * record one, optionally attach a product found by keyword, then check the post row stored by the
 * ShopServer and the feed. media puts real small files into the device media store so the pickers
 * have something to list. Screens are chained by hand: next builds the started screen from a
 * parcelled copy of its intent, and result parcels a finished screen's result back to its caller,
 * so each screen gets copies the way a real hand-off delivers them. setUp grants storage, camera,
 * audio and phone-state permissions so no prompt interrupts a flow.
 */
package com.syvetro.zz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.hy.core.activity.image.picker.ImagePickerActivity;
import com.hy.core.model.ImageItem;
import com.hy.core.model.VideoItem;
import com.hy.core.activity.image.picker.ImagePreviewWithDeleteActivity;
import com.hy.qn.record.VideoRecordActivity;
import com.syvetro.zz.activity.find.ReleaseActivity;
import com.syvetro.zz.activity.find.ReleaseSelectActivity;
import com.syvetro.zz.activity.find.SelectProductActivity;
import com.syvetro.zz.activity.find.SelectVideoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;
import stubserver.Store;

/** Publishing image and video posts, with uploads and an attached product. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PublishTest {

    private ShopServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mServer = Ui.server();
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
    }

    /** Adds a row to the device's media store and writes a small real file where it points. */
    private File media(Uri table, String name, long duration) throws Exception {
        // A duration of 0 means an image row of type "image/png". Any other duration makes a
        // "video/mp4" row carrying that DURATION, in milliseconds as the tests pass it. Both are
        // declared 8x8 under "DCIM/Camera/".
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        v.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera/");
        v.put(MediaStore.MediaColumns.WIDTH, 8);
        v.put(MediaStore.MediaColumns.HEIGHT, 8);
        v.put(MediaStore.MediaColumns.MIME_TYPE, duration == 0 ? "image/png" : "video/mp4");
        if (duration != 0) {
            v.put(MediaStore.Video.VideoColumns.DURATION, duration);
        }
        Uri row = mApp.getContentResolver().insert(table, v);
        File file;
        // The DATA column gives the file path the media store chose for the row, and the file is
        // written there. moveToFirst must succeed, or the test fails before writing.
        try (Cursor c = mApp.getContentResolver().query(row, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(c.moveToFirst());
            file = new File(c.getString(0));
        }
        // The folders of that path may not exist yet, and FileOutputStream would fail without
        // them.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (duration == 0) {
                // An image is a real 8x8 PNG that decoders can read. A video is only a fixed
                // 12-byte header, so its size is known and nonzero.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'});
            }
        }
        return file;
    }

    /** The intent as another screen receives it: through a Parcel, so lists in it are copies. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        // The read position must go back to 0 after writing, or createFromParcel would start at
        // the end of the data.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without this loader, Parcelable extras of app and library types such as ImageItem could
        // not be unmarshalled from the copy.
        copy.setExtrasClassLoader(PublishTest.class.getClassLoader());
        return copy;
    }

    /** Builds the screen from started last, from a parcelled copy of its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Fails unless the started screen is of the expected type. setup() runs it to resumed, and
        // the idle lets its first loads start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, parcelled(intent)).setup().get();
        Ui.idle(100);
        return activity;
    }

    /** Hands the result of from back to the screen that started it. */
    private static void result(Activity from, Activity to) {
        // The result is only delivered for a finishing screen. Passing from's own start intent
        // lets the receiving shadow match it to the request code it was started with. A null
        // result intent is passed as null, not parcelled.
        assertTrue(from.isFinishing());
        Intent data = shadowOf(from).getResultIntent();
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), data == null ? null : parcelled(data));
        Ui.idle(100);
    }

    private ReleaseSelectActivity releaseSelect() {
        // Logs in, opens the find tab (index 2) and taps its release button to reach the chooser
        // between images and video.
        Ui.login();
        MainActivity main = Ui.open(MainActivity.class, new Intent());
        main.setCurrentTab(2);
        Ui.idle(100);
        View find = FindTest.fragmentView(main);
        FindTest.tap(find.findViewById(R.id.image_release));
        return Ui.next(main, ReleaseSelectActivity.class);
    }

    /**
     * Depth-first and pre-order: the root itself is tried first, then each child's subtree in
     * index order. It returns the first match, or null when no view matches.
     */
    private static <T extends View> T child(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = child(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Ticks grid cell pos (0 is the camera). */
    private static void tick(GridView grid, int pos) {
        // Each call gets a freshly built cell from the adapter and taps the first CheckBox inside
        // it, so the adapter's own listener records the choice.
        View cell = grid.getAdapter().getView(pos, null, grid);
        FindTest.tap(child(cell, CheckBox.class));
    }

    /** Attaches a product found by keyword on SelectProductActivity. */
    private static void attachProduct(ReleaseActivity release) {
        // Searching "无线" must return 2 products; row 1 is chosen and handed back through result.
        // The release screen then names "无线鼠标", stored later as goods_id "22".
        Ui.click(release, R.id.linear_product);
        SelectProductActivity select = Ui.next(release, SelectProductActivity.class);
        EditText search = select.findViewById(R.id.edit_search);
        search.setText("无线");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = select.findViewById(R.id.recycler);
        Ui.until("the products", () -> list.getAdapter().getItemCount() == 2);
        FindTest.tap(FindTest.row(list, 1, 0));
        result(select, release);
        assertEquals("无线鼠标", Ui.text(release, R.id.text_product));
    }

    private Map<String, Object> lastPost() {
        // The newest post is the last row the server appended.
        List<Map<String, Object>> posts = mServer.store().rows("posts");
        return posts.get(posts.size() - 1);
    }

    private MainActivity publish(ReleaseActivity release, String text) {
        // Submitting with no text must only toast and store nothing. After the text is set, the
        // second submit posts and returns to the main screen, and the stored "experience" must
        // equal the text.
        shadowOf(release).clickMenuItem(R.id.action_ok);
        assertEquals("请输入发现内容", ShadowToast.getTextOfLatestToast());
        ((EditText) release.findViewById(R.id.edit)).setText(text);
        shadowOf(release).clickMenuItem(R.id.action_ok);
        Ui.until("the main screen", () -> shadowOf(release).peekNextStartedActivity() != null);
        assertEquals(text, lastPost().get("experience"));
        return Ui.next(release, MainActivity.class);
    }

    @Test
    public void publishImagePost() throws Exception {
        // Three images give a grid of 4, since cell 0 is the camera and starts an IMAGE_CAPTURE
        // intent.
        for (int i = 0; i < 3; i++) {
            media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "p" + i + ".png", 0);
        }
        ReleaseSelectActivity select = releaseSelect();
        Ui.click(select, R.id.text_image);
        ImagePickerActivity picker = Ui.next(select, ImagePickerActivity.class);
        GridView grid = picker.findViewById(R.id.grid);
        Ui.until("the images", () -> grid.getAdapter().getCount() == 4);
        FindTest.tap(grid.getAdapter().getView(0, null, grid));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(picker).getNextStartedActivity().getAction());
        tick(grid, 1);
        tick(grid, 2);
        tick(grid, 3);
        Ui.click(picker, R.id.button_ok);
        result(picker, select);
        ReleaseActivity release = Ui.next(select, ReleaseActivity.class);
        RecyclerView images = release.findViewById(R.id.recycler);
        // After three ticks the release list has 4 entries. Deleting one leaves 3, yet the post
        // carries 2 images, so one entry is not an image.
        assertEquals(4, images.getAdapter().getItemCount());

        FindTest.tap(FindTest.row(images, 0, 0).findViewById(R.id.card));
        // Opened through next, so the preview works on a parcelled copy of the list. The release
        // list only shrinks once result delivers the preview's answer.
        ImagePreviewWithDeleteActivity preview = next(release, ImagePreviewWithDeleteActivity.class);
        Ui.click(preview, R.id.image_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle(100);
        shadowOf(preview).clickMenuItem(android.R.id.home);
        result(preview, release);
        assertEquals(3, images.getAdapter().getItemCount());

        attachProduct(release);
        MainActivity main = publish(release, "两张图");
        Map<String, Object> post = lastPost();
        assertEquals("22", post.get("goods_id"));
        // Both images are uploaded first, and the post stores server paths containing "/files/".
        assertEquals(2, Store.list(post.get("images")).size());
        assertTrue(Store.text(Store.list(post.get("images")).get(0)).contains("/files/"));
        RecyclerView feed = FindTest.feed(main);
        Ui.until("the new post", () -> feed.getAdapter().getItemCount() > 0 && "两张图".equals(FindTest.rowText(feed, 0, R.id.text_content)));
    }

    @Test
    public void publishVideoPost() throws Exception {
        // Videos of 90 s and 20 s make a grid of 3 with the record cell at 0. The media store's
        // order is not assumed: the long one is found by duration over 60 s, and 3 - longOne is
        // the other of positions 1 and 2.
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "long.mp4", 90_000);
        File shortOne = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "short.mp4", 20_000);
        // Over 3 Mbit/s: transcoded (the stand-in copies it) before it is posted.
        ShadowMediaMetadataRetriever.addMetadata(shortOne.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "8000000");
        ReleaseSelectActivity select = releaseSelect();
        Ui.click(select, R.id.text_video);
        SelectVideoActivity videos = Ui.next(select, SelectVideoActivity.class);
        GridView grid = videos.findViewById(R.id.grid);
        Ui.until("the videos", () -> grid.getAdapter().getCount() == 3);
        int longOne = ((VideoItem) grid.getAdapter().getItem(1)).duration > 60_000 ? 1 : 2;
        FindTest.tap(grid.getAdapter().getView(longOne, null, grid).findViewById(R.id.card));
        // A video too long is refused with a toast, and the picker stays open.
        assertEquals("视频太长了 暂不支持", ShadowToast.getTextOfLatestToast());
        assertTrue(!videos.isFinishing());
        FindTest.tap(grid.getAdapter().getView(3 - longOne, null, grid).findViewById(R.id.card));
        result(videos, select);
        // The chooser finishes only after transcoding. The resulting file name starts with "Zip_"
        // and has the source's length.
        Ui.until("the transcode", select::isFinishing);
        ReleaseActivity release = Ui.next(select, ReleaseActivity.class);
        File zipped = new File(release.getIntent().getBundleExtra("data").getString("url"));
        assertTrue(zipped.getName().startsWith("Zip_"));
        assertEquals(shortOne.length(), zipped.length());

        attachProduct(release);
        publish(release, "小视频");
        Map<String, Object> post = lastPost();
        // The post is flagged as video, and its stored path under "/files/" ends in digits and
        // ".mp4".
        assertEquals("1", post.get("is_video"));
        assertTrue(Store.text(post.get("video")).matches(".*/files/.*\\d+\\.mp4"));
        assertEquals("22", post.get("goods_id"));
    }

    @Test
    public void recordAVideoToPublish() {
        ReleaseSelectActivity select = releaseSelect();
        Ui.click(select, R.id.text_video);
        SelectVideoActivity videos = Ui.next(select, SelectVideoActivity.class);
        GridView grid = videos.findViewById(R.id.grid);
        // Cell 0 starts VideoRecordActivity. Its result goes back to the picker and then the
        // picker's to the chooser, and the release screen must get a path to an existing file.
        FindTest.tap(grid.getAdapter().getView(0, null, grid).findViewById(R.id.card));
        Intent record = shadowOf(videos).getNextStartedActivity();
        assertEquals(VideoRecordActivity.class.getName(), record.getComponent().getClassName());
        Activity recorder = Robolectric.buildActivity(VideoRecordActivity.class, record).setup().get();
        result(recorder, videos);
        result(videos, select);
        ReleaseActivity release = Ui.next(select, ReleaseActivity.class);
        assertTrue(new File(release.getIntent().getBundleExtra("data").getString("url")).isFile());
        publish(release, "录的");
        // No product was attached, so goods_id is stored as "".
        assertEquals("", lastPost().get("goods_id"));
    }

    @Test
    public void findProductByKeyword() {
        Ui.login();
        // Opens the release screen directly, with an empty image list and an empty url, to test
        // only the product search.
        Bundle data = new Bundle();
        data.putParcelableArrayList("image_item_list", new ArrayList<ImageItem>());
        data.putString("url", "");
        ReleaseActivity release = Ui.open(ReleaseActivity.class, new Intent().putExtra("data", data));
        Ui.click(release, R.id.linear_product);
        SelectProductActivity select = next(release, SelectProductActivity.class);
        EditText search = select.findViewById(R.id.edit_search);
        View request = select.findViewById(R.id.request);
        // Blank text counts as empty and only toasts; no search starts.
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入要搜索的商品", ShadowToast.getTextOfLatestToast());

        search.setText("没有这种");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no match shows the request view's "刷新" retry.
        Ui.until("the empty state", () -> Ui.find(request, "刷新") != null && Ui.find(request, "刷新").getVisibility() == View.VISIBLE);
        search.setText("无线");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = select.findViewById(R.id.recycler);
        Ui.until("the products", () -> request.getVisibility() == View.GONE);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("无线蓝牙耳机", FindTest.rowText(list, 0, R.id.text_name));
        // Clearing the text empties the list at once, without any search action.
        search.setText("");
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
