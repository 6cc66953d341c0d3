/*
 * Edits one shipping address. init decides between add and edit from the "address" extra and wires
 * up the form, load copies an existing address into the fields, and the drawer's
 * SelectAddressFragment reports the picked region through onSelectAddress. Saving checks the four
 * text fields and then sends the form, with mDistrictId, to ApiUtils.addressAdd; deleting goes
 * through a confirm dialog to ApiUtils.addressDelete. Both calls set RESULT_OK and close only from
 * onResponse, and back goes through finishX so that an open drawer is closed first.
 */
package com.syvetro.zz.activity.me;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.hy.core.base.IActivity;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.core.util.WidgetUtils;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.fragment.SelectAddressFragment;
import com.syvetro.zz.model.Address;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;

/**
 * 新增/编辑收货地址. Without "address" a new one is made; with it that address is changed or deleted.
 * The region comes from the SelectAddressFragment drawer. On success the screen closes with
 * RESULT_OK and AddressManagerActivity reloads its list.
 */
public class AddressEditActivity extends AppCompatActivity implements IActivity, IU, View.OnClickListener,
        SelectAddressFragment.OnSelectAddressListener {

    ApiUtils mApiUtils;

    DrawerLayout mDrawerView; // 地址选择抽屉
    SelectAddressFragment mFragment;

    EditText mNameView; // 姓名编辑
    EditText mPhoneView; // 手机号码编辑
    EditText mAddressView; // 省市区编辑
    EditText mDetailView; // 详细地址
    AppCompatCheckBox mDefaultView; // 默认地址

    Address mAddress; // 地址编辑参数
    boolean mAdd; // 地址编辑状态(true-新建, false-修改)
    /**
     * Region id sent to the server. load sets it when editing and onSelectAddress sets it after a
     * pick; for a new address it stays null until a region is picked.
     */
    String mDistrictId; // 地址选择

    @Override
    public int getContentView() {
        return R.layout.activity_address_edit;
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The caller must supply a "data" bundle; when it has no "address", the screen is in add
        // mode.
        mAddress = getIntent().getBundleExtra("data").getParcelable("address");
        mAdd = (mAddress == null);

        mApiUtils = new ApiUtils(this);
        SystemUtils.setStatusBarTextColor(getWindow(), true);
        setTitle(mAdd ? "新增收货地址" : "编辑收货地址");

        mDrawerView = findViewById(R.id.drawer);
        WidgetUtils.setDrawerMode(mDrawerView);
        // The drawer panel takes four fifths of the screen width, with the integer division done
        // first: 1080 px gives 216 * 4 = 864 px.
        WidgetUtils.setWidgetWidth(findViewById(R.id.frame), ScreenUtils.getScreenWidth(this) / 5 * 4);
        mFragment = SelectAddressFragment.newInstance();
        // The fragment fills the drawer panel, and picks come back through onSelectAddress, which
        // this activity implements.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, mFragment).commit();

        mNameView = findViewById(R.id.edit_name);
        mPhoneView = findViewById(R.id.edit_phone);
        mAddressView = findViewById(R.id.edit_address);
        mAddressView.setOnClickListener(this);
        mDetailView = findViewById(R.id.edit_detail);
        mDefaultView = findViewById(R.id.check);

        findViewById(R.id.button_add).setOnClickListener(this);
        View deleteView = findViewById(R.id.button_delete);
        deleteView.setOnClickListener(this);
        // Only an existing address can be deleted, so the delete button is shown in edit mode
        // only.
        deleteView.setVisibility(mAdd ? View.GONE : View.VISIBLE);
    }

    @Override
    public void load(boolean init) {
        if (!mAdd) {
            mNameView.setText(mAddress.name);
            mPhoneView.setText(mAddress.phone);
            mAddressView.setText(mAddress.district);
            mDetailView.setText(mAddress.detail);
            // is_default uses "1" for the default address, the same code that addressAdd sends
            // back.
            mDefaultView.setChecked("1".equals(mAddress.is_default));
            // Saving without reopening the drawer keeps the stored region.
            mDistrictId = mAddress.area_id;
        }
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-新增收货地址|编辑收货地址";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_add: // 保存
                addressAdd();
                break;
            case R.id.button_delete: // 删除
                new AlertDialog.Builder(this).setMessage("确认要删除该地址吗?").setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        addressDelete();
                    }
                }).setNegativeButton("取消", null).show();
                break;
            case R.id.edit_address: // 选择
                if (!mDrawerView.isDrawerOpen(Gravity.END)) {
                    // The keyboard is hidden before the drawer slides over the form.
                    SystemUtils.hideSoftKeyboard(this, mDrawerView);
                    mDrawerView.openDrawer(Gravity.END);
                }
                break;
        }
    }

    @Override
    public void onSelectAddress(String address, String districtId) {
        if (mDrawerView.isDrawerOpen(Gravity.END)) {
            mDrawerView.closeDrawer(Gravity.END);
        }
        // The id and the shown text are replaced together, so the region that is saved matches the
        // region on screen.
        mDistrictId = districtId;
        mAddressView.setText(address);
    }

    @Override
    public void onBackPressed() {
        finishX();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here rather than passed to super, so the hardware key also goes
        // through the drawer check.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishX();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * While the drawer is open, back only closes it.
     */
    private void finishX() {
        if (mDrawerView.isDrawerOpen(Gravity.END)) {
            mDrawerView.closeDrawer(Gravity.END);
        } else {
            finish();
        }
    }

    private void addressAdd() {
        String name = mNameView.getText().toString().trim();
        String phone = mPhoneView.getText().toString().trim();
        String district = mAddressView.getText().toString().trim();
        String detail = mDetailView.getText().toString().trim();

        // Checks run in form order and stop at the first empty field with a toast. Because of the
        // trim, input made only of spaces counts as empty.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.info(this, "请填写姓名");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.info(this, "请填写手机号码");
            return;
        }
        if (TextUtils.isEmpty(district)) {
            ToastUtils.info(this, "请选择所在地区");
            return;
        }
        if (TextUtils.isEmpty(detail)) {
            ToastUtils.info(this, "请填写详细地址");
            return;
        }

        // An empty id is sent for a new address, and the stored address_id when editing. The
        // default flag is sent as "1" or "0".
        String addressId = mAdd ? "" : mAddress.address_id;
        String defaul = mDefaultView.isChecked() ? "1" : "0";

        mApiUtils.addressAdd(addressId, name, phone, mDistrictId, district, detail, defaul, new DialogCallback<Object>(this, true, false) {
            @Override
            public void onResponse(Object data) {
                // The result is set and the screen closed only here, once the server has accepted
                // the save.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void addressDelete() {
        // Reached only from the confirm dialog's 删除 button. mAddress is non-null here because the
        // delete button is hidden in add mode.
        mApiUtils.addressDelete(mAddress.address_id, new DialogCallback<Object>(this, true, false) {
            @Override
            public void onResponse(Object data) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
