/*
 * Lets the user pick images from the device's folders or take a new photo, optionally crops a
 * single result, and returns the chosen ImageItem list as "image_item_list" inside a "data"
 * bundle. onCreate reads the options, builds the grid adapter around the display and selection
 * lists, and asks for storage and camera permissions. Once granted, permissionOk either opens the
 * camera at once or starts the folder load that ends in onLoadFinished. Camera, crop and preview
 * screens use request codes 101, 102 and 103, which onActivityResult routes to returning, cropping
 * or finishing.
 */
package com.hy.core.activity.image.picker;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.core.R;
import com.hy.core.adapter.ImagePickerAdapter;
import com.hy.core.adapter.ImagePickerFolderAdapter;
import com.hy.core.model.ImageFolder;
import com.hy.core.model.ImageItem;
import com.hy.core.util.BaseSwitchUtils;
import com.hy.core.util.DialogUtils;
import com.hy.core.util.FileUtils;
import com.hy.core.util.ImageDataUtils;
import com.hy.core.util.LogUtils;
import com.hy.core.util.PermissionUtils;
import com.hy.core.util.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends AppCompatActivity implements ImagePickerAdapter.OnItemClickListener, View.OnClickListener, ImageDataUtils.OnLoadListener
{
    /**
     * Storage for reading and writing pictures, camera for taking them; all three are requested in
     * one check.
     */
    private static final String[] PERMISSION_LIST = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    // ui
    Button mOkView;

    GridView mGridView;

    TextView mFolderView;

    Button mPreviewView;

    // values
    boolean mTakePicture;

    boolean mShowTakePicture;

    boolean mShowCrop;

    int mCropFocusWidth;

    int mCropFocusHeight;

    int mCropOutputWidth;

    int mCropOutputHeight;

    /**
     * Selection limit, passed to the adapter and to the preview screen.
     */
    int mMax;

    // data
    File mTakeImageFile; // 用于系统拍照生成的照片，以便能获取

    /**
     * Stays empty until the first load finishes; onClick uses that to ignore folder taps before
     * then, and onLoadFinished uses it to accept only the first delivery.
     */
    List<ImageFolder> mImageFolderList = new ArrayList<>(); // 从 ImageDataUtils 得来

    ArrayList<ImageItem> mDisplayImageList = new ArrayList<>(); // 默认显示的图片列表

    /**
     * Changed in place by the folder dialog and by the preview result, after which the adapter is
     * notified; its contents are what OK returns or sends to crop.
     */
    ArrayList<ImageItem> mSelectedImageList = new ArrayList<>(); // 选中的图片列表

    ImagePickerAdapter mAdapter;

    Dialog mDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            // The camera has written the photo to mTakeImageFile, which survives recreation
            // through onSaveInstanceState.
            case 101: // 系统拍照

                if (resultCode == RESULT_OK) // 拍照回来
                {
                    takePictureOk();
                }
                else // 取消，或者失败
                {
                    // When the screen was opened only to take a photo there is no grid to go back
                    // to, so a cancelled camera closes it with the default cancelled result.
                    if (mTakePicture) // 直接拍照，返回，结束
                        finish();
                }

                break;

            case 102: // 裁剪

                if (resultCode == RESULT_OK) // 获取裁剪后的数据
                {
                    // The crop screen answers with one "image_item"; it is wrapped in a
                    // one-element list so the caller gets the same shape as from a plain
                    // selection.
                    Bundle bundle = data.getBundleExtra("data");
                    ImageItem imageItem = bundle.getParcelable("image_item");
                    ArrayList<ImageItem> imageItemList = new ArrayList<>();
                    imageItemList.add(imageItem);

                    // bundle
                    Bundle pickerBundle = new Bundle();
                    pickerBundle.putParcelableArrayList("image_item_list", imageItemList);

                    // intent
                    Intent pickerResult = new Intent();
                    pickerResult.putExtra("data", pickerBundle);

                    setResult(RESULT_OK, pickerResult);
                    finish();
                }
                else // 取消，或者失败
                {
                    if (mTakePicture) // 直接拍照，返回，结束
                        finish();
                }
                break;

            case 103: // 预览

                if (resultCode == RESULT_OK) // 预览选定
                {
                    Bundle bundle = data.getBundleExtra("data");
                    ArrayList<ImageItem> imageItemList = bundle.getParcelableArrayList("image_item_list");

                    // The preview's list replaces ours, since the user may have changed the
                    // selection there. After the grid and buttons refresh, OK is clicked in code,
                    // so confirming in preview runs the same crop-or-return path as onClick.
                    mSelectedImageList.clear();
                    mSelectedImageList.addAll(imageItemList);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.updateButton();

                    // 用户点击了确定
                    mOkView.performClick();
                }

                // A cancelled preview leaves the selection unchanged.
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.core_activity_image_picker);

        // A photo under way when the system closed this page comes back to the file kept for it
        if (savedInstanceState != null)
            mTakeImageFile = (File) savedInstanceState.getSerializable("take_image_file");

        // data
        Bundle bundle = getIntent().getBundleExtra("data");
        // Options left out by the caller read as false or 0, since Bundle getters return those for
        // missing keys.
        mTakePicture = bundle.getBoolean("take_picture");
        mShowTakePicture = bundle.getBoolean("show_take_picture");
        mShowCrop = bundle.getBoolean("show_crop");
        mCropFocusWidth = bundle.getInt("crop_focus_width");
        mCropFocusHeight = bundle.getInt("crop_focus_height");
        mCropOutputWidth = bundle.getInt("crop_output_width");
        mCropOutputHeight = bundle.getInt("crop_output_height");
        mMax = bundle.getInt("max");

        LogUtils.i(this, "mTakePicture = " + mTakePicture);
        LogUtils.i(this, "mShowTakePicture = " + mShowTakePicture);
        LogUtils.i(this, "mShowCrop = " + mShowCrop);
        LogUtils.i(this, "mCropFocusWidth = " + mCropFocusWidth);
        LogUtils.i(this, "mCropFocusHeight = " + mCropFocusHeight);
        LogUtils.i(this, "mCropOutputWidth = " + mCropOutputWidth);
        LogUtils.i(this, "mCropOutputHeight = " + mCropOutputHeight);
        LogUtils.i(this, "mMax = " + mMax);

        // set status bar text color
        SystemUtils.setStatusBarTextColor(getWindow(), true);

        // toolbar
        setSupportActionBar(((Toolbar) findViewById(R.id.toolbar)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // ui
        mOkView = ((Button) findViewById(R.id.button_ok));
        mGridView = (GridView) findViewById(R.id.grid);
        mFolderView = (TextView) findViewById(R.id.text_folder);
        mPreviewView = (Button) findViewById(R.id.button_preview);

        // ui listener
        mOkView.setOnClickListener(this);
        findViewById(R.id.linear_navigation).setOnClickListener(this);
        findViewById(R.id.relative_folder).setOnClickListener(this);
        mPreviewView.setOnClickListener(this);

        // grid
        mAdapter = new ImagePickerAdapter(this, mMax, mShowTakePicture, mOkView, mPreviewView, mDisplayImageList, mSelectedImageList);
        // The adapter also gets the OK and preview buttons, and updateButton is called on it after
        // each outside change to the selection.
        mGridView.setAdapter(mAdapter);

        // permission
        PermissionUtils.checkPermission(this, PERMISSION_LIST, new PermissionUtils.OnPermissionListener()
        {
            @Override
            public void onPermissionResult(boolean allow)
            {
                if (allow) // goto permission ok
                {
                    permissionOk();
                }
                else
                {
                    // On denial an explanation naming storage read/write and camera access is
                    // shown, and permissionOk does not run, so the grid stays empty.
                    DialogUtils.showPermissionDialog(ImagePickerActivity.this, true, getString(R.string.app_name) + " 需要\n读写手机存储\n访问摄像头设备");
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // java.io.File is Serializable, so the pending photo's path can be stored as is; onCreate
        // reads it back.
        outState.putSerializable("take_image_file", mTakeImageFile);
    }

    private void permissionOk()
    {
        if (mTakePicture) // 直接拍照
        {
            // After a recreation the camera is already open, and its result comes to onActivityResult
            if (mTakeImageFile == null)
                takePicture();
        }
        else // 加载数据
            new ImageDataUtils(this, "", this);
    }

    @Override
    public void onItemClick(int type, int position)
    {
        switch (type)
        {
            // Type 0 opens the camera; type 1 previews the displayed folder from the tapped
            // position, along with the current selection.
            case 0: // take picture
                takePicture();
                break;

            case 1: // big picture
                BaseSwitchUtils.toImagePreview(this, mMax, position, mDisplayImageList, mSelectedImageList, 103);
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        if (id == R.id.button_ok) // 点击了确定
        {
            // Exactly one image with cropping on goes to the crop screen first, whose answer comes
            // back as case 102; any other count, including zero, is returned at once.
            if (mSelectedImageList.size() == 1 && mShowCrop) // 仅选中一个，且显示裁剪
            {
                BaseSwitchUtils.toImageCrop(this, mSelectedImageList.get(0), mCropFocusWidth, mCropFocusHeight,
                        mCropOutputWidth, mCropOutputHeight, 102);
            }
            else // 选中多张，或者选中一张，不裁剪
            {
                // bundle
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("image_item_list", mSelectedImageList);

                // intent
                Intent intent = new Intent();
                intent.putExtra("data", bundle);

                setResult(RESULT_OK, intent);
                finish();
            }
        }
        else if (id == R.id.relative_folder) // 点击了文件夹选择
        {
            if (mImageFolderList.size() != 0) // 加载完成
                showDialog();
        }
        else if (id == R.id.button_preview)
        {
            // Preview shows only the selected images, starting at the first, and uses the
            // selection as both the shown and the selected list.
            BaseSwitchUtils.toImagePreview(this, mMax, 0, mSelectedImageList, mSelectedImageList, 103);
        }
    }

    @Override
    public void onLoadFinished(List<ImageFolder> imageFolderList)
    {
        // Only the first delivery fills the lists, and the first folder in it becomes the initial
        // grid; later calls are only logged.
        if (mImageFolderList.size() == 0) // 第一次加载完成
        {
            mImageFolderList.addAll(imageFolderList);
            mDisplayImageList.addAll(imageFolderList.get(0).imageList);
            mAdapter.notifyDataSetChanged();
        }

        LogUtils.i(this, "onLoadFinished = " + imageFolderList.size());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Creates the target file before starting the camera, so its path is known when result 101
     * arrives; the field first holds the directory, then the new file inside it.
     */
    private void takePicture()
    {
        // external directory
        mTakeImageFile = SystemUtils.existSDCard() // 有 sd 卡直接存储，否则存至内部目录
                ? new File(Environment.getExternalStorageDirectory(), "/DCIM/Camera/")
                : getFilesDir();

        // take image file
        mTakeImageFile = FileUtils.createFile(mTakeImageFile, "IMG_", ".jpg");

        // switch
        BaseSwitchUtils.toSystemTakePicture(this, FileUtils.createUri(this, mTakeImageFile), 101);
    }

    private void takePictureOk()
    {
        // 发送广播插入到系统相册
        BaseSwitchUtils.sendSystemInsertPicture(this, mTakeImageFile);

        // With cropping on, the new photo goes to crop (result 102); otherwise it is returned
        // alone, shaped like a one-image selection.
        if (mShowCrop) // 显示裁剪，跳转去裁剪
        {
            ImageItem imageItem = new ImageItem();
            imageItem.name = mTakeImageFile.getName();
            imageItem.path = mTakeImageFile.getAbsolutePath();

            // goto crop
            BaseSwitchUtils.toImageCrop(this, imageItem, mCropFocusWidth, mCropFocusHeight,
                    mCropOutputWidth, mCropOutputHeight, 102);
        }
        else // 不显示裁剪，需要自己组织数据返回
        {
            ImageItem imageItem = new ImageItem();
            imageItem.name = mTakeImageFile.getName();
            imageItem.path = mTakeImageFile.getAbsolutePath();
            ArrayList<ImageItem> imageItemList = new ArrayList<>();
            imageItemList.add(imageItem);

            // bundle
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("image_item_list", imageItemList);

            // intent
            Intent intent = new Intent();
            intent.putExtra("data", bundle);

            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Builds the bottom folder dialog on first use and reuses it afterwards; its adapter is built
     * on mImageFolderList, whose selected flags the click handler changes.
     */
    private void showDialog()
    {
        // select dialog
        if (mDialog == null)
        {
            // view
            View view = View.inflate(this, R.layout.core_dialog_image_picker, null);

            // create
            mDialog = new Dialog(this, R.style.DialogBottomStyle);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setContentView(view);

            // show
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mDialog.getWindow().setGravity(Gravity.BOTTOM);

            // list view
            ListView listView = (ListView) view.findViewById(R.id.list);

            // list adapter
            final ImagePickerFolderAdapter adapter = new ImagePickerFolderAdapter(mImageFolderList);

            // list set
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // init
                    for (ImageFolder imageFolder : mImageFolderList) imageFolder.selected = false;

                    // select
                    final ImageFolder imageFolder = mImageFolderList.get(position);
                    // Exactly one folder ends up marked selected, since all flags were cleared
                    // just before.
                    imageFolder.selected = true;
                    adapter.notifyDataSetChanged();
                    mFolderView.setText(imageFolder.name);

                    // clear and set
                    mDisplayImageList.clear();
                    mDisplayImageList.addAll(imageFolder.imageList);
                    // Switching folders drops the whole selection, so images picked in another
                    // folder are not kept.
                    mSelectedImageList.clear();

                    // adapter
                    mAdapter.notifyDataSetChanged();
                    mAdapter.updateButton();

                    // dismiss dialog
                    if (mDialog.isShowing()) mDialog.dismiss();
                }
            });
        }

        // show
        if (!mDialog.isShowing()) mDialog.show();
    }

}
