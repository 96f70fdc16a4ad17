/*
 * Lists every mood that MoodData.getAllMood returns, each with a check box, and keeps the
 * "setupMood" preference in step with the boxes. onCreate sets the layout before initView because
 * initView looks up views in it, and initView opens the "PTAppearance" file before getData reads
 * from it. mData is the single list that the adapter draws and that onItemClick edits. A tap flips
 * a row map in place, rebuilds the whole hidden string from every row, saves it and then asks the
 * adapter to redraw.
 */
package com.elvavel.periodtracker.setuppage;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.base.CommonActivity;
import com.elvavel.periodtracker.commentpage.MoodData;
import com.elvavel.periodtracker.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chooses the moods the daily log shows. Checked rows are shown; the titles of the unchecked
 * ones are stored as "/title/title..." in "PTAppearance" "setupMood", which the MoodData lists
 * leave out.
 */
public class SetupMoodActivity extends CommonActivity implements
		AdapterView.OnItemClickListener {

	private ListView mSetupMoodListView;
	private PreferencesHelper mPTAppearanceHelper;
	private SimpleAdapter mAdapter;
	private List<Map<String, Object>> mData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_mood);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		initBar(null, 0, -1);
		mBar.setMiddleText(R.string.displaymood);
		mPTAppearanceHelper = new PreferencesHelper(getSharedPreferences(
				"PTAppearance", MODE_PRIVATE));

		mSetupMoodListView = (ListView) findViewById(R.id.setupMoodListView);
		mData = getData();
		mAdapter = new SimpleAdapter(this, mData, R.layout.setup_symptom_content,
				new String[] { "title", "checked" },
				new int[] { R.id.setupSymptomTitle, R.id.setupSymptomCheckBox });
		mSetupMoodListView.setAdapter(mAdapter);
		mSetupMoodListView.setOnItemClickListener(this);
	}

	/**
	 * Builds one row per mood in getAllMood's order. getString returns "" when nothing was saved,
	 * and no non-empty title is contained in "", so on first run every row starts checked.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String hidden = mPTAppearanceHelper.getString("setupMood");
		for (Map<String, String> mood : new MoodData(this).getAllMood()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", mood.get("title"));
			// The same test MoodData makes, so the list matches the daily log.
			map.put("checked", !hidden.contains(mood.get("title")));
			list.add(map);
		}
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> p, View v, int position, long id) {
		// The map at position is the same object the adapter draws, so flipping its Boolean here
		// changes the check box once the adapter redraws.
		Map<String, Object> map = mData.get(position);
		map.put("checked", !(Boolean) map.get("checked"));
		// The string is rebuilt from all rows rather than edited, so a re-checked title drops out.
		// Example: A checked, B and C unchecked gives "/B/C"; all checked gives "".
		StringBuilder hidden = new StringBuilder();
		for (Map<String, Object> m : mData) {
			if (!(Boolean) m.get("checked")) {
				hidden.append("/").append(m.get("title"));
			}
		}
		// PreferencesHelper commits the value before returning, so the new list is stored before
		// the redraw.
		mPTAppearanceHelper.put("setupMood", hidden.toString());
		mAdapter.notifyDataSetChanged();
	}
}
