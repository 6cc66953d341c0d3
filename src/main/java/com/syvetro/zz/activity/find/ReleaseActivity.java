/*
 * Composes a post of text plus either pictures or one video, optionally linked to a product. init
 * reads the starting image list and video path from the intent; a non-empty path picks video mode
 * with a VideoPickerAdapter, otherwise an ImagePickerAdapter over the shared mImageList. Picker,
 * preview and product screens report back through onActivityResult and update that list or
 * mProduct. Publishing first uploads each file with ApiUtils.upload, then calls release with the
 * returned URLs, and on success opens the main screen with 6.
 */
package com.syvetro.zz.activity.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.base.IActivity;
import com.hy.core.model.ImageItem;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.core.view.ItemDecoration;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.ImagePickerAdapter;
import com.syvetro.zz.adapter.VideoPickerAdapter;
import com.syvetro.zz.model.Product;
import com.syvetro.zz.model.Upload;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.SwitchUtils;

import java.util.ArrayList;
import java.util.List;

public class ReleaseActivity extends AppCompatActivity implements IActivity
        , IU
        , View.OnClickListener
        , ImagePickerAdapter.OnItemClickListener
        , BaseQuickAdapter.OnItemClickListener {

    /**
     * Upper limit on pictures per post; also bounds how many more the picker may add.
     */
    public static final int IMAGE_MAX = 9; //9 图片
    EditText mEditView;
    TextView mProductView;
    Product mProduct;
    RecyclerView mRecyclerView;
    /**
     * Shared by the image adapter, the preview screen and the upload steps; taken as-is from the
     * intent and read with size() in image mode.
     */
    ArrayList<ImageItem> mImageList;
    /**
     * Local video path; non-empty means video mode for the whole screen.
     */
    String mPath;
    ApiUtils mApiUtils;
    ImagePickerAdapter mImageAdapter;
    BaseQuickAdapter mVideoAdapter;
    ArrayList<String> mVideoList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Result of the preview-with-delete screen started with 103 in onItemClick: the list
            // returned there replaces the current one, so removals made in preview take effect.
            case 103:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("data");
                    ArrayList<ImageItem> images = bundle.getParcelableArrayList("image_item_list");

                    mImageList.clear();
                    mImageList.addAll(images);
                    mImageAdapter.setImage(mImageList);
                }
                break;
            // Newly picked pictures are appended to those already chosen.
            case SwitchUtils.REQUEST_CODE_IMAGE_PICKER:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("data");
                    ArrayList<ImageItem> images = bundle.getParcelableArrayList("image_item_list");

                    mImageList.addAll(images);
                    mImageAdapter.setImage(mImageList);
                }
                break;
            case SwitchUtils.REQUEST_CODE_SELECT_PRODUCT:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("data");

                    // Keeps the chosen product for release and shows its name.
                    mProduct = bundle.getParcelable("product");
                    mProductView.setText(mProduct.name);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");

        mImageList = bundle.getParcelableArrayList("image_item_list");
        mPath = bundle.getString("url");
        mApiUtils = new ApiUtils(this);
        SystemUtils.setStatusBarTextColor(getWindow(), true);
        mEditView = findViewById(R.id.edit);
        mProductView = findViewById(R.id.text_product);
        findViewById(R.id.linear_product).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recycler);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Three columns, with spacing of 4dp and 2dp converted to pixels for this screen.
        int left = ScreenUtils.dp2px(this, 4);
        int halfLeft = ScreenUtils.dp2px(this, 2);
        mRecyclerView.addItemDecoration(new ItemDecoration(left, left, halfLeft, 0, 0));

        if (TextUtils.isEmpty(mPath)) {
            mImageAdapter = new ImagePickerAdapter(this, mImageList, IMAGE_MAX);
            mRecyclerView.setAdapter(mImageAdapter);
        } else {
            mVideoList.add(mPath);
            mVideoAdapter = new VideoPickerAdapter(R.layout.item_video_picker, mVideoList);
            mVideoAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(mVideoAdapter);
        }

    }

    @Override
    public void load(boolean isProgress) {

    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-发布";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_product:
                SwitchUtils.toSelectProduct(this, SwitchUtils.REQUEST_CODE_SELECT_PRODUCT);
                break;
            default:
                break;
        }
    }

    // 图片选择
    @Override
    public void onItemClick(View view, int position) {
        // Position -1 opens the picker; any other position previews that picture. Example: with 4
        // of 9 chosen, the picker is allowed 5 more, and half the screen width is passed for each
        // of its four size arguments.
        if (position != -1) {
            SwitchUtils.toImagePreviewWithDelete(this, position, mImageList, 103);
        } else {
            int width = ScreenUtils.getScreenWidth(this) / 2;
            SwitchUtils.toImagePicker(this, false, true, false, width, width, width, width, IMAGE_MAX - mImageList.size(), SwitchUtils.REQUEST_CODE_IMAGE_PICKER);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_release, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ok) {
            String content = mEditView.getText().toString().trim();

            // Checks run in order: text is required, then in image mode at least one picture;
            // video mode needs no further check.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.info(this, "请输入发现内容");
            } else {
                if (TextUtils.isEmpty(mPath)) {
                    if (mImageList.size() == 0) {
                        ToastUtils.info(this, "请选择图片");
                    } else {
                        uploadImage(content);
                    }
                } else {
                    uploadVideo(content);
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void uploadImage(String content) {
        ArrayList<String> imageList = new ArrayList<>();

        // Starts one upload per picture without waiting; each callback adds its URL to the shared
        // imageList.
        for (int i = 0; i < mImageList.size(); i++) {
            uploadImageX(content, imageList, i);
        }
    }

    private void uploadImageX(String content, List<String> imageList, int position) {
        ImageItem item = mImageList.get(position);

        mApiUtils.upload(item.name, item.path, new DialogCallback<Upload>(this, true, false) {
            @Override
            public void onResponse(Upload data) {
                imageList.add(data.url);

                // Release fires only from the callback that completes the list: with 3 pictures,
                // the third successful response makes the size 3 and calls releaseImage. A failed
                // upload adds no URL, so the count then never reaches the total.
                if (imageList.size() == mImageList.size())
                    releaseImage(content, imageList);
            }
        });
    }

    private void releaseImage(String content, List<String> imageList) {
        // Without a chosen product an empty goods id is sent.
        String goodsId = mProduct != null ? mProduct.goods_id : "";

        // Image posts send empty strings for the two video fields.
        mApiUtils.release(content, goodsId, "", "", imageList, new DialogCallback<Object>(this, true, false) {
            @Override
            public void onResponse(Object data) {
                SwitchUtils.toMain(ReleaseActivity.this, 6);
            }
        });
    }

    private void uploadVideo(String content) {
        // The upload name is the current time in milliseconds plus ".mp4"; the response supplies
        // both the video URL and the img value passed on to release.
        mApiUtils.upload(System.currentTimeMillis() + ".mp4", mPath, new DialogCallback<Upload>(this, true, false) {
            @Override
            public void onResponse(Upload data) {
                releaseVideo(content, data.url, data.img);
            }
        });
    }

    private void releaseVideo(String content, String video, String img) {
        String goodsId = mProduct != null ? mProduct.goods_id : "";

        // Video posts pass null instead of a picture list.
        mApiUtils.release(content, goodsId, video, img, null, new DialogCallback<Object>(this, true, false) {
            @Override
            public void onResponse(Object data) {
                SwitchUtils.toMain(ReleaseActivity.this, 6);
            }
        });
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_release;
    }
}
