/*
 * Shows a swipeable full-screen preview of a list of images and lets the user tick or untick each
 * one into a selection capped at a maximum count. onCreate reads the display list, the selected
 * list, the start position and the cap from the intent's "data" bundle. It then builds the pager
 * and syncs the toolbar title, check box and size label to the current page. The page listener and
 * the check handler share mPosition and mSelectedImageList, and each selection change refreshes
 * the OK button. Pressing OK returns the selected list in a "data" bundle with RESULT_OK.
 */
package com.hy.core.activity.image.picker;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.core.R;
import com.hy.core.adapter.ImagePreviewAdapter;
import com.hy.core.model.ImageItem;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.core.util.WidgetUtils;
import com.hy.core.view.PhotoViewPager;

import java.text.MessageFormat;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePreviewActivity extends AppCompatActivity implements PhotoViewAttacher.OnViewTapListener, View.OnClickListener {

    /**
     * Upper limit on how many images may be selected; read from the "max" extra and also shown in
     * the OK label.
     */
    int mMax;
    /**
     * Index into mDisplayImageList of the page on screen; kept current by the page listener and
     * used by the check handler.
     */
    int mPosition;
    PhotoViewPager mPagerView;
    /**
     * Images the pager pages through, read from the "image_item_list_" key, which is separate from
     * the selection list below.
     */
    ArrayList<ImageItem> mDisplayImageList;
    /**
     * Current selection, edited in place by the check handler and returned on OK; membership is
     * tested with contains and remove, so it relies on ImageItem's equals.
     */
    ArrayList<ImageItem> mSelectedImageList;

    Button mOkView;
    TextView mSizeView;
    AppCompatCheckBox mCheckView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_image_preview);

        Bundle bundle = getIntent().getBundleExtra("data");
        mMax = bundle.getInt("max");
        mPosition = bundle.getInt("position");
        mDisplayImageList = bundle.getParcelableArrayList("image_item_list_");
        mSelectedImageList = bundle.getParcelableArrayList("image_item_list");

        SystemUtils.setStatusBarTextColor(getWindow(), true);

        // Below API 21 the status bar spacer gets zero height; from 21 on it takes the system
        // status bar height so the toolbar sits below it.
        int statusBarHeight = Build.VERSION.SDK_INT < 21 ? 0 : ScreenUtils.getStatusBarHeight();
        WidgetUtils.setWidgetHeight(findViewById(R.id.status_bar), statusBarHeight);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mPagerView = (PhotoViewPager) findViewById(R.id.pager);

        mPagerView.setAdapter(new ImagePreviewAdapter(this, mDisplayImageList));
        // Passing false jumps straight to the start page without a scroll animation.
        mPagerView.setCurrentItem(mPosition, false);
        mPagerView.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Stored so the check handler acts on the image now on screen.
                mPosition = position;
                // The title shows a one-based index, e.g. position 2 in a list of 5 reads "3/5".
                getSupportActionBar().setTitle(mPosition + 1 + "/" + mDisplayImageList.size());
                ImageItem imageItem = mDisplayImageList.get(mPosition);
                mCheckView.setChecked(mSelectedImageList.contains(imageItem));
                mSizeView.setText(MessageFormat.format("原图({0})", Formatter.formatFileSize(ImagePreviewActivity.this, imageItem.size)));
            }
        });

        findViewById(R.id.linear_navigation).setOnClickListener(this);
        mOkView = (Button) findViewById(R.id.button_ok);
        mSizeView = (TextView) findViewById(R.id.text_size);
        mCheckView = (AppCompatCheckBox) findViewById(R.id.check);
        mOkView.setOnClickListener(this);
        findViewById(R.id.frame_check).setOnClickListener(this);

        // Repeats the page listener's work for the first page, because setCurrentItem ran before
        // the listener was added and before these views were looked up.
        getSupportActionBar().setTitle(mPosition + 1 + "/" + mDisplayImageList.size());
        ImageItem imageItem = mDisplayImageList.get(mPosition);
        mCheckView.setChecked(mSelectedImageList.contains(imageItem));
        mSizeView.setText(MessageFormat.format("原图({0})", Formatter.formatFileSize(ImagePreviewActivity.this, imageItem.size)));

        updateButton();
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        View statusBar = findViewById(R.id.status_bar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        LinearLayout navigation = (LinearLayout) findViewById(R.id.linear_navigation);

        // The status bar spacer's visibility decides the direction for all three bars, so they
        // hide or show together: if visible, play the exit animations and set GONE, otherwise play
        // the enter ones and set VISIBLE.
        boolean statusBarVisible = statusBar.getVisibility() == View.VISIBLE;
        statusBar.setAnimation(AnimationUtils.loadAnimation(this, statusBarVisible ? R.anim.toolbar_exit : R.anim.toolbar_enter));
        statusBar.setVisibility(statusBarVisible ? View.GONE : View.VISIBLE);
        toolbar.setAnimation(AnimationUtils.loadAnimation(this, statusBarVisible ? R.anim.toolbar_exit : R.anim.toolbar_enter));
        toolbar.setVisibility(statusBarVisible ? View.GONE : View.VISIBLE);
        navigation.setAnimation(AnimationUtils.loadAnimation(this, statusBarVisible ? R.anim.navigation_exit : R.anim.navigation_enter));
        navigation.setVisibility(statusBarVisible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_ok) {
            Bundle bundle = new Bundle();
            // Returns the edited selection under the same "data" and "image_item_list" keys the
            // caller used to pass it in.
            bundle.putParcelableArrayList("image_item_list", mSelectedImageList);
            setResult(RESULT_OK, new Intent().putExtra("data", bundle));
            finish();
        } else if (id == R.id.frame_check) {
            ImageItem imageItem = mDisplayImageList.get(mPosition);
            // Unchecking always succeeds; checking is refused with a toast once the selection
            // already holds mMax items, e.g. with mMax 9 and 9 selected, a tap on an unchecked
            // image leaves it unchecked.
            if (mCheckView.isChecked()) {
                mCheckView.setChecked(false);
                mSelectedImageList.remove(imageItem);
            } else {
                if (mSelectedImageList.size() >= mMax) {
                    ToastUtils.info(this, MessageFormat.format("最多选择{0}张图片", mMax));
                } else {
                    mCheckView.setChecked(true);
                    mSelectedImageList.add(imageItem);
                }
            }
            updateButton();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up only closes the screen and sets no result, so OK is the only path that returns
            // the selection.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateButton() {
        // With nothing selected the button is disabled and shows no count; otherwise it shows
        // selected over maximum, e.g. 3 of 9 appends "(3/9)" to the label.
        if (mSelectedImageList.size() == 0) {
            mOkView.setText("完成");
            mOkView.setEnabled(false);
        } else {
            mOkView.setText(MessageFormat.format("完成({0}/{1})", mSelectedImageList.size(), mMax));
            mOkView.setEnabled(true);
        }
    }
}
