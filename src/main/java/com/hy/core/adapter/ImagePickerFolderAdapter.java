/*
 * Renders the folder chooser rows from a list held by reference. Each row shows the folder's
 * cover, name and image count, plus a radio button that mirrors the folder's selected flag. The
 * adapter never changes the list or the flags, so whoever changes them must call
 * notifyDataSetChanged to redraw. Rows are built in code and reused through a ViewHolder kept in
 * the view tag.
 */
package com.hy.core.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.core.model.ImageFolder;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.util.ScreenUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;

/**
 * 图片文件夹列表：封面、名称、张数，选中的文件夹打勾
 */
public class ImagePickerFolderAdapter extends BaseAdapter {

    private List<ImageFolder> mList;

    public ImagePickerFolderAdapter(List<ImageFolder> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ImageFolder getItem(int position) {
        // Typed as ImageFolder so callers can read the tapped folder without a cast.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(parent.getContext());
            convertView = holder.mRootView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageFolder imageFolder = mList.get(position);
        // A folder without a cover clears the image. Otherwise a reused row would keep showing
        // another folder's cover.
        if (imageFolder.cover != null) {
            ImageLoadUtils.displayNormalImage(new File(imageFolder.cover.path), holder.mCoverView);
        } else {
            holder.mCoverView.setImageDrawable(null);
        }
        holder.mNameView.setText(imageFolder.name);
        // A null imageList counts as 0, giving 0张.
        holder.mSizeView.setText(MessageFormat.format("{0}张", imageFolder.imageList == null ? 0 : imageFolder.imageList.size()));
        // Set on every bind so a reused row does not keep an older folder's check.
        holder.mCheckView.setChecked(imageFolder.selected);
        return convertView;
    }

    /**
     * 行视图由代码生成：封面 | 名称、张数 | 勾选
     */
    private static class ViewHolder {
        LinearLayout mRootView;
        ImageView mCoverView;
        TextView mNameView;
        TextView mSizeView;
        AppCompatRadioButton mCheckView;

        ViewHolder(Context context) {
            // Sizes are converted from dp so rows keep their proportions across screen densities:
            // 12dp padding and a 64dp square cover.
            int padding = ScreenUtils.dp2px(context, 12);
            int coverSize = ScreenUtils.dp2px(context, 64);

            mRootView = new LinearLayout(context);
            mRootView.setOrientation(LinearLayout.HORIZONTAL);
            mRootView.setGravity(Gravity.CENTER_VERTICAL);
            // Vertical padding is half the horizontal: 12dp at the sides, 6dp above and below.
            mRootView.setPadding(padding, padding / 2, padding, padding / 2);
            mRootView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            mCoverView = new ImageView(context);
            mCoverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mRootView.addView(mCoverView, new LinearLayout.LayoutParams(coverSize, coverSize));

            LinearLayout textLayout = new LinearLayout(context);
            textLayout.setOrientation(LinearLayout.VERTICAL);
            textLayout.setPadding(padding, 0, padding, 0);
            mNameView = new TextView(context);
            mNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mNameView.setSingleLine(true);
            mSizeView = new TextView(context);
            mSizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textLayout.addView(mNameView);
            textLayout.addView(mSizeView);
            // Zero width with weight 1 lets the text column take all the space between cover and
            // radio button, which pushes the radio to the row's end.
            mRootView.addView(textLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            // Only shows the state; the row itself takes the click.
            mCheckView = new AppCompatRadioButton(context);
            mCheckView.setClickable(false);
            mCheckView.setFocusable(false);
            mRootView.addView(mCheckView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
