/*
 * Lists the service points the user has added and lets them add, edit or delete a point, or read a
 * point's reason text. load fetches the user's points, and bindData replaces mList, which is the
 * adapter's backing list. The add and edit screens are opened for a result, and a successful
 * return from either reloads the list. Edit and delete are offered only for points whose check
 * field is not "1". Deleting asks for confirmation, calls the server, then removes the row
 * locally.
 */
package com.syvetro.zz.activity.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.base.IActivity;
import com.hy.core.model.Result;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.view.ItemDecoration;
import com.hy.core.view.RequestView;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.MyExpressPointAdapter;
import com.syvetro.zz.model.ExpressPoint;
import com.syvetro.zz.model.ExpressPointX;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.SwitchUtils;

import java.util.ArrayList;
import java.util.List;

public class MyExpressPointActivity extends AppCompatActivity implements IActivity, IU, BaseQuickAdapter
        .OnItemChildClickListener {

    List<ExpressPoint> mList = new ArrayList<>();
    BaseQuickAdapter mAdapter;
    RecyclerView mRecyclerView;
    RequestView mRequestView;
    ApiUtils mApiUtils;

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_my_express_point;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the add and the edit request codes trigger a full reload with the loading state,
        // and only when the result is RESULT_OK.
        switch (requestCode) {
            case SwitchUtils.REQUEST_CODE_EXPRESS_POINT_ADD:
                if (resultCode == Activity.RESULT_OK) {
                    load(true);
                }
                break;
            case SwitchUtils.REQUEST_CODE_EXPRESS_POINT_EDIT:
                if (resultCode == Activity.RESULT_OK) {
                    load(true);
                }
                break;
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mApiUtils = new ApiUtils(this);
        SystemUtils.setStatusBarTextColor(this.getWindow(), true);
        mRequestView = findViewById(R.id.request);
        // The empty and error states both offer a refresh that reloads with the loading state
        // shown.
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
        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        int d = ScreenUtils.dp2px(this, 1);
        mRecyclerView.addItemDecoration(new ItemDecoration(0, 0, 0, d, 0));
        mAdapter = new MyExpressPointAdapter(R.layout.item_my_express_point, mList);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * refresh must make the request view visible again because bindData hides it, and then shows
     * loading; with false, the fetch runs without changing the view.
     */
    @Override
    public void load(boolean refresh) {
        if (refresh) {
            mRequestView.setVisibility(View.VISIBLE);
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }
        mApiUtils.expressPointListMy(new DialogCallback<ExpressPointX>(this, false) {
            @Override
            public void onResponse(@Nullable ExpressPointX data) {
                // A null body is shown as the empty state, whose refresh button retries.
                if (data == null) {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                } else {
                    bindData(data.info);
                }
            }

            @Override
            public void onFailure(Result<ExpressPointX> result) {
                super.onFailure(result);
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    @Override
    public String getViewName() {
        return this.getClass().getSimpleName() + "-我添加的服务点";
    }

    /**
     * position is final because the delete dialog's listener captures it and passes it to
     * expressPointDelete once the user confirms.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        final ExpressPoint data = mList.get(position);
        switch (view.getId()) {
            case R.id.image_describe:
                // Shows the point's reason text in a plain dialog with a single confirm button.
                new AlertDialog.Builder(this).setMessage(data.reason).setPositiveButton("确定", null).show();
                break;
            // Taps on the row body do nothing on this screen.
            case R.id.linear_content:
                break;
            case R.id.text_edit:
                // Points whose check is "1" cannot be edited. Other points open the edit screen
                // for a result, so a successful save reloads the list.
                if (!"1".equals(data.check)) {
                    SwitchUtils.toExpressPointEdit(this, data, SwitchUtils.REQUEST_CODE_EXPRESS_POINT_EDIT);
                }
                break;
            case R.id.text_delete:
                // Uses the same check as edit; deleting also needs the user to confirm in a
                // dialog.
                if (!"1".equals(data.check)) {
                    new AlertDialog.Builder(this).setMessage("确认要删除该服务点吗?").setPositiveButton("删除", new DialogInterface.OnClickListener
                            () {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            expressPointDelete(position);
                        }
                    }).setNegativeButton("取消", null).show();
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_my_express_point, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // The add menu item uses the same request code that onActivityResult reloads on.
        if (id == R.id.action_add) {
            SwitchUtils.toExpressPointAdd(this, SwitchUtils.REQUEST_CODE_EXPRESS_POINT_ADD);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the request view and replaces mList in place, because the adapter holds that same list
     * instance.
     */
    private void bindData(List<ExpressPoint> data) {
        mRequestView.setVisibility(View.GONE);
        mList.clear();
        mList.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes by the point's id. Only a successful response changes the list, and it removes the
     * row locally without refetching.
     */
    private void expressPointDelete(final int position) {
        final ExpressPoint item = mList.get(position);
        mApiUtils.expressPointDelete(item.id, new DialogCallback<Object>(this, true, false) {
            @Override
            public void onResponse(@Nullable Object data) {
                // Removing by index shifts later rows up by one, and notifyDataSetChanged redraws
                // the whole list.
                mList.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        });

    }
}
