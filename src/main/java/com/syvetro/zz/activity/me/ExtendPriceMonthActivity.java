/*
 * Shows one month's commission report: five figures for a chosen month, starting with the current
 * one. init sets year, month and day from today and titles the screen with year and month only.
 * load sends those fields with the "month" type to extendPriceDate, and bindData fills the figures
 * and hides the RequestView overlay. A date chosen in the dialog replaces the fields, retitles the
 * screen and reloads.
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

public class ExtendPriceMonthActivity extends AppCompatActivity implements IActivity, IU, View.OnClickListener, DatePickerDialog.OnDateSetListener {
    ApiUtils mApiUtils;
    RequestView mRequestView;
    TextView mDateView, mMonth0View, mMonth1View, mMonth2View, mMonth3View, mMonth4View;
    DatePickerDialog mDatePickerDialog;
    /**
     * mDay is kept and sent with every request, though the title shows only the year and month.
     */
    int mYear, mMonth, mDay;

    @Override
    public int getContentView() {
        return R.layout.activity_extend_price_month;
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

        findViewById(R.id.linear_month).setOnClickListener(this);
        mDateView = (TextView) findViewById(R.id.text_date);
        mMonth0View = (TextView) findViewById(R.id.text_month0);
        mMonth1View = (TextView) findViewById(R.id.text_month1);
        mMonth2View = (TextView) findViewById(R.id.text_month2);
        mMonth3View = (TextView) findViewById(R.id.text_month3);
        mMonth4View = (TextView) findViewById(R.id.text_month4);

        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so December reads as 11 and is stored as 12 for the title
        // and the request.
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DATE);
        mDateView.setText(mYear + "年" + mMonth + "月" + "月报");
    }

    @Override
    public void load(boolean isFirst) {
        if (isFirst) {
            // bindData hides the overlay, so each first load shows it again before setting it to
            // loading. Without this, a reload after a month change would show no progress, empty
            // or error state.
            mRequestView.setVisibility(View.VISIBLE);
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }

        mApiUtils.extendPriceDate(mYear, mMonth, mDay, "month", new DialogCallback<ExtendPriceDateDetail>(this, false) {
            @Override
            public void onResponse(ExtendPriceDateDetail response) {
                // A null body shows the empty state; any other body fills the five month figures.
                if (response == null) {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                } else {
                    bindData(response);
                }
            }

            @Override
            public void onFailure(Result<ExtendPriceDateDetail> result) {
                // The base callback handles the failure first, then the overlay shows its error
                // state with retry.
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
        return this.getClass().getSimpleName() + "-历史月报";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_month:
                showDatePicker();
                break;
        }
    }

    private void bindData(ExtendPriceDateDetail response) {
        mRequestView.setVisibility(View.GONE);

        mMonth0View.setText(response.all_total_commission);
        mMonth1View.setText(response.total_order_commission);
        mMonth2View.setText(response.extend_total_commission);
        mMonth3View.setText(response.extend_commission1);
        mMonth4View.setText(response.extend_commission2);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear from the picker counts from 0, so March arrives as 2 and is stored as 3. The
        // chosen day is stored too, though the title leaves it out.
        mYear = year;
        mMonth = monthOfYear + 1;
        mDay = dayOfMonth;
        mDateView.setText(mYear + "年" + mMonth + "月" + "月报");

        load(true);
    }

    /**
     * One dialog instance is reused: it is created on the first tap and re-initialised after that.
     * Each opening starts at today, not at the month last chosen.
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
        mDatePickerDialog.dismissOnPause(false);
        // Unlike the day screen, the year list is shown first. The dialog also stays open when the
        // activity pauses.
        mDatePickerDialog.showYearPickerFirst(true);
        mDatePickerDialog.setVersion(DatePickerDialog.Version.VERSION_1);
        mDatePickerDialog.show(getFragmentManager(), "DatePicker");
    }
}
