/*
 * Lets the user pick a service point from a list fetched around the device's current position.
 * Once the permission check succeeds, location updates start. The first callback with a non-empty
 * city stores the position in mSelectedPosition and calls loadX, whose response replaces mList and
 * refreshes the adapter. Tapping a row's content area returns the chosen ExpressPoint to the
 * caller and finishes; the row's icons instead open error reporting, a call dialog or map
 * navigation. Adding a point is launched for a result, and a successful add opens the user's own
 * point list.
 */
package com.syvetro.zz.activity.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.base.IActivity;
import com.hy.core.model.Result;
import com.hy.core.util.DialogUtils;
import com.hy.core.util.LogUtils;
import com.hy.core.util.PermissionUtils;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.view.ItemDecoration;
import com.hy.core.view.RequestView;
import com.hy.map.LocationUtils;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.ExpressPointSelectAdapter;
import com.syvetro.zz.model.ExpressPoint;
import com.syvetro.zz.model.ExpressPointX;
import com.syvetro.zz.model.Location;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.SwitchUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ExpressPointSelectActivity extends AppCompatActivity implements IActivity, IU, View.OnClickListener,
        BaseQuickAdapter.OnItemChildClickListener, LocationUtils.OnLocationListener {

    /**
     * Storage, phone-state and both location permissions are requested in one check. Location
     * updates start only when that whole check reports success; otherwise a dialog lists what the
     * app needs.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final static String[] PERMISSION_LIST = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
            .READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    List<ExpressPoint> mList = new ArrayList<>();
    BaseQuickAdapter mAdapter;
    RecyclerView mRecyclerView;
    LocationUtils mLocationUtils;
    RequestView mRequestView;
    ApiUtils mApiUtils;

    /**
     * Cleared by the first usable location fix, so that later fixes neither refetch the list nor
     * move mSelectedPosition.
     */
    boolean mFirstLocation = true;
    TextView mScoreView;
    /**
     * Position that loadX queries around. It is set once, from the first fix that carries a city,
     * and the refresh buttons reuse it.
     */
    Location mSelectedPosition;

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_express_point_select;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add screen, which the OK button starts, leads on to
        // the user's own point list; cancelled or other results are ignored.
        if (requestCode == SwitchUtils.REQUEST_CODE_EXPRESS_POINT_ADD && resultCode == Activity.RESULT_OK) {
            SwitchUtils.toMyExpressPoint(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location helper that init creates; mLocationUtils is assigned only there,
        // so init must have run before this.
        mLocationUtils.onDestroy();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mApiUtils = new ApiUtils(this);
        SystemUtils.setStatusBarTextColor(this.getWindow(), true);
        mRequestView = findViewById(R.id.request);
        // The empty and error states both offer a refresh that reruns loadX with the loading state
        // shown, again using the stored position.
        mRequestView.setEmptyClick("刷新", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadX(true);
            }
        });
        mRequestView.setErrorClick("刷新", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadX(true);
            }
        });
        findViewById(R.id.button_ok).setOnClickListener(this);
        mScoreView = findViewById(R.id.text_score);
        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // One dp, converted to pixels, is the only non-zero spacing value passed to the row
        // ItemDecoration.
        int d = ScreenUtils.dp2px(this, 1);
        mRecyclerView.addItemDecoration(new ItemDecoration(0, 0, 0, d, 0));
        mAdapter = new ExpressPointSelectAdapter(R.layout.item_express_point_select, mList);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // The activity is its own location listener, so fixes arrive in onLocationChanged.
        mLocationUtils = new LocationUtils(this, this);
        PermissionUtils.checkPermission(this, PERMISSION_LIST, new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionResult(boolean success) {
                if (success) {
                    // Fixes come back through onLocationChanged, where mFirstLocation lets only
                    // the first usable one start a fetch.
                    mLocationUtils.startMoreLocation();
                } else {
                    DialogUtils.showPermissionDialog(ExpressPointSelectActivity.this, true, getString(R.string.app_name) +
                            " 需要\n读写手机存储\n访问手机信息\n访问位置信息");
                }
            }
        });
    }

    /**
     * Left empty: the list is fetched by loadX, which needs a stored position, not through this
     * interface method.
     */
    @Override
    public void load(boolean isLoadMore) {

    }

    @Override
    public String getViewName() {
        return this.getClass().getSimpleName() + "-选择服务点";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_ok:
                SwitchUtils.toExpressPointAdd(this, SwitchUtils.REQUEST_CODE_EXPRESS_POINT_ADD);
                break;
        }
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes mList directly, because the adapter displays that same list.
        final ExpressPoint data = mList.get(position);
        switch (view.getId()) {
            case R.id.image_error:
                SwitchUtils.toExpressPointError(this, data);
                break;
            case R.id.image_phone:
                DialogUtils.showCallDialog(this, data.tel);
                break;
            case R.id.image_location:
                SwitchUtils.toExpressMapNavigation(this, data);
                break;
            // Tapping the row body returns the point to the caller. It is parcelled under key
            // "type" inside a Bundle, which is stored as extra "data" on a RESULT_OK intent.
            case R.id.linear_content:
                Bundle bundle = new Bundle();
                bundle.putParcelable("type", data);
                setResult(Activity.RESULT_OK, new Intent().putExtra("data", bundle));
                finish();
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Fixes without a city name are skipped entirely, so the list stays unloaded until a
            // fix with a city arrives.
            if (!TextUtils.isEmpty(aMapLocation.getCity())) {
                //定位城市、城市编码
                String city = aMapLocation.getCity();
                String cityCode = aMapLocation.getAdCode();
                String address = aMapLocation.getPoiName();
                String detailAddress = aMapLocation.getAddress();
                LogUtils.i(this, "定位回调 是否首次定位 = " + mFirstLocation);
                if (mFirstLocation) {
                    mFirstLocation = false;
                    // Keeps the coordinates together with the city, area code, POI name and full
                    // address taken from the fix.
                    mSelectedPosition = new Location(true, aMapLocation.getLatitude(), aMapLocation.getLongitude(), city,
                            cityCode, address, detailAddress);
                    loadX(true);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_express_point_select, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_my) {
            SwitchUtils.toMyExpressPoint(ExpressPointSelectActivity.this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With showLoading true, the request view switches to loading first. The fetch always uses
     * mSelectedPosition and passes longitude before latitude.
     */
    public void loadX(boolean showLoading) {
        if (showLoading) {
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }
        mApiUtils.expressPointList(mSelectedPosition.longitude, mSelectedPosition.latitude, new DialogCallback<ExpressPointX>
                (this, false) {
            @Override
            public void onResponse(@Nullable ExpressPointX data) {
                // A null body is shown as the empty state, whose refresh button retries.
                if (data == null) {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                } else {
                    bindData(data);
                }
            }

            @Override
            public void onFailure(Result<ExpressPointX> result) {
                super.onFailure(result);
                // Runs the base callback's own failure handling first, then switches the request
                // view to the error state.
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    private void bindData(ExpressPointX data) {
        // Hides the request view so the list shows, then fills the reward text with the response's
        // score. For example, a score of 5 is inserted at {0} in the message.
        mRequestView.setVisibility(View.GONE);
        mScoreView.setText(MessageFormat.format("添加站点可得{0}积分", data.score));
        // The list is replaced, not appended. mList is the adapter's backing list, so it is
        // cleared and refilled in place before the adapter is notified.
        mList.clear();
        mList.addAll(data.info);
        mAdapter.notifyDataSetChanged();
    }
}
