/*
 * Lists the users returned by the extend-user API page by page and, when a row's content area is
 * tapped, shows a dialog with that user's details. init builds the RecyclerView around mList and
 * hands paging to a PagingUtils subclass. Its loadX calls back into load, and its onResponseX
 * passes results to bindData. load asks for the page that PagingUtils currently holds, so mList,
 * the adapter and the paging state are shared across these calls, and init must run before load.
 */
package com.syvetro.zz.activity.me;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.base.IActivity;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.view.ItemDecoration;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.ExtendUserAdapter;
import com.syvetro.zz.model.FindUser;
import com.syvetro.zz.model.Paging;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.PagingUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ExtendUserActivity extends AppCompatActivity implements IActivity,
        IU, BaseQuickAdapter.OnItemChildClickListener {

    RecyclerView mRecyclerView;
    BaseQuickAdapter mAdapter;
    /**
     * The adapter is built on this same list instance, so the list is only changed in bindData,
     * and each change is followed by notifyDataSetChanged.
     */
    List<FindUser> mList = new ArrayList<>();

    PagingUtils<Paging<FindUser>> mPagingUtils;
    ApiUtils mApiUtils;

    @Override
    public int getContentView() {
        return R.layout.activity_extend_user;
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mApiUtils = new ApiUtils(this);

        SystemUtils.setStatusBarTextColor(getWindow(), true);

        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // One dp converted to pixels, passed to ItemDecoration as its only non-zero argument.
        int space = ScreenUtils.dp2px(this, 1);
        mRecyclerView.addItemDecoration(new ItemDecoration(0, 0, 0, space, 0));

        mAdapter = new ExtendUserAdapter(R.layout.item_extend_user, mList);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // The anonymous PagingUtils sends refresh and paging requests back through load. It turns
        // each response into bound rows, the no-data view or a page rollback.
        mPagingUtils = new PagingUtils<Paging<FindUser>>(this,
                findViewById(R.id.request), findViewById(R.id.refresh)) {
            @Override
            protected void loadX(boolean refresh) {
                ExtendUserActivity.this.load(refresh);
            }

            @Override
            protected void onResponseX(Paging<FindUser> data) {
                // A non-empty page is bound: it replaces the list on the first page and is
                // appended otherwise. An empty first page shows the no-data state. An empty later
                // page calls backPage instead, so rows already listed stay in place.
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
        // The empty-state action is labelled "关闭" and closes this screen.
        mPagingUtils.getRequestView().setEmptyClick("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void load(boolean init) {
        // The loading view is shown only when the flag is true. loadX passes its refresh flag
        // straight through, so a false flag requests the page without it.
        if (init) {
            mPagingUtils.showLoading();
        }
        // Sends the page number that PagingUtils currently holds, with a callback that PagingUtils
        // also supplies.
        mApiUtils.extendUserList(mPagingUtils.getPage(),
                mPagingUtils.getDialogCallback(false));
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-推广用户";
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes mList directly, which works because the adapter renders this same
        // list.
        final FindUser findUser = mList.get(position);

        switch (view.getId()) {
            case R.id.linear_content:
                showDialog(findUser);
                break;
        }
    }

    /**
     * When init is true, the data view is shown and the list is cleared, so the first page
     * replaces old rows; otherwise the page is appended. For example, a second page of 10 after a
     * first page of 10 leaves 20 rows.
     */
    private void bindData(boolean init, List<FindUser> list) {
        if (init) {
            mPagingUtils.showData();
            mList.clear();
        }
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    private void showDialog(FindUser findUser) {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.dialog_extend_user, null);

        ImageView imageVip = view.findViewById(R.id.image_vip);
        // is_vip is compared as a string. "0", "1" and "2" each pick a flag image; any other
        // value, including null, leaves the image view unchanged.
        if ("0".equals(findUser.is_vip)) {
            imageVip.setImageResource(R.mipmap.ic_vip_flag0);
        } else if ("1".equals(findUser.is_vip)) {
            imageVip.setImageResource(R.mipmap.ic_vip_flag1);
        } else if ("2".equals(findUser.is_vip)) {
            imageVip.setImageResource(R.mipmap.ic_vip_flag2);
        }
        ImageView image = view.findViewById(R.id.image);
        ImageLoadUtils.displayNormalImage(findUser.headimg, image);
        TextView textName = view.findViewById(R.id.text_name);
        textName.setText(findUser.nickname);
        TextView textNumber = view.findViewById(R.id.text_number);
        // MessageFormat places member_id after the "邀请ID" label; the price and registration time
        // below use the same pattern.
        textNumber.setText(MessageFormat.format("邀请ID {0}", findUser.member_id));
        TextView textFans = view.findViewById(R.id.text_fans);
        textFans.setText(findUser.month_fans);
        TextView textPrice = view.findViewById(R.id.text_price);
        textPrice.setText(MessageFormat.format("￥{0}", findUser.total_commission));
        TextView textDate = view.findViewById(R.id.text_date);
        textDate.setText(MessageFormat.format("注册时间: {0}", findUser.register_time));

        // The dialog is built with no buttons or listeners and is not kept in any field once
        // shown.
        new AlertDialog.Builder(this, R.style.DialogTransparentStyle)
                .setView(view)
                .show();
    }
}
