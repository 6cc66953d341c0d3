/*
 * Turns typed keywords into a list of candidate addresses and returns the tapped one to the
 * caller. Every text change starts an Amap search. When the "id" flag is set, it is a POI search
 * around the caller's current position; otherwise it is an input-tips search in the current city.
 * Results arrive asynchronously in onPoiSearched or onTipSearched, which rebuild the shared mList
 * that the adapter shows. Tapping a row marks it selected and returns it in a "data" bundle under
 * "type", which the map edit page reads in onActivityResult.
 */
package com.syvetro.zz.activity.home;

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
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.base.IActivity;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.view.ItemDecoration;
import com.hy.map.PointSearchUtils;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.ExpressMapSearchAdapter;
import com.syvetro.zz.model.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德地图 请输入收货地址关键词搜索
 */
public class ExpressMapSearchActivity extends AppCompatActivity implements IActivity, IU, TextWatcher, BaseQuickAdapter.OnItemClickListener, PointSearchUtils.OnPointSearchListener {
    /**
     * The adapter is built on this same list, so every change here is followed by
     * notifyDataSetChanged.
     */
    List<Location> mList = new ArrayList<>();

    /**
     * 当前定位地址
     */
    Location mCurrentPosition;
    /**
     * 是否搜索附近
     */
    boolean mNearby;

    /**
     * 关键字
     */
    EditText mSearchView;
    /**
     * 关键字列表
     */
    RecyclerView mRecyclerView;
    /**
     * 关键字列表适配器
     */
    BaseQuickAdapter mAdapter;

    @Override
    public int getContentView() {
        return R.layout.activity_express_map_search;
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public void init(Bundle savedInstanceState) {

        Bundle bundle = getIntent().getBundleExtra("data");
        // Both values come from the map edit page. mCurrentPosition must be present, because every
        // search reads its city and coordinates.
        mCurrentPosition = bundle.getParcelable("type");
        mNearby = bundle.getBoolean("id");

        SystemUtils.setStatusBarTextColor(getWindow(), true);

        mSearchView = (EditText) findViewById(R.id.edit_search);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // One dp converted to pixels for the ItemDecoration.
        int dp1 = ScreenUtils.dp2px(this, 1f);
        mRecyclerView.addItemDecoration(new ItemDecoration(0, 0, 0, dp1, 0));
        mAdapter = new ExpressMapSearchAdapter(R.layout.item_express_map_search, mList);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mSearchView.addTextChangedListener(this);
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                return false;
            }
        });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the field empties the list at once, without a search.
        if (TextUtils.isEmpty(s)) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
            return;
        }

        // A search starts on every keystroke, and each one gets the current city.
        if (mNearby) {
            PointSearchUtils.poiSearch(this, s.toString(), mCurrentPosition.city, new LatLonPoint(mCurrentPosition.latitude, mCurrentPosition.longitude), this);
        } else {
            PointSearchUtils.tipSearch(this, s.toString(), mCurrentPosition.city, this);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SystemUtils.hideSoftKeyboard(this, mSearchView);
        // position indexes mList directly, since the adapter shows that same list.
        Location location = mList.get(position);
        // Rows are built unselected; only the picked one is marked before it is returned.
        location.selected = true;
        Bundle bundle = new Bundle();
        bundle.putParcelable("type", location);
        setResult(RESULT_OK, new Intent().putExtra("data", bundle));
        finish();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult) {
        // A search that returns after the field was cleared leaves the list empty.
        if (TextUtils.isEmpty(mSearchView.getText())) return;
        mList.clear();
        List<PoiItem> pois = poiResult.getPois();
        for (PoiItem poi : pois) {
            LatLonPoint latLonPoint = poi.getLatLonPoint();
            String city = poi.getCityName();
            String district_id = poi.getAdCode();
            String name = poi.getTitle();
            String address = poi.getSnippet();
            // A POI that lacks coordinates, city, district code, title or snippet is left out.
            if (latLonPoint != null && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(district_id) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(address)) {
                mList.add(new Location(false, latLonPoint.getLatitude(), latLonPoint.getLongitude(), city, district_id, name, address));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTipSearched(List<Tip> tips) {
        // A search that returns after the field was cleared leaves the list empty.
        if (TextUtils.isEmpty(mSearchView.getText())) return;
        mList.clear();
        for (Tip tip : tips) {
            String uid = tip.getPoiID();
            LatLonPoint latLonPoint = tip.getPoint();
            String district_id = tip.getAdcode();
            String name = tip.getName();
            // District and address are joined with no separator; for example, "西湖区" and "文三路" give
            // "西湖区文三路".
            String address = tip.getDistrict() + tip.getAddress();
            // A tip without a POI ID, point, district code, name or joined address is dropped. The
            // city is taken from mCurrentPosition.
            if (!TextUtils.isEmpty(uid) && latLonPoint != null && !TextUtils.isEmpty(district_id) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(address)) {
                mList.add(new Location(false, latLonPoint.getLatitude(), latLonPoint.getLongitude(), mCurrentPosition.city, district_id, name, address));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void load(boolean isRefresh) {

    }

    @Override
    public String getViewName() {
        // For example, "ExpressMapSearchActivity-搜索地址".
        return getClass().getSimpleName() + "-搜索地址";
    }
}
