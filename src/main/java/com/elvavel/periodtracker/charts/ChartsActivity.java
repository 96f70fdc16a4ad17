package com.elvavel.periodtracker.charts;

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

/**
 * Lists the BMT chart and the weight chart; a row opens its chart screen, whose left bar button
 * starts this screen again.
 */
public class ChartsActivity extends CommonActivity implements AdapterView.OnItemClickListener {

	private ListView mChartsListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This screen reuses the settings layout for its lv_list.
		setContentView(R.layout.setup);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		initBar(null, 0, -1);
		mBar.setMiddleText(R.string.charts);
		mChartsListView = (ListView) findViewById(R.id.lv_list);

		// "title" fills the row text and "img" holds a drawable id for the row image.
		SimpleAdapter adapter = new SimpleAdapter(this, getData(),
				R.layout.charts_content,
				new String[] { "title", "img" },
				new int[] { R.id.setupTitle, R.id.setupImg });
		mChartsListView.setAdapter(adapter);
		mChartsListView.setOnItemClickListener(this);
	}

	/**
	 * Row 0 is the BMT chart and row 1 the weight chart, as onItemClick reads them.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", getString(R.string.bmt));
		map.put("img", R.drawable.more_menu);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.weight));
		map.put("img", R.drawable.more_menu);
		list.add(map);

		return list;
	}

	/**
	 * This screen closes when a chart opens, since the chart starts it again on the way back.
	 */
	@Override
	public void onItemClick(AdapterView<?> p, View v, int position, long id) {
		// The positions follow the row order built by getData.
		switch (position) {
		case 0:
			startActivity(new Intent(this, BMTChartsActivity.class));
			// Without finish() a second copy of this list would pile up, since the chart starts it
			// again.
			finish();
			break;
		case 1:
			startActivity(new Intent(this, WeightChartsActivity.class));
			finish();
			break;
		}
	}
}
