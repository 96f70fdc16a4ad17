/*
 * Hosts the symptom list for one day, whose date arrives as the "date" intent extra and becomes
 * the bar title. The list is filled by a SymptomListLayoutAdapter, which writes this activity's
 * isSucc field as the user picks levels. Leaving by the bar's left button or the back key returns
 * isSucc to the caller as the boolean extra "result".
 */
package com.elvavel.periodtracker.commentpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.base.BarClickListener;
import com.elvavel.periodtracker.base.CommonActivity;
import com.elvavel.periodtracker.datecalculate.DateCalculate;
import com.elvavel.periodtracker.utils.PreferencesHelper;

public class SymptonActivity extends CommonActivity {
	private SymptomListLayout mSymptomLV;
	private LinearLayout mSymptomBGLayout;
	private PreferencesHelper mPTAppearanceHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.symptom_basis);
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
		mPTAppearanceHelper = new PreferencesHelper(getSharedPreferences("PTAppearance",
				MODE_PRIVATE));
		mSymptomLV = (SymptomListLayout) findViewById(R.id.symptomLV);
		mSymptomBGLayout = (LinearLayout) findViewById(R.id.symptomBGLayout);
		// The background is removed (resource 0) only when DateCalculate.countStrMunber of the
		// "setupSymptom" appearance preference is exactly 10.
		if (DateCalculate.countStrMunber(mPTAppearanceHelper.getString("setupSymptom")) == 10) {
			mSymptomBGLayout.setBackgroundResource(0);
		}
		// The adapter is given this activity so it can update isSucc directly.
		SymptomListLayoutAdapter adapter = new SymptomListLayoutAdapter(this);
		mSymptomLV.setAdapter(adapter);
	}

	/**
	 * Only sets the result; the back key path calls finish itself afterwards, and the bar's left
	 * button is finished by CommonActivity.initBar.
	 */
	private void back() {
		Intent intent = new Intent();
		intent.putExtra("result", isSucc);
		setResult(RESULT_OK, intent);
	}

	/**
	 * The back key sets the result and finishes here, and returns true so the default back
	 * handling does not also run.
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
