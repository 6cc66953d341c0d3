/*
 * Shows the logged-in user's avatar, nickname and invite code above a horizontal row of activities
 * fetched by ApiUtils.coupon, with one dot and a participant count that follow the page in view.
 * load sets the RequestView state and, on success, bindData fills the list shared with the adapter
 * and builds one dot per entry. The scroll listener updates mPosition only after a real scroll
 * comes to rest. That index then drives the count text, the green dot, the share button and the
 * card click. Share results and cleanup are passed on to UShareUtils.
 */
package com.syvetro.zz.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.base.IActivity;
import com.hy.core.model.Result;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.core.view.ItemDecoration;
import com.hy.core.view.RequestView;
import com.hy.um.app.IU;
import com.hy.um.share.UShareUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.InviteFriendAdapter;
import com.syvetro.zz.model.ActivityX;
import com.syvetro.zz.model.Activity_;
import com.syvetro.zz.model.Share;
import com.syvetro.zz.model.User;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.SharedUtils;
import com.syvetro.zz.util.SwitchUtils;
import com.syvetro.zz.util.ViewUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class InviteFriendActivity extends AppCompatActivity implements IActivity,
        IU, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    RequestView mRequestView;
    ImageView mImageView;
    TextView mNameView;
    TextView mCodeView;
    LinearLayout mPointView;
    TextView mCountView;
    RecyclerView mRecyclerView;

    ApiUtils mApiUtils;

    BaseQuickAdapter mAdapter;
    StaggeredGridLayoutManager mLayoutManager;
    /**
     * The adapter is built on this same list object, so bindData changes it in place and then only
     * has to notify the adapter.
     */
    List<Activity_> mList = new ArrayList<>();
    /**
     * Holds one dot per mList entry in the same index order, so mPosition picks both the item and
     * its dot.
     */
    List<ImageView> mPointList = new ArrayList<>();
    /**
     * Index of the page in view. It starts at 0, so the first item is marked after the first bind
     * and is the target of share and card clicks until the user scrolls.
     */
    int mPosition;
    /**
     * Set by onScrolled only when there was movement, so the idle handler skips idle states where
     * nothing moved.
     */
    boolean mScrolled;

    @Override
    public void init(Bundle savedInstanceState) {
        mApiUtils = new ApiUtils(this);

        ViewUtils.initStatusBar(findViewById(R.id.status_bar));

        //请求View
        mRequestView = (RequestView) findViewById(R.id.request);
        // The empty and error states both retry with load(true), which shows the loading state
        // again before the request.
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

        mImageView = (ImageView) findViewById(R.id.image);
        mNameView = (TextView) findViewById(R.id.text_name);
        mCodeView = (TextView) findViewById(R.id.text_code);
        mCountView = (TextView) findViewById(R.id.text_count);
        mPointView = (LinearLayout) findViewById(R.id.linear_point);

        //点击
        mCodeView.setOnClickListener(this);
        findViewById(R.id.button_ok).setOnClickListener(this);

        //设置RecyclerView
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        // A staggered grid with one horizontal span lays items out as a single row. Its
        // first-visible query returns one position per span, which is why the scroll listener
        // reads an array.
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        int dp = ScreenUtils.dp2px(this, 10);
        mRecyclerView.addItemDecoration(new ItemDecoration(0, 0, dp, 0, 0));
        mAdapter = new InviteFriendAdapter(R.layout.item_invite_friend, mList);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Recomputes the page only when scrolling has stopped and some movement happened
                // since the last recompute.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && mScrolled) {
                    mScrolled = false;
                    // Passing null lets the manager allocate the result array. With one span it
                    // holds one position, and that position is taken as the current page.
                    int[] firstItems = mLayoutManager.findFirstVisibleItemPositions(null);
                    if (firstItems != null && firstItems.length > 0) {
                        // For example, after swiping from page 0 to page 2, firstItems[0] is 2, so
                        // dot 2 turns green and the count shows entry 2's partake_num.
                        mPosition = firstItems[0];
                        //设置点
                        for (ImageView imageView : mPointList) {
                            imageView.setBackgroundResource(R.drawable.bg_point_gray);
                        }
                        mCountView.setText(MessageFormat.format("{0}人已参与", mList.get(mPosition).partake_num));
                        mPointList.get(mPosition).setBackgroundResource(R.drawable.bg_point_green);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // RecyclerView can also call onScrolled with zero deltas after a layout pass, and
                // such calls must not count as a scroll.
                if (dx != 0 || dy != 0) {
                    mScrolled = true;
                }
            }
        });
        // Snaps the row to one item after each fling, so it moves page by page and the first
        // visible item settles on a whole page.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_invite_friend;
    }

    @Override
    public void load(boolean showLoading) {
        // With showLoading false the current RequestView state is left as it is while the request
        // runs.
        if (showLoading) {
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }
        mApiUtils.coupon(new DialogCallback<ActivityX>(this, false) {
            @Override
            public void onResponse(ActivityX response) {
                // A null body counts as "nothing to show" and switches to the empty state with its
                // retry button.
                if (response == null) {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                } else {
                    bindData(response);
                }
            }

            @Override
            public void onFailure(Result<ActivityX> result) {
                super.onFailure(result);
                // The callback's own failure handling runs first, then the screen switches to the
                // error state with retry.
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-邀请好友";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_code:
                // Copies the raw member_id of the stored user, not the labelled text shown in the
                // view.
                SystemUtils.makeClipboard(this, SharedUtils.getUser(this).member_id);
                ToastUtils.success(this, "已复制到剪切板");
                break;
            case R.id.button_ok:
                // Before any data arrives, mList.size() is 0 and 0 <= 0, so the tap is ignored.
                // The same happens whenever mPosition is past the end of the list.
                if (mList.size() <= mPosition) {
                    return;
                }
                Activity_ activity = mList.get(mPosition);
                // Asks the server for share content for the activity on the current page. The
                // returned title, desc, imageUrl and link fill the share dialog.
                mApiUtils.couponShare(activity.id, new DialogCallback<Share>(this, true, false) {
                    @Override
                    public void onResponse(Share response) {
                        UShareUtils.shareDialog(InviteFriendActivity.this, response.title, response.desc,
                                response.imageUrl, response.link, null);
                    }
                });
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.card:
                // Opens the detail for the entry at mPosition, the page in view.
                SwitchUtils.toActivityDetail(this, mList.get(mPosition));
                break;
        }
    }

    /**
     * Hides the request overlay to reveal the content. The header is filled from the user stored
     * in SharedUtils, not from the response, and then the list and dots are built.
     */
    private void bindData(ActivityX response) {
        mRequestView.setVisibility(View.GONE);
        //头像
        User user = SharedUtils.getUser(this);
        ImageLoadUtils.displayNormalImage(user.headimg, mImageView);
        //名称
        mNameView.setText(user.nickname);
        // The label embeds member_id. Tapping this view copies the id through onClick.
        mCodeView.setText(MessageFormat.format("邀请码: {0}    复制", user.member_id));
        //设置list
        mList.addAll(response.list);
        // Entries are appended to the shared list, and the adapter is told to redraw it.
        mAdapter.notifyDataSetChanged();
        //设置点
        int dp = ScreenUtils.dp2px(this, 10);
        for (Activity_ activity : mList) {
            //创建
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = dp;
            layoutParams.rightMargin = dp;
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundResource(R.drawable.bg_point_gray);
            mPointView.addView(imageView);
            mPointList.add(imageView);
        }
        // Guards the lookup when the list is empty. With at least one entry and mPosition 0, the
        // first dot turns green and its count is shown.
        if (mPointList.size() > mPosition) {
            mCountView.setText(MessageFormat.format("{0}人已参与", mList.get(mPosition).partake_num));
            mPointList.get(mPosition).setBackgroundResource(R.drawable.bg_point_green);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed to UShareUtils so the sharing flow started from this screen can
        // finish.
        UShareUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share resources tied to this activity when it is destroyed.
        UShareUtils.release(this);
    }

}
