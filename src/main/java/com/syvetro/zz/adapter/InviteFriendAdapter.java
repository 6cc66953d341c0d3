/*
 * Binds invitation activity cards: sizes each card to the screen, loads its poster and fills the
 * placeholders in its description.
 */
package com.syvetro.zz.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.WidgetUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.model.Activity_;

import java.util.List;

public class InviteFriendAdapter extends BaseQuickAdapter<Activity_, BaseViewHolder> {
    public InviteFriendAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Activity_ item) {
        // The card spans the screen less 128dp. On a 1080px screen at density 3 that is 1080 - 384
        // = 696px, and the poster height is 696 / 0.89 ≈ 782px.
        int cardWidth = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dp2px(mContext, 128.0f);
        WidgetUtils.setWidgetWidth(helper.getView(R.id.card), cardWidth);
        WidgetUtils.setWidgetHeight(helper.getView(R.id.image), (int) (cardWidth / 0.89f));

        ImageLoadUtils.displayNormalImage(item.poster, (ImageView) helper.getView(R.id.image));

        // The replacement writes back into item.desc, so later binds find no placeholder and skip
        // it. desc must be non-null, and short_desc and num must be non-null when their
        // placeholder appears.
        if (item.desc.contains("{short_desc}"))
            item.desc = item.desc.replace("{short_desc}", item.short_desc);
        if (item.desc.contains("{num}"))
            item.desc = item.desc.replace("{num}", item.num);
        helper.setText(R.id.text_describe, item.desc);

        helper.addOnClickListener(R.id.card);
    }
}
