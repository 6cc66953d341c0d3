/*
 * Renders coupons in a RecyclerView through BaseQuickAdapter, styling every row by one status
 * string fixed at construction. Status "1" shows the name in the main color, the expiry date and
 * no flag. "2" greys the name and shows the use time with a flag icon, and "3" greys the name and
 * shows the expiry date with a different flag icon. Taps on the card go to the adapter's
 * child-click listener.
 */
package com.syvetro.zz.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hy.core.util.ImageLoadUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.model.Coupon;

import java.util.List;

public class RedPacketAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder> {
    String mStatus;

    public RedPacketAdapter(int layoutResId, List<Coupon> data, String status) {
        super(layoutResId, data);
        this.mStatus = status;
    }

    @Override
    protected void convert(BaseViewHolder helper, Coupon item) {
        ImageLoadUtils.displayNormalImage(item.image, helper.getView(R.id.image));

        helper.setText(R.id.text_name, item.coupon_name);
        helper.setText(R.id.text_describe, item.use_desc);
        // setGone here takes a visibility flag, so the description shows only when use_desc is
        // non-empty. An empty string hides it.
        helper.setGone(R.id.text_describe, !TextUtils.isEmpty(item.use_desc));
        helper.setTextColor(R.id.text_name, ContextCompat.getColor(mContext, "1".equals(mStatus) ? R.color.tc_main : R.color.color_999999));
        helper.setGone(R.id.image_flag, !"1".equals(mStatus));

        if("1".equals(mStatus)){
            helper.setText(R.id.text_date, "有效时间: " + item.expire_time);

        }else if("2".equals(mStatus)){
            helper.setText(R.id.text_date, "使用时间: " + item.use_time);
            helper.setImageResource(R.id.image_flag, R.mipmap.ic_coupon_use);

        }else if("3".equals(mStatus)){
            helper.setText(R.id.text_date, "有效时间: " + item.expire_time);
            helper.setImageResource(R.id.image_flag, R.mipmap.ic_coupon_expire);
        }

        helper.addOnClickListener(R.id.card);
    }
}
