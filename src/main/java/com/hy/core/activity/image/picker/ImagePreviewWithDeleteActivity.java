/*
 * Shows a swipeable full-screen preview of a list of images and lets the user delete the image on
 * screen after confirming in a dialog. onCreate reads the list and start position from the
 * intent's "data" bundle and hands the same list object to the pager adapter. Removing an item
 * from mList and then notifying the adapter therefore updates the pages. Back, Up and deleting the
 * last image all go through finishX, which returns whatever remains with RESULT_OK.
 */
package com.hy.core.activity.image.picker;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.hy.core.R;
import com.hy.core.adapter.ImagePreviewAdapter;
import com.hy.core.model.ImageItem;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.WidgetUtils;
import com.hy.core.view.PhotoViewPager;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePreviewWithDeleteActivity extends AppCompatActivity implements PhotoViewAttacher.OnViewTapListener, View.OnClickListener {

    int mPosition;
    PhotoViewPager mPagerView;
    /**
     * Shared by this activity and mAdapter; deletions edit it in place and the adapter is notified
     * afterwards.
     */
    ArrayList<ImageItem> mList;

    ImagePreviewAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_image_preview_with_delete);

        Bundle bundle = getIntent().getBundleExtra("data");
        mPosition = bundle.getInt("position");
        mList = bundle.getParcelableArrayList("image_item_list");

        SystemUtils.setStatusBarTextColor(getWindow(), true);

        int statusBarHeight = Build.VERSION.SDK_INT < 21 ? 0 : ScreenUtils.getStatusBarHeight();
        WidgetUtils.setWidgetHeight(findViewById(R.id.status_bar), statusBarHeight);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mPagerView = (PhotoViewPager) findViewById(R.id.pager);
        mAdapter = new ImagePreviewAdapter(this, mList);
        mPagerView.setAdapter(mAdapter);
        mPagerView.setCurrentItem(mPosition, false);
        mPagerView.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Tracks the page on screen so that a delete removes that image.
                mPosition = position;
                getSupportActionBar().setTitle(mPosition + 1 + "/" + mList.size());
            }
        });

        findViewById(R.id.image_delete).setOnClickListener(this);

        getSupportActionBar().setTitle(mPosition + 1 + "/" + mList.size());
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        View statusBar = findViewById(R.id.status_bar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The status bar and toolbar hide or show together, keyed off the status bar's current
        // visibility.
        boolean statusBarVisible = statusBar.getVisibility() == View.VISIBLE;
        statusBar.setAnimation(AnimationUtils.loadAnimation(this, statusBarVisible ? R.anim.toolbar_exit : R.anim.toolbar_enter));
        statusBar.setVisibility(statusBarVisible ? View.GONE : View.VISIBLE);
        toolbar.setAnimation(AnimationUtils.loadAnimation(this, statusBarVisible ? R.anim.toolbar_exit : R.anim.toolbar_enter));
        toolbar.setVisibility(statusBarVisible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_delete) {
            new AlertDialog.Builder(this)
                    .setMessage("要删除这张照片吗")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the image at the current page; when items remain, the
                            // adapter is refreshed and the title recounted, e.g. deleting one of 4
                            // images on page 2 leaves "2/3".
                            mList.remove(mPosition);
                            if (mList.size() > 0) {
                                mAdapter.notifyDataSetChanged();
                                getSupportActionBar().setTitle(mPosition + 1 + "/" + mList.size());
                            } else {
                                finishX();
                            }
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up also returns the edited list rather than closing without a result.
            finishX();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so that the system's default close, which sets no result, is
        // replaced by finishX returning the edited list.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishX();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Hands the remaining images back to the caller and closes the screen.
    private void finishX() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("image_item_list", mList);
        setResult(RESULT_OK, new Intent().putExtra("data", bundle));
        finish();
    }
}
