/*
 * Shows one day's commission report: five figures for a chosen date, starting with today. init
 * sets the date fields to the current day and titles the screen. load sends year, month, day and
 * the "day" type to extendPriceDate, and bindData fills the figures and hides the RequestView
 * overlay. Picking a date in the dialog replaces the three date fields, retitles the screen and
 * calls load(true) again.
 */
package com.syvetro.zz.activity.me;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.hy.core.base.IActivity;
import com.hy.core.model.Result;
import com.hy.core.util.SystemUtils;
import com.hy.core.view.RequestView;
import com.hy.um.app.IU;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.syvetro.zz.R;
import com.syvetro.zz.model.ExtendPriceDateDetail;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;

import java.util.Calendar;

public class ExtendPriceDayActivity extends AppCompatActivity implements IActivity, IU, View.OnClickListener, DatePickerDialog.OnDateSetListener {
    ApiUtils mApiUtils;
    RequestView mRequestView;
    TextView mDateView, mDay0View, mDay1View, mDay2View, mDay3View, mDay4View;
    DatePickerDialog mDatePickerDialog;
    /**
     * Date of the report being shown. mMonth is 1-based, unlike Calendar and the picker, which
     * count months from 0.
     */
    int mYear, mMonth, mDay;

    @Override
    public int getContentView() {
        return R.layout.activity_extend_price_day;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mApiUtils = new ApiUtils(this);

        SystemUtils.setStatusBarTextColor(getWindow(), true);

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

        findViewById(R.id.linear_day).setOnClickListener(this);
        mDateView = (TextView) findViewById(R.id.text_date);
        mDay0View = (TextView) findViewById(R.id.text_day0);
        mDay1View = (TextView) findViewById(R.id.text_day1);
        mDay2View = (TextView) findViewById(R.id.text_day2);
        mDay3View = (TextView) findViewById(R.id.text_day3);
        mDay4View = (TextView) findViewById(R.id.text_day4);

        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January reads as 0 and is stored as 1.
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DATE);
        mDateView.setText(mYear + "年" + mMonth + "月" + mDay + "日日报");
    }

    @Override
    public void load(boolean isFirst) {
        if (isFirst) {
            // bindData hides the overlay, so a first load must make it visible again before
            // showing the loading state. This is what lets a later date change show progress, or
            // an empty or error state.
            mRequestView.setVisibility(View.VISIBLE);
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }

        mApiUtils.extendPriceDate(mYear, mMonth, mDay, "day", new DialogCallback<ExtendPriceDateDetail>(this, false) {
            @Override
            public void onResponse(ExtendPriceDateDetail response) {
                // A null body shows the empty state with its retry button; otherwise the five
                // figures are bound.
                if (response == null) {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                } else {
                    bindData(response);
                }
            }

            @Override
            public void onFailure(Result<ExtendPriceDateDetail> result) {
                // Base failure handling runs before the overlay switches to the error state with
                // its retry button.
                super.onFailure(result);
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public String getViewName() {
        return this.getClass().getSimpleName() + "-日报数据";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_day:
                showDatePicker();
                break;
        }
    }

    private void bindData(ExtendPriceDateDetail response) {
        mRequestView.setVisibility(View.GONE);

        mDay0View.setText(response.all_total_commission);
        mDay1View.setText(response.total_order_commission);
        mDay2View.setText(response.extend_total_commission);
        mDay3View.setText(response.extend_commission1);
        mDay4View.setText(response.extend_commission2);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        mYear = year;
        mMonth = monthOfYear + 1;
        mDay = dayOfMonth;
        mDateView.setText(mYear + "年" + mMonth + "月" + mDay + "日日报");

        load(true);
    }

    /**
     * The dialog is created once and re-initialised on later taps. Both paths start at today's
     * date, not at the date last picked.
     */
    private void showDatePicker() {
        Calendar now = Calendar.getInstance();
        if (mDatePickerDialog == null) {
            mDatePickerDialog = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
        } else {
            mDatePickerDialog.initialize(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
        }
        mDatePickerDialog.vibrate(true);
        mDatePickerDialog.setThemeDark(false);
        // Keeps the dialog showing when the activity pauses. The year list is not shown first, so
        // the day grid opens directly.
        mDatePickerDialog.dismissOnPause(false);
        mDatePickerDialog.showYearPickerFirst(false);
        mDatePickerDialog.setVersion(DatePickerDialog.Version.VERSION_1);
        mDatePickerDialog.show(getFragmentManager(), "DatePicker");
    }
}
