/*
 * Lists the goods of one shop in the cart and keeps their select and num fields in the shared
 * product list up to date. Tapping a row body opens the product page. Tapping its check area flips
 * select and reports to the owner whether every product is now selected. Quantity changes go to
 * the server through carProductCount, and the model and count view change only inside the success
 * callback. Because the list belongs to the owning Order, the owner sees every change directly.
 */
package com.syvetro.zz.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.core.util.ImageLoadUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.model.OrderProduct;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.SwitchUtils;
import com.syvetro.zz.view.CountView;

import java.util.List;

/**
 *  商品数量
 */
public class CarProductAdapter extends BaseAdapter {


    Context mContext;
    List<OrderProduct> mList;
    LayoutInflater mLayoutInflater;
    /**
     * Each adapter builds its own API helper from the given context.
     */
    ApiUtils mApiUtils;
    /**
     * Receives allChecked after each tick change and after quantity changes of selected products.
     */
    OnCheckedChangeListener mListener;

    public CarProductAdapter(Context context, List<OrderProduct> list, OnCheckedChangeListener listener) {
        mApiUtils = new ApiUtils(context);
        mContext = context;
        mList = list;
        mLayoutInflater = LayoutInflater.from(this.mContext);
        mListener = listener;
    }



    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem, getView and allChecked are not reached for it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public OrderProduct getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_car_product, null);
            viewHolder = new ViewHolder();

            viewHolder.mContentView = (LinearLayout) convertView.findViewById(R.id.linear_content);
            viewHolder.mCheckParentView = (FrameLayout) convertView.findViewById(R.id.frame_check);
            viewHolder.mCheckView = (AppCompatCheckBox) convertView.findViewById(R.id.check);
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.mNameView = (TextView) convertView.findViewById(R.id.text_name);
            viewHolder.mSkuView = (TextView) convertView.findViewById(R.id.text_sku);
            viewHolder.mPriceView = (TextView) convertView.findViewById(R.id.text_price);
            viewHolder.mIntegralView = (TextView) convertView.findViewById(R.id.text_integral);
            viewHolder.mCountView = (CountView) convertView.findViewById(R.id.linear_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // All listeners below are reattached on every bind and capture this row's model and
        // holder, so a recycled row acts on the product it now shows.
        final OrderProduct model = mList.get(position);

        viewHolder.mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SwitchUtils.toProduct(mContext, model.goods_id);
            }
        });
        viewHolder.mCheckParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only this row's check box is updated directly; other rows are not redrawn.
                model.select = !model.select;
                viewHolder.mCheckView.setChecked(model.select);

                if (mListener != null) {
                    // Reports whether all products are selected, not which one changed; for
                    // example, with three products and two ticked, ticking the third sends true.
                    mListener.onCheckedChanged(allChecked());
                }
            }
        });
        viewHolder.mCheckView.setChecked(model.select);
        ImageLoadUtils.displayNormalImage(model.image, viewHolder.mImageView);
        viewHolder.mNameView.setText(model.name);
        viewHolder.mSkuView.setText(model.title);
        viewHolder.mSkuView.setVisibility(TextUtils.isEmpty(model.title) ? View.GONE : View.VISIBLE);
        viewHolder.mPriceView.setText(model.price);
        viewHolder.mIntegralView.setText(model.score);
        // num is a String and must hold a decimal integer; otherwise Integer.valueOf throws while
        // binding.
        viewHolder.mCountView.setCount(Integer.valueOf(model.num));
        viewHolder.mCountView.setAuto(false);
        viewHolder.mCountView.setOnCountChangeListener(new CountView.OnCountChangeListener() {
            @Override
            public void onCountChanged(final int count, String type) {

                // Only "add" counts as an increase; any other type is handled as a decrease.
                if ("add".equals(type)) {
                    mApiUtils.carProductCount(model.id, type, new DialogCallback<Object>(mContext, true, false) {
                        @Override
                        public void onResponse(Object response) {

                            // The stored and shown count become count + 1 only after the server
                            // accepts; for example, if count is 2, num becomes "3".
                            model.num = String.valueOf(count + 1);
                            viewHolder.mCountView.setCount(count + 1);
                            // Unselected products change quantity without notifying the owner.
                            if (model.select) {
                                if (mListener != null) {
                                    mListener.onCheckedChanged(allChecked());
                                }
                            }
                        }
                    });
                }else {

                    // The decrease request is sent only while the stored num is above 1, so at 1 a
                    // minus tap does nothing and the quantity cannot reach 0 here.
                    if (Integer.valueOf(model.num) > 1) {
                        mApiUtils.carProductCount(model.id, type, new DialogCallback<Object>(mContext, true, false) {
                            @Override
                            public void onResponse(Object response) {

                                // On success both the stored num and the view drop to count - 1;
                                // for example, a count of 3 becomes "2".
                                model.num = String.valueOf(count - 1);
                                viewHolder.mCountView.setCount(count - 1);
                                if (model.select) {
                                    if (mListener != null) {
                                        mListener.onCheckedChanged(allChecked());
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });

        return convertView;
    }


    /**
     * Stops at the first unselected product; an empty list returns true.
     */
    private boolean allChecked() {

        for (OrderProduct model : mList) {
            if (!model.select) {
                return false;
            }
        }
        return true;
    }


    /**
     * Caches the row's views on the row so rebinding skips the lookups.
     */
    class ViewHolder {
        LinearLayout mContentView;
        FrameLayout mCheckParentView;
        AppCompatCheckBox mCheckView;
        ImageView mImageView;
        TextView mNameView;
        TextView mSkuView;
        TextView mPriceView;
        TextView mIntegralView;
        CountView mCountView;
    }


    /**
     *  选中监听器
     */
    public interface OnCheckedChangeListener {
        /**
         * isAll is true when every product in this adapter's list has select set.
         */
        void onCheckedChanged(boolean isAll);
    }

}
