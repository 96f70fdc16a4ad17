/*
 * Offers two forecast models with a radio button each, and each model has its own input area; the
 * choice is saved on Done. initView loads three stored values: "avg_months" (default 3) into a
 * spinner holding 1 to 12, "defaultPeriod" (default "28") into the text field, and
 * "forecast_model", which decides the area shown. Any stored model other than 2, including the
 * default 0, opens the days area. The months branch saves without checking, as the spinner only
 * holds 1 to 12. The days branch checks the text, saves it, updates the latest period's record,
 * refreshes widgets and closes.
 */
package com.elvavel.periodtracker.setuppage;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.base.CommonActivity;
import com.elvavel.periodtracker.datecalculate.DateCalculate;
import com.elvavel.periodtracker.sql.DBAdapter;
import com.elvavel.periodtracker.utils.PreferencesHelper;
import com.elvavel.periodtracker.widget.UpdateWidgets;

/**
 * Edits the default period in the "PTMcStartEnd" preferences, in one of the two forecast models
 * DateCalculate.getAverage reads: "days" (forecast_model 1) fixes the period at the entered number
 * of days, stored as "defaultPeriod" and "avg_days"; "months" (forecast_model 2) averages the
 * latest "avg_months" periods.
 */
public class SetupPeroidActivity extends CommonActivity implements View.OnClickListener {

	private RadioButton mDaysRB, mMonthsRB;
	private View mDaysLayout, mMonthsLayout;
	private EditText mPeriodET;
	private Spinner mPeriodSM;
	private Button mPeriodDoneBtn;
	private PreferencesHelper mPTMcStartEndHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setup_period);

		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		initBar(null, 0, -1);
		mBar.setMiddleText(R.string.defaultperiod);

		mPTMcStartEndHelper = new PreferencesHelper(getSharedPreferences(
				"PTMcStartEnd", 0));

		mDaysRB = (RadioButton) findViewById(R.id.set_default_days);
		mMonthsRB = (RadioButton) findViewById(R.id.set_default_months);
		mDaysLayout = findViewById(R.id.set_days_layout);
		mMonthsLayout = findViewById(R.id.set_months_layout);
		mPeriodET = (EditText) findViewById(R.id.periodET);
		mPeriodSM = (Spinner) findViewById(R.id.periodSM);
		mPeriodDoneBtn = (Button) findViewById(R.id.periodDoneBtn);

		// 1 to 12 periods to average.
		Integer[] months = new Integer[12];
		for (int i = 0; i < months.length; i++) {
			months[i] = i + 1;
		}
		ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this,
				android.R.layout.simple_spinner_item, months);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mPeriodSM.setAdapter(adapter);
		// setSelection takes an index, so the stored count is shifted by one: avg_months 3 selects
		// index 2, whose item is 3.
		mPeriodSM.setSelection(mPTMcStartEndHelper.getInt("avg_months", 3) - 1);

		mPeriodET.setText(mPTMcStartEndHelper.getString("defaultPeriod", "28"));
		mDaysRB.setOnClickListener(this);
		mMonthsRB.setOnClickListener(this);
		mPeriodDoneBtn.setOnClickListener(this);
		showModel(mPTMcStartEndHelper.getInt("forecast_model", 0) == 2);
	}

	/**
	 * Keeps the radio pair and both areas in step. true checks months and shows only the months
	 * area; false does the reverse. onClick calls it for each radio button, so the visible area
	 * follows the last button tapped.
	 */
	private void showModel(boolean months) {
		mDaysRB.setChecked(!months);
		mMonthsRB.setChecked(months);
		mDaysLayout.setVisibility(months ? View.GONE : View.VISIBLE);
		mMonthsLayout.setVisibility(months ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_default_days:
			showModel(false);
			break;
		case R.id.set_default_months:
			showModel(true);
			break;
		case R.id.periodDoneBtn: {
			// Days are checked as the default period days are: digits only, at least 1.
			if (mMonthsRB.isChecked()) {
				// Only forecast_model and avg_months change here. defaultPeriod and avg_days keep
				// their old values, and no database record is touched.
				mPTMcStartEndHelper.put("forecast_model", 2);
				// The spinner's items come from the Integer array built in initView, so the cast
				// holds.
				mPTMcStartEndHelper.put("avg_months",
						(Integer) mPeriodSM.getSelectedItem());
				UpdateWidgets.startUpdateWidget(this);
				finish();
			} else if (!"".equals(mPeriodET.getText().toString())
					&& mPeriodET.getText().toString().matches("[0-9]*")
					&& Integer.parseInt(mPeriodET.getText().toString()) >= 1) {
				// The text is stored exactly as typed: "030" passes the check as 30 but is saved
				// as "030".
				String period = mPeriodET.getText().toString();
				mPTMcStartEndHelper.put("defaultPeriod", period);
				mPTMcStartEndHelper.put("avg_days", period);
				// Each put is its own commit, so these three keys are written one after another
				// rather than in one edit.
				mPTMcStartEndHelper.put("forecast_model", 1);
				// The last period's stored length takes the new default, as the average does.
				String topLastMCStartOnly = DateCalculate
						.getLastMCStartOnly(mPTMcStartEndHelper
								.getString("allMCStartDate"));
				// The record is chosen by the start date that DateCalculate picks from
				// "allMCStartDate", the same lookup the ovulation screen makes.
				DBAdapter mDB = new DBAdapter(this);
				mDB.updatePeriod(topLastMCStartOnly, period);
				UpdateWidgets.startUpdateWidget(this);
				finish();
			} else {
				// Reached only in the days model, for empty text, non-digit text or a value below
				// 1. The field is cleared and the screen stays open.
				Toast mToast = Toast.makeText(this,
						getString(R.string.alertMS), Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
				mPeriodET.setText("");
			}
		}
			break;
		}
	}

}
