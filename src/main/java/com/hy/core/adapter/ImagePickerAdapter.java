/*
 * Backs the picker's image grid. Position 0 is a camera cell when mShowTakePicture is set, and
 * every other position maps into mDisplayList shifted by one. Checkbox taps add to or remove from
 * the caller's mSelectedList in place, capped at mMax, and each change rewrites the OK and preview
 * buttons through updateButton. Cell and camera taps go to the hosting activity only when it
 * implements OnItemClickListener. All views are built in code and kept square by
 * SquareFrameLayout.
 */
package com.hy.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.core.model.ImageItem;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.util.ToastUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * 图片选择网格：可选的拍照格子在最前，其后是图片与勾选框。
 * 勾选直接改动共享的 selectedList（最多 max 张）并更新确定、预览按钮。
 * 点击回调给 Activity：type 0 为拍照，type 1 为看大图（position 为 displayList 中的位置）
 */
public class ImagePickerAdapter extends BaseAdapter {

    /**
     * type is TYPE_CAMERA (0, position always 0) or TYPE_IMAGE (1, position already converted to
     * an index in the display list).
     */
    public interface OnItemClickListener {
        void onItemClick(int type, int position);
    }

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_IMAGE = 1;

    private Activity mActivity;
    private int mMax;
    private boolean mShowTakePicture;
    private Button mOkView;
    private Button mPreviewView;
    private ArrayList<ImageItem> mDisplayList;
    /**
     * Held by reference, not copied, so the caller sees every change the checkboxes make.
     */
    private ArrayList<ImageItem> mSelectedList;
    /**
     * Stays null unless the activity implements OnItemClickListener, and clicks are then ignored.
     */
    private OnItemClickListener mListener;

    public ImagePickerAdapter(Activity activity, int max, boolean showTakePicture, Button okView, Button previewView,
                              ArrayList<ImageItem> displayList, ArrayList<ImageItem> selectedList) {
        this.mActivity = activity;
        this.mMax = max;
        this.mShowTakePicture = showTakePicture;
        this.mOkView = okView;
        this.mPreviewView = previewView;
        this.mDisplayList = displayList;
        this.mSelectedList = selectedList;
        if (activity instanceof OnItemClickListener) {
            mListener = (OnItemClickListener) activity;
        }
        // Called once here so the buttons match any selection passed in before the first tap.
        updateButton();
    }

    /**
     * 按选中数量更新按钮：没有选中时不可点击
     */
    public void updateButton() {
        int size = mSelectedList.size();
        if (size == 0) {
            mOkView.setText("完成");
            mOkView.setEnabled(false);
            mPreviewView.setText("预览");
            mPreviewView.setEnabled(false);
        } else {
            // With 3 selected out of at most 9, the OK button reads 完成(3/9) and preview reads
            // 预览(3).
            mOkView.setText(MessageFormat.format("完成({0}/{1})", size, mMax));
            mOkView.setEnabled(true);
            mPreviewView.setText(MessageFormat.format("预览({0})", size));
            mPreviewView.setEnabled(true);
        }
    }

    @Override
    public int getCount() {
        // With 20 images and the camera cell shown, the grid has 21 cells.
        return mShowTakePicture ? mDisplayList.size() + 1 : mDisplayList.size();
    }

    @Override
    public Object getItem(int position) {
        // The camera cell has no data item, so it yields null.
        return getItemViewType(position) == TYPE_CAMERA ? null : mDisplayList.get(toDisplayPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mShowTakePicture && position == 0 ? TYPE_CAMERA : TYPE_IMAGE;
    }

    /**
     * The camera cell shifts the grid by one.
     */
    private int toDisplayPosition(int position) {
        // Example: with the camera cell, grid position 5 is display index 4. Without it, 5 stays
        // 5.
        return mShowTakePicture ? position - 1 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            // Because getViewTypeCount is 2, a recycled view reaching this branch is always a
            // camera cell, never an image holder.
            if (convertView == null) {
                convertView = createCameraView(parent.getContext());
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(TYPE_CAMERA, 0);
                    }
                }
            });
            return convertView;
        }

        ViewHolder holder;
        // Image cells carry their ViewHolder in the view tag, so a reused view skips rebuilding.
        if (convertView == null) {
            holder = new ViewHolder(parent.getContext());
            convertView = holder.mRootView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Captured as final so the click listeners below report the index bound now.
        final int displayPosition = toDisplayPosition(position);
        final ImageItem imageItem = mDisplayList.get(displayPosition);
        ImageLoadUtils.displayNormalImage(new File(imageItem.path), holder.mImageView);
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(TYPE_IMAGE, displayPosition);
                }
            }
        });
        // Selection is by ImageItem equality (path).
        final AppCompatCheckBox checkView = holder.mCheckView;
        // Set on every bind because a recycled cell would otherwise keep the previous image's
        // checked state.
        checkView.setChecked(mSelectedList.contains(imageItem));
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled itself when this runs.
                if (checkView.isChecked()) {
                    // Example: mMax is 9 and 9 are already selected. Tapping a tenth box checks
                    // it, 9 is not below 9, so the box is reset and a toast shown, and the list is
                    // left unchanged.
                    if (mSelectedList.size() >= mMax) {
                        checkView.setChecked(false);
                        ToastUtils.info(mActivity, MessageFormat.format("最多选择{0}张图片", mMax));
                        return;
                    }
                    mSelectedList.add(imageItem);
                } else {
                    mSelectedList.remove(imageItem);
                }
                updateButton();
            }
        });
        return convertView;
    }

    private View createCameraView(Context context) {
        SquareFrameLayout rootView = new SquareFrameLayout(context);
        // AbsListView params because the cell sits directly in the grid. The height comes from the
        // square measure.
        rootView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.setBackgroundColor(Color.parseColor("#444444"));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(android.R.drawable.ic_menu_camera);
        linearLayout.addView(imageView);
        TextView textView = new TextView(context);
        textView.setText("拍摄照片");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        linearLayout.addView(textView);
        rootView.addView(linearLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return rootView;
    }

    /**
     * 图片格子由代码生成：正方形图片，右上角勾选框
     */
    private static class ViewHolder {
        SquareFrameLayout mRootView;
        ImageView mImageView;
        AppCompatCheckBox mCheckView;

        ViewHolder(Context context) {
            mRootView = new SquareFrameLayout(context);
            mRootView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            mImageView = new ImageView(context);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mRootView.addView(mImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mCheckView = new AppCompatCheckBox(context);
            // Added after the image so it draws on top, in the top end corner.
            mRootView.addView(mCheckView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
    }

    /**
     * 高度等于宽度的格子
     */
    private static class SquareFrameLayout extends FrameLayout {

        SquareFrameLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Passing the width spec for both sides makes height equal width: a 270px column gives
            // a 270x270 cell.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
