/*
 * Form for adding an express service point. It collects a front photo and a side photo, a name,
 * the selected express companies, a map location, a phone number and an opening-hours range.
 * Location tracking waits until both the map has loaded and the permissions are granted, in
 * whichever order they arrive. The first location fix, or a result from the map editor, sets the
 * marker and fills the address fields. On submit the form is checked field by field, the two
 * photos are uploaded one after the other, and then the point is posted with both URLs. After that
 * the activity finishes with RESULT_OK.
 */
package com.syvetro.zz.activity.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.hy.core.base.IActivity;
import com.hy.core.model.ImageItem;
import com.hy.core.model.Result;
import com.hy.core.util.DialogUtils;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.util.LogUtils;
import com.hy.core.util.PermissionUtils;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.core.util.WidgetUtils;
import com.hy.core.view.GridViewNoSlide;
import com.hy.core.view.RequestView;
import com.hy.map.LocationUtils;
import com.hy.map.MapUtils;
import com.hy.map.activity.MapActivity;
import com.hy.um.app.IU;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.ExpressPointAdapter;
import com.syvetro.zz.model.Express;
import com.syvetro.zz.model.ExpressX;
import com.syvetro.zz.model.Location;
import com.syvetro.zz.model.Upload;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.SwitchUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressWarnings("ALL")
public class ExpressPointAddActivity extends MapActivity implements
        IActivity, IU,
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        AMap.OnMapLoadedListener,
        LocationUtils.OnLocationListener,
        TimePickerDialog.OnTimeSetListener
{

    /**
     * Requested together; permissionOk runs only when the check reports every entry granted.
     */
    private final static String[] PERMISSION_LIST = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    RequestView mRequestView;
    DrawerLayout mDrawerView;
    ImageView mFrontView;
    ImageView mFlankView;
    EditText mNameView;
    GridViewNoSlide mGridView;
    EditText mAddressView;
    EditText mDetailView;
    EditText mPhoneView;
    EditText mDateView;
    /**
     * Filled by load from the express list; item clicks toggle select in place, and checkExpress
     * collects the codes of the selected entries.
     */
    List<Express> mList = new ArrayList<>();
    ExpressPointAdapter mAdapter;

    /**
     * Set from image picker results; both must be non-null before submit is allowed.
     */
    ImageItem mFrontImage;
    ImageItem mFlankImage;

    ApiUtils mApiUtils;
    LocationUtils mLocationUtils;

    Marker mSelectedMarker;
    /**
     * Comes from the first location fix or from the map editor. It supplies the ad code, address
     * and coordinates for the submit call and must be non-null to submit.
     */
    Location mSelectedPosition;

    TimePickerDialog mTimePickerDialog;
    /**
     * Empty while the start time is being picked, "HH:mm" after the start is set, and
     * "HH:mm-HH:mm" once the end is set.
     */
    String mTime;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code says which picker returned: the image picker code for the front photo,
        // 12 for the side photo as sent from onClick, and the map editor code for the location.
        switch (requestCode) {
            case SwitchUtils.REQUEST_CODE_IMAGE_PICKER:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("data");
                    ArrayList<ImageItem> list = bundle.getParcelableArrayList("image_item_list");
                    // Only the first picked image is kept.
                    mFrontImage = list.get(0);
                    ImageLoadUtils.displayNormalImage(new File(mFrontImage.path), mFrontView);
                }
                break;
            case 12:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("data");
                    ArrayList<ImageItem> list = bundle.getParcelableArrayList("image_item_list");
                    mFlankImage = list.get(0);
                    ImageLoadUtils.displayNormalImage(new File(mFlankImage.path), mFlankView);
                }
                break;
            case SwitchUtils.REQUEST_CODE_EXPRESS_MAP_EDIT:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("data");
                    mSelectedPosition = bundle.getParcelable("type");

                    // The old marker is removed first so the map shows only one selected point.
                    if (mSelectedMarker != null) {
                        mSelectedMarker.remove();
                    }

                    mSelectedMarker =
                            MapUtils.showMarkerForMap(
                                    new LatLng(mSelectedPosition.latitude, mSelectedPosition.longitude),
                                    mAMap,
                                    R.mipmap.ic_map_mark
                            );
                    updateMapCenter(new LatLng(mSelectedPosition.latitude, mSelectedPosition.longitude));

                    // Overwrites the city and detail fields with the chosen location, replacing
                    // any manual edits.
                    updateAddress();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location helper is shut down together with the activity.
        mLocationUtils.onDestroy();
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_express_point_add;
    }

    @Override
    public MapView findMapView() {
        return (MapView) findViewById(R.id.map);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mApiUtils = new ApiUtils(this);
        SystemUtils.setStatusBarTextColor(getWindow(), true);

        mDrawerView = (DrawerLayout) findViewById(R.id.drawer);
        WidgetUtils.setDrawerMode(mDrawerView);
        mRequestView = (RequestView) findViewById(R.id.request);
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

        mFrontView = (ImageView) findViewById(R.id.image_front);
        mFrontView.setOnClickListener(this);

        mFlankView = (ImageView) findViewById(R.id.image_flank);
        mFlankView.setOnClickListener(this);

        mNameView = (EditText) findViewById(R.id.edit_name);

        mGridView = (GridViewNoSlide) findViewById(R.id.grid);
        mAdapter = new ExpressPointAdapter(this, mList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        mAddressView = (EditText) findViewById(R.id.edit_address);

        mDetailView = (EditText) findViewById(R.id.edit_detail);
        findViewById(R.id.button_update).setOnClickListener(this);

        mPhoneView = (EditText) findViewById(R.id.edit_phone);

        mDateView = (EditText) findViewById(R.id.edit_date);
        mDateView.setOnClickListener(this);
        findViewById(R.id.button_ok).setOnClickListener(this);

        mLocationUtils = new LocationUtils(this, this);

        // The listener is registered before the permission check, so the map flag and the
        // permission flag can be set in either order.
        mAMap.setOnMapLoadedListener(this);
        PermissionUtils.checkPermission(this, PERMISSION_LIST, new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionResult(boolean isOk) {
                if (isOk) {
                    permissionOk();
                } else {
                    // If permissions are refused, a dialog explains why they are needed and
                    // location tracking never starts.
                    DialogUtils.showPermissionDialog(ExpressPointAddActivity.this, true, getString(R.string.app_name) + " 需要\n" +
                            "读写手机存储\n" +
                            "访问手机信息\n" +
                            "访问位置信息");
                }
            }
        });
    }

    @Override
    public void load(boolean showLoading) {
        if (showLoading) {
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }

        mApiUtils.expressList(new DialogCallback<ExpressX>(this, false) {
            @Override
            public void onResponse(ExpressX response) {
                if (response == null) {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                } else {
                    mRequestView.setVisibility(View.GONE);
                    // Entries are appended to the existing list, not replacing it, and then the
                    // grid is redrawn.
                    mList.addAll(response.info);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Result<ExpressX> response) {
                super.onFailure(response);
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    @Override
    public String getViewName() {
        return this.getClass().getSimpleName() + "-添加服务点";
    }

    @Override
    public void onClick(View v) {
        // Half the screen width is passed for all four size arguments of the picker; for example,
        // a 1080-pixel-wide screen gives 540.
        int wh = ScreenUtils.getScreenWidth(this) / 2;
        switch (v.getId()) {
            case R.id.image_front:
                SwitchUtils.toImagePicker(this, false, true, true, wh, wh, wh, wh, 1, SwitchUtils.REQUEST_CODE_IMAGE_PICKER);
                break;
            case R.id.image_flank:
                SwitchUtils.toImagePicker(this, false, true, true, wh, wh, wh, wh, 1, 12);
                break;
            case R.id.button_update:
                SwitchUtils.toExpressMapEdit(this, true, SwitchUtils.REQUEST_CODE_EXPRESS_MAP_EDIT);
                break;
            case R.id.edit_date:
                // Clearing mTime restarts the two-step pick, so the next picker asks for the start
                // time.
                mTime = "";
                showTimePicker();
                break;
            case R.id.button_ok:
                expressPointAdd();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Express express = mList.get(position);
        // Selection is a toggle stored on the model itself; the adapter redraw shows the new
        // state.
        express.select = !express.select;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMapLoaded() {
        LogUtils.i(this, "地图加载完成");
        // If permission arrives later, permissionOk calls this method again and location starts
        // then.
        mMapLoaded = true;
        if (!mPermissionOk) {
            return;
        }
        mLocationUtils.startMoreLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes without a city are ignored and do not use up the first-fix flag, so a later valid
        // fix can still place the marker.
        if (aMapLocation == null || TextUtils.isEmpty(aMapLocation.getCity())) {
            return;
        }

        String city = aMapLocation.getCity();
        // The area code from the fix is passed as the district argument, and the submit call later
        // reads it as adCode.
        String district = aMapLocation.getAdCode();
        String title = aMapLocation.getPoiName();
        String address = aMapLocation.getAddress();

        LogUtils.i(this, "定位回调 是否首次定位 = " + mFirstLocation);
        // Only the first fix moves the marker and fills the address. Later updates change nothing,
        // so they never override a point picked in the map editor.
        if (mFirstLocation) {
            mFirstLocation = false;
            mSelectedPosition = new Location(
                    true,
                    aMapLocation.getLatitude(),
                    aMapLocation.getLongitude(),
                    city,
                    district,
                    title,
                    address
            );

            if (mSelectedMarker != null) {
                mSelectedMarker.remove();
            }

            mSelectedMarker =
                    MapUtils.showMarkerForMap(
                            new LatLng(mSelectedPosition.latitude, mSelectedPosition.longitude),
                            mAMap,
                            R.mipmap.ic_map_mark
                    );
            updateMapCenter(new LatLng(mSelectedPosition.latitude, mSelectedPosition.longitude));

            updateAddress();
        }
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        String hour = String.valueOf(hourOfDay);
        // Zero-pads to two digits: hour 7 becomes "07", while 13 stays "13"; minutes are padded
        // the same way.
        if (hourOfDay <= 9) {
            hour = "0" + hour;
        }

        String min = String.valueOf(minute);
        if (minute <= 9) {
            min = "0" + minute;
        }

        // The first pick stores the start and reopens the picker for the end after 100 ms, reusing
        // the same dialog. The second pick appends the end, so 9:05 and then 18:30 give
        // "09:05-18:30".
        if (TextUtils.isEmpty(mTime)) {
            mTime = hour + ":" + min;
            mDateView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTimePicker();
                }
            }, 100L);
        } else {
            mTime = mTime + "-" + hour + ":" + min;
            mDateView.setText(mTime);
        }
    }

    /**
     * The map's load and the permissions' grant come in either order; the map's work waits for
     * both.
     */
    private boolean mMapLoaded;
    private boolean mPermissionOk;

    private void permissionOk() {
        // Location tracking starts only once all listed permissions are granted.
        mPermissionOk = true;
        if (mMapLoaded) {
            onMapLoaded();
        }
    }

    private void updateAddress() {
        mAddressView.setText(mSelectedPosition.city);
        mDetailView.setText(mSelectedPosition.address);
    }

    /**
     * Fields are checked in form order; the first missing one shows a toast and stops the submit.
     */
    private void expressPointAdd() {
        if (mFrontImage == null) {
            ToastUtils.info(this, "请上传正面图");
            return;
        }

        if (mFlankImage == null) {
            ToastUtils.info(this, "请上传侧面图");
            return;
        }

        final String name = mNameView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.info(this, "请输入服务点名称");
            return;
        }

        // Returns the codes of the selected companies; an empty list means none were selected.
        final List<String> list = checkExpress();
        if (list.size() == 0) {
            ToastUtils.info(this, "请选择快递");
            return;
        }

        if (mSelectedPosition ==  null) {
            ToastUtils.info(this, "请选择地址");
            return;
        }

        final String phone = mPhoneView.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.info(this, "请输入服务点电话");
            return;
        }

        final String date = mDateView.getText().toString().trim();
        if (TextUtils.isEmpty(date)) {
            ToastUtils.info(this, "请选择营业时间");
            return;
        }

        // The uploads are chained: the side photo uploads only after the front photo responds, and
        // the point is posted only after both uploads. A failure at any step stops the chain,
        // because each next step starts inside the previous onResponse.
        mApiUtils.upload(mFrontImage.name,
                mFrontImage.path,
                new DialogCallback<Upload>(this, true, false) {
                    @Override
                    public void onResponse(final Upload frontUpload) {
                        mApiUtils.upload(mFlankImage.name,
                        mFlankImage.path,
                        new DialogCallback<Upload>(ExpressPointAddActivity.this, true, false) {
                            @Override
                            public void onResponse(Upload flankUpload) {
                            mApiUtils.expressPointAdd(
                                    name,
                                    list,
                                    mSelectedPosition.adCode,
                                    mSelectedPosition.address,
                                    phone,
                                    mSelectedPosition.longitude,
                                    mSelectedPosition.latitude,
                                    date,
                                    frontUpload.url,
                                    flankUpload.url, new DialogCallback<Object>(ExpressPointAddActivity.this, true, false) {
                                        @Override
                                        public void onResponse(Object response) {
                                            Bundle bundle = new Bundle();
                                            // Returns RESULT_OK with an empty "data" bundle so the
                                            // caller can tell a point was added.
                                            setResult(RESULT_OK, new Intent().putExtra("data", bundle));
                                            finish();
                                        }
                                    });
                            }
                        });
                    }
                });
    }

    private void showTimePicker() {
        Calendar calendar = Calendar.getInstance();

        // The dialog is created once and later re-initialised with the current time, so each
        // opening starts at the present time.
        if (mTimePickerDialog == null) {
            mTimePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), false);
        } else {
            mTimePickerDialog.initialize(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), false);
        }

        // An empty mTime means the start time is being picked; otherwise the end time is.
        String title = TextUtils.isEmpty(mTime) ? "选择开始时间" : "选择结束时间";
        mTimePickerDialog.setTitle(title);

        mTimePickerDialog.vibrate(true);
        mTimePickerDialog.setThemeDark(false);
        mTimePickerDialog.dismissOnPause(false);
        mTimePickerDialog.enableSeconds(false);
        mTimePickerDialog.setVersion(TimePickerDialog.Version.VERSION_2);
        // The end time cannot be earlier than the start. For example, "09:05" splits into 9 and 5,
        // giving a minimum of 09:05; for the start pick the minimum is midnight.
        if (!TextUtils.isEmpty(mTime)) {
            String[] time  = mTime.split(":");
            mTimePickerDialog.setMinTime(Integer.parseInt(time[0]), Integer.parseInt(time[1]), 0);
        } else {
            mTimePickerDialog.setMinTime(0, 0, 0);
        }

        mTimePickerDialog.show(getFragmentManager(), "TimePicker");
    }

    private List<String> checkExpress() {
        List<String> list = new ArrayList<>();
        // Codes are returned in list order, and only selected entries are included.
        for (Express express : mList) {
            if (express.select) {
                list.add(express.code);
            }
        }

        return list;
    }
}
