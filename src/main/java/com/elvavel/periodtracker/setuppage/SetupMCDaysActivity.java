/*
 * Lets the user edit the default number of menstrual days, stored as a string in the PTMcStartEnd
 * preferences. On Done the input is checked and saved, and the latest period's database record may
 * take the new length. Widgets are then refreshed and the screen closes. Invalid input instead
 * shows a centered toast and clears the field.
 */
package com.elvavel.periodtracker.setuppage;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.base.CommonActivity;
import com.elvavel.periodtracker.datecalculate.DateCalculate;
import com.elvavel.periodtracker.sql.DBAdapter;
import com.elvavel.periodtracker.utils.PreferencesHelper;
import com.elvavel.periodtracker.widget.UpdateWidgets;

public class SetupMCDaysActivity extends CommonActivity implements View.OnClickListener{


	private EditText mMcdaysET;
	private Button mMcdaysDoneBtn;
	private PreferencesHelper mPTMcStartEndHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setup_mcdays);

		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		initBar(null, 0, -1);
		mBar.setMiddleText(R.string.defaultmcdays);
		
		mPTMcStartEndHelper = new PreferencesHelper(getSharedPreferences(
				"PTMcStartEnd", 0));

		mMcdaysET  = (EditText) findViewById(R.id.mcdaysET);
		mMcdaysDoneBtn = (Button) findViewById(R.id.mcdaysDoneBtn);
		
		mMcdaysDoneBtn.setOnClickListener(this);
		// Shows the saved value, or 4 when none is stored.
		mMcdaysET.setText(mPTMcStartEndHelper.getString("defaultMcdays", "4"));
		
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.mcdaysDoneBtn:{
			// Accepted input is digits only, so no sign or spaces, with a value of at least 1: 5
			// passes, while 0 and -3 are rejected.
			if (!"".equals(mMcdaysET.getText().toString())
					&& null != mMcdaysET.getText().toString()
					&& mMcdaysET.getText().toString().matches("[0-9]*")
					&& Integer.parseInt(mMcdaysET.getText().toString()) >= 1) {
				mPTMcStartEndHelper.put("defaultMcdays", mMcdaysET.getText()
						.toString());
				// The latest start and end dates are taken from the stored allMCStartDate and
				// allMCEndDate values.
				String topLastMCStartOnly = DateCalculate
						.getLastMCStartOnly(mPTMcStartEndHelper
								.getString("allMCStartDate"));
				String topLastMCEndOnly = DateCalculate
						.getLastMCEndOnly(mPTMcStartEndHelper
								.getString("allMCEndDate"));
				// An open or inconsistent last period takes the new default length
				if (DateCalculate.countDays(topLastMCStartOnly, topLastMCEndOnly) < 0
						|| "".equals(topLastMCEndOnly)) {
					DBAdapter mDB = new DBAdapter(this);
					mDB.updateMCdays(topLastMCStartOnly, mPTMcStartEndHelper
							.getString("defaultMcdays"));
				}
				UpdateWidgets.startUpdateWidget(this);
				finish();
			} else {
				Toast mToast = Toast.makeText(this,
						getString(R.string.alertMS), Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
				// The field is emptied so the next entry starts fresh.
				mMcdaysET.setText("");
			}
		}break;
		}
		
	}
	
}
