/*
 * Shows a paged list of users for a given type and id, and lets each row follow or unfollow its
 * user. init reads type, id and title from the "data" bundle of the launching Intent. It then
 * builds the list around mList and sets up a PagingUtils subclass that calls load for each page
 * and binds results through bindData. Follow and unfollow taps call the API and, on a response,
 * flip the row's is_follow flag in place and redraw the list.
 */
package com.syvetro.zz.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.base.IActivity;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.view.ItemDecoration;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.FollowAdapter;
import com.syvetro.zz.model.FindUser;
import com.syvetro.zz.model.Paging;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.PagingUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowActivity extends AppCompatActivity implements IActivity,
        IU, BaseQuickAdapter.OnItemChildClickListener {

    RecyclerView mRecyclerView;
    BaseQuickAdapter mAdapter;
    List<FindUser> mList = new ArrayList<>();

    PagingUtils<Paging<FindUser>> mPagingUtils;
    ApiUtils mApiUtils;

    /**
     * Both are read from the launch bundle in init and sent unchanged with every page request.
     */
    String mType;
    String mId;

    @Override
    public int getContentView() {
        return R.layout.activity_follow;
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The Intent must carry a bundle under "data"; without it, the reads below throw a
        // NullPointerException.
        Bundle bundle = intent.getBundleExtra("data");
        mType = bundle.getString("type");
        mId = bundle.getString("id");
        mApiUtils = new ApiUtils(this);

        SystemUtils.setStatusBarTextColor(getWindow(), true);
        getSupportActionBar()
                .setTitle(bundle.getString("title"));

        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        int space = ScreenUtils.dp2px(this, 1);
        mRecyclerView.addItemDecoration(new ItemDecoration(0, 0, 0, space, 0));

        mAdapter = new FollowAdapter(R.layout.item_follow, mList);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mPagingUtils = new PagingUtils<Paging<FindUser>>(this,
                findViewById(R.id.request), findViewById(R.id.refresh)) {
            @Override
            protected void loadX(boolean refresh) {
                FollowActivity.this.load(refresh);
            }

            @Override
            protected void onResponseX(Paging<FindUser> data) {
                // Bind a non-empty page, show the no-data view for an empty first page, or call
                // backPage for an empty later page so the rows already shown remain.
                if (data.items.size() > 0) {
                    bindData(isFirstPage(), data.items);
                } else {
                    if (isFirstPage()) {
                        showNoData();
                    } else {
                        backPage();
                    }
                }
            }
        };
        mPagingUtils.getRequestView().setEmptyClick("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void load(boolean init) {
        // The loading view appears only when the flag is true, which is the refresh flag that
        // loadX forwards.
        if (init) {
            mPagingUtils.showLoading();
        }
        // Sends the current page together with the type and id given at launch.
        mApiUtils.userList(mPagingUtils.getPage(), mType, mId,
                mPagingUtils.getDialogCallback(false));
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-关注";
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped position maps straight into mList, the list the adapter displays.
        final FindUser findUser = mList.get(position);

        switch (view.getId()) {
            case R.id.button_follow:
                findFollow(findUser);
                break;
            case R.id.button_cancel:
                findFollowCancel(findUser);
                break;
        }
    }

    /**
     * The first page shows the data view and replaces all rows; later pages are appended, and the
     * adapter then redraws everything.
     */
    private void bindData(boolean init, List<FindUser> list) {
        if (init) {
            mPagingUtils.showData();
            mList.clear();
        }
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * is_follow changes only inside onResponse. The item is marked "1" and the whole list is
     * redrawn, without reloading any page.
     */
    private void findFollow(final FindUser findUser) {
        mApiUtils.findFollow(findUser.member_id,
                new DialogCallback<Object>(this, true, false) {
                    @Override
                    public void onResponse(Object data) {
                        findUser.is_follow = "1";
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Does the same as findFollow but with the unfollow call, setting is_follow to "0" once it
     * responds.
     */
    private void findFollowCancel(final FindUser findUser) {
        mApiUtils.findFollowCancel(findUser.member_id,
                new DialogCallback<Object>(this, true, false) {
                    @Override
                    public void onResponse(Object data) {
                        findUser.is_follow = "0";
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }
}
