/*
 * Binds each commission order to a card showing its order number, estimated commission, order
 * date, buyer and status label, with the order's goods listed in a nested non-scrolling list. The
 * status code maps to a fixed label for codes -3 to 4.
 */
package com.syvetro.zz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hy.core.view.ListViewNoSlide;
import com.syvetro.zz.R;
import com.syvetro.zz.model.Order;

import java.text.MessageFormat;
import java.util.List;

/**
 * 我的推广-佣金明细-订单-适配器
 *
 */
public class ExtendOrderAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {
    public ExtendOrderAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        helper.setText(R.id.text_shop, MessageFormat.format("订单号: {0}", item.order_sn));

        ListViewNoSlide listView = helper.getView(R.id.list);
        // A new ExtendOrderProductAdapter is set on every bind, so the nested list shows only this
        // order's goods.
        listView.setAdapter(new ExtendOrderProductAdapter(mContext, item.goods));

        // For example, commission 5.2 gives "预估收益: +5.2".
        helper.setText(R.id.text_price, MessageFormat.format("预估收益: +{0}", item.commission));
        helper.setText(R.id.text_date, MessageFormat.format("下单日期: {0}", item.create_time));
        helper.setText(R.id.text_name, MessageFormat.format("购买人: {0}", item.nickname));

        // Codes outside -3 to 4 match no case, so text_status keeps whatever text it already had.
        switch (item.status) {
            case -1:
                helper.setText(R.id.text_status, "交易关闭");
                break;
            case -2:
                helper.setText(R.id.text_status, "退货退款中");
                break;
            case -3:
                helper.setText(R.id.text_status, "已退货退款");
                break;
            case 0:
                helper.setText(R.id.text_status, "待付款");
                break;
            case 1:
                helper.setText(R.id.text_status, "商家处理中");
                break;
            case 2:
                helper.setText(R.id.text_status, "卖家已发货");
                break;
            case 3:
                helper.setText(R.id.text_status, "交易成功");
                break;
            case 4:
                helper.setText(R.id.text_status, "已评价");
                break;
        }
    }
}
