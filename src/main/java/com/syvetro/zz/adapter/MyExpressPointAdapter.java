/*
 * Binds the user's express points: name, address, a grid of supported companies and a review
 * status taken from the check field. The status sets the label, its colour, and which edit and
 * delete controls show. Clicks on the content, the describe image and the edit and delete views go
 * to the outer adapter's child-click listener.
 */
package com.syvetro.zz.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hy.core.view.GridViewNoSlide;
import com.syvetro.zz.R;
import com.syvetro.zz.model.ExpressPoint;

import java.util.List;

public class MyExpressPointAdapter extends BaseQuickAdapter<ExpressPoint, BaseViewHolder> {
    public MyExpressPointAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ExpressPoint item) {
        helper.setText(R.id.text_name, item.name);
        helper.setText(R.id.text_address, item.address);

        GridViewNoSlide gridViewNoSlide = helper.getView(R.id.grid);
        // A new grid adapter is made per bind, so a recycled row shows this point's companies.
        gridViewNoSlide.setAdapter(new ExpressPointAdapter(mContext, item.express_company));

        // "-1" is shown as not passed, "0" as under review and "1" as passed. For "-1" and "0" the
        // underscore-suffixed views are removed; for "1" they are made invisible and keep their
        // space.
        if ("-1".equals(item.check)) {
            helper.setText(R.id.text_status, "未通过");
            helper.setTextColor(R.id.text_status, Color.parseColor("#F04227"));
            helper.setGone(R.id.text_edit_, false);
            helper.setGone(R.id.text_delete_, false);
        } else if ("0".equals(item.check)) {
            helper.setText(R.id.text_status, "审核中");
            helper.setTextColor(R.id.text_status, Color.parseColor("#999999"));
            helper.setGone(R.id.text_edit_, false);
            helper.setGone(R.id.text_delete_, false);
        } else if ("1".equals(item.check)) {
            helper.setText(R.id.text_status, "已通过");
            helper.setTextColor(R.id.text_status, Color.parseColor("#2B72FF"));
            helper.setVisible(R.id.text_edit_, false);
            helper.setVisible(R.id.text_delete_, false);
        }

        // setGone takes a visibility flag: the describe image shows only for "-1", and edit and
        // delete are hidden, keeping their space, only for "1".
        helper.setGone(R.id.image_describe, "-1".equals(item.check));
        helper.setVisible(R.id.text_edit, !"1".equals(item.check));
        helper.setVisible(R.id.text_delete, !"1".equals(item.check));

        helper.addOnClickListener(R.id.linear_content, R.id.image_describe, R.id.text_edit, R.id.text_delete);
    }
}
