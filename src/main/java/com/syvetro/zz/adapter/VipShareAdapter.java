/*
 * Lists poster images for sharing, each row showing the poster and a selected or unselected mark
 * taken from the poster's select flag. Taps on the card go to the adapter's child-click listener.
 * The adapter never changes select itself, so the caller updates the flag and refreshes the row.
 */
package com.syvetro.zz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hy.core.util.ImageLoadUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.model.Poster;

import java.util.List;

public class VipShareAdapter extends BaseQuickAdapter<Poster, BaseViewHolder> {

    public VipShareAdapter(int layoutResId, List<Poster> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Poster item) {
        ImageLoadUtils.displayNormalImage(item.image ,helper.getView(R.id.image));

        helper.setImageResource(R.id.image_select, item.select ? R.mipmap.ic_invite_friend_selected : R.mipmap.ic_invite_friend_normal);

        helper.addOnClickListener(R.id.card);
    }
}
