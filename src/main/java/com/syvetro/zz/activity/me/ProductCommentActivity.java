/*
 * Lets the user review every product of one order and rate the order on three star scales, each
 * starting at 5. load fetches the products into mList, and each row can collect photos through a
 * picker or a preview screen that can delete them. mParentPosition records which row opened either
 * screen, so onActivityResult knows whose imageList to change and which row's image grid to
 * redraw. The confirm menu action empties every product's imageListX, then uploadProductImages and
 * upload walk the products and their images one request at a time, each success callback starting
 * the next. After the last image of the last product, productComment sends the order id, the
 * products with their uploaded URLs and the three ratings.
 */
package com.syvetro.zz.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.base.IActivity;
import com.hy.core.model.ImageItem;
import com.hy.core.model.Result;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.view.GridViewNoSlide;
import com.hy.core.view.ItemDecoration;
import com.hy.core.view.RatingBar;
import com.hy.core.view.RequestView;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.ProductCommentAdapter;
import com.syvetro.zz.adapter.ProductCommentImageAdapter;
import com.syvetro.zz.model.OrderProduct;
import com.syvetro.zz.model.Upload;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.SwitchUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductCommentActivity extends AppCompatActivity implements IActivity, IU, ProductCommentAdapter.OnItemClickListener {
    RequestView mRequestView;
    RecyclerView mRecyclerView;
    BaseQuickAdapter mAdapter;
    List<OrderProduct> mList = new ArrayList<>();

    RatingBar mDescribeView;
    RatingBar mServiceView;
    RatingBar mSpeedView;

    String mOrderId;
    ApiUtils mApiUtils;

    /**
     * Row index from the latest onItemClick; onActivityResult relies on it still pointing at the
     * row that opened the picker or preview.
     */
    int mParentPosition;
    /**
     * These start at 5 to match setStar(5) on the footer bars, so a bar the user never touches
     * submits 5.
     */
    int mDescribe = 5;
    int mService = 5;
    int mSpeed = 5;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Picker result: the chosen images are appended to the row's list, because the picker
            // was opened with room for only MAX minus the images already there.
            case SwitchUtils.REQUEST_CODE_IMAGE_PICKER:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("data");
                    ArrayList<ImageItem> imageItemList = bundle.getParcelableArrayList("image_item_list");
                    List<ImageItem> list = mList.get(mParentPosition).imageList;
                    list.addAll(imageItemList);
                    // Reaches this row's GridViewNoSlide through the adapter and gives its image
                    // adapter the updated list, redrawing that one grid instead of the whole list.
                    ProductCommentImageAdapter adapter = (ProductCommentImageAdapter) ((GridViewNoSlide) mAdapter.getViewByPosition(mRecyclerView, mParentPosition, R.id.grid)).getAdapter();
                    adapter.setImage(list);
                }
                break;
            // 103 is the request code passed to toImagePreviewWithDelete in onItemClick; the
            // returned list is what is left after deletions, so it replaces the row's list instead
            // of being appended.
            case 103:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("data");
                    ArrayList<ImageItem> imageItemList = bundle.getParcelableArrayList("image_item_list");
                    List<ImageItem> list = mList.get(mParentPosition).imageList;
                    list.clear();
                    list.addAll(imageItemList);
                    ProductCommentImageAdapter adapter = (ProductCommentImageAdapter) ((GridViewNoSlide) mAdapter.getViewByPosition(mRecyclerView, mParentPosition, R.id.grid)).getAdapter();
                    adapter.setImage(list);
                }
                break;
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mOrderId = getIntent().getBundleExtra("data").getString("order_id");
        mApiUtils = new ApiUtils(this);

        SystemUtils.setStatusBarTextColor(getWindow(), true);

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

        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        int space = ScreenUtils.dp2px(this, 1);
        ItemDecoration decoration = new ItemDecoration(0, 0, 0, space, 0);
        mRecyclerView.addItemDecoration(decoration);
        mAdapter = new ProductCommentAdapter(R.layout.item_product_comment, mList, this);
        mRecyclerView.setAdapter(mAdapter);

        // Inflated with the RecyclerView as parent but not attached, so it gets the right layout
        // params and is then added by the adapter as the footer.
        View view = getLayoutInflater().inflate(R.layout.view_footer_product_comment, mRecyclerView, false);
        mAdapter.addFooterView(view);

        // The rating bars live in the inflated footer, so they are looked up in that view and not
        // in the activity layout.
        mDescribeView = view.findViewById(R.id.rating_describe);
        mDescribeView.setClickable(true);
        mDescribeView.setStar(5);
        // Each listener only stores the star count; nothing reaches the server until the comment
        // is submitted.
        mDescribeView.setOnRatingListener(new RatingBar.OnRatingListener() {
            @Override
            public void onRating(int star) {
                mDescribe = star;
            }
        });
        mServiceView = view.findViewById(R.id.rating_service);
        mServiceView.setClickable(true);
        mServiceView.setStar(5);
        mServiceView.setOnRatingListener(new RatingBar.OnRatingListener() {
            @Override
            public void onRating(int star) {
                mService = star;
            }
        });
        mSpeedView = view.findViewById(R.id.rating_speed);
        mSpeedView.setClickable(true);
        mSpeedView.setStar(5);
        mSpeedView.setOnRatingListener(new RatingBar.OnRatingListener() {
            @Override
            public void onRating(int star) {
                mSpeed = star;
            }
        });
    }

    @Override
    public void load(boolean showLoading) {
        if (showLoading) {
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }
        mApiUtils.productCommentProductList(mOrderId, new DialogCallback<List<OrderProduct>>(this, false) {
            @Override
            public void onResponse(List<OrderProduct> list) {
                // A null list and an empty list both lead to the empty state.
                if (list == null || list.size() == 0) {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                } else {
                    bindData(list);
                }
            }

            @Override
            public void onFailure(Result<List<OrderProduct>> result) {
                super.onFailure(result);
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-发表评价";
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_product_comment;
    }

    @Override
    public void onItemClick(int parentPosition, int childPosition) {
        mParentPosition = parentPosition;
        OrderProduct orderProduct = mList.get(parentPosition);
        // A childPosition of -1 means the add slot was tapped; any other value is the index of an
        // existing photo to preview.
        if (childPosition != -1) {
            SwitchUtils.toImagePreviewWithDelete(this, childPosition, orderProduct.imageList, 103);
        } else {
            // Room left in this row, e.g. with 3 photos already chosen the picker may return at
            // most MAX minus 3.
            int maxCount = ProductCommentAdapter.MAX - orderProduct.imageList.size();
            SwitchUtils.toImagePicker(this, false, true, false, 0, 0, 0, 0, maxCount, SwitchUtils.REQUEST_CODE_IMAGE_PICKER);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_product_comment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ok) {
            // Clearing first means URLs from an earlier, unfinished submit attempt are not sent
            // again alongside the new ones.
            for (OrderProduct orderProduct : mList) {
                orderProduct.imageListX.clear();
            }
            uploadProductImages(0);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void bindData(List<OrderProduct> list) {
        mRequestView.setVisibility(View.GONE);
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    // Uploads the images of each product in turn, then submits the comment.
    private void uploadProductImages(int position) {
        // The chain ends once position passes the last product; with an empty mList it goes
        // straight to productComment.
        if (position < mList.size()) {
            OrderProduct orderProduct = mList.get(position);
            // Products without photos are skipped and the walk moves to the next one.
            if (orderProduct.imageList.size() == 0) {
                uploadProductImages(position + 1);
            } else {
                upload(position, 0);
            }
        } else {
            productComment();
        }
    }

    private void upload(int parentPosition, int childPosition) {
        OrderProduct orderProduct = mList.get(parentPosition);
        if (childPosition < orderProduct.imageList.size()) {
            ImageItem imageItem = orderProduct.imageList.get(childPosition);
            // Only one image is uploaded at a time: the next upload starts inside onResponse, so
            // imageListX fills in the same order as imageList.
            mApiUtils.upload(imageItem.name, imageItem.path, new DialogCallback<Upload>(this, true, false) {
                @Override
                public void onResponse(Upload upload) {
                    orderProduct.imageListX.add(upload.url);

                    // Trace for a product with two images: upload(p,0) then upload(p,1) then
                    // upload(p,2), which fails the size check and moves on to
                    // uploadProductImages(p+1).
                    int nextPosition = childPosition + 1;
                    ProductCommentActivity.this.upload(parentPosition, nextPosition);
                }
            });
        } else {
            uploadProductImages(parentPosition + 1);
        }
    }

    private void productComment() {
        // mList is sent as it is, so every imageListX must be complete by now; the upload chain
        // calls this method only at its very end.
        mApiUtils.productComment(mOrderId, mList, mDescribe, mService, mSpeed, new DialogCallback<Object>(this, true, false) {
            @Override
            public void onResponse(Object o) {
                SwitchUtils.toMain(ProductCommentActivity.this, 5);
            }
        });
    }
}
