/*
 * Screen that charts stored temperature readings one week or one month at a time, with
 * previous/next paging and week/month toggle buttons. Each loader gets a date range from
 * DateUtils, loads matching readings from DBAdapter in the chosen unit, sorts them with SortValue,
 * and replaces the chart area with a new view built by BMTCharts. mCDate holds the first date of
 * the range on screen and anchors every previous/next step. mMode decides whether those steps move
 * by week or by month.
 */
package com.elvavel.periodtracker.charts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.base.CommonActivity;
import com.elvavel.periodtracker.sql.DBAdapter;
import com.elvavel.periodtracker.utils.DateUtils;
import com.elvavel.periodtracker.utils.LogUtil;
import com.elvavel.periodtracker.utils.StringUtils;

import org.achartengine.GraphicalView;

/**
 * @Description: BMT activity
 */
public class BMTChartsActivity extends CommonActivity implements OnClickListener{

	private LinearLayout mCharts;
	private BMTCharts mBMTCharts;
	private LinearLayout mBar;
	private Button mPrevious;
	private Button mNext;
	private Button mWeek;
	private Button mMonth;
	/**
	 * First date of the range on screen. Every loader updates it so paging continues from what is
	 * shown.
	 */
	private String mCDate;
	private DateValue mDateValue;
	private DBAdapter mDB;
	/**
	 * Stored temperature unit code. It both converts readings and builds the "Unit: " title that
	 * BMTCharts matches against.
	 */
	private int mBMTUnit;
	private int mMode = 1;//0 week 1 month
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weight_charts);
		initView();
	}
	
	protected void initView() {
		initAd();
		
		mBMTUnit = mHelper.getInt("temperature_unit");
		mCharts = (LinearLayout) findViewById(R.id.charts);
		mBMTCharts = new BMTCharts();
		
		mDB = new DBAdapter(this);
		// Initial anchor only; getThisMonth below replaces it when it finds dates.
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
		updateButton();
		// Month view is shown first, matching the initial mMode of 1.
		getThisMonth();
		
		mBar = (LinearLayout) findViewById(R.id.topbar);
		int type = mHelper.getInt("theme_id", 2);
		// Same theme mapping as Bar.setBg: 0 and 1 pick alternate backgrounds and 2 the default.
		// Other values keep the layout's background.
		switch (type) {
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
	
	private void updateButton () {
		if (mMode == 0) {
			mWeek.setBackgroundResource(R.drawable.chart_btn_on);
			mMonth.setBackgroundResource(R.drawable.chart_btn);
		} else {
			mWeek.setBackgroundResource(R.drawable.chart_btn);
			mMonth.setBackgroundResource(R.drawable.chart_btn_on);
		}
	}
	
	private void getThisMonth() {
		DateDay data = DateUtils.getThisMonth();
		// The old chart is removed before the null check. A range with no dates therefore leaves
		// the area empty and mCDate unchanged.
		mCharts.removeAllViews();
		if (data.mDates != null) {
			LogUtil.i("dates is not null");
			mCDate = data.mDates[0];
			mDateValue = mDB.getBMT(data.mDates);
			SortValue value = new SortValue(mDateValue.toDouble(data.countDay),
					mDateValue.toBMT(mBMTUnit));
			// Dates and values are sorted as pairs so the line is drawn in date order.
			value.sort();
			GraphicalView view = new GraphicalView(
					this, mBMTCharts.buildChart(data.countDay, 
					value.dates, 
					value.values, 
					"Unit: " + StringUtils.getTemperatureUnit(mBMTUnit),
					"Month (" + data.mDates[0] + "--" + data.mDates[data.mDates.length - 1] + ")"
			));
			mCharts.addView(view);
		}
	}
	
	private void getPreviousMonth() {
		// Steps back one month from the shown range's first date. The rest matches getThisMonth.
		DateDay data = DateUtils.getPreviousMonth(mCDate);
		mCharts.removeAllViews();
		if (data.mDates != null) {
			LogUtil.i("dates is not null");
			mCDate = data.mDates[0];
			mDateValue = mDB.getBMT(data.mDates);
			SortValue value = new SortValue(mDateValue.toDouble(data.countDay),
					mDateValue.toBMT(mBMTUnit));
			value.sort();
			GraphicalView view = new GraphicalView(
					this, mBMTCharts.buildChart(data.countDay, 
					value.dates, 
					value.values, 
					"Unit: " + StringUtils.getTemperatureUnit(mBMTUnit),
					"Month (" + data.mDates[0] + "--" + data.mDates[data.mDates.length - 1] + ")"
			));
			mCharts.addView(view);
		}
	}
	
	private void getNextMonth() {
		// Steps forward one month from mCDate. The rest matches getThisMonth.
		DateDay data = DateUtils.getNextMonth(mCDate);
		mCharts.removeAllViews();
		if (data.mDates != null) {
			LogUtil.i("dates is not null");
			mCDate = data.mDates[0];
			mDateValue = mDB.getBMT(data.mDates);
			SortValue value = new SortValue(mDateValue.toDouble(data.countDay),
					mDateValue.toBMT(mBMTUnit));
			value.sort();
			GraphicalView view = new GraphicalView(
					this, mBMTCharts.buildChart(data.countDay, 
					value.dates, 
					value.values, 
					"Unit: " + StringUtils.getTemperatureUnit(mBMTUnit),
					"Month (" + data.mDates[0] + "--" + data.mDates[data.mDates.length - 1] + ")"
			));
			mCharts.addView(view);
		}
	}
	
	private void getThisWeek() {
		// A week range is expected to hold seven dates, since index 6 is used in the title and 7
		// is passed as the day count.
		String[] dates = DateUtils.getThisWeek();
		mCharts.removeAllViews();
		if (dates != null) {
			LogUtil.i("dates is not null");
			mCDate = dates[0];
			mDateValue = mDB.getBMT(dates);
			SortValue value = new SortValue(mDateValue.toDouble(7),
					mDateValue.toBMT(mBMTUnit));
			value.sort();
			GraphicalView view = new GraphicalView(
					this, mBMTCharts.buildChart(7, 
					value.dates, 
					value.values, 
					"Unit: " + StringUtils.getTemperatureUnit(mBMTUnit),
					"Week (" + dates[0] + "--" + dates[6] + ")"
			));
			mCharts.addView(view);
		}
	}
	
	private void getPreviousWeek() {
		// Moves one week back from mCDate. Otherwise it matches getThisWeek.
		String[] dates = DateUtils.getPreviousWeek(mCDate);
		mCharts.removeAllViews();
		if (dates != null) {
			LogUtil.i("dates is not null");
			mCDate = dates[0];
			mDateValue = mDB.getBMT(dates);
			SortValue value = new SortValue(mDateValue.toDouble(7),
					mDateValue.toBMT(mBMTUnit));
			value.sort();
			GraphicalView view = new GraphicalView(
					this, mBMTCharts.buildChart(7, 
					value.dates, 
					value.values, 
					"Unit: " + StringUtils.getTemperatureUnit(mBMTUnit),
					"Week (" + dates[0] + "--" + dates[6] + ")"
			));
			mCharts.addView(view);
		}
	}
	
	private void getNextWeek() {
		// Moves one week forward from mCDate. Otherwise it matches getThisWeek.
		String[] dates = DateUtils.getNextWeek(mCDate);
		mCharts.removeAllViews();
		if (dates != null) {
			LogUtil.i("dates is not null");
			mCDate = dates[0];
			mDateValue = mDB.getBMT(dates);
			SortValue value = new SortValue(mDateValue.toDouble(7),
					mDateValue.toBMT(mBMTUnit));
			value.sort();
			GraphicalView view = new GraphicalView(
					this, mBMTCharts.buildChart(7, 
					value.dates, 
					value.values, 
					"Unit: " + StringUtils.getTemperatureUnit(mBMTUnit),
					"Week (" + dates[0] + "--" + dates[6] + ")"
			));
			mCharts.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// Opens the chart list and closes this screen so it is not left behind on the stack.
		case R.id.bar_left:
			Intent intent = new Intent(BMTChartsActivity.this, 
					ChartsActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_previous:
			// Paging follows the current mode: week steps in mode 0 and month steps otherwise.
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
		case R.id.btn_week:
			// The view is rebuilt only when the mode actually changes. The new mode starts at the
			// current week or month, not near mCDate.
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
