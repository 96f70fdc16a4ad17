/*
 * Shows stored weight readings as a week or month line chart, with buttons to step to the previous
 * or next range and to switch between the two spans. Every load takes one path: DateUtils supplies
 * the date strings for the range, and DBAdapter.getWeight reads the stored values. DateValue then
 * turns them into x positions and weights in the chosen unit, and SortValue orders them by x.
 * Finally WeightCharts builds the chart that replaces whatever the container held. mMode picks
 * which loader the arrow buttons call, and mCDate anchors the next step.
 */
package com.elvavel.periodtracker.charts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.base.CommonActivity;
import com.elvavel.periodtracker.sql.DBAdapter;
import com.elvavel.periodtracker.utils.DateUtils;
import com.elvavel.periodtracker.utils.LogUtil;
import com.elvavel.periodtracker.utils.StringUtils;

import org.achartengine.GraphicalView;

public class WeightChartsActivity extends CommonActivity implements
		View.OnClickListener {

	/**
	 * 0 means week view and 1 means month view. The screen opens in month view, which matches the
	 * getThisMonth call in initView.
	 */
	private int mMode = 1;
	/**
	 * Unit code read once in initView and used for both the weight conversion and the axis title.
	 */
	private int mWeightUnit;

	private LinearLayout mCharts;
	private WeightCharts mWeightCharts;
	private Button mPrevious;
	private Button mNext;
	private Button mWeek;
	private Button mMonth;
	private DateValue mDateValue;

	private DBAdapter mDB;

	/**
	 * First date of the range on screen. The previous and next loaders step from it, then
	 * overwrite it with the first date of the new range.
	 */
	private String mCDate;

	private LinearLayout mBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weight_charts);
		initView();
	}

	@Override
	protected void initView() {

		initAd();
		mWeightUnit = mHelper.getInt("weight_unit");
		mCharts = (LinearLayout) findViewById(R.id.charts);
		mWeightCharts = new WeightCharts();
		mDB = new DBAdapter(this);
		mCDate = DateUtils.getChartCurrentDate();

		mPrevious = (Button) findViewById(R.id.btn_previous);
		mNext = (Button) findViewById(R.id.btn_next);
		mWeek = (Button) findViewById(R.id.btn_week);
		mMonth = (Button) findViewById(R.id.btn_month);

		mPrevious.setOnClickListener(this);
		mNext.setOnClickListener(this);
		mWeek.setOnClickListener(this);
		mMonth.setOnClickListener(this);

		((Button) findViewById(R.id.bar_left)).setOnClickListener(this);

		// The buttons must be found, and mDB and mWeightUnit set, before these first calls use
		// them.
		updateButton();
		getThisMonth();

		mBar = (LinearLayout) findViewById(R.id.topbar);
		// Theme 2 is the default when none is stored. Any id outside 0–2 leaves the bar background
		// unchanged.
		switch (mHelper.getInt("theme_id", 2)) {
		case 0:
			mBar.setBackgroundResource(R.drawable.bg_title_bar1);
			break;
		case 1:
			mBar.setBackgroundResource(R.drawable.bg_title_bar2);
			break;
		case 2:
			mBar.setBackgroundResource(R.drawable.bg_title_bar);
			break;
		}

	}

	/**
	 * Highlights the button of the active span and resets the other, so it runs after every change
	 * to mMode.
	 */
	private void updateButton() {
		if (mMode == 0) {
			mWeek.setBackgroundResource(R.drawable.chart_btn_on);
			mMonth.setBackgroundResource(R.drawable.chart_btn);
		} else {
			mWeek.setBackgroundResource(R.drawable.chart_btn);
			mMonth.setBackgroundResource(R.drawable.chart_btn_on);
		}
	}

	/**
	 * The container is cleared before the null check, so a range with no dates leaves an empty
	 * chart area and keeps mCDate unchanged.
	 */
	private void getThisMonth() {
		DateDay dateDay = DateUtils.getThisMonth();
		mCharts.removeAllViews();
		if (dateDay.mDates != null) {
			LogUtil.i("dates is not null");
			mCDate = dateDay.mDates[0];
			mDateValue = mDB.getWeight(dateDay.mDates);
			SortValue sortValue = new SortValue(mDateValue.toDouble(dateDay.countDay),
					mDateValue.toWeight(mWeightUnit));
			sortValue.sort();
			GraphicalView view = new GraphicalView(this,
					mWeightCharts.buildChart(
							dateDay.countDay,
							sortValue.dates,
							sortValue.values,
							"Unit: " + StringUtils.getChartWeightUnit(mWeightUnit),
							"Month ("
									+ dateDay.mDates[0] + "--"
									+ dateDay.mDates[dateDay.mDates.length - 1] + ")"));
			mCharts.addView(view);
		}

	}

	/**
	 * Same steps as getThisMonth, but loads the month before the one anchored by mCDate.
	 */
	private void getPreviousMonth() {
		DateDay dateDay = DateUtils.getPreviousMonth(mCDate);
		mCharts.removeAllViews();
		if (dateDay.mDates != null) {
			LogUtil.i("dates is not null");
			mCDate = dateDay.mDates[0];
			mDateValue = mDB.getWeight(dateDay.mDates);
			SortValue sortValue = new SortValue(mDateValue.toDouble(dateDay.countDay),
					mDateValue.toWeight(mWeightUnit));
			sortValue.sort();
			GraphicalView view = new GraphicalView(this,
					mWeightCharts.buildChart(
							dateDay.countDay,
							sortValue.dates,
							sortValue.values,
							"Unit: " + StringUtils.getChartWeightUnit(mWeightUnit),
							"Month ("
									+ dateDay.mDates[0] + "--"
									+ dateDay.mDates[dateDay.mDates.length - 1] + ")"));
			mCharts.addView(view);
		}
	}

	/**
	 * Mirrors getPreviousMonth, stepping one month forward from mCDate.
	 */
	private void getNextMonth() {
		DateDay dateDay = DateUtils.getNextMonth(mCDate);
		mCharts.removeAllViews();
		if (dateDay.mDates != null) {
			LogUtil.i("dates is not null");
			mCDate = dateDay.mDates[0];
			mDateValue = mDB.getWeight(dateDay.mDates);
			SortValue sortValue = new SortValue(mDateValue.toDouble(dateDay.countDay),
					mDateValue.toWeight(mWeightUnit));
			sortValue.sort();
			GraphicalView view = new GraphicalView(this,
					mWeightCharts.buildChart(
							dateDay.countDay,
							sortValue.dates,
							sortValue.values,
							"Unit: " + StringUtils.getChartWeightUnit(mWeightUnit),
							"Month ("
									+ dateDay.mDates[0] + "--"
									+ dateDay.mDates[dateDay.mDates.length - 1] + ")"));
			mCharts.addView(view);
		}
	}

	/**
	 * The week loaders pass a fixed countDay of 7, and the x-axis title reads dates[6] as the last
	 * day, so they rely on DateUtils returning seven dates.
	 */
	private void getThisWeek() {
		String[] dates = DateUtils.getThisWeek();
		mCharts.removeAllViews();
		if (dates != null) {
			LogUtil.i("dates is not null");
			mCDate = dates[0];
			mDateValue = mDB.getWeight(dates);
			SortValue sortValue = new SortValue(mDateValue.toDouble(7),
					mDateValue.toWeight(mWeightUnit));
			sortValue.sort();
			GraphicalView view = new GraphicalView(this,
					mWeightCharts.buildChart(
							7,
							sortValue.dates,
							sortValue.values,
							"Unit: " + StringUtils.getChartWeightUnit(mWeightUnit),
							"Week (" + dates[0] + "--" + dates[6] + ")"));
			mCharts.addView(view);
		}
	}

	/**
	 * Steps back one week from mCDate and otherwise matches getThisWeek, as getNextWeek does going
	 * forward.
	 */
	private void getPreviousWeek() {
		String[] dates = DateUtils.getPreviousWeek(mCDate);
		mCharts.removeAllViews();
		if (dates != null) {
			LogUtil.i("dates is not null");
			mCDate = dates[0];
			mDateValue = mDB.getWeight(dates);
			SortValue sortValue = new SortValue(mDateValue.toDouble(7),
					mDateValue.toWeight(mWeightUnit));
			sortValue.sort();
			GraphicalView view = new GraphicalView(this,
					mWeightCharts.buildChart(
							7,
							sortValue.dates,
							sortValue.values,
							"Unit: " + StringUtils.getChartWeightUnit(mWeightUnit),
							"Week (" + dates[0] + "--" + dates[6] + ")"));
			mCharts.addView(view);
		}
	}

	private void getNextWeek() {
		String[] dates = DateUtils.getNextWeek(mCDate);
		mCharts.removeAllViews();
		if (dates != null) {
			LogUtil.i("dates is not null");
			mCDate = dates[0];
			mDateValue = mDB.getWeight(dates);
			SortValue sortValue = new SortValue(mDateValue.toDouble(7),
					mDateValue.toWeight(mWeightUnit));
			sortValue.sort();
			GraphicalView view = new GraphicalView(this,
					mWeightCharts.buildChart(
							7,
							sortValue.dates,
							sortValue.values,
							"Unit: " + StringUtils.getChartWeightUnit(mWeightUnit),
							"Week (" + dates[0] + "--" + dates[6] + ")"));
			mCharts.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Returns to ChartsActivity and finishes this screen so it is not left on the back stack.
		case R.id.bar_left:
			startActivity(new Intent(this, ChartsActivity.class));
			finish();
			break;
		case R.id.btn_previous:
			if (mMode == 0) {
				getPreviousWeek();
			} else {
				getPreviousMonth();
			}
			break;
		case R.id.btn_next:
			if (mMode == 0) {
				getNextWeek();
			} else {
				getNextMonth();
			}
			break;
		// The week and month buttons act only when they change the mode, so pressing the already
		// active one does not reload.
		case R.id.btn_week:
			if (mMode == 1) {
				mMode = 0;
				updateButton();
				getThisWeek();
			}
			break;
		case R.id.btn_month:
			if (mMode == 0) {
				mMode = 1;
				updateButton();
				getThisMonth();
			}
			break;
		}
	}

}
