/*
 * Pages a list of local images in a ViewPager, one zoomable PhotoView per page, created on demand
 * and removed when the pager drops the page. Taps reach the activity only if it implements
 * PhotoViewAttacher.OnViewTapListener. The list is held by reference, so removing an item and
 * calling notifyDataSetChanged drops its page.
 */
package com.hy.core.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.hy.core.model.ImageItem;
import com.hy.core.util.ImageLoadUtils;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片预览的 ViewPager 适配器：每页一个可缩放的本地图片。
 * Activity 实现了 OnViewTapListener 时，点击图片回调给它
 */
public class ImagePreviewAdapter extends PagerAdapter {

    private Activity mActivity;
    private ArrayList<ImageItem> mList;

    public ImagePreviewAdapter(Activity activity, ArrayList<ImageItem> list) {
        this.mActivity = activity;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so comparing identity is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(mActivity);
        if (mActivity instanceof PhotoViewAttacher.OnViewTapListener) {
            photoView.setOnViewTapListener((PhotoViewAttacher.OnViewTapListener) mActivity);
        }
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageLoadUtils.displayNormalImage(new File(mList.get(position).path), photoView);
        return photoView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes exactly the view that instantiateItem returned for this page.
        container.removeView((View) object);
    }

    /**
     * Pages are rebuilt on notifyDataSetChanged, so a deleted image leaves the pager.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
