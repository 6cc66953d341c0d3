/*
 * Shows a full-screen pager of original images, opened at a given index and closed by tapping any
 * image. newInstance stores the index and list in the arguments and onCreate reads them back.
 * onCreateView builds a PhotoViewPager whose inner adapter creates one PhotoView per page from
 * each Photo's url. Because the state lives in the arguments, it comes back when the system
 * re-creates the fragment.
 */
package com.hy.core.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hy.core.model.Photo;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.view.PhotoDetailPageTransformer;
import com.hy.core.view.PhotoViewPager;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片详情：全屏左右滑动、可缩放的原图，从 position 开始，点击图片关闭页面
 */
public class PhotoDetailFragment extends Fragment {

    private int mPosition;
    private ArrayList<Photo> mList;

    /**
     * Use this rather than the constructor, because onCreate reads both argument keys.
     */
    public static PhotoDetailFragment newInstance(int position, ArrayList<Photo> photoList) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putParcelableArrayList("photo_list", photoList);
        PhotoDetailFragment fragment = new PhotoDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPosition = getArguments().getInt("position");
        mList = getArguments().getParcelableArrayList("photo_list");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PhotoViewPager pager = new PhotoViewPager(inflater.getContext());
        pager.setBackgroundColor(Color.BLACK);
        pager.setPageTransformer(false, new PhotoDetailPageTransformer());
        pager.setAdapter(new PhotoPagerAdapter());
        // Called after setAdapter because ViewPager ignores the index while it has no adapter.
        // false jumps there without the scroll animation.
        pager.setCurrentItem(mPosition, false);
        return pager;
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A missing photo list shows an empty pager instead of failing.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // getActivity is null once the fragment is detached, so a late tap does
                    // nothing.
                    if (getActivity() != null) {
                        // Finishing the host activity closes the whole detail page, not just this
                        // fragment.
                        getActivity().finish();
                    }
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Pages load the full url, not the thumb that the list uses.
            ImageLoadUtils.displayNormalImage(mList.get(position).url, photoView);
            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
