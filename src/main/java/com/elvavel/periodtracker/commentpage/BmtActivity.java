/*
 * Lets the user enter a temperature for the date shown in the bar and keeps it in the
 * "PTPrefsFile" preferences under "bmt". initView reads the stored value, converts it for the
 * temperature unit index from the settings and shows it; from then on, each edit is written back
 * at once. back() puts isSucc into a RESULT_OK result as the "result" extra, and the back key
 * calls it before finishing.
 */
package com.elvavel.periodtracker.commentpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.base.BarClickListener;
import com.elvavel.periodtracker.base.CommonActivity;
import com.elvavel.periodtracker.utils.PreferencesHelper;
import com.elvavel.periodtracker.utils.StringUtils;

/*
 * 体温
 */
public class BmtActivity extends CommonActivity {

	private EditText mBmt;
	private TextView mUnit;
	private PreferencesHelper mPTPrefsFileHelper;
	private String unit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bmt);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		initBar(new BarClickListener() {

			@Override
			public void onClickLeft() {
				back();
			}
		}, 0, -1);
		mBar.setMiddleText(getIntent().getStringExtra("date"));

		mPTPrefsFileHelper = new PreferencesHelper(getSharedPreferences("PTPrefsFile",
				MODE_PRIVATE));
		mBmt = (EditText) findViewById(R.id.et_bmt);
		mUnit = (TextView) findViewById(R.id.tv_unit);
		// The stored value carries the unit suffix, the same way weight does, so the BMT chart can
		// convert it to the unit chosen later.
		int index = mHelper.getInt("temperature_unit");
		// The label shown comes from the resource array, but the field keeps the suffix from
		// StringUtils that is appended to saved values. This local hides the field, hence
		// this.unit below.
		String unit = getUnit(index);
		mUnit.setText(unit);
		this.unit = StringUtils.getTemperatureUnit(index);
		String temp = mPTPrefsFileHelper.getString("bmt");
		String value = StringUtils.convertTemperature(temp, index);
		mBmt.setText(value);
		// isSucc starts out telling whether a value was already stored before this edit.
		if (!TextUtils.isEmpty(temp)) {
			isSucc = true;
		} else {
			isSucc = false;
		}
		mBmt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content = mBmt.getText().toString();
				// An emptied field is stored as "" with no suffix, so it reads as empty on the
				// next open. Any other text, such as 36.6, is stored as "36.6" followed by
				// this.unit.
				if (content == null || "".equals(content)) {
					isSucc = false;
					mPTPrefsFileHelper.put("bmt", content);
				} else {
					mPTPrefsFileHelper.put("bmt", content + BmtActivity.this.unit);
					isSucc = true;

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private String getUnit(int unit) {
		String[] units = getResources().getStringArray(R.array.temperature_unit);
		// An index past the end of the array, such as 5 with two labels, falls back to the first
		// label.
		return units[unit >= units.length ? 0 : unit];
	}

	private void back() {
		Intent intent = new Intent();
		intent.putExtra("result", isSucc);
		setResult(RESULT_OK, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Returning true keeps the default back handling from running as well, since finish() is
		// already called here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);

		}
		return flag;
	}
}
