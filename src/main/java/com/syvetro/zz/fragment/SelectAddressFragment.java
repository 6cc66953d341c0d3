/*
 * Lets the user pick a province, then a city, then an optional district from one area tree fetched
 * over the network, and hands the chosen address to the host activity. load() fills the province
 * list, and each of the three text fields opens a ListPopupWindow over its own list, built the
 * first time it is needed. Choosing a province fills the city list from its children and clears
 * everything below it; choosing a city does the same for districts. The save button checks the
 * chain and passes the result to the activity through OnSelectAddressListener. init() must run
 * before load(), and a province must be chosen before the later popups open.
 */
package com.syvetro.zz.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import com.hy.core.base.IFragment;
import com.hy.core.model.Result;
import com.hy.core.util.ToastUtils;
import com.hy.core.view.RequestView;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.AreaAdapter;
import com.syvetro.zz.model.Area;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressFragment extends Fragment implements IFragment, View.OnClickListener {

    RequestView mRequestView;
    EditText mProvinceView;
    EditText mCityView;
    EditText mDistrictView;

    /**
     * Popup height in pixels, used once a list has four or more entries; shorter lists wrap their
     * content.
     */
    int mPopHeight = 550;
    ListPopupWindow mProvincePopupWindow;
    ListPopupWindow mCityPopupWindow;
    ListPopupWindow mDistrictPopupWindow;

    /**
     * Backing lists for the three popups; each is created once and only cleared and refilled,
     * since each adapter is constructed with the same list object.
     */
    List<Area> mProvinceList = new ArrayList<>();
    List<Area> mCityList = new ArrayList<>();
    List<Area> mDistrictList = new ArrayList<>();
    /**
     * Current selections; a null value means that level is not chosen yet, and onClick then blocks
     * the levels after it.
     */
    Area mProvince;
    Area mCity;
    Area mDistrict;

    public static SelectAddressFragment newInstance() {
        SelectAddressFragment fragment = new SelectAddressFragment();
        return fragment;
    }

    ApiUtils mApiUtils;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_address, container, false);
    }

    @Override
    public void init(View rootView, Bundle savedInstanceState) {
        mApiUtils = new ApiUtils(getContext());

        mRequestView = rootView.findViewById(R.id.request);
        // Both the empty and the error state offer a button that reloads with the loading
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

        rootView.findViewById(R.id.linear_content).setOnClickListener(this);
        mProvinceView = ((TextInputLayout) rootView.findViewById(R.id.linear_province)).getEditText();
        mCityView = ((TextInputLayout) rootView.findViewById(R.id.linear_city)).getEditText();
        mDistrictView = ((TextInputLayout) rootView.findViewById(R.id.linear_district)).getEditText();
        mProvinceView.setOnClickListener(this);
        mCityView.setOnClickListener(this);
        mDistrictView.setOnClickListener(this);
        rootView.findViewById(R.id.button_save).setOnClickListener(this);
    }

    @Override
    public void load(boolean show) {
        // With show false, the current request view state is kept while the request runs.
        if (show) {
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }
        mApiUtils.district(new DialogCallback<List<Area>>(getContext(), false) {
            @Override
            public void onResponse(List<Area> areaBeans) {
                // A null or empty tree leaves nothing to pick, so the empty state is shown instead
                // of the form.
                if (areaBeans == null || areaBeans.size() == 0) {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                } else {
                    bindData(areaBeans);
                }
            }

            @Override
            public void onFailure(Result<List<Area>> result) {
                // The base failure handling runs before the error state is shown.
                super.onFailure(result);
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_province:
                showProvincePopupWindow();
                break;
            case R.id.edit_city:
                // Cities come from the chosen province, so the city popup needs a province;
                // otherwise a toast asks for one.
                if (mProvince == null) {
                    ToastUtils.info(getContext(), "请选择省");
                    return;
                }
                showCityPopupWindow();
                break;
            case R.id.edit_district:
                if (mProvince == null) {
                    ToastUtils.info(getContext(), "请选择省");
                    return;
                }
                if (mCity == null) {
                    ToastUtils.info(getContext(), "请选择市");
                    return;
                }
                showDistrictPopupWindow();
                break;
            case R.id.button_save:
                if (mProvince == null) {
                    ToastUtils.info(getContext(), "请选择省");
                    return;
                }
                if (mCity == null) {
                    ToastUtils.info(getContext(), "请选择市");
                    return;
                }
                // A city with no child districts is a complete address. For example, province A
                // and city B with no districts report "A B" and the city's district_id. Otherwise
                // a district is required, and "A B C" is reported with the district's id.
                if (mDistrictList.size() == 0) {
                    FragmentActivity activity = getActivity();
                    if (activity == null)
                        return;
                    // The result goes only to a host activity that implements
                    // OnSelectAddressListener; any other host receives nothing.
                    if (activity instanceof OnSelectAddressListener) {
                        ((OnSelectAddressListener) activity).onSelectAddress(mProvince.name + " " + mCity.name, mCity.district_id);
                    }
                } else {
                    if (mDistrict == null) {
                        ToastUtils.info(getContext(), "请选择区");
                        return;
                    }
                    FragmentActivity activity = getActivity();
                    if (activity == null)
                        return;
                    if (activity instanceof OnSelectAddressListener) {
                        ((OnSelectAddressListener) activity).onSelectAddress(mProvince.name + " " + mCity.name + " " + mDistrict.name, mDistrict.district_id);
                    }
                }
                break;
        }
    }

    /**
     * Hides the request view to reveal the form and appends the loaded provinces to the list the
     * province popup reads.
     */
    private void bindData(List<Area> data) {
        mRequestView.setVisibility(View.GONE);
        mProvinceList.addAll(data);
    }

    private void showProvincePopupWindow() {
        // The popup and its adapter are built on first use and reused afterwards.
        if (mProvincePopupWindow == null) {
            mProvincePopupWindow = new ListPopupWindow(getContext());
            mProvincePopupWindow.setAnchorView(mProvinceView);
            mProvincePopupWindow.setModal(true);
            AreaAdapter adapter = new AreaAdapter(getContext(), mProvinceList, mProvinceView);
            mProvincePopupWindow.setAdapter(adapter);
            mProvincePopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mProvincePopupWindow.dismiss();
                    mProvince = mProvinceList.get(position);
                    mProvinceView.setText(mProvince.name);

                    // A new province invalidates the city and district, so both fields and
                    // selections are cleared. The city list is rebuilt from the province's
                    // children, or left empty when it has none.
                    mCityView.setText("");
                    mDistrictView.setText("");
                    mCity = null;
                    mDistrict = null;
                    mCityList.clear();
                    mCityList.addAll(mProvince.son == null ? new ArrayList<Area>() : mProvince.son);
                }
            });
        }
        // Height is recomputed on every show because the list size can change between openings.
        mProvincePopupWindow.setHeight(mProvinceList.size() >= 4 ? mPopHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
        mProvincePopupWindow.show();
    }

    private void showCityPopupWindow() {
        if (mCityPopupWindow == null) {
            mCityPopupWindow = new ListPopupWindow(getContext());
            mCityPopupWindow.setAnchorView(mCityView);
            mCityPopupWindow.setModal(true);
            AreaAdapter adapter = new AreaAdapter(getContext(), mCityList, mCityView);
            mCityPopupWindow.setAdapter(adapter);
            mCityPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mCityPopupWindow.dismiss();
                    mCity = mCityList.get(position);
                    mCityView.setText(mCity.name);

                    // A new city invalidates the district, and its children become the district
                    // list; if that list is empty, save later skips the district.
                    mDistrictView.setText("");
                    mDistrict = null;
                    mDistrictList.clear();
                    mDistrictList.addAll(mCity.son == null ? new ArrayList<Area>() : mCity.son);
                }
            });
        }
        mCityPopupWindow.setHeight(mCityList.size() >= 4 ? mPopHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
        mCityPopupWindow.show();
    }

    private void showDistrictPopupWindow() {
        if (mDistrictPopupWindow == null) {
            mDistrictPopupWindow = new ListPopupWindow(getContext());
            mDistrictPopupWindow.setAnchorView(mDistrictView);
            mDistrictPopupWindow.setModal(true);
            AreaAdapter adapter = new AreaAdapter(getContext(), mDistrictList, mDistrictView);
            mDistrictPopupWindow.setAdapter(adapter);
            mDistrictPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mDistrictPopupWindow.dismiss();
                    // Picking a district changes nothing upstream, so no other state is reset.
                    mDistrict = mDistrictList.get(position);
                    mDistrictView.setText(mDistrict.name);
                }
            });
        }
        mDistrictPopupWindow.setHeight(mDistrictList.size() >= 4 ? mPopHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
        mDistrictPopupWindow.show();
    }

    /**
     * Returns the same list object the fragment fills, not a copy.
     */
    public List<Area> getProvinceList() {
        return mProvinceList;
    }

    /**
     * Implemented by the host activity to receive the space-joined address text and the id of the
     * deepest chosen area.
     */
    public interface OnSelectAddressListener {
        void onSelectAddress(String address, String district_id);
    }
}
