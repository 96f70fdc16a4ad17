/*
 * Lists every symptom that SymptomData.getAllSymptom returns, with a check box per row, and saves
 * the "setupSymptom" preference on each tap. onCreate sets the layout first because initView looks
 * up views in it, and initView opens "PTAppearance" before getData reads from it. mData backs the
 * adapter and is also what onItemClick edits. A tap therefore changes a row map in place, writes a
 * fresh hidden string built from every row, and redraws.
 */
package com.elvavel.periodtracker.setuppage;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.base.CommonActivity;
import com.elvavel.periodtracker.commentpage.SymptomData;
import com.elvavel.periodtracker.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chooses the symptoms the daily log shows. Checked rows are shown; the titles of the unchecked
 * ones are stored as "/title/title..." in "PTAppearance" "setupSymptom", which SymptomData.getData
 * leaves out.
 */
public class SetupSymptomActivity extends CommonActivity implements
		AdapterView.OnItemClickListener {

	private ListView mSetupSymptomListView;
	private PreferencesHelper mPTAppearanceHelper;
	private SimpleAdapter mAdapter;
	private List<Map<String, Object>> mData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_symptom);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		initBar(null, 0, -1);
		mBar.setMiddleText(R.string.displaysymptom);
		mPTAppearanceHelper = new PreferencesHelper(getSharedPreferences(
				"PTAppearance", MODE_PRIVATE));

		mSetupSymptomListView = (ListView) findViewById(R.id.setupSymptomListView);
		mData = getData();
		mAdapter = new SimpleAdapter(this, mData, R.layout.setup_symptom_content,
				new String[] { "title", "checked" },
				new int[] { R.id.setupSymptomTitle, R.id.setupSymptomCheckBox });
		mSetupSymptomListView.setAdapter(mAdapter);
		mSetupSymptomListView.setOnItemClickListener(this);
	}

	/**
	 * One row per symptom, in getAllSymptom's order. With no saved value, getString gives "", so
	 * every row starts checked.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String hidden = mPTAppearanceHelper.getString("setupSymptom");
		for (Map<String, String> symptom : new SymptomData(this).getAllSymptom()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", symptom.get("title"));
			// The same test SymptomData.getData makes, so the list matches the daily log.
			map.put("checked", !hidden.contains(symptom.get("title")));
			list.add(map);
		}
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> p, View v, int position, long id) {
		// The map at position is the adapter's own row object; flipping it here is what the redraw
		// below shows.
		Map<String, Object> map = mData.get(position);
		map.put("checked", !(Boolean) map.get("checked"));
		// Rebuilt from every row on each tap rather than patched. Example: with only the second
		// and fourth rows unchecked, the string is "/second/fourth"; with none unchecked it is "".
		StringBuilder hidden = new StringBuilder();
		for (Map<String, Object> m : mData) {
			if (!(Boolean) m.get("checked")) {
				hidden.append("/").append(m.get("title"));
			}
		}
		// The value is committed before the redraw, so the stored list already matches the boxes
		// on screen.
		mPTAppearanceHelper.put("setupSymptom", hidden.toString());
		mAdapter.notifyDataSetChanged();
	}
}
