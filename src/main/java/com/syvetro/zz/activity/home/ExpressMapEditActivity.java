/*
 * Lets the user pick an address on an Amap map and returns it to the caller as a Location. Once
 * permission is granted and the map has loaded, continuous location keeps a self marker on the
 * user's position. The first fix also sets the selection, places the centre marker and moves the
 * map there. After that, each finished camera move not flagged by mUpdateMapCenter is reverse
 * geocoded into a new selection. The search page can also replace the selection through
 * onActivityResult. The confirm button returns the current selection under the same "data"/"type"
 * keys that the search page uses.
 */
package com.syvetro.zz.activity.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.hy.core.base.IActivity;
import com.hy.core.util.DialogUtils;
import com.hy.core.util.LogUtils;
import com.hy.core.util.PermissionUtils;
import com.hy.core.util.SystemUtils;
import com.hy.map.GeocodeSearchUtils;
import com.hy.map.LocationUtils;
import com.hy.map.MapUtils;
import com.hy.map.activity.MapActivity;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.model.Location;
import com.syvetro.zz.util.SwitchUtils;

/**
 * 高德地图位置选择页面
 */
public class ExpressMapEditActivity extends MapActivity implements IActivity, IU, View.OnClickListener, AMap.OnMapLoadedListener, AMap.OnCameraChangeListener, LocationUtils.OnLocationListener, GeocodeSearchUtils.OnGeocodeSearchListener {
    /**
     * Checked as one set; the single boolean in the callback decides between permissionOk and the
     * explanation dialog.
     */
    private static final String[] PERMISSION_LIST = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Shows mSelectedPosition.address and is written only by updateAddress.
     */
    TextView mAddressView;
    /**
     * 标签视图
     */
    Marker mSelectedMarker;
    /**
     * 标签视图
     */
    Marker mCurrentMarker;

    /**
     * 当前定位地址
     */
    Location mCurrentPosition;
    /**
     * 选中地址
     */
    Location mSelectedPosition;

    /**
     * 是否搜索附近
     */
    boolean mNearby;

    /**
     * 定位服务
     */
    LocationUtils mLocationUtils;
    /**
     * 逆编码服务
     */
    GeocodeSearchUtils mGeocodeSearchUtils;

