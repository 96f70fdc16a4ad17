/*
 * Shows the stored default ovulation day in a text field. On Done it checks the text, saves it,
 * writes it into the database record of the latest period start, refreshes the widgets and closes.
 * initView must run after setContentView because it looks up the views, and it opens the
 * "PTMcStartEnd" file before filling the field. If the input fails the check, the screen stays
 * open with a centred alert and an emptied field.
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

/**
 * Edits the default ovulation day (days before the next period) stored as a string in the
 * "PTMcStartEnd" preferences. The default is "14".
 */
public class SetupOvulationDateActivity extends CommonActivity implements View.OnClickListener {

	private EditText mOvulationET;
	private Button mOvulationDoneBtn;
	private PreferencesHelper mPTMcStartEndHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setup_ovulation);

		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		initBar(null, 0, -1);
		mBar.setMiddleText(R.string.defaulovulation);

		mPTMcStartEndHelper = new PreferencesHelper(getSharedPreferences(
				"PTMcStartEnd", 0));

		mOvulationET = (EditText) findViewById(R.id.ovulationET);
		mOvulationDoneBtn = (Button) findViewById(R.id.ovulationDoneBtn);

		mOvulationDoneBtn.setOnClickListener(this);
		mOvulationET.setText(mPTMcStartEndHelper.getString("defaultOvulation", "14"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The && chain is ordered so parseInt only sees a non-empty all-digit string. "0" fails
		// the last test, while "07" passes and is saved as typed, with its leading zero.
		case R.id.ovulationDoneBtn: {
			// Digits only, at least 1, as for the default period days.
			if (!"".equals(mOvulationET.getText().toString())
					&& mOvulationET.getText().toString().matches("[0-9]*")
					&& Integer.parseInt(mOvulationET.getText().toString()) >= 1) {
				mPTMcStartEndHelper.put("defaultOvulation", mOvulationET.getText()
						.toString());
				// The main screen reads the ovulation day of the current period from its record.
				String topLastMCStartOnly = DateCalculate
						.getLastMCStartOnly(mPTMcStartEndHelper
								.getString("allMCStartDate"));
				// The record is found by the start date that DateCalculate picks from the
				// "allMCStartDate" preference string. The saved default is then read back and
				// written into that record.
				DBAdapter mDB = new DBAdapter(this);
				mDB.updateOvalution(topLastMCStartOnly, mPTMcStartEndHelper
						.getString("defaultOvulation"));
				// The widgets are refreshed before finish, so they show the new value once this
				// screen closes.
				UpdateWidgets.startUpdateWidget(this);
				finish();
			} else {
				// The field is cleared so the next try starts from empty input rather than the
				// rejected text.
				Toast mToast = Toast.makeText(this,
						getString(R.string.alertMS), Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
				mOvulationET.setText("");
			}
		}
			break;
		}
	}

}
