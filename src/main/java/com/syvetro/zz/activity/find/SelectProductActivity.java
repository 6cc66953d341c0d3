/*
 * A product search screen. Pressing the keyboard's search action stores the trimmed keyword in
 * mContent, and loadX sends it to ApiUtils.productSearch. RequestView shows loading, empty or
 * error states, and its refresh buttons rerun the last keyword. bindData replaces the list
 * contents on success. Tapping a row returns that product to the caller with RESULT_OK, stored as
 * a Parcelable under "product" inside a "data" bundle.
 */
package com.syvetro.zz.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.base.IActivity;
import com.hy.core.model.Result;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.core.view.ItemDecoration;
import com.hy.core.view.RequestView;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.SelectProductAdapter;
import com.syvetro.zz.model.Product;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectProductActivity extends AppCompatActivity implements IActivity, IU, View.OnClickListener, TextWatcher, TextView.OnEditorActionListener, BaseQuickAdapter.OnItemClickListener {

    EditText mSearchView;
    ImageView mClearView;
    RequestView mRequestView;
    RecyclerView mRecyclerView;
    BaseQuickAdapter mAdapter;
    /**
     * The adapter holds this same list, which is changed in place with clear and addAll followed
     * by notifyDataSetChanged, never replaced.
     */
    List<Product> mList = new ArrayList<>();
    ApiUtils mApiUtils;
    /**
     * The last submitted keyword; refresh reuses it, and it stays null until the first search.
     */
    String mContent;

    @Override
    public void init(Bundle savedInstanceState) {
        mApiUtils = new ApiUtils(this);
        SystemUtils.setStatusBarTextColor(getWindow(), true);
        mClearView = (ImageView) findViewById(R.id.image_clear);
        mClearView.setOnClickListener(this);
        mSearchView = (EditText) findViewById(R.id.edit_search);
        mSearchView.addTextChangedListener(this);
        mSearchView.setOnEditorActionListener(this);
        mRequestView = (RequestView) findViewById(R.id.request);
        // Both the empty and the error state retry with the stored keyword, not with the current
        // text.
        mRequestView.setEmptyClick("刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadX();
            }
        });
        mRequestView.setErrorClick("刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadX();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A 1 dp gap converted to pixels, passed as the fourth ItemDecoration argument.
        int space = ScreenUtils.dp2px(this, 1);
        mRecyclerView.addItemDecoration(new ItemDecoration(0, 0, 0, space, 0));

        mAdapter = new SelectProductAdapter(R.layout.item_select_product, mList);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_select_product;
    }

    @Override
    public void load(boolean isRefresh) {
    }

    @Override
    public String getViewName() {
        return this.getClass().getSimpleName() + "-添加商品";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_clear:
                mSearchView.setText("");
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is visible only while the field holds text.
        mClearView.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
        // Emptying the field drops any results and hides RequestView; mContent is not reset.
        if (s.length() == 0) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
            mRequestView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = v.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.info(SelectProductActivity.this, "请输入要搜索的商品");
                // Returning true consumes the action; because the keyword is trimmed, input of
                // only spaces also counts as empty.
                return true;
            } else {
                mContent = keyword;
                loadX();
                // Returning false leaves the keyboard's default handling of the search action in
                // place.
                return false;
            }
        }
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Bundle data = new Bundle();
        // position indexes mList directly because it is the adapter's backing list.
        data.putParcelable("product", mList.get(position));
        setResult(RESULT_OK, new Intent().putExtra("data", data));
        finish();
    }

    public void loadX() {
        // RequestView stays in its loading state until a callback sets the empty, error or loaded
        // result.
        mRequestView.setVisibility(View.VISIBLE);
        mRequestView.setRequestType(RequestView.RequestType.LOADING);
        mApiUtils.productSearch(mContent, new DialogCallback<List<Product>>(this, false) {
            @Override
            public void onResponse(List<Product> data) {
                // A null or empty response shows the empty state and leaves the previous list
                // untouched.
                if (data == null || data.size() == 0) {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                } else {
                    bindData(data);
                }
            }

            @Override
            public void onFailure(Result<List<Product>> result) {
                // The parent failure handling runs first, then the error state is shown.
                super.onFailure(result);
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    private void bindData(List<Product> data) {
        // Hiding RequestView uncovers the refreshed list.
        mRequestView.setVisibility(View.GONE);
        mList.clear();
        mList.addAll(data);
        mAdapter.notifyDataSetChanged();
    }
}
