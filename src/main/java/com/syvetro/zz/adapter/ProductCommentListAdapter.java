/*
 * Binds product reviews: an avatar, a nickname, a date with an optional variant name, the content
 * with a fallback message, and an image grid. Tapping a grid image opens the photo detail view at
 * that index, passing the tapped cell's screen position and size.
 */
package com.syvetro.zz.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hy.core.model.Photo;
import com.hy.core.util.BaseSwitchUtils;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.view.GridViewNoSlide;
import com.syvetro.zz.R;
import com.syvetro.zz.model.ProductComment;

import java.util.ArrayList;
import java.util.List;

public class ProductCommentListAdapter extends BaseQuickAdapter<ProductComment, BaseViewHolder> {
    public ProductCommentListAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductComment item) {
        ImageLoadUtils.displayNormalImage(item.headimg, (ImageView) helper.getView(R.id.comment_image));
        helper.setText(R.id.comment_text_name, item.nickname);
        if (TextUtils.isEmpty(item.sku_name)) {
            helper.setText(R.id.comment_text_date, item.create_time);
        } else {
            // A non-empty variant name follows the date after four spaces.
            helper.setText(R.id.comment_text_date, item.create_time + "    " + item.sku_name);
        }
        if (TextUtils.isEmpty(item.content)) {
            // Empty or null content shows a fixed placeholder text.
            helper.setText(R.id.comment_text_content, "该用户没有填写评价");
        } else {
            helper.setText(R.id.comment_text_content, item.content);
        }

        GridViewNoSlide gridView = helper.getView(R.id.grid);
        // item.image must be non-null, and an empty list hides the grid.
        if (item.image.size() == 0) {
            gridView.setVisibility(View.GONE);
        } else {
            // Each image string is used as both fields of its Photo, and the list is built per
            // bind so the click listener can capture it.
            final ArrayList<Photo> list = new ArrayList<>();
            for (String img : item.image) {
                list.add(new Photo(img, img));
            }
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(new ImageAdapter(mContext, item.image));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    int[] locations = new int[2];
                    // Fills locations with the cell's x and y on screen.
                    view.getLocationOnScreen(locations);
                    BaseSwitchUtils.toPhotoDetail(mContext, position, list, locations, view.getWidth(), view.getHeight());
                }
            });
        }
    }
}
