/*
 * Binds each ExpressOrder to a card showing the carrier's logo and name, sender and receiver
 * cities and names, order status, and creation time. The numeric status string decides the status
 * label, which extra sections appear, and which action buttons are shown. Taps on the card,
 * tracking number, info area and buttons go to the adapter's child-click listener.
 */
package com.syvetro.zz.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hy.core.util.ImageLoadUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.model.ExpressOrder;

import java.text.MessageFormat;
import java.util.List;

/**
 * 快递-列表
 *
 */
public class ExpressListAdapter extends BaseQuickAdapter<ExpressOrder, BaseViewHolder> {
    public ExpressListAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExpressOrder item) {
        ImageLoadUtils.displayNormalImage(item.logo, (ImageView) helper.getView(R.id.image));
        helper.setText(R.id.text_express, item.express_name);

        // The tracking-number row appears only when mailNo is non-empty.
        helper.setGone(R.id.linear_number, !TextUtils.isEmpty(item.mailNo));
        helper.setText(R.id.text_number, item.mailNo);
        helper.setText(R.id.text_start_address, item.city);
        helper.setText(R.id.text_end_address, item.r_city);

        String status = "未知";
        // status must parse as an integer. A value outside -1 to 3 keeps the label 未知.
        switch (Integer.valueOf(item.status)) {
            case -1:
                status = "已取消";
                break;
            case 0:
                status = "未支付";
                break;
            case 1:
                status = "已支付";
                break;
            case 2:
                status = "已取件";
                break;
            case 3:
                status = "已签收";
                break;
        }
        helper.setText(R.id.text_start_name, item.name);
        helper.setText(R.id.text_end_name, item.r_name);
        helper.setText(R.id.text_status, status);

        // The thank-you row and the sign time appear only for status "3", the signed state.
        helper.setGone(R.id.linear_status, "3".equals(item.status));
        helper.setText(R.id.text_thank, MessageFormat.format("感谢使用{0} 期待再次为您服务", item.express_name));

        helper.setGone(R.id.linear_time, "3".equals(item.status));
        helper.setText(R.id.text_time, item.sign_time);

        helper.setText(R.id.text_create_time, item.create_time);

        // Cancel shows for statuses 0, 1 and 2, and pay only for 0, so a cancelled (-1) or signed
        // (3) order shows neither button.
        helper.setGone(R.id.button_cancel, "0".equals(item.status) || "1".equals(item.status) || "2".equals(item.status));
        helper.setGone(R.id.button_pay, "0".equals(item.status));

        helper.addOnClickListener(R.id.card, R.id.text_number, R.id.linear_info, R.id.button_cancel, R.id.button_pay);
    }
}
