/*
 * Shows an appearance settings list with six fixed rows and handles taps on them. The first three
 * rows open sub-screens, and the last three show single-choice dialogs for temperature unit,
 * weight unit and first day of week. getData builds the rows, and a SimpleAdapter binds them
 * through keys that match the row layout's views. The tap position is read as an index into that
 * same row order. Saved choices are read through mHelper in onResume and written back from each
 * dialog, so each dialog opens with the last saved item selected.
 */
package com.elvavel.periodtracker.setuppage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.base.CommonActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetupAppearanceActivity extends CommonActivity implements
		AdapterView.OnItemClickListener {

	private ListView mSetupAppearanceListView;
	private int mTemperatureUnit;
	private int mWeightUnit;
	private int mFirstWeek;
	/**
	 * Names of the week days; the stored first_day value is used as an index into this array, and
	 * the days dialog returns indexes from the same array.
	 */
	private String[] mDays;
	private SimpleAdapter mAdapter;
	/**
	 * Row map of the first-day item, kept so that a new choice can change its info text in place.
	 */
	private Map<String, Object> mWeek;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setup);

		// Loaded before initView because getData indexes mDays to fill the first-day row.
		mDays = mRe.getStringArray(R.array.days);

		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		initBar(null, 0, -1);
		mBar.setMiddleText(R.string.appearance);

		mSetupAppearanceListView = (ListView) findViewById(R.id.lv_list);
		mAdapter = new SimpleAdapter(this, getData(), // 数据来源
				R.layout.setup_content, // ListItem的XML实现
				// 动态数组与ImageItem对应的子项
				new String[] { "title", "info", "img" },
				// ImageItem的XML文件里面的一个ImageView,两个TextView ID
				new int[] { R.id.setupTitle, R.id.setupInfo, R.id.setupImg });
		mSetupAppearanceListView.setAdapter(mAdapter);
		mSetupAppearanceListView.setOnItemClickListener(this);
	}

	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", getString(R.string.theme));
		map.put("info", getString(R.string.theme_info));
		map.put("img", R.drawable.more_menu);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.displaysymptom));
		map.put("info", getString(R.string.customsymptom));
		map.put("img", R.drawable.more_menu);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.displaymood));
		map.put("info", getString(R.string.custommood));
		map.put("img", R.drawable.more_menu);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.temperature_unit));
		map.put("info", getString(R.string.temperature_unit_content));
		map.put("img", R.drawable.pop_up_window);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.weight_unit));
		map.put("info", getString(R.string.weight_unit_content));
		map.put("img", R.drawable.pop_up_window);
		list.add(map);

		mWeek = new HashMap<String, Object>();
		mWeek.put("title", getString(R.string.first_day_week));
		// The saved index picks the day name shown under the title; for example, a stored 1 shows
		// mDays[1].
		int day = mHelper.getInt("first_day");
		mWeek.put("info", mDays[day]);
		mWeek.put("img", R.drawable.pop_up_window);
		list.add(mWeek);

		return list;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Read on each resume so the dialogs open with the saved index selected; 0 is used when
		// nothing is stored.
		mTemperatureUnit = mHelper.getInt("temperature_unit", 0);
		mWeightUnit = mHelper.getInt("weight_unit", 0);
		mFirstWeek = mHelper.getInt("first_day", 0);
	}

	@Override
	public void onItemClick(AdapterView<?> p, View v, int position, long id) {
		// Positions follow the row order built in getData, 0 to 5.
		switch (position) {
		case 0:
			startActivity(new Intent(this, SetupThemeActivity.class));
			break;
		case 1:
			startActivity(new Intent(this, SetupSymptomActivity.class));
			break;
		case 2:
			startActivity(new Intent(this, SetupMoodActivity.class));
			break;
		case 3: {
			new AlertDialog.Builder(this)
					.setTitle(R.string.temperature_unit)
					.setSingleChoiceItems(
							mRe.getStringArray(R.array.temperature_unit),
							mTemperatureUnit,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface di, int whichButton) {
									di.dismiss();
									// whichButton is the index of the tapped item in the unit
									// array, and it is saved as that int.
									mHelper.put("temperature_unit",whichButton);
									mTemperatureUnit = whichButton;
								}
							}).show();
		}
			break;
		case 4: {
			new AlertDialog.Builder(this)
					.setTitle(R.string.weight_unit)
					.setSingleChoiceItems(
							mRe.getStringArray(R.array.weight_unit),
							mWeightUnit,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface di, int whichButton) {
									di.dismiss();
									mHelper.put("weight_unit", whichButton);
									mWeightUnit = whichButton;
								}
							}).show();
		}
			break;
		case 5: {
			new AlertDialog.Builder(this)
					.setTitle(R.string.first_day_week)
					.setSingleChoiceItems(
							mRe.getStringArray(R.array.days),
							mFirstWeek,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface di, int whichButton) {
									di.dismiss();
									mHelper.put("first_day", whichButton);
									mFirstWeek = whichButton;
									// Only this dialog changes a visible row, so only here is the
									// row text updated and the adapter told to redraw.
									mWeek.put("info", mDays[whichButton]);
									mAdapter.notifyDataSetChanged();
								}
							}).show();
		}
			break;
		}
	}

}
