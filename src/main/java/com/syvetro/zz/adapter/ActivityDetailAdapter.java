/*
 * Binds each PosterUser row of a quick-adapter list with the avatar from headimg, the nickname,
 * and create_time followed by a fixed success label.
 */
package com.syvetro.zz.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hy.core.util.ImageLoadUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.model.PosterUser;

import java.util.List;

/**
 *  活动
 */
public class ActivityDetailAdapter extends BaseQuickAdapter<PosterUser, BaseViewHolder> {


    /**
     * Takes a raw List, so the caller must fill it with PosterUser items for convert to receive
     * them.
     */
    public ActivityDetailAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PosterUser item) {

        ImageLoadUtils.displayNormalImage(item.headimg, (ImageView) helper.getView(R.id.image));
        helper.setText(R.id.text_name, item.nickname);
        helper.setText(R.id.text_date, item.create_time + "领取成功");
    }
}
