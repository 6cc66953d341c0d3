/*
 * Fills in and saves one sender or receiver address: name, phone, region and detail. The "data"
 * bundle may carry an existing Address to edit; without one, a new address is created. The region
 * field and the shared mDistrictId can be set by the drawer fragment, the map screen, a tapped
 * common address, or smart parsing of free text. A photo goes through the image picker, a UCrop
 * crop and an OCR upload, and the recognised text is then parsed the same way. Saving posts the
 * form and returns the server's Address as the result.
 */
package com.syvetro.zz.activity.me;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hy.core.base.IActivity;
import com.hy.core.model.ImageItem;
import com.hy.core.model.Result;
import com.hy.core.util.DialogUtils;
import com.hy.core.util.FileUtils;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.core.util.WidgetUtils;
import com.hy.core.view.ListViewNoSlide;
import com.hy.um.app.IU;
import com.yalantis.ucrop.UCrop;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.ExpressAddressAddAdapter;
import com.syvetro.zz.fragment.SelectAddressFragment;
import com.syvetro.zz.model.Address;
import com.syvetro.zz.model.Area;
import com.syvetro.zz.model.Location;
import com.syvetro.zz.model.OCR;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.net.api.ApiXUtils;
import com.syvetro.zz.util.AddressUtils;
import com.syvetro.zz.util.SwitchUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ExpressAddressAddActivity extends AppCompatActivity implements IActivity, IU, View.OnClickListener, SelectAddressFragment.OnSelectAddressListener, AdapterView.OnItemClickListener {

	/**
	 * Created in init and used for both the common-address list request and the save request.
	 */
	ApiUtils mApiUtils;

	DrawerLayout mDrawerView; // 地址选择抽屉
	SelectAddressFragment mFragment;
	Dialog mLoadingDialog;
	/**
	 * Crop output file, created when the picker returns and read back when the crop returns, so it
	 * must survive between those two callbacks.
	 */
	File mImageFile;

	EditText mNameView; // 姓名编辑
	EditText mPhoneView; // 手机号码编辑
	EditText mAddressView; // 省市区编辑
	EditText mDetailView; // 详细地址
	EditText mContentView; // 智能识别内容
	LinearLayout mCommonView; // 常用地址
	ListViewNoSlide mListView; // 常用地址列表
	ExpressAddressAddAdapter mAdapter; // 常用地址适配器
	List<Address> mList = new ArrayList<Address>(); // 地址数据源

	Address mAddress; // 地址编辑参数
	boolean mAdd; // 地址编辑状态(true-新建, false-修改)
	/**
	 * Area id sent with the save; every route that changes the region text also overwrites it, and
	 * it is null in create mode until one of them runs.
	 */
	String mDistrictId; // 地址选择

	/**
	 * Built from the fragment's province tree on the first recognise click and reused after that
	 * while non-empty.
	 */
	List<Area> mDistrictList = new ArrayList<Area>(); // 县级地址数据源, 方便用户智能识别
	List<Area> mCityList = new ArrayList<Area>(); // 市级地址数据源, 方便用户智能识别

	@Override
	public int getContentView() {
		return R.layout.activity_express_address_add;
	}

	@Override
	public boolean displayBackMenu() {
		return true;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// getBundleExtra returns null when the extra is absent, so callers must always pass a
		// "data" bundle, even when it has no "address".
		Bundle bundle = this.getIntent().getBundleExtra("data");
		this.mAddress = bundle.getParcelable("address");
		this.mAdd = (this.mAddress == null);

		mApiUtils = new ApiUtils(this);
		SystemUtils.setStatusBarTextColor(getWindow(), true);
		// A true "type" picks the sender title and false the receiver title.
		getSupportActionBar().setTitle(bundle.getBoolean("type") ? "寄件人地址填写" : "收件人地址填写");

		this.mDrawerView = (DrawerLayout) this.findViewById(R.id.drawer);
		WidgetUtils.setDrawerMode(this.mDrawerView);

		View view = this.findViewById(R.id.frame);
		// The drawer panel takes four fifths of the screen; integer division runs first, so a
		// width of 1080 gives 216 * 4 = 864.
		WidgetUtils.setWidgetWidth(view, ScreenUtils.getScreenWidth(this) / 5 * 4);

		this.mFragment = SelectAddressFragment.newInstance();
		this.getSupportFragmentManager().beginTransaction().replace(R.id.frame, this.mFragment).commit();

		this.mNameView = (EditText) this.findViewById(R.id.edit_name);
		this.mPhoneView = (EditText) this.findViewById(R.id.edit_phone);
		this.mAddressView = (EditText) this.findViewById(R.id.edit_address);
		this.mAddressView.setOnClickListener(this);

		this.findViewById(R.id.image_location).setOnClickListener(this);
		this.mDetailView = (EditText) this.findViewById(R.id.edit_detail);
		this.mContentView = (EditText) this.findViewById(R.id.edit_content);

		this.findViewById(R.id.text_photo).setOnClickListener(this);
		this.findViewById(R.id.button_ok).setOnClickListener(this);

		this.mCommonView = (LinearLayout) this.findViewById(R.id.linear_common);
		this.findViewById(R.id.text_more).setOnClickListener(this);
		this.findViewById(R.id.button_add).setOnClickListener(this);

		this.mListView = (ListViewNoSlide) this.findViewById(R.id.list);
		this.mAdapter = new ExpressAddressAddAdapter(this, this.mList);
		this.mListView.setAdapter(this.mAdapter);
		this.mListView.setOnItemClickListener(this);

		this.loadList();
	}

	@Override
	public void load(boolean more) {
		// In edit mode the fields are filled from mAddress, in create mode they are blanked; the
		// selection puts the cursor after the name.
		String name = (this.mAdd) ? "" : this.mAddress.name;
		this.mNameView.setText(name);
		this.mNameView.setSelection(name.length());
		this.mPhoneView.setText((this.mAdd) ? "" : this.mAddress.phone);
		this.mAddressView.setText((this.mAdd) ? "" : this.mAddress.district);
		this.mDetailView.setText((this.mAdd) ? "" : this.mAddress.detail);
		if (!this.mAdd) {
			this.mDistrictId = this.mAddress.area_id;
		}
	}

	@Override
	public String getViewName() {
		return getClass().getSimpleName() + "-寄件人地址填写|收件人地址填写";
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.button_add: { // 保存
				this.addressAdd();
				break;
			}
			case R.id.button_ok: { // 识别
				// The flattened city and district lists must exist before AddressUtils.smart
				// matches text against them.
				this.initDistrictList();
				this.initCityList();

				String content = this.mContentView.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					ToastUtils.info(this, "请输入地址信息");
					return;
				}

				try {
					// A null result and a thrown exception both end in the same toast, and the
					// form is left unchanged.
					Address address = AddressUtils.smart(content, this.mFragment.getProvinceList(), this.mCityList, this.mDistrictList);
					if (address != null) {
						this.mNameView.requestFocus();
						this.mNameView.setText(address.name);
						this.mNameView.setSelection(address.name.length());
						this.mPhoneView.setText(address.phone);
						this.mDistrictId = address.area_id;
						this.mAddressView.setText(address.district);
						this.mDetailView.setText(address.detail);
					} else {
						ToastUtils.info(this, "请输入正确的地址信息");
					}
				} catch (Exception e) {
					e.printStackTrace();

					ToastUtils.info(this, "请输入正确的地址信息");
				}
				break;
			}
			case R.id.edit_address: { // 选择
				// Hiding the keyboard first keeps it from covering the drawer.
				if (!this.mDrawerView.isDrawerOpen(Gravity.END)) {
					SystemUtils.hideSoftKeyboard(this, this.mDrawerView);
					this.mDrawerView.openDrawer(Gravity.END);
				}
				break;
			}
			case R.id.image_location: { // 定位
				// The picked location arrives in onActivityResult under
				// REQUEST_CODE_EXPRESS_MAP_EDIT.
				SwitchUtils.toExpressMapEdit(this, false, SwitchUtils.REQUEST_CODE_EXPRESS_MAP_EDIT);
				break;
			}
			case R.id.text_more: { // 地址管理
				// If the manager screen returns OK, its result is passed straight back to this
				// activity's caller.
				SwitchUtils.toExpressAddressManager(this, true, SwitchUtils.REQUEST_CODE_ADDRESS_MANAGER);
				break;
			}
			case R.id.text_photo: { // 识别图片
				// Only the first picked image is used once the result arrives under
				// REQUEST_CODE_IMAGE_PICKER.
				SwitchUtils.toImagePicker(this, false, true, false, 0, 0, 0, 0, 1, SwitchUtils.REQUEST_CODE_IMAGE_PICKER);
				break;
			}
		}
	}

	@Override
	public void onSelectAddress(String address, String districtId) {
		// 关闭抽屉
		if (this.mDrawerView.isDrawerOpen(Gravity.END)) {
			this.mDrawerView.closeDrawer(Gravity.END);
		}

		this.mDistrictId = districtId;
		this.mAddressView.setText(address);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// position indexes mList, which loadList caps at two entries; the saved address replaces
		// every form field.
		Address address = this.mList.get(position);
		this.mNameView.requestFocus();
		this.mNameView.setText(address.name);
		this.mNameView.setSelection(address.name.length());
		this.mPhoneView.setText(address.phone);
		this.mDistrictId = address.area_id;
		this.mAddressView.setText(address.district);
		this.mDetailView.setText(address.detail);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case SwitchUtils.REQUEST_CODE_ADDRESS_MANAGER: { // 地址管理回调
				if (resultCode == RESULT_OK) {
					// The manager's data Intent becomes this screen's result unchanged, and the
					// form is not saved.
					setResult(RESULT_OK, data);
					finish();
				}
				break;
			}
			case SwitchUtils.REQUEST_CODE_IMAGE_PICKER: { // 识别图片回调
				if (resultCode == RESULT_OK) {
					ArrayList<ImageItem> list = data.getBundleExtra("data").getParcelableArrayList("image_item_list");
					// Uses the external Download folder when an SD card is present, otherwise
					// internal app storage.
					this.mImageFile = SystemUtils.existSDCard() ? new File(Environment.getExternalStorageDirectory(), "/Download") : this.getFilesDir();
					this.mImageFile = FileUtils.createFile(this.mImageFile, "IMG_", "X.jpg");
					Uri result = Uri.fromFile(this.mImageFile);

					// Crops the first picked image into mImageFile as a full-quality JPEG with a
					// free aspect ratio.
					UCrop crop = UCrop.of(FileUtils.createUri(this, new File(list.get(0).path)), result);
					UCrop.Options options = new UCrop.Options();
					options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
					options.setCompressionQuality(100);
					options.setHideBottomControls(true);
					options.setFreeStyleCropEnabled(true);
					options.setStatusBarColor(Color.parseColor("#333333"));
					options.setToolbarColor(Color.parseColor("#333333"));
					options.setToolbarWidgetColor(Color.WHITE);
					crop.withOptions(options).start(this);
				}
				break;
			}
			case SwitchUtils.REQUEST_CODE_EXPRESS_MAP_EDIT: { // 地图编辑回调
				if (resultCode == RESULT_OK) {
					// The map result keeps the Location under the "type" key; its adCode becomes
					// the district id and its city fills the region field.
					Location location = data.getBundleExtra("data").getParcelable("type");

					this.mDistrictId = location.adCode;
					this.mAddressView.setText(location.city);

					this.mDetailView.requestFocus();
					this.mDetailView.setText(location.address);
					this.mDetailView.setSelection(location.address.length());
				}
				break;
			}
			case UCrop.REQUEST_CROP: { // 图片裁切
				if (resultCode == RESULT_OK) {
					// The crop wrote into mImageFile, so its path is read here rather than from
					// the returned Intent.
					this.image(this.mImageFile.getAbsolutePath());
				}
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		this.finishX();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				this.finishX();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishX() {
		if (this.mDrawerView.isDrawerOpen(Gravity.END)) {
			this.mDrawerView.closeDrawer(Gravity.END);
		} else {
			this.finish();
		}
	}

	/**
	 * Checks name, phone, region and detail in that order, and the first empty one stops the save
	 * with its own toast.
	 */
	private void addressAdd() {
		String name = this.mNameView.getText().toString().trim();
		String phone = this.mPhoneView.getText().toString().trim();
		String district = this.mAddressView.getText().toString().trim();
		String detail = this.mDetailView.getText().toString().trim();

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

		// Edit mode sends the existing address_id and is_default so the server updates that record
		// and keeps its default flag; create mode sends empty strings.
		String addressId = (this.mAdd) ? "" : this.mAddress.address_id;
		String defaul = (this.mAdd) ? "" : this.mAddress.is_default;

		this.mApiUtils.expressAddressAdd(addressId, name, phone, this.mDistrictId, district, detail, defaul, new DialogCallback<Address>(this, true, false) {

			@Override
			public void onResponse(Address pojo) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("address", pojo);
				// The saved Address goes back inside a "data" bundle under "address", the same
				// shape init reads.
				ExpressAddressAddActivity.this.setResult(RESULT_OK, new Intent().putExtra("data", bundle));
				ExpressAddressAddActivity.this.finish();
			}
		});
	}

	private void image(String filename) {
		try {
			// Reads the whole cropped file into memory so it can be Base64-encoded for the upload.
			InputStream in = new FileInputStream(filename);
			byte[] data = new byte[in.available()];
			in.read(data);
			in.close();

			// 按需创建加载对话框
			if (this.mLoadingDialog == null) {
				this.mLoadingDialog = DialogUtils.createLoadingDialog(this, false);
			}

			if (!this.mLoadingDialog.isShowing()) {
				this.mLoadingDialog.show();
			}

			ApiXUtils api = new ApiXUtils();
			String image = Base64.encodeToString(data, Base64.DEFAULT);
			// The image is sent as a JPEG data URI.
			api.image("data:image/jpeg;base64," + image, new retrofit2.Callback<Result<List<OCR>>>() {
				@Override
				public void onResponse(Call<Result<List<OCR>>> call, Response<Result<List<OCR>>> response) {
					// The dialog is dismissed on both success and failure, before the body is
					// checked.
					mLoadingDialog.dismiss();

					Result result = response.body();
					if (result == null) {
						ToastUtils.error(ExpressAddressAddActivity.this, "系统开小差了");
						return;
					}
					// A code of 1 means success; any other code shows the server's msg.
					if (1 == result.code.intValue()) {
						List<OCR> list = (List<OCR>) result.result;
						StringBuffer buffer = new StringBuffer();
						// All recognised OCR word blocks are joined with no separator.
						for (OCR ocr : list) {
							buffer.append(ocr.words);
						}

						String text = buffer.toString().trim();
						if (TextUtils.isEmpty(text)) {
							ToastUtils.info(ExpressAddressAddActivity.this, "没有找到地址信息");
						} else {
							mContentView.requestFocus();
							mContentView.setText(text);
							mContentView.setSelection(text.length());

							// Simulates a tap on the recognise button, so OCR text is parsed
							// exactly like typed text.
							findViewById(R.id.button_ok).performClick();
						}
					} else {
						ToastUtils.error(ExpressAddressAddActivity.this, result.msg);
					}
				}

				@Override
				public void onFailure(Call<Result<List<OCR>>> call, Throwable t) {
					mLoadingDialog.dismiss();
					ToastUtils.error(ExpressAddressAddActivity.this, "系统开小差了");
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtils.error(this, "系统开小差了");
		}
	}

	/**
	 * Flattens provinces into leaf areas: a city with no sons counts as a leaf, otherwise each of
	 * its districts does. Each leaf's x is set to its space-joined path, so province "A", city
	 * "B", district "C" gives "A B C". These Area objects come from the fragment's list and are
	 * changed in place. If the province list is still empty, nothing is added and the next click
	 * tries again.
	 */
	private void initDistrictList() {
		if (this.mDistrictList.size() == 0) {
			List<Area> list = this.mFragment.getProvinceList();
			for (Area province : list) {
				for (Area city : province.son) {
					if (city.son == null) {
						city.x = province.name + " " + city.name;
						this.mDistrictList.add(city);
					} else {
						for (Area district : city.son) {
							district.x = province.name + " " + city.name + " " + district.name;
							this.mDistrictList.add(district);
						}
					}
				}
			}
		}
	}

	private void initCityList() {
		if (this.mCityList.size() == 0) {
			List<Area> list = this.mFragment.getProvinceList();
			for (Area province : list) {
				for (Area city : province.son) {
					// Writes "province city" into x on the same Area objects used above; for
					// cities without sons this is the value initDistrictList already set.
					city.x = province.name + " " + city.name;
					this.mCityList.add(city);
				}
			}
		}
	}

	private void loadList() {
		this.mApiUtils.expressAddressList(new DialogCallback<List<Address>>(this, false) {

			@Override
			public void onResponse(List<Address> list) {
				// The common-address section stays hidden when the response is null or empty.
				if ((list != null) && (list.size() != 0)) {
					mCommonView.setVisibility(View.VISIBLE);
					mList.clear();
					// 最多显示两条常用地址
					for (int i = 0; i < list.size(); i++) {
						// Keeps only the first two saved addresses, so a list of five fills mList
						// with indices 0 and 1.
						if (i < 2) {
							mList.add(list.get(i));
						}
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}
}
