/*
 * Binds a user row with avatar, nickname and a follow toggle shown as two buttons. Taps on the
 * avatar and on either button reach the adapter's child-click listener.
 */
package com.syvetro.zz.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hy.core.util.ImageLoadUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.model.FindUser;

import java.util.List;

public class FollowAdapter extends BaseQuickAdapter<FindUser, BaseViewHolder> {
    public FollowAdapter(int layoutResId, List<FindUser> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FindUser item) {
        ImageLoadUtils.displayNormalImage(item.headimg,
                helper.<ImageView>getView(R.id.image));
        helper.setText(R.id.text_name, item.nickname);
        // Exactly one of the two buttons is visible: is_follow "1" shows cancel, and any other
        // value, null included, shows follow.
        helper.setGone(R.id.button_follow, !"1".equals(item.is_follow));
        helper.setGone(R.id.button_cancel, "1".equals(item.is_follow));
        helper.addOnClickListener(R.id.image, R.id.button_follow, R.id.button_cancel);
    }
}
