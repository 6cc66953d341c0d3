/*
 * Loads the detail of one activity, picked by the id of the Parcelable passed in the launching
 * intent, and renders it as a list header. The header holds a poster, a templated description with
 * highlighted values, and, for categories other than "vip", a grid of joined members plus an
 * action button. Under the header, a paged history list is filled through PagingUtils. The
 * button's label doubles as state: onClick reads it to choose between sharing and claiming, and
 * the claim uses the goods id saved in load. init must run before load, because load reads
 * mActivity and the header views, and each successful detail response rebuilds the pager before
 * requesting the first history page.
 */
package com.syvetro.zz.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.base.IActivity;
import com.hy.core.model.Result;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.WidgetUtils;
import com.hy.core.view.GridViewNoSlide;
import com.hy.core.view.ItemDecoration;
import com.hy.core.view.RequestView;
import com.hy.um.app.IU;
import com.hy.um.share.UShareUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.ActivityDetailAdapter;
import com.syvetro.zz.adapter.ActivityDetailGridAdapter;
import com.syvetro.zz.model.ActivityDetail;
import com.syvetro.zz.model.ActivityDetailX;
import com.syvetro.zz.model.Activity_;
import com.syvetro.zz.model.Paging;
import com.syvetro.zz.model.PosterUser;
import com.syvetro.zz.model.Share;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.Constant;
import com.syvetro.zz.util.PagingUtils;
import com.syvetro.zz.util.SwitchUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityDetailActivity extends AppCompatActivity implements IActivity, IU, View.OnClickListener {

    ApiUtils mApiUtils;

    RequestView mRequestView;

    RecyclerView mRecyclerView;
    /**
     * Stays null until the first successful detail response, and is replaced on every later one,
     * so loadList can only run after that point.
     */
    PagingUtils<Paging<PosterUser>> mPagingUtils;

    BaseQuickAdapter mAdapter;
    /**
     * Backing list handed to mAdapter; bindData mutates it in place and then notifies the adapter,
     * so the adapter must keep this same instance.
     */
    List<PosterUser> mList = new ArrayList<>();

    ImageView mImageView;
    ImageView mDescribeView;
    TextView mDescribeTextView;
    GridViewNoSlide mGridView;
    AppCompatButton mButtonView;

    TextView mCountView;

    TextView mEmptyView;

    /**
     * Set in init from the intent; its id is sent with every API call in this screen (detail,
     * history, share and claim).
     */
    Activity_ mActivity;
    ActivityDetail mActivityDetail;
    /**
     * Assigned only when the member count has reached the required number, so it holds a value
     * exactly when the button reads "点击领取" and the claim branch of onClick can run.
     */
    String mGoodsId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share library so a share that went through another app can
        // report back.
        UShareUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the share library drop whatever it holds for this screen when the screen goes away.
        UShareUtils.release(this);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The intent must carry a bundle under "data" holding a Parcelable under "type"; if the
        // bundle is absent, getBundleExtra returns null and this line throws.
        mActivity = getIntent().getBundleExtra("data").getParcelable("type");

        mApiUtils = new ApiUtils(this);
        SystemUtils.setStatusBarTextColor(getWindow(), true);

        mRequestView = (RequestView) findViewById(R.id.request);
        // The empty and error states both offer the same "刷新" action, which reloads with the
        // full-screen loading state.
        mRequestView.setEmptyClick("刷新", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                load(true);
            }
        });
        mRequestView.setErrorClick("刷新", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                load(true);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new ItemDecoration(0, 0, 0, ScreenUtils.dp2px(this, 1), 0));
        mAdapter = new ActivityDetailAdapter(R.layout.item_activity_detail, mList);
        mRecyclerView.setAdapter(mAdapter);

        View headerView = getLayoutInflater().inflate(R.layout.view_header_activity_detail, mRecyclerView, false);
        mImageView = (ImageView) headerView.findViewById(R.id.image);
        // The poster height is derived from the screen width so the image keeps a fixed aspect
        // ratio whatever the device width.
        WidgetUtils.setWidgetHeight(mImageView, (int) (ScreenUtils.getScreenWidth(this) / Constant.ASPECT_RATIO_ACTIVITY_DETAIL_BACKGROUND));
        mDescribeView = (ImageView) headerView.findViewById(R.id.image_describe);
        // For example, a 1080 px wide screen gives (int)(1080 / 3.47) = 311 px of height for the
        // description image.
        WidgetUtils.setWidgetHeight(mDescribeView, (int) (ScreenUtils.getScreenWidth(this) / 3.47));
        mDescribeTextView = (TextView) headerView.findViewById(R.id.text_describe);
        mGridView = (GridViewNoSlide) headerView.findViewById(R.id.grid);
        mButtonView = (AppCompatButton) headerView.findViewById(R.id.button_ok);
        mButtonView.setOnClickListener(this);
        mCountView = (TextView) headerView.findViewById(R.id.text_count);

        mEmptyView = (TextView) headerView.findViewById(R.id.text_empty);
        // The header is added to the adapter rather than the layout, so it scrolls with the
        // history rows and sits above them.
        mAdapter.addHeaderView(headerView);
    }

    @Override
    public void load(boolean showProgress) {
        if (showProgress) {
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }

        mApiUtils.couponDetail(mActivity.id, new DialogCallback<ActivityDetailX>(this, false) {

            @Override
            public void onResponse(ActivityDetailX activityDetail) {
                // A null body shows the empty state and binds nothing, leaving mActivityDetail and
                // mPagingUtils as they were.
                if (activityDetail == null) {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                } else {
                    mActivityDetail = activityDetail.content;
                    mRequestView.setVisibility(View.GONE);

                    ImageLoadUtils.displayNormalImage(mActivityDetail.poster, mImageView);
                    ImageLoadUtils.displayNormalImage(R.drawable.ic_transparent, R.drawable.ic_transparent, mActivityDetail.desc_image, mDescribeView);

                    // numIndex is taken from desc before any replacement, so if {short_desc} comes
                    // earlier it has to be shifted afterwards; shortDescIndex is taken after {num}
                    // is replaced and needs no shift.
                    int numIndex = -1;
                    if (mActivityDetail.desc.contains("{num}")) {
                        numIndex = mActivityDetail.desc.indexOf("{num}");
                        mActivityDetail.desc = mActivityDetail.desc.replace("{num}", mActivityDetail.num);
                    }

                    int shortDescIndex = -1;
                    if (mActivityDetail.desc.contains("{short_desc}")) {
                        shortDescIndex = mActivityDetail.desc.indexOf("{short_desc}");
                        mActivityDetail.desc = mActivityDetail.desc.replace("{short_desc}", mActivityDetail.short_desc);
                        // A {short_desc} before {num} moves the substituted count by the change
                        // in length.
                        if (shortDescIndex < numIndex) {
                            // For example, with desc "Get {short_desc} by inviting {num}",
                            // short_desc "a coupon" and num "3", numIndex starts at 29, and
                            // shortDescIndex is 4. The shift adds 8 - 12 = -4, giving 25, which is
                            // where "3" sits in "Get a coupon by inviting 3".
                            numIndex += mActivityDetail.short_desc.length() - "{short_desc}".length();
                        }
                    }

                    // Substituted {num} and {short_desc} values are shown in red, the rest in gray
                    SpannableString spannableString = new SpannableString(mActivityDetail.desc);
                    // With desc "Invite {num} friends" and num "3", numIndex is 7: 0..7 is gray
                    // and 7..8 red. Text after the last highlighted value gets no span and keeps
                    // the view's own appearance.
                    if (numIndex != -1) {
                        spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.Text16Gray), 0, numIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.Text16Red), numIndex, numIndex + mActivityDetail.num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // The gray span between the two values applies only when {short_desc} comes
                        // after {num} in desc.
                        if (shortDescIndex > numIndex) {
                            // When {short_desc} comes first, this gap span is skipped, and the red
                            // span set next falls inside the gray 0..numIndex range set above.
                            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.Text16Gray), numIndex + mActivityDetail.num.length(), shortDescIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (shortDescIndex != -1) {
                            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.Text16Red), shortDescIndex, shortDescIndex + mActivityDetail.short_desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else if (shortDescIndex != -1) {
                        // Only {short_desc} is present here, so gray covers the text before it and
                        // red covers the substituted value.
                        spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.Text16Gray), 0, shortDescIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.Text16Red), shortDescIndex, shortDescIndex + mActivityDetail.short_desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    mDescribeTextView.setText(spannableString);

                    // For "vip" the grid and button visibility is not touched here, so they keep
                    // whatever the layout or an earlier response set.
                    if (!"vip".equals(mActivityDetail.category)) {
                        mGridView.setVisibility(View.VISIBLE);
                        mButtonView.setVisibility(View.VISIBLE);

                        List<PosterUser> list = new ArrayList<>();
                        list.addAll(activityDetail.member_list);

                        // num must parse as an integer. With num "5" and two members, count is 3
                        // and the grid shows five cells, three of them empty PosterUser
                        // placeholders; if members already meet or exceed num, count is zero or
                        // negative and no placeholder is added.
                        int count = Integer.valueOf(mActivityDetail.num) - activityDetail.member_list.size();
                        for (int i = 0; i < count; i++) {
                            list.add(new PosterUser());
                        }

                        mGridView.setAdapter(new ActivityDetailGridAdapter(ActivityDetailActivity.this, list));

                        // The label chosen here is what onClick compares against, so changing
                        // either string requires changing the other.
                        if (activityDetail.member_list.size() >= Integer.valueOf(mActivityDetail.num)) {
                            mGoodsId = activityDetail.cg_id;
                            mButtonView.setText("点击领取");
                        } else {
                            mButtonView.setText("立即分享好友");
                        }
                    }

                    // The message line is hidden and cleared when the response has no message, so
                    // a stale text from an earlier load never stays visible.
                    boolean isEmpty = TextUtils.isEmpty(activityDetail.message);
                    mCountView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                    mCountView.setText(isEmpty ? "" : activityDetail.message);

                    // Refreshing or loading more through the SmartRefreshLayout calls loadX, which
                    // reuses loadList; the pager's own page counter decides which page is
                    // requested.
                    mPagingUtils = new PagingUtils<Paging<PosterUser>>(ActivityDetailActivity.this, null, (SmartRefreshLayout) findViewById(R.id.refresh)) {
                        @Override
                        protected void loadX(boolean isRefresh) {
                            loadList();
                        }

                        @Override
                        protected void onResponseX(Paging<PosterUser> paging) {
                            // A non-empty page is bound, replacing the list on the first page and
                            // appending otherwise.
                            if (paging.items.size() > 0)
                                bindData(isFirstPage(), paging.items);
                            else {
                                // An empty first page shows the header's empty text; an empty
                                // later page calls backPage instead of showing anything.
                                if (isFirstPage()) {
                                    mEmptyView.setVisibility(View.VISIBLE);
                                    showNoData();
                                } else {
                                    backPage();
                                }
                            }
                        }
                    };
                    // Requests the first history page; this must follow the assignment above
                    // because loadList reads the pager's page and callback.
                    loadList();
                }
            }

            @Override
            public void onFailure(Result<ActivityDetailX> result) {
                super.onFailure(result);
                // Switches to the error state, whose "刷新" action calls load again.
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    @Override
    public String getViewName() {
        // Returns the class's simple name followed by "-活动详情".
        return getClass().getSimpleName() + "-活动详情";
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_ok) {
            // The branch depends only on the button text set in load: the share label fetches
            // share data, and any other label claims the goods.
            if (mButtonView.getText().toString().trim().equals("立即分享好友")) {
                mApiUtils.couponShare(mActivity.id, new DialogCallback<Share>(this, true, false) {
                    @Override
                    public void onResponse(Share share) {
                        // The share dialog is filled from the server's share response: title,
                        // description, image URL and link.
                        UShareUtils.shareDialog(ActivityDetailActivity.this, share.title, share.desc, share.imageUrl, share.link, null);
                    }
                });
            } else {
                // Claims with mGoodsId, which load stored when the member quota was met.
                mApiUtils.couponGet(mActivity.id, mGoodsId, new DialogCallback<Object>(this, true, false) {
                    @Override
                    public void onResponse(Object data) {
                        // After a successful claim the button is disabled so it can't be pressed
                        // again on this screen.
                        mButtonView.setEnabled(false);
                        new AlertDialog.Builder(ActivityDetailActivity.this)
                                .setMessage("您已成功领取" + mActivityDetail.goods_title + ", 请到我的券包查看。")
                                .setPositiveButton("去查看", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // "去查看" opens the coupon wallet screen and closes this
                                        // one.
                                        SwitchUtils.toRedPacket(ActivityDetailActivity.this);
                                        finish();
                                    }
                                })
                                .show();
                    }
                });
            }
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_activity_detail;
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_activity_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_describe) {
            // Before the detail has loaded there is no rule text, so nothing is shown, but the
            // item is still reported as handled.
            if (mActivityDetail != null) {
                new AlertDialog.Builder(this)
                        .setMessage(mActivityDetail.rule)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .show();
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadList() {
        // Both the page number and the callback come from mPagingUtils, so responses reach its
        // onResponseX.
        mApiUtils.couponHistory(mActivity.id, mPagingUtils.getPage(), mPagingUtils.getDialogCallback(false));
    }

    private void bindData(boolean isFirstPage, List<PosterUser> list) {
        // The first page clears old rows and hides the empty text, so a refresh after an empty
        // result shows the new rows alone.
        if (isFirstPage) {
            mEmptyView.setVisibility(View.GONE);
            mList.clear();
        }

        mList.addAll(list);

        // A full data-set notification is used for both replacing and appending rows.
        mAdapter.notifyDataSetChanged();
    }
}
