/*
 * Edits an existing express service point: it shows the saved point's photos, name, phone, opening
 * hours, location and chosen express companies, lets the user change each, and sends the update to
 * the server. init reads the point from the launching intent and requests permissions. load
 * fetches the express company list, ticks the companies the point already has, then fills the
 * form. The saved location is drawn on the map only after both the map has loaded and the
 * permission check has succeeded, and a map-edit result can replace it. On confirm, newly picked
 * photos are uploaded one after the other, their URLs are stored on the point, and only then are
 * the fields checked and the update sent.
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
import com.hy.map.MapUtils;
import com.hy.map.activity.MapActivity;
import com.hy.um.app.IU;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.ExpressPointAdapter;
import com.syvetro.zz.model.Express;
import com.syvetro.zz.model.ExpressPoint;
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

/**
 * One object receives view clicks, grid item taps, the map-loaded event and time-picker results,
 * so every handler shares the fields below.
 */
public class ExpressPointEditActivity extends MapActivity implements IActivity, IU, View.OnClickListener, AdapterView.OnItemClickListener, AMap.OnMapLoadedListener, TimePickerDialog.OnTimeSetListener {
    /**
     * All four are checked together in init, and permissionOk runs only when the check reports
     * success.
     */
    private static final String[] PERMISSION_LIST = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    DrawerLayout mDrawerView;
    RequestView mRequestView;
    EditText mNameView;
    GridViewNoSlide mGridView;
    ExpressPointAdapter mAdapter;
    ImageView mFrontView;
    ImageView mFlankView;
    EditText mAddressView, mDetailView, mPhoneView, mDateView;
    TimePickerDialog mTimePickerDialog;
    /**
     * Backs the grid adapter, and each entry's select flag is changed in place, so the adapter and
     * checkExpress always see the same selection.
     */
    List<Express> mList = new ArrayList<>();
    ApiUtils mApiUtils;
    /**
     * The point being edited; upload callbacks overwrite its image URLs, so an unchanged photo
     * keeps its saved URL in the update request.
     */
    ExpressPoint mExpressPoint;
    Marker mSelectedMarker;
    /**
     * Stays null until onMapLoaded or a map-edit result sets it, and expressPointEdit refuses to
     * submit while it is null.
     */
    Location mSelectedPosition;
    /**
     * Only set when the user picks a new photo, and a null value makes the submit chain skip that
     * upload.
     */
    ImageItem mFrontImage, mFlankImage;
    /**
     * Holds the opening-hours text while it is being built: empty before the start time, "HH:mm"
     * after it, and "HH:mm-HH:mm" once the end time is added.
     */
    String mTime;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch reads a bundle stored under "data" and acts only on RESULT_OK, so a
        // cancelled picker leaves the current marker or photo unchanged.
        switch (requestCode) {
            case SwitchUtils.REQUEST_CODE_EXPRESS_MAP_EDIT: {
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("data");
                    mSelectedPosition = bundle.getParcelable("type");
                    // The old marker is removed first so that only one marker marks the chosen
                    // location.
                    if (mSelectedMarker != null) {
                        mSelectedMarker.remove();
                    }
                    mSelectedMarker = MapUtils.showMarkerForMap(new LatLng(mSelectedPosition.latitude, mSelectedPosition.longitude),
                            mAMap, R.mipmap.ic_map_mark);
                    updateMapCenter(new LatLng(mSelectedPosition.latitude, mSelectedPosition.longitude));
                    updateAddress();
                }
                break;
            }
            case SwitchUtils.REQUEST_CODE_IMAGE_PICKER: {
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("data");
                    List<ImageItem> imageItemList = bundle.getParcelableArrayList("image_item_list");
                    // The picker is opened with a count argument of 1, so only the first returned
                    // item is used; it is shown from its local file until it is uploaded on
                    // submit.
                    mFrontImage = imageItemList.get(0);
                    ImageLoadUtils.displayNormalImage(new File(mFrontImage.path), mFrontView);
                }
                break;
            }
            // Request code for the side photo, the same value onClick passes when it opens the
            // picker for image_flank.
            case 12: {
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("data");
                    List<ImageItem> imageItemList = bundle.getParcelableArrayList("image_item_list");
                    mFlankImage = imageItemList.get(0);
                    ImageLoadUtils.displayNormalImage(new File(mFlankImage.path), mFlankView);
                }
                break;
            }
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_express_point_edit;
    }

    @Override
    public MapView findMapView() {
        return findViewById(R.id.map);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The point to edit arrives as a parcelable under "type" inside the "data" bundle, and
        // every later step depends on it being present.
        Bundle bundle = getIntent().getBundleExtra("data");
        mExpressPoint = bundle.getParcelable("type");
        mApiUtils = new ApiUtils(this);
        SystemUtils.setStatusBarTextColor(getWindow(), true);
        mDrawerView = findViewById(R.id.drawer);
        WidgetUtils.setDrawerMode(mDrawerView);
        mRequestView = findViewById(R.id.request);
        // The empty and error states both retry through the same load call, with the loading
        // indicator shown.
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
        mFrontView = findViewById(R.id.image_front);
        mFrontView.setOnClickListener(this);
        mFlankView = findViewById(R.id.image_flank);
        mFlankView.setOnClickListener(this);
        mNameView = findViewById(R.id.edit_name);
        mGridView = findViewById(R.id.grid);
        mAdapter = new ExpressPointAdapter(this, mList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        mAddressView = findViewById(R.id.edit_address);
        mDetailView = findViewById(R.id.edit_detail);
        findViewById(R.id.button_update).setOnClickListener(this);
        mPhoneView = findViewById(R.id.edit_phone);
        mDateView = findViewById(R.id.edit_date);
        mDateView.setOnClickListener(this);
        findViewById(R.id.button_ok).setOnClickListener(this);
        // Registering here lets onMapLoaded pair the map-ready event with the result of the
        // permission check below.
        mAMap.setOnMapLoadedListener(this);
        PermissionUtils.checkPermission(this, PERMISSION_LIST, new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionResult(boolean permissionOk) {
                if (permissionOk) {
                    permissionOk();
                } else {
                    DialogUtils.showPermissionDialog(ExpressPointEditActivity.this, true, getString(R.string.app_name) + " 需要\n读写手机存储\n访问手机信息\n访问位置信息");
                }
            }
        });
    }

    @Override
    public void load(boolean showLoading) {
        if (showLoading) {
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }
        // The list is fetched first because the point's own fields are put into the form only
        // after the company list has arrived.
        mApiUtils.expressList(new DialogCallback<ExpressX>(this, false) {
            @Override
            public void onResponse(ExpressX data) {
                if (data == null) {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                } else {
                    mRequestView.setVisibility(View.GONE);
                    mList.addAll(data.info);
                    // Each company is compared by code with every company the point already uses,
                    // and matching entries start out selected.
                    for (Express express : mList) {
                        for (Express expressSelected : mExpressPoint.express_company) {
                            if (express.code.equals(expressSelected.code)) {
                                express.select = true;
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();

                    ImageLoadUtils.displayNormalImage(mExpressPoint.image_obverse, mFrontView);
                    ImageLoadUtils.displayNormalImage(mExpressPoint.image_side, mFlankView);
                    mNameView.setText(mExpressPoint.name);
                    // The cursor is placed after the last character of the saved name.
                    mNameView.setSelection(mExpressPoint.name.length());
                    mPhoneView.setText(mExpressPoint.tel);
                    mDateView.setText(mExpressPoint.time);
                }
            }

            @Override
            public void onFailure(Result<ExpressX> result) {
                super.onFailure(result);
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-修改服务点";
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Half the screen width, for example 540 on a 1080-pixel-wide screen, is passed for four
        // of the picker's arguments.
        int thumbSize = ScreenUtils.getScreenWidth(this) / 2;
        switch (v.getId()) {
            case R.id.image_front:
                SwitchUtils.toImagePicker(this, false, true, true, thumbSize, thumbSize, thumbSize, thumbSize, 1, SwitchUtils.REQUEST_CODE_IMAGE_PICKER);
                break;
            case R.id.image_flank:
                SwitchUtils.toImagePicker(this, false, true, true, thumbSize, thumbSize, thumbSize, thumbSize, 1, 12);
                break;
            case R.id.button_update:
                SwitchUtils.toExpressMapEdit(this, true, SwitchUtils.REQUEST_CODE_EXPRESS_MAP_EDIT);
                break;
            case R.id.edit_date:
                // Clearing the buffer makes the next pick a start time, so each tap on the field
                // records a new range from scratch.
                mTime = "";
                showTimePicker();
                break;
            case R.id.button_ok:
                //修改
                checkFront();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a company toggles its selection, and the adapter redraws from the shared list.
        mList.get(position).select = !mList.get(position).select;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMapLoaded() {
        LogUtils.i(this, "地图加载完成");
        mMapLoaded = true;
        // If permission arrives later, permissionOk calls this method again, so the placement
        // below runs once both conditions hold.
        if (!mPermissionOk) {
            return;
        }
        // The first location is built from the saved point's own coordinates, city, district and
        // address, and its empty string argument is kept as it stands.
        mSelectedPosition = new Location(true, mExpressPoint.weidu, mExpressPoint.jingdu, mExpressPoint.city,
                mExpressPoint.district_id, "", mExpressPoint.address);
        if (mSelectedMarker != null) {
            mSelectedMarker.remove();
        }
        mSelectedMarker = MapUtils.showMarkerForMap(new LatLng(mSelectedPosition.latitude, mSelectedPosition.longitude),
                mAMap, R.mipmap.ic_map_mark);
        updateMapCenter(new LatLng(mSelectedPosition.latitude, mSelectedPosition.longitude));
        updateAddress();
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Hours and minutes are padded to two digits, so 8:05 becomes "08:05".
        String h = String.valueOf(hourOfDay);
        if (hourOfDay <= 9) {
            h = "0" + h;
        }
        String m = String.valueOf(minute);
        if (minute <= 9) {
            m = "0" + m;
        }
        // The first pick stores the start and reopens the picker after a 100 ms delay for the end
        // time; the second appends it, so picks of 08:05 and then 17:30 give "08:05-17:30".
        if (TextUtils.isEmpty(mTime)) {
            mTime = h + ":" + m;
            mDateView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTimePicker();
                }
            }, 100);
        } else {
            mTime += ("-" + h + ":" + m);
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
        // Without permission, the saved location is never placed on the map.
        mPermissionOk = true;
        if (mMapLoaded) {
            onMapLoaded();
        }
    }

    /**
     * Fills the address field with the city and the detail field with the street address of the
     * current selection.
     */
    private void updateAddress() {
        mAddressView.setText(mSelectedPosition.city);
        mDetailView.setText(mSelectedPosition.address);
    }

    /**
     * First link of the submit chain: it uploads the front photo only if a new one was picked,
     * then passes control to checkFlank inside the callback, so the steps never overlap.
     */
    private void checkFront() {
        if (mFrontImage == null) {
            checkFlank();
        } else {
            mApiUtils.upload(mFrontImage.name, mFrontImage.path, new DialogCallback<Upload>(this, true, false) {
                @Override
                public void onResponse(Upload data) {
                    mExpressPoint.image_obverse = data.url;
                    checkFlank();
                }
            });
        }
    }

    /**
     * Second link: it uploads the side photo in the same way and stores its URL on the point
     * before the update request is built.
     */
    private void checkFlank() {
        if (mFlankImage == null) {
            expressPointEdit();
        } else {
            mApiUtils.upload(mFlankImage.name, mFlankImage.path, new DialogCallback<Upload>(this, true, false) {
                @Override
                public void onResponse(Upload data) {
                    mExpressPoint.image_side = data.url;
                    expressPointEdit();
                }
            });
        }
    }

    /**
     * Fields are checked in a fixed order and the first failure shows a toast and stops. Photos
     * uploaded earlier in the chain are still stored on mExpressPoint.
     */
    private void expressPointEdit() {
        String name = mNameView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.info(this, "请输入服务点名称");
            return;
        }

        List<String> express = checkExpress();
        if (express.size() == 0) {
            ToastUtils.info(this, "请选择快递");
            return;
        }

        if (mSelectedPosition == null) {
            ToastUtils.info(this, "请选择地址");
            return;
        }

        String phone = mPhoneView.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.info(this, "请输入服务点电话");
            return;
        }

        String date = mDateView.getText().toString().trim();
        if (TextUtils.isEmpty(date)) {
            ToastUtils.info(this, "请选择营业时间");
            return;
        }

        // The server receives the selected company codes together with the chosen location's
        // adCode, address, longitude and latitude, as well as the image URLs held on the point.
        mApiUtils.expressPointUpdate(mExpressPoint.id, name, express, mSelectedPosition.adCode, mSelectedPosition.address, phone,
                mSelectedPosition.longitude, mSelectedPosition.latitude, date, mExpressPoint.image_obverse, mExpressPoint.image_side,
                new DialogCallback<Object>(this, true, false) {
                    @Override
                    public void onResponse(Object data) {
                        // On success the activity returns RESULT_OK with an empty bundle under
                        // "data" to the screen that started it.
                        Bundle bundle = new Bundle();
                        setResult(Activity.RESULT_OK, new Intent().putExtra("data", bundle));
                        finish();
                    }
                });
    }

    /**
     * One dialog is reused and reset to the current time on each call. Its title and minimum time
     * depend on whether a start time is already held in mTime.
     */
    private void showTimePicker() {
        Calendar calendar = Calendar.getInstance();
        if (mTimePickerDialog == null) {
            mTimePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), false);
        } else {
            mTimePickerDialog.initialize(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), false);
        }
        mTimePickerDialog.setTitle(TextUtils.isEmpty(mTime) ? "选择开始时间" : "选择结束时间");
        mTimePickerDialog.vibrate(true);
        mTimePickerDialog.setThemeDark(false);
        mTimePickerDialog.dismissOnPause(false);
        mTimePickerDialog.enableSeconds(false);
        mTimePickerDialog.setVersion(TimePickerDialog.Version.VERSION_2);
        if (!TextUtils.isEmpty(mTime)) {
            // For the end-time picker the start "08:05" splits into 8 and 5, which become the
            // minimum, so the end time cannot come before the start.
            String[] strings = mTime.split(":");
            mTimePickerDialog.setMinTime(Integer.parseInt(strings[0]), Integer.parseInt(strings[1]), 0);
        } else {
            mTimePickerDialog.setMinTime(0, 0, 0);
        }
        mTimePickerDialog.show(getFragmentManager(), "TimePicker");
    }

    /**
     * Collects the codes of the selected companies in list order, and returns an empty list when
     * nothing is ticked or the list has not loaded.
     */
    private List<String> checkExpress() {
        List<String> list = new ArrayList<>();
        for (Express express : mList) {
            if (express.select) {
                list.add(express.code);
            }
        }
        return list;
    }
}
