/*
 * Lets the user enter a weight for the day given in the "date" extra and saves it to the "weight"
 * preference of PTPrefsFile on every text change. When the text is not empty, it is saved with a
 * unit suffix appended. The unit index comes from the "weight_unit" setting and is used three
 * ways: for the label shown through getUnit, for the saved suffix through
 * StringUtils.getWeightUnit, and for converting the stored value for display. isSucc tracks
 * whether a weight is present and is returned as the "result" extra when leaving by the bar button
 * or the back key.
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
 * 体重
 */
public class WeightActivity extends CommonActivity {

	private EditText mWeight;
	private TextView mUnit;
	private PreferencesHelper mPTPrefsFileHelper;
	private String unit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weight);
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
		mWeight = (EditText) findViewById(R.id.et_weight);
		mUnit = (TextView) findViewById(R.id.tv_unit);
		int index = mHelper.getInt("weight_unit");
		// This local unit is the display label; the field this.unit, set next, is the suffix added
		// when saving.
		String unit = getUnit(index);
		mUnit.setText(unit);
		this.unit = StringUtils.getWeightUnit(index);
		String temp = mPTPrefsFileHelper.getString("weight");
		String value = StringUtils.convertWeight(temp, index);
		mWeight.setText(value);
		// isSucc starts from the raw stored text, not the converted value, so any stored weight
		// counts as present.
		if (!TextUtils.isEmpty(temp)) {
			isSucc = true;
		} else {
			isSucc = false;
		}
		mWeight.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content = mWeight.getText().toString();
				if (content == null || "".equals(content)) {
					isSucc = false;
					mPTPrefsFileHelper.put("weight", content);
				} else {
					mPTPrefsFileHelper.put("weight", content + WeightActivity.this.unit);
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

	/**
	 * An index past the end of the weight_unit array falls back to entry 0. With three entries,
	 * index 5 shows units[0].
	 */
	private String getUnit(int unit) {
		String[] units = getResources().getStringArray(R.array.weight_unit);
		return units[unit >= units.length ? 0 : unit];
	}

	/**
	 * Only sets the result; the back key path finishes the activity itself right after.
	 */
	private void back() {
		Intent intent = new Intent();
		intent.putExtra("result", isSucc);
		setResult(RESULT_OK, intent);
	}
	/**
	 * The back key is consumed here: the result is set and the activity finished before returning
	 * true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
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
