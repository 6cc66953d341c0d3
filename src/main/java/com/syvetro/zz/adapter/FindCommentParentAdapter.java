/*
 * Binds a top-level comment row with the same header and like counter as a reply row. It adds a
 * preview block of at most two replies and a line showing the total comment count. Each reply is
 * one styled string, with the nickname and the rest in separate text appearances. Taps on the
 * content, avatar and like counter are routed to the adapter's child-click listener.
 */
package com.syvetro.zz.adapter;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hy.core.util.ImageLoadUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.model.FindComment;

import java.text.MessageFormat;
import java.util.List;

public class FindCommentParentAdapter extends BaseQuickAdapter<FindComment, BaseViewHolder> {
    public FindCommentParentAdapter(int layoutResId, List<FindComment> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final FindComment item) {
        ImageLoadUtils.displayNormalImage(item.headimg, helper.<ImageView>getView(R.id.comment_image));
        helper.setText(R.id.comment_text_name, item.nickname);
        helper.setText(R.id.comment_text_date, item.create_time);
        TextView likeView = helper.getView(R.id.comment_text_like);
        Drawable likeDrawable = mContext.getResources().getDrawable("1".equals(item.is_like)
                ? R.mipmap.ic_image_like_selected
                : R.mipmap.ic_image_like_normal);
        likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(),
                likeDrawable.getMinimumHeight());
        likeView.setCompoundDrawables(likeDrawable, null, null, null);
        likeView.setText(item.like_num);
        helper.setText(R.id.comment_text_content, item.content);
        // A null or empty reply list hides the whole preview block.
        if (item.reply == null || item.reply.size() == 0) {
            helper.setGone(R.id.comment_linear_reply, false);
        } else {
            helper.setGone(R.id.comment_linear_reply, true);
            TextView replyView0 = helper.getView(R.id.text_comment0);
            TextView replyView1 = helper.getView(R.id.text_comment1);
            // The count comes from comment_num, not from reply.size(), because at most two replies
            // are previewed.
            helper.setText(R.id.text_more, MessageFormat.format("查看{0}条评论", item.comment_num));
            // Only indices 0 and 1 are drawn; later replies are looped over but not shown.
            for (int i = 0; i < item.reply.size(); i++) {
                FindComment comment = item.reply.get(i);
                // For nickname "Ann" and content "hi", the text is "Ann: hi" (7 chars): range 0–3
                // gets Text16Blue and range 3–7, which includes ": ", gets Text16Black.
                String text = comment.nickname + ": " + comment.content;
                SpannableString sp = new SpannableString(text);
                sp.setSpan(new TextAppearanceSpan(mContext, R.style.Text16Blue),
                        0, comment.nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new TextAppearanceSpan(mContext, R.style.Text16Black),
                        comment.nickname.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The second line is hidden on the first pass, so a recycled row that once held
                // two replies shows only one when this comment has one; it is shown again when i
                // == 1.
                if (i == 0) {
                    replyView0.setText(sp);
                    replyView1.setVisibility(View.GONE);
                } else if (i == 1) {
                    replyView1.setVisibility(View.VISIBLE);
                    replyView1.setText(sp);
                }
            }
        }
        helper.addOnClickListener(R.id.comment_linear_content,
                R.id.comment_image, R.id.comment_text_like);
    }
}
