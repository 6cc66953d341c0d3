/*
 * Shows the shipment tracking for one order. init reads the order id from the launching intent,
 * wires the header views and binds an adapter to mList. load asks ApiUtils.orderFreight for the
 * freight record: a null record switches the RequestView to its empty state, a failure switches it
 * to its error state, and the button in either state calls load(true) again. On success, bindData
 * hides the RequestView, fills the header and puts a local delivery-address row ahead of the
 * server's tracking rows in the list the adapter draws.
 */
package com.syvetro.zz.activity.me;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.base.IActivity;
import com.hy.core.model.Result;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.view.RequestView;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.ExpressInfoAdapter;
import com.syvetro.zz.model.ExpressInfo;
import com.syvetro.zz.model.OrderFreight;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.ViewUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderFreightActivity extends AppCompatActivity implements IActivity, IU {
    RequestView mRequestView;
    ImageView mImageView;
    TextView mStatusView;
    TextView mNumberView;
    RecyclerView mRecyclerView;
    BaseQuickAdapter mAdapter;
    /**
     * Backing list shared with ExpressInfoAdapter; the adapter draws new rows only after
     * notifyDataSetChanged in bindData.
     */
    List<ExpressInfo> mList = new ArrayList<>();

    String mOrderSn;
    ApiUtils mApiUtils;

    @Override
    public void init(Bundle savedInstanceState) {
        // The launching intent must carry a "data" bundle; the "order_id" read from it keys every
        // later freight request.
        mOrderSn = getIntent().getBundleExtra("data").getString("order_id");
        mApiUtils = new ApiUtils(this);

        SystemUtils.setStatusBarTextColor(getWindow(), true);
        ViewUtils.initStatusBar(findViewById(R.id.status_bar));

        mRequestView = findViewById(R.id.request);
        mRequestView.setEmptyClick("刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(true);
            }
        });
        mRequestView.setErrorClick("刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(true);
            }
        });

        mImageView = findViewById(R.id.image);
        mStatusView = findViewById(R.id.text_status);
        mNumberView = findViewById(R.id.text_number);

        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ExpressInfoAdapter(R.layout.item_express_info, mList);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void load(boolean showLoading) {
        // With showLoading false the current view stays as it is, so the request runs without the
        // loading overlay.
        if (showLoading) {
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }
        mApiUtils.orderFreight(mOrderSn, new DialogCallback<OrderFreight>(this, false) {
            @Override
            public void onResponse(OrderFreight orderFreight) {
                if (orderFreight == null) {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                } else {
                    bindData(orderFreight);
                }
            }

            @Override
            public void onFailure(Result<OrderFreight> result) {
                // The parent handler runs first, so DialogCallback's own failure handling still
                // happens before the error state is shown.
                super.onFailure(result);
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-物流跟踪";
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_order_freight;
    }

    private void bindData(OrderFreight orderFreight) {
        // The success path sets no request type; hiding the RequestView is what reveals the
        // content beneath it.
        mRequestView.setVisibility(View.GONE);

        ImageLoadUtils.displayNormalImage(orderFreight.goods_image, mImageView);
        mStatusView.setText(orderFreight.status_text);
        // Courier name and tracking number joined by two spaces, e.g. name X and number 123 give
        // "X  123".
        mNumberView.setText(orderFreight.express_name + "  " + orderFreight.express_sn);

        // This first row does not come from the server: it has a blank time and the address after
        // a bracketed label, so the address always heads the timeline.
        ExpressInfo first = new ExpressInfo();
        first.time = "";
        first.context = MessageFormat.format("[收货地址]{0}", orderFreight.address);
        mList.add(first);

        // content can be null when the server returns no tracking entries, and then only the
        // address row is shown.
        if (orderFreight.content != null) {
            mList.addAll(orderFreight.content);
        }

        mAdapter.notifyDataSetChanged();
    }
}
