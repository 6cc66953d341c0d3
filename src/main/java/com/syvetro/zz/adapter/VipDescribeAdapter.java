/*
 * Displays one image per string in a RecyclerView row. It passes the transparent drawable for both
 * of ImageLoadUtils' drawable arguments, along with the string as the image source, into a layout
 * chosen by the caller.
 */
package com.syvetro.zz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hy.core.util.ImageLoadUtils;
import com.syvetro.zz.R;

import java.util.List;

public class VipDescribeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public VipDescribeAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageLoadUtils.displayNormalImage(R.drawable.ic_transparent, R.drawable.ic_transparent, item, helper.getView(R.id.image));
    }
}
