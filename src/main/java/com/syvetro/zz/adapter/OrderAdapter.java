/*
 * Binds each order card in a multi-type list: the item's type picks one of eight layouts, and the
 * same value picks the status text and the clickable buttons. Every card shows the shop name, a
 * nested non-scrolling list of the order's goods, the item count, price, freight and points
 * deduction. Tapping a goods row opens the order detail for that order id. The card and the status
 * buttons are registered as child clicks, so the host's child-click listener handles them.
 */
package com.syvetro.zz.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hy.core.view.ListViewNoSlide;
import com.syvetro.zz.R;
import com.syvetro.zz.model.Order;
import com.syvetro.zz.util.SwitchUtils;

import java.text.MessageFormat;
import java.util.List;

public class OrderAdapter extends BaseMultiItemQuickAdapter<Order, BaseViewHolder> {
    public OrderAdapter(List data) {
        super(data);
        // Types -3 to 4 each get their own layout, and the switch in convert uses the same values,
        // so a new type needs an entry in both places.
        addItemType(-3, R.layout.item_order3_);
        addItemType(-2, R.layout.item_order2_);
        addItemType(-1, R.layout.item_order1_);
        addItemType(0, R.layout.item_order0);
        addItemType(1, R.layout.item_order1);
        addItemType(2, R.layout.item_order2);
        addItemType(3, R.layout.item_order3);
        addItemType(4, R.layout.item_order4);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Order item) {
        helper.setText(R.id.text_shop, item.shop_name);

        ListViewNoSlide listView = helper.getView(R.id.list);
        // A new goods adapter is built on each bind with check false, so goods rows show sku_name
        // and integral rather than title and score.
        OrderProductAdapter adapter = new OrderProductAdapter(mContext, item.goods, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SwitchUtils.toOrderDetail(mContext, item.order_id);
            }
        });

        // MessageFormat groups numeric arguments by locale, so a count of 1234 would read 1,234;
        // string fields pass through unchanged.
        helper.setText(R.id.text_number, MessageFormat.format("共{0}件商品  合计:", item.total_goods_num));
        helper.setText(R.id.text_price, MessageFormat.format("￥{0}", item.price));
        helper.setText(R.id.text_freight, MessageFormat.format("(含运费￥{0})", item.freight));
        helper.setText(R.id.text_integral, MessageFormat.format("积分已抵扣￥{0}", item.integral_deduction_price));

        helper.addOnClickListener(R.id.card);
        // Types -3, -2 and 4 register no button beyond the card.
        switch (helper.getItemViewType()) {
            case -3:
                helper.setText(R.id.text_status, "已退货退款");
                break;
            case -2:
                helper.setText(R.id.text_status, "退货退款中");
                break;
            case -1:
                helper.setText(R.id.text_status, "交易关闭");
                helper.addOnClickListener(R.id.button_delete);
                break;
            case 0:
                helper.setText(R.id.text_status, "待付款");
                helper.addOnClickListener(R.id.button_cancel, R.id.button_pay);
                break;
            case 1:
                helper.setText(R.id.text_status, "商家处理中");
                helper.addOnClickListener(R.id.button_buy);
                break;
            case 2:
                helper.setText(R.id.text_status, "卖家已发货");
                helper.addOnClickListener(R.id.button_look, R.id.button_check);
                break;
            case 3:
                helper.setText(R.id.text_status, "交易成功");
                helper.addOnClickListener(R.id.button_look, R.id.button_comment);
                break;
            case 4:
                helper.setText(R.id.text_status, "已评价");
                break;
        }
    }
}
