/*
 * Binds feed posts to full-page video rows through BaseQuickAdapter. Each row gets the video URI,
 * a thumbnail drawn from the same video address, the author avatar and follow button, the like,
 * comment and share counts, the caption, and an optional product card. Every tappable view is
 * registered as a child-click target, so the hosting screen handles follow, like, comment, share
 * and product taps through the adapter's child-click listener.
 */
package com.syvetro.zz.adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.VideoView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hy.core.util.ImageLoadUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.model.Find;

import java.text.MessageFormat;
import java.util.List;

public class TikTokAdapter extends BaseQuickAdapter<Find, BaseViewHolder> {

    public TikTokAdapter(int layoutResId, List<Find> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Find item) {
        ((VideoView)helper.getView(R.id.video)).setVideoURI(Uri.parse(item.video));

        ImageLoadUtils.displayNormalImage(R.drawable.ic_transparent, R.drawable.ic_transparent, item.video, helper.getView(R.id.image_thumb));

        // The avatar container carries the follow button as its tag, so a click on the container
        // can reach that button without searching the row.
        helper.getView(R.id.relative_image_parent).setTag(helper.getView(R.id.image_follow));
        ImageLoadUtils.displayNormalImage(item.headimg, helper.getView(R.id.image));

        // Because setGone takes a visibility flag, the follow button shows only when is_follow is
        // "0".
        helper.setGone(R.id.image_follow, "0".equals(item.is_follow));

        TextView textView = helper.getView(R.id.text_like);
        Drawable drawable = mContext.getResources().getDrawable("1".equals(item.is_like) ? R.mipmap.ic_video_like_selected : R.mipmap.ic_video_like_normal);
        // setCompoundDrawables draws with the drawable's own bounds, which are empty until set.
        // That is why the icon is first sized to its minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);

        helper.setText(R.id.text_like, item.like_num);
        helper.setText(R.id.text_comment, item.comment_num);
        helper.setText(R.id.text_share, item.share_num);

        helper.setText(R.id.text_name, MessageFormat.format("@{0}", item.nickname));
        helper.setText(R.id.text_content, item.experience);

        // When goods_title is empty the product card is hidden, so a recycled row does not keep an
        // earlier post's product.
        if(TextUtils.isEmpty(item.goods_title)){
            helper.setGone(R.id.relative_product, false);

        }else{
            helper.setGone(R.id.relative_product, true);
            ImageLoadUtils.displayNormalImage(item.goods_img,helper.getView(R.id.image_product));
            helper.setText(R.id.text_product, item.goods_title);
            helper.setText(R.id.text_price, MessageFormat.format("￥{0}+{1}积分", item.price, item.score));
        }

        helper.addOnClickListener(R.id.relative_image_parent, R.id.image_follow, R.id.text_like, R.id.text_comment, R.id.text_share, R.id.relative_product);
    }
}
