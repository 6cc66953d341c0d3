/*
 * Shows one ExpressPoint as a target on an Amap map beside the user's live position, and hands
 * navigation to the external Amap app. Once both the map load and the permission grant have
 * happened, onMapLoaded places the target marker, centres the map on it and starts continuous
 * location. Each fix moves the self marker. The map recentres on the user only after the locate
 * button sets mFirstLocation. The navigation button passes the target's coordinates and name to
 * SwitchUtils.toGDNavigation.
 */
package com.syvetro.zz.activity.home;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.hy.core.base.IActivity;
import com.hy.core.util.DialogUtils;
import com.hy.core.util.LogUtils;
import com.hy.core.util.PermissionUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.map.LocationUtils;
import com.hy.map.MapUtils;
import com.hy.map.activity.MapActivity;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.model.ExpressPoint;
import com.syvetro.zz.model.Location;
import com.syvetro.zz.util.SwitchUtils;

/**
 * 高德地图 物流点位导航
 */
public class ExpressMapNavigationActivity extends MapActivity implements IActivity, IU, View.OnClickListener, AMap.OnMapLoadedListener, LocationUtils.OnLocationListener {

    /**
     * Checked as one set; the single boolean result either starts the map work through
     * permissionOk or shows the explanation dialog.
     */
    private static final String[] PERMISSION_LIST = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * 物流信息
     */
    ExpressPoint mExpressPoint;

    /**
     * 标签视图
     */
    Marker mSelectedMarker;
    /**
     * 标签视图
     */
    Marker mCurrentMarker;

    /**
     * 当前位置
     */
    Location mCurrentPosition;
    /**
     * 目标位置
     */
    Location mSelectedPosition;

    /**
     * 定位服务
     */
    LocationUtils mLocationUtils;

    @Override
    public int getContentView() {
        return R.layout.activity_express_map_navigation;
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public void init(Bundle savedInstanceState) {

        Bundle bundle = getIntent().getBundleExtra("data");
        // The caller's "data" bundle must hold the ExpressPoint under "type". Its name and address
        // fill the two text views below.
        mExpressPoint = bundle.getParcelable("type");

        SystemUtils.setStatusBarTextColor(getWindow(), true);

        TextView textName = ((TextView) findViewById(R.id.text_name));
        textName.setText(mExpressPoint.name);
        TextView textAddress = ((TextView) findViewById(R.id.text_address));
        textAddress.setText(mExpressPoint.address);
        findViewById(R.id.image_location).setOnClickListener(this);
        findViewById(R.id.image_navigation).setOnClickListener(this);

        // Location fixes arrive in onLocationChanged.
        mLocationUtils = new LocationUtils(this, this);

        mAMap.setOnMapLoadedListener(this);
        PermissionUtils.checkPermission(this, PERMISSION_LIST, new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionResult(boolean isPermission) {
                if (isPermission) {
                    permissionOk();
                } else {
                    DialogUtils.showPermissionDialog(ExpressMapNavigationActivity.this, true, getString(R.string.app_name) + " 需要\n" +
                            "读写手机存储\n" +
                            "访问手机信息\n" +
                            "访问位置信息");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Released after super.onDestroy(), and it relies on init having created it.
        mLocationUtils.onDestroy();
    }

    @Override
    public MapView findMapView() {
        return (MapView) findViewById(R.id.map);
    }

    @Override
    public void onMapLoaded() {
        LogUtils.i(this, "地图加载完成");
        mMapLoaded = true;
        // Before the grant, only the loaded flag is recorded; permissionOk calls this method again
        // once granted.
        if (!mPermissionOk) {
            return;
        }

        // 初始化选中地址，保存选中的位置数据
        mSelectedPosition = new Location(true, mExpressPoint.weidu, mExpressPoint.jingdu, mExpressPoint.city, mExpressPoint.district_id, mExpressPoint.name, mExpressPoint.address);

        // An earlier target marker is removed first, so a repeated call leaves a single target
        // marker.
        if(mSelectedMarker != null){
            mSelectedMarker.remove();
        }
        // 添加地图上面的Marker
        LatLng selectedLatLng = new LatLng(mSelectedPosition.latitude, mSelectedPosition.longitude);
        mSelectedMarker = MapUtils.showMarkerForMap(selectedLatLng, mAMap, R.mipmap.ic_map_mark);

        // 把地图中心移动到目标位置上面来
        updateMapCenter(selectedLatLng);

        // Cleared after centring on the target, so the first location fix does not pull the map
        // away to the user.
        mFirstLocation = false;

        // 开始连续定位
        mLocationUtils.startMoreLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {

        // A fix without a city is ignored, marker included.
        if (location != null && !TextUtils.isEmpty(location.getCity())) {

            String city = location.getCity();
            String district_id = location.getAdCode();
            String name = location.getPoiName();
            String address = location.getAddress();

            LogUtils.i(this, "定位回调 是否首次定位 = " + mFirstLocation);

            // 保存当前的位置数据
            mCurrentPosition = new Location(false, location.getLatitude(), location.getLongitude(), city, district_id, name, address);

            if (mCurrentMarker != null) {
                mCurrentMarker.remove();
            }
            // 添加地图上面的Marker
            LatLng currentLatLng = new LatLng(mCurrentPosition.latitude, mCurrentPosition.longitude);
            mCurrentMarker = MapUtils.showMarkerForMap(currentLatLng, mAMap, R.mipmap.ic_map_self);


            // True only after the locate button sets it. The next fix then recentres on the user
            // once and clears the flag.
            if (mFirstLocation) {
                mFirstLocation = false;

                // 把地图中心移动到当前位置上面来
                LatLng centerLatLng = new LatLng(mCurrentPosition.latitude, mCurrentPosition.longitude);
                updateMapCenter(centerLatLng);

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_location:
                // 定位当前位置
                mFirstLocation = true;
                break;
            case R.id.image_navigation:
                // 打开高德地图
                if (mSelectedPosition != null) {
                    // The call gets the app name, five empty strings, then the target latitude,
                    // longitude and name, and "0". A false return shows the toast.
                    if (!SwitchUtils.toGDNavigation(this,
                            getString(R.string.app_name),
                            "",
                            "",
                            "",
                            "",
                            "",
                            String.valueOf(mSelectedPosition.latitude),
                            String.valueOf(mSelectedPosition.longitude),
                            mSelectedPosition.name,
                            "0")) {
                        ToastUtils.info(this, "请先安装高德地图");
                    }
                }
                break;
        }
    }

    @Override
    public void load(boolean isRefresh) {

    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "位置信息";
    }

    /**
     * The map's load and the permissions' grant come in either order; the map's work waits for
     * both.
     */
    private boolean mMapLoaded;
    private boolean mPermissionOk;

    /**
     * Runs on grant. If the map loaded first, onMapLoaded returned early and is run again here;
     * unlike the edit page, no camera listener is set.
     */
    private void permissionOk() {
        mPermissionOk = true;
        if (mMapLoaded) {
            onMapLoaded();
        }
    }
}
