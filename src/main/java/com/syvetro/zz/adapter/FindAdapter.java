/*
 * Binds one feed post (a Find) to its row: avatar, name, date and text, then either a video cover
 * or a grid of images, an optional linked product, an attitude count, an optional hot comment and
 * like, comment and share counters. Image posts get a nested grid adapter whose taps open a photo
 * viewer through BaseSwitchUtils. Taps on the other listed child views go to the adapter's
 * child-click listener, so the screen that owns this adapter handles them.
 */
package com.syvetro.zz.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hy.core.model.Photo;
import com.hy.core.util.BaseSwitchUtils;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.view.GridViewNoSlide;
import com.syvetro.zz.R;
import com.syvetro.zz.model.Find;
import com.syvetro.zz.model.FindImage;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class FindAdapter extends BaseQuickAdapter<Find, BaseViewHolder> {
    public FindAdapter(int layoutResId, List<Find> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Find item) {
        ImageLoadUtils.displayNormalImage(item.headimg,
                helper.<ImageView>getView(R.id.image));
        helper.setText(R.id.text_name, item.nickname);
        helper.setText(R.id.text_date, item.creat_time);
        helper.setText(R.id.text_content, item.experience);
        // setGone shows the view when its flag is true, so the cover block appears only when
        // is_video is exactly "1"; any other value, null included, hides it.
        helper.setGone(R.id.relative_cover, "1".equals(item.is_video));
        ImageLoadUtils.displayNormalImage(item.video,
                helper.<ImageView>getView(R.id.image_cover));
        GridViewNoSlide mGridView = helper.getView(R.id.grid_image);
        // Video posts and image posts are exclusive: the grid is hidden for video and is built
        // from image_arr otherwise.
        if ("1".equals(item.is_video)) {
            mGridView.setVisibility(View.GONE);
        } else {
            // photos mirrors image_arr index for index, so the grid position tapped is also the
            // index into this list; each Photo gets the same img for both arguments.
            final ArrayList<Photo> photos = new ArrayList<>();
            for (FindImage image : item.image_arr) {
                photos.add(new Photo(image.img, image.img));
            }
            mGridView.setVisibility(View.VISIBLE);
            mGridView.setAdapter(new FindImageItemAdapter(mContext,
                    item.image_arr));
            // The listener is replaced on every bind because rows are recycled and it must capture
            // this post's photos list.
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped cell's screen position and size go to the viewer along with its
                    // index; the third cell, for example, passes position 2.
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    BaseSwitchUtils.toPhotoDetail(mContext, position, photos, location,
                            view.getWidth(), view.getHeight());
                }
            });
        }
        // The product block is shown only when goods_title is non-empty, and its fields are filled
        // only then; a recycled row keeps its old product text, but that block stays hidden.
        helper.setGone(R.id.relative_product, !TextUtils.isEmpty(item.goods_title));
        if (!TextUtils.isEmpty(item.goods_title)) {
            ImageLoadUtils.displayNormalImage(item.goods_img,
                    helper.<ImageView>getView(R.id.image_product));
            helper.setText(R.id.text_product, item.goods_title);
            helper.setText(R.id.text_price, MessageFormat.format("￥{0}+{1}积分",
                    item.price, item.score));
        }
        helper.setText(R.id.text_attitude, MessageFormat.format("{0}人发表了态度",
                item.attitude_num));
        helper.setGone(R.id.linear_comment, item.hot_comment != null &&
                !TextUtils.isEmpty(item.hot_comment.content));
        if (item.hot_comment != null && !TextUtils.isEmpty(item.hot_comment.content)) {
            helper.setText(R.id.text_hot_comment, item.hot_comment.content);
        }
        TextView likeView = helper.getView(R.id.text_like);
        // The selected heart is used when is_like is "1", and the normal one for any other value.
        Drawable likeDrawable = mContext.getResources().getDrawable("1"
                .equals(item.is_like) ? R.mipmap.ic_image_like_selected :
                R.mipmap.ic_image_like_normal);
        // setCompoundDrawables draws a drawable at its current bounds, so without this call the
        // icon would have zero size.
        likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(),
                likeDrawable.getMinimumHeight());
        likeView.setCompoundDrawables(likeDrawable, null, null, null);
        likeView.setText(item.like_num);
        helper.setText(R.id.text_comment, item.comment_num);
        helper.setText(R.id.text_share, item.share_num);
        // Taps on these ids are delivered to the child-click listener that the owner sets on this
        // adapter.
        helper.addOnClickListener(R.id.linear_content,
                R.id.image,
                R.id.relative_cover,
                R.id.relative_product,
                R.id.text_like,
                R.id.text_share);
    }
}
