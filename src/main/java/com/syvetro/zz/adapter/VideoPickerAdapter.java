/*
 * Shows thumbnails for a list of file paths in a RecyclerView. Each path is wrapped in a File and
 * passed to ImageLoadUtils for the row's image view, and the caller chooses the row layout id.
 */
package com.syvetro.zz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hy.core.util.ImageLoadUtils;
import com.syvetro.zz.R;

import java.io.File;
import java.util.List;

public class VideoPickerAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public VideoPickerAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageLoadUtils.displayNormalImage(new File(item), helper.getView(R.id.image));
    }
}
