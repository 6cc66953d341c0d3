/*
 * Binds one reply comment to a row: avatar, nickname, date, content and a like counter whose icon
 * follows is_like. Taps on the avatar and the like counter go to the adapter's child-click
 * listener for the owning screen to handle.
 */
package com.syvetro.zz.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hy.core.util.ImageLoadUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.model.FindComment;

import java.util.List;

public class FindCommentChildAdapter extends BaseQuickAdapter<FindComment, BaseViewHolder> {
    public FindCommentChildAdapter(int layoutResId, List<FindComment> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FindComment item) {
        ImageLoadUtils.displayNormalImage(item.headimg, helper.<ImageView>getView(R.id.comment_image));
        helper.setText(R.id.comment_text_name, item.nickname);
        helper.setText(R.id.comment_text_date, item.create_time);
        TextView likeView = helper.getView(R.id.comment_text_like);
        // "1" in is_like picks the selected icon; any other value, null included, picks the normal
        // one.
        Drawable likeDrawable = mContext.getResources().getDrawable("1".equals(item.is_like)
                ? R.mipmap.ic_image_like_selected
                : R.mipmap.ic_image_like_normal);
        // Bounds must be set before setCompoundDrawables, which draws at the drawable's current
        // bounds rather than its intrinsic size.
        likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(),
                likeDrawable.getMinimumHeight());
        likeView.setCompoundDrawables(likeDrawable, null, null, null);
        likeView.setText(item.like_num);
        helper.setText(R.id.comment_text_content, item.content);
        helper.addOnClickListener(R.id.comment_image, R.id.comment_text_like);
    }
}
