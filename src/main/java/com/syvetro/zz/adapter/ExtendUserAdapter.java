/*
 * Binds each promoted user to a row with avatar, nickname, fan count and inviter name, and sends
 * taps on the row and the avatar to the child-click listener.
 */
package com.syvetro.zz.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hy.core.util.ImageLoadUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.model.FindUser;

import java.text.MessageFormat;
import java.util.List;

/**
 * 我的推广-推广人-适配器
 */
public class ExtendUserAdapter extends BaseQuickAdapter<FindUser, BaseViewHolder> {
    public ExtendUserAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FindUser item) {
        ImageLoadUtils.displayNormalImage(item.headimg, (ImageView) helper.getView(R.id.image));
        helper.setText(R.id.text_name, item.nickname);
        // For example, fans_num 12 and agentName A show "粉丝数: 12" and "邀请人: A".
        helper.setText(R.id.text_fans, MessageFormat.format("粉丝数: {0}", item.fans_num));
        helper.setText(R.id.text_share, MessageFormat.format("邀请人: {0}", item.agentName));

        helper.addOnClickListener(R.id.linear_content, R.id.image);
    }
}
