/*
 * Lets the user report an error about one service point, which arrives in the launching intent's
 * bundle. It fetches two groups of error categories, shows the checked group's subcategories in a
 * grid, and reveals only the input rows that fit the selected subcategory. The map puts a marker
 * at the point's stored location once the map has loaded and the permission check has succeeded;
 * picking a new place in the map-edit screen moves the marker and fills the address field.
 * Submitting checks the field for the current subcategory, uploads the optional photo first, then
 * posts the report and closes on success. mList feeds the grid, click handling and submission, and
 * its contents follow the checked radio button.
 */
package com.syvetro.zz.activity.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.core.view.GridViewNoSlide;
import com.hy.core.view.RequestView;
import com.hy.map.MapUtils;
import com.hy.map.activity.MapActivity;
import com.hy.um.app.IU;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.ExpressPointErrorAdapter;
import com.syvetro.zz.model.ExpressPoint;
import com.syvetro.zz.model.ExpressPointError;
import com.syvetro.zz.model.ExpressPointErrorX;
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
 * 服务点纠错
 */

public class ExpressPointErrorActivity extends MapActivity implements IActivity, IU,
        RadioGroup.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, AMap.OnMapLoadedListener, TimePickerDialog.OnTimeSetListener {
    /**
     * Requested together in init; only a successful result lets the map marker be placed, and a
     * refusal shows a dialog naming storage, phone and location access.
     */
    private static final String[] PERMISSION_LIST = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };
    RequestView mRequestView;
    RadioButton mInfoView;
    RadioButton mStatusView;
    GridViewNoSlide mGridView;
    LinearLayout mDetailParentView;
    EditText mDetailView;
    LinearLayout mPhoneParentView;
    TextView mPhoneTextView;
    EditText mPhoneView;
    LinearLayout mNameParentView;
    EditText mNameView;
    LinearLayout mDateParentView;
    EditText mDateView;
    LinearLayout mImageParentView;
    ImageView mFrontView;
    EditText mContentView;
    Marker mSelectedMarker; // 选择的标记
    Location mSelectedPosition; // 选择的位置
    ExpressPointErrorAdapter mAdapter;
    ExpressPoint mExpressPoint;
    ExpressPointErrorX mExpressPointErrorX;
    ApiUtils mApiUtils;
    /**
     * The list the grid adapter was built with; updateList refills it in place and then notifies
     * the adapter.
     */
    List<ExpressPointError> mList = new ArrayList<>();
    /**
     * Stays null until a photo is picked; checkFront uploads only when it is set.
     */
    ImageItem mFrontImage;
    /**
     * Drives the two-step hours picker: empty while the start time is chosen, "HH:mm" after the
     * first pick and "HH:mm-HH:mm" after the second.
     */
    String mTime;
    /**
     * Created on first use and reused afterwards; showTimePicker re-initialises it each time.
     */
    TimePickerDialog mTimePickerDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SwitchUtils.REQUEST_CODE_IMAGE_PICKER:
                if (resultCode == Activity.RESULT_OK) {
                    // Only the first returned image is kept, and it is shown at once in the photo
                    // view.
                    ArrayList<ImageItem> imageItems = data.getBundleExtra("data").getParcelableArrayList("image_item_list");
                    mFrontImage = imageItems.get(0);
                    ImageLoadUtils.displayNormalImage(new File(mFrontImage.path), mFrontView);
                }
                break;
            case SwitchUtils.REQUEST_CODE_EXPRESS_MAP_EDIT:
                if (resultCode == Activity.RESULT_OK) {
                    mSelectedPosition = data.getBundleExtra("data").getParcelable("type");
                    // The old marker is removed before the new one is added, so the map never
                    // shows more than one selection.
                    if (mSelectedMarker != null) {
                        mSelectedMarker.remove();
                    }
                    mSelectedMarker = MapUtils.showMarkerForMap(new LatLng(mSelectedPosition.latitude, mSelectedPosition.longitude), mAMap, R.mipmap.ic_map_mark);
                    updateMapCenter(new LatLng(mSelectedPosition.latitude, mSelectedPosition.longitude));
                    updateAddress();
                }
                break;
        }

    }

    @Override
    public MapView findMapView() {
        return (MapView) findViewById(R.id.map);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The intent must carry a "data" bundle holding the service point under "type"; the phone
        // label and the submitted report both read from it.
        mExpressPoint = getIntent().getBundleExtra("data").getParcelable("type");
        mApiUtils = new ApiUtils(this);

        SystemUtils.setStatusBarTextColor(getWindow(), true);

        mRequestView = (RequestView) findViewById(R.id.request);
        // Both the empty and the error state retry with load(true), which first switches the view
        // back to its loading state.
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

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.group);
        radioGroup.setOnCheckedChangeListener(this);
        mInfoView = (RadioButton) findViewById(R.id.button_info);
        mStatusView = (RadioButton) findViewById(R.id.button_status);

        mGridView = (GridViewNoSlide) findViewById(R.id.grid);
        mAdapter = new ExpressPointErrorAdapter(this, mList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        mDetailParentView = (LinearLayout) findViewById(R.id.linear_detail);
        mDetailView = (EditText) findViewById(R.id.edit_detail);
        findViewById(R.id.button_update).setOnClickListener(this);

        mPhoneParentView = (LinearLayout) findViewById(R.id.linear_phone);
        mPhoneTextView = (TextView) findViewById(R.id.text_phone);
        mPhoneView = (EditText) findViewById(R.id.edit_phone);

        mNameParentView = (LinearLayout) findViewById(R.id.linear_name);
        mNameView = (EditText) findViewById(R.id.edit_name);

        mDateParentView = (LinearLayout) findViewById(R.id.linear_date);
        mDateView = (EditText) findViewById(R.id.edit_date);
        mDateView.setOnClickListener(this);

        mImageParentView = (LinearLayout) findViewById(R.id.linear_image);
        mFrontView = (ImageView) findViewById(R.id.image_front);
        mFrontView.setOnClickListener(this);
        mContentView = (EditText) findViewById(R.id.edit_content);

        findViewById(R.id.button_ok).setOnClickListener(this);

        // Map loading and the permission check each set their own flag; whichever finishes second
        // runs the marker placement in onMapLoaded.
        mAMap.setOnMapLoadedListener(this);
        PermissionUtils.checkPermission(this, PERMISSION_LIST, new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionResult(boolean permissionOk) {
                if (permissionOk) {
                    permissionOk();
                } else {
                    DialogUtils.showPermissionDialog(ExpressPointErrorActivity.this, true, getString(R.string.app_name) + " 需要\n读写手机存储\n访问手机信息\n访问位置信息");
                }
            }
        });
    }

    @Override
    public void load(boolean loading) {
        // With false the request view keeps its current state while the request runs.
        if (loading) {
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }
        mApiUtils.expressPointError(new DialogCallback<ExpressPointErrorX>(this, false) {
            @Override
            public void onResponse(ExpressPointErrorX expressPointErrorX) {
                // A null body counts as no data and shows the empty state with its refresh button.
                if (expressPointErrorX == null) {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                } else {
                    mExpressPointErrorX = expressPointErrorX;
                    mRequestView.setVisibility(View.GONE);

                    // Index 0 is the group labelled on the info button and index 1 the group on
                    // the status button, so the response needs at least two groups, each with at
                    // least one subcategory.
                    ExpressPointError infoGroup = mExpressPointErrorX.info.get(0);
                    ExpressPointError statusGroup = mExpressPointErrorX.info.get(1);
                    // The first subcategory of each group starts selected, so the grid highlights
                    // a choice before any tap.
                    infoGroup.sons.get(0).select = true;
                    statusGroup.sons.get(0).select = true;
                    mInfoView.setText(infoGroup.name);
                    mStatusView.setText(statusGroup.name);
                    updateList(0);

                    // Shows the point's current phone number beside the field for the new one.
                    mPhoneTextView.setText(mExpressPoint.tel);
                }
            }

            @Override
            public void onFailure(Result<ExpressPointErrorX> result) {
                super.onFailure(result);
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-服务点报错";
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_express_point_error;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // The select flags live on the model objects, so each group keeps its last choice when the
        // user switches back and forth.
        switch (checkedId) {
            case R.id.button_info:
                updateList(0);
                break;
            case R.id.button_status:
                updateList(1);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_update:
                // The picked location comes back through onActivityResult under the map-edit
                // request code.
                SwitchUtils.toExpressMapEdit(this, true, SwitchUtils.REQUEST_CODE_EXPRESS_MAP_EDIT);
                break;
            case R.id.button_ok:
                commit();
                break;
            case R.id.image_front:
                // The chosen image comes back through onActivityResult under the image-picker
                // request code.
                SwitchUtils.toImagePicker(this, false, true, false, 0, 0, 0, 0, 1, SwitchUtils.REQUEST_CODE_IMAGE_PICKER);
                break;
            case R.id.edit_date:
                // Clearing the stored time restarts the picker at the start time, even if both
                // times were chosen before.
                mTime = "";
                showTimePicker();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single choice: every flag in the visible group is cleared before the tapped one is set,
        // and flags in the other group are left untouched.
        for (ExpressPointError expressPointError : mList) {
            expressPointError.select = false;
        }
        mList.get(position).select = true;
        mAdapter.notifyDataSetChanged();
        // The position is an index into the visible group, and the checked radio button tells
        // updateItem which group it belongs to.
        updateItem(mInfoView.isChecked(), position);
    }

    @Override
    public void onMapLoaded() {
        LogUtils.i(this, "地图加载完成");
        mMapLoaded = true;
        // Without permission it stops here after setting the flag; permissionOk calls this method
        // again once the check succeeds.
        if (!mPermissionOk) {
            return;
        }
        // Seeds the selection from the service point's own stored coordinates, city, district and
        // address, so the address field starts with the current value.
        mSelectedPosition = new Location(true, mExpressPoint.weidu, mExpressPoint.jingdu, mExpressPoint.city, mExpressPoint.district_id, "", mExpressPoint.address);
        if (mSelectedMarker != null) {
            mSelectedMarker.remove();
        }
        mSelectedMarker = MapUtils.showMarkerForMap(new LatLng(mSelectedPosition.latitude, mSelectedPosition.longitude), mAMap, R.mipmap.ic_map_mark);
        updateMapCenter(new LatLng(mSelectedPosition.latitude, mSelectedPosition.longitude));
        updateAddress();
    }

    @Override
    public void onTimeSet(TimePickerDialog timePickerDialog, int hourOfDay, int minute, int second) {
        String textHour = String.valueOf(hourOfDay);
        // Pads single digits to two, so hour 7 becomes "07" while 14 stays "14"; minutes are
        // padded the same way.
        if (hourOfDay <= 9) {
            textHour = 0 + textHour;
        }
        String textMinute = String.valueOf(minute);
        if (minute <= 9) {
            textMinute = 0 + textMinute;
        }
        // First pick: stores the start, e.g. "08:30", and reopens the picker for the end time 100
        // ms later instead of at once.
        if (TextUtils.isEmpty(mTime)) {
            mTime = textHour + ":" + textMinute;
            mDateView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTimePicker();
                }
            }, 100);
        } else {
            // Second pick appends the end, e.g. "08:30" becomes "08:30-17:00", which is what
            // commit reads from the hours field.
            mTime = mTime + "-" + textHour + ":" + textMinute;
            mDateView.setText(mTime);
        }
    }

    /**
     * The map's load and the permissions' grant come in either order; the map's work waits for
     * both.
     */
    private boolean mMapLoaded;
    private boolean mPermissionOk;

    /**
     * Called from the permission callback; if the map has already loaded, the marker placement
     * runs now instead of waiting.
     */
    private void permissionOk() {
        mPermissionOk = true;
        if (mMapLoaded) {
            onMapLoaded();
        }
    }

    /**
     * Both callers set mSelectedPosition before calling this, so it is never read while null here.
     */
    private void updateAddress() {
        mDetailView.setText(mSelectedPosition.address);
    }

    /**
     * The position is a group index: 0 for the info group and 1 for the status group.
     */
    private void updateList(int position) {
        mList.clear();
        mList.addAll(mExpressPointErrorX.info.get(position).sons);
        mAdapter.notifyDataSetChanged();
        // Reuses the group's remembered selection, so switching tabs restores the matching input
        // rows.
        updateItem(position == 0, currentCheckPosition());
    }

    private void updateItem(boolean isInfo, int position) {
        // Every optional row is hidden first, so only the rows for the current choice remain
        // visible.
        mDetailParentView.setVisibility(View.GONE);
        mPhoneParentView.setVisibility(View.GONE);
        mNameParentView.setVisibility(View.GONE);
        mDateParentView.setVisibility(View.GONE);
        mImageParentView.setVisibility(View.GONE);
        // Info subcategories 0 to 3 each show their own input row plus the photo row; any other
        // info index leaves all these rows hidden, while every status subcategory shows only the
        // photo row.
        if (isInfo) {
            switch (position) {
                case 0:
                    mDetailParentView.setVisibility(View.VISIBLE);
                    mImageParentView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mPhoneParentView.setVisibility(View.VISIBLE);
                    mImageParentView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mNameParentView.setVisibility(View.VISIBLE);
                    mImageParentView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mDateParentView.setVisibility(View.VISIBLE);
                    mImageParentView.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            mImageParentView.setVisibility(View.VISIBLE);
        }
    }

    private void commit() {
        // The selected index within the visible group decides which field is checked and what is
        // sent as the new value.
        int position = currentCheckPosition();
        String new_value, latLng;
        ExpressPointError expressPointError = mList.get(position);
        if (mInfoView.isChecked()) {
            switch (position) {
                case 0:
//                    位置
                    if (mSelectedPosition == null || TextUtils.isEmpty(mSelectedPosition.name)) {
                        ToastUtils.info(this, "请更新地址");
                        return;
                    }
                    // Sent as "latitude,longitude", e.g. 31.2 and 121.5 become "31.2,121.5".
                    latLng = mSelectedPosition.latitude + "," + mSelectedPosition.longitude;
                    checkFront(expressPointError.parent_id, expressPointError.id, latLng);
                    break;
                case 1:
//                    电话
                    new_value = mPhoneView.getText().toString().trim();
                    if (TextUtils.isEmpty(new_value)) {
                        ToastUtils.info(this, "请更新电话");
                        return;
                    }
                    checkFront(expressPointError.parent_id, expressPointError.id, new_value);
                    break;
                case 2:
//                    点位名称
                    new_value = mNameView.getText().toString().trim();
                    if (TextUtils.isEmpty(new_value)) {
                        ToastUtils.info(this, "请更新服务点名称");
                        return;
                    }
                    checkFront(expressPointError.parent_id, expressPointError.id, new_value);
                    break;
                case 3:
//                    营业时间
                    new_value = mDateView.getText().toString().trim();
                    if (TextUtils.isEmpty(new_value)) {
                        ToastUtils.info(this, "请更新营业时间");
                        return;
                    }
                    checkFront(expressPointError.parent_id, expressPointError.id, new_value);

                    break;
                case 4:
//                    其他错误
                    if (TextUtils.isEmpty(mContentView.getText().toString().trim())) {
                        ToastUtils.info(this, "请输入其他错误说明");
                        return;
                    }
                    // No new value is sent for this kind; the description travels in the content
                    // field, which expressPointErrorAdd reads for every report.
                    checkFront(expressPointError.parent_id, expressPointError.id, "");
                    break;
            }
        } else {
            // Status reports carry no new value, only the chosen category, the optional photo and
            // the content text.
            checkFront(expressPointError.parent_id, expressPointError.id, "");
        }
    }

    /**
     * The group's parent id goes in as the first error type and the subcategory id as the second;
     * the report is posted only after any upload succeeds.
     */
    private void checkFront(final String error_type1, final String error_type2, final String new_value) {
        if (mFrontImage != null) {
            mApiUtils.upload(mFrontImage.name, mFrontImage.path, new DialogCallback<Upload>(this, true, false) {
                @Override
                public void onResponse(Upload upload) {
                    // The URL returned by the upload becomes the report's image; without a photo
                    // an empty string is sent instead.
                    expressPointErrorAdd(error_type1, error_type2, new_value, upload.url);
                }
            });
        } else {
            expressPointErrorAdd(error_type1, error_type2, new_value, "");
        }
    }

    private void expressPointErrorAdd(String error_type1, String error_type2, String new_value, String image_url) {
        // The free-text content is read at submit time and sent with every kind of report, even
        // when empty.
        String content = mContentView.getText().toString().trim();
        mApiUtils.expressPointErrorAdd(mExpressPoint.id, error_type1, error_type2, new_value, content, image_url, new DialogCallback<Object>(this, true, false) {
            @Override
            public void onResponse(Object object) {
                // The screen closes only after the report is accepted; a failure leaves the input
                // in place.
                finish();
            }
        });
    }

    private void showTimePicker() {
        Calendar calendar = Calendar.getInstance();
        // Each opening resets the dialog to the current time.
        if (mTimePickerDialog == null) {
            mTimePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), false);
        } else {
            mTimePickerDialog.initialize(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), false);
        }
        // The title follows the same empty-or-not test on mTime that onTimeSet uses to pick
        // between start and end.
        mTimePickerDialog.setTitle(TextUtils.isEmpty(mTime) ? "选择开始时间" : "选择结束时间");
        mTimePickerDialog.vibrate(true);
        mTimePickerDialog.setThemeDark(false);
        mTimePickerDialog.dismissOnPause(false);
        mTimePickerDialog.enableSeconds(false);
        mTimePickerDialog.setVersion(TimePickerDialog.Version.VERSION_2);
        if (!TextUtils.isEmpty(mTime)) {
            // For the end time the start sets the lower bound, e.g. "08:30" splits into "08" and
            // "30", so the end cannot be earlier than 08:30.
            String[] time = mTime.split(":");
            mTimePickerDialog.setMinTime(Integer.parseInt(time[0]), Integer.parseInt(time[1]), 0);
        } else {
            mTimePickerDialog.setMinTime(0, 0, 0);
        }
        mTimePickerDialog.show(getFragmentManager(), "TimePicker");
    }

    private int currentCheckPosition() {
        // Returns the first selected index from 1 upward; when nothing past index 0 is selected,
        // including when the list is empty, it falls back to 0.
        for (int i = 1; i < mList.size(); i++) {
            if (mList.get(i).select) {
                return i;
            }
        }
        return 0;
    }

}