    @Override
    public int getContentView() {
        return R.layout.activity_express_map_edit;
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public void init(Bundle savedInstanceState) {

        Bundle bundle = getIntent().getBundleExtra("data");
        // The caller must supply the "data" bundle. The "id" boolean is never used here; it is
        // only passed on to the search page, where it picks nearby POI search over keyword tips.
        mNearby = bundle.getBoolean("id");

        SystemUtils.setStatusBarTextColor(getWindow(), true);

        mAddressView = (TextView) findViewById(R.id.text_address);
        findViewById(R.id.text_search).setOnClickListener(this);
        findViewById(R.id.image_location).setOnClickListener(this);
        findViewById(R.id.button_ok).setOnClickListener(this);

        // Both utilities call back into this activity, through onLocationChanged and
        // onReGeocodeSearched.
        mLocationUtils = new LocationUtils(this, this);
        mGeocodeSearchUtils = new GeocodeSearchUtils(this, this);

        // Location and the camera listener start only on grant. On refusal the dialog is shown and
        // the page stays without location or geocoding.
        mAMap.setOnMapLoadedListener(this);
        PermissionUtils.checkPermission(this, PERMISSION_LIST, new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionResult(boolean isPermission) {
                if (isPermission) {
                    permissionOk();
                } else {
                    DialogUtils.showPermissionDialog(ExpressMapEditActivity.this, true, getString(R.string.app_name) + " 需要\n" +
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

        // Released after super.onDestroy(). Both were created in init, so init must have run.
        mLocationUtils.onDestroy();
        mGeocodeSearchUtils.onDestroy();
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
        // once permission arrives.
        if (!mPermissionOk) {
            return;
        }

        // 开始连续定位
        mLocationUtils.startMoreLocation();
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Only camera moves with the inherited mUpdateMapCenter flag clear are geocoded, which the
        // log treats as a manual move. Each answer arrives later in onReGeocodeSearched.
        if (cameraPosition != null && cameraPosition.target != null && !mUpdateMapCenter) {
            LogUtils.i(this, "手动改变地图状态完成");

            // 逆编码
            mGeocodeSearchUtils.search(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude));
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onLocationChanged(AMapLocation location) {

        // A fix without a city is ignored entirely, marker update included.
        if (location != null && !TextUtils.isEmpty(location.getCity())) {

            String city = location.getCity();
            String district_id = location.getAdCode();
            String name = location.getPoiName();
            String address = location.getAddress();

            LogUtils.i(this, "定位回调 是否首次定位 = " + mFirstLocation);

            // 保存当前的位置数据
            mCurrentPosition = new Location(false, location.getLatitude(), location.getLongitude(), city, district_id, name, address);

            // The old self marker is removed before the new one is added, so markers do not pile
            // up with each fix.
            if (mCurrentMarker != null) {
                mCurrentMarker.remove();
            }
            // 添加地图上面的Marker
            LatLng currentLatLng = new LatLng(mCurrentPosition.latitude, mCurrentPosition.longitude);
            mCurrentMarker = MapUtils.showMarkerForMap(currentLatLng, mAMap, R.mipmap.ic_map_self);


            // True on the first fix and again after the locate button sets it. Then the selection
            // is reset to this fix, the map recentres and the address text updates; later fixes
            // only move the self marker.
            if (mFirstLocation) {
                mFirstLocation = false;

                // 初始化选中地址，保存选中的位置数据
                mSelectedPosition = new Location(true, location.getLatitude(), location.getLongitude(), city, district_id, name, address);

                // 创建中心Marker标签
                if (mSelectedMarker == null) {
                    // Created once and reused on every later recentring, unlike the self marker,
                    // which is rebuilt per fix.
                    mSelectedMarker = MapUtils.showMarkerForWindow(mMapView, mAMap, R.mipmap.ic_map_mark);
                }
                // 把地图中心移动到当前位置上面来
                LatLng selectedLatLng = new LatLng(mSelectedPosition.latitude, mSelectedPosition.longitude);
                updateMapCenter(selectedLatLng);
                updateAddress();

            }
        }
    }

    @Override
    public void onReGeocodeSearched(RegeocodeResult result) {

        // An incomplete result is dropped, and the previous selection and text stay.
        if (result != null && result.getRegeocodeQuery() != null && result.getRegeocodeAddress() != null) {

            LogUtils.i(this, "逆编码获取位置");

            String city = result.getRegeocodeAddress().getCity();
            String district_id = result.getRegeocodeAddress().getAdCode();
            String name = result.getRegeocodeAddress().getFormatAddress();
            String address = result.getRegeocodeAddress().getFormatAddress();
            // Everything up to and including the first "市" is cut to form the short name. For
            // example, "浙江省杭州市西湖区文三路" becomes "西湖区文三路", while address keeps the full text.
            if (name.contains("市")) {
                name = name.substring(address.indexOf("市") + 1);
            }

            // The coordinates come from the query point, that is the camera target sent in
            // onCameraChangeFinish, not from the returned address.
            double latitude = result.getRegeocodeQuery().getPoint().getLatitude();
            double longitude = result.getRegeocodeQuery().getPoint().getLongitude();

            mSelectedPosition = new Location(true, latitude, longitude, city, district_id, name, address);

            updateAddress();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SwitchUtils.REQUEST_CODE_EXPRESS_MAP_SEARCH && resultCode == RESULT_OK) {
            Bundle bundle = data.getBundleExtra("data");
            // The search page returns its pick under "type". It replaces the selection, and the
            // map recentres on it. data is read without a null check, so a RESULT_OK reply must
            // carry it.
            mSelectedPosition = bundle.getParcelable("type");
            LatLng latLng = new LatLng(mSelectedPosition.latitude, mSelectedPosition.longitude);
            updateMapCenter(latLng);

            updateAddress();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_search:
                // 地图搜索
                if (mCurrentPosition != null) {
                    // Search opens only after a location fix exists, because it passes
                    // mCurrentPosition for the city and centre point.
                    SwitchUtils.toExpressMapSearch(this, mCurrentPosition, mNearby, SwitchUtils.REQUEST_CODE_EXPRESS_MAP_SEARCH);
                }
                break;
            case R.id.image_location:
                // 定位当前位置
                mFirstLocation = true;
                break;
            case R.id.button_ok:
                // 选择当前位置
                if (mSelectedPosition != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("type", mSelectedPosition);
                    setResult(RESULT_OK, new Intent().putExtra("data", bundle));
                    finish();
                }
                break;
        }
    }

    @Override
    public void load(boolean isRefresh) {

    }

    @Override
    public String getViewName() {
        // For example, "ExpressMapEditActivity地图选点".
        return getClass().getSimpleName() + "地图选点";
    }

    /**
     * The map's load and the permissions' grant come in either order; the map's work waits for
     * both.
     */
    private boolean mMapLoaded;
    private boolean mPermissionOk;

    /**
     * Runs on grant. If the map loaded first, onMapLoaded returned early, so it is called again
     * here to start location. The camera listener is set only here, so no geocoding happens before
     * permission.
     */
    private void permissionOk() {
        mPermissionOk = true;
        if (mMapLoaded) {
            onMapLoaded();
        }
        mAMap.setOnCameraChangeListener(this);
    }

    /**
     * 文字显示当前地址
     */
    private void updateAddress() {
        // Needs mSelectedPosition to be non-null; each caller assigns it just before.
        mAddressView.setText(mSelectedPosition.address);
    }
}
