/*
 * Shows a three-row list of default-value settings and opens the matching editing screen for the
 * tapped row. getData builds the rows in a fixed order, and onItemClick reads the tap position
 * against that order, so the two must change together.
 */
package com.elvavel.periodtracker.setuppage;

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

public class SetupDefaultValueActivity extends CommonActivity implements AdapterView.OnItemClickListener {

	private ListView mSetupDefaultvalueListView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout is set before initView so that findViewById can find lv_list.
		setContentView(R.layout.setup);
		
		initView();
	}



	
	@Override
	protected void initView() {
		super.initView();
		initBar(null, 0, -1);
		mBar.setMiddleText(R.string.defaultvalue);
		mSetupDefaultvalueListView = (ListView) findViewById(R.id.lv_list);
		
		SimpleAdapter adapter = new SimpleAdapter(this, getData(), // 数据来源
                R.layout.setup_content, // ListItem的XML实现
                // 动态数组与ImageItem对应的子项        
                new String[] { "title", "info", "img" }, 
                // ImageItem的XML文件里面的一个ImageView,两个TextView ID
                new int[] { R.id.setupTitle, R.id.setupInfo, R.id.setupImg });
		mSetupDefaultvalueListView.setAdapter(adapter);
		mSetupDefaultvalueListView.setOnItemClickListener(this);
	}

	/**
	 * Returns a new list of three row maps; each img value is a drawable resource id, which
	 * SimpleAdapter sets on the row's ImageView.
	 */
	private List<Map<String, Object>> getData() {  
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();  
          
        Map<String, Object> map = new HashMap<String, Object>();  
        map.put("title",getString(R.string.defaultperiod));
        map.put("info", getString(R.string.setupdefaultperiod));
        map.put("img",R.drawable.more_menu);
        list.add(map);  
        
        map = new HashMap<String, Object>();  
        map.put("title",getString(R.string.defaultmcdays));
        map.put("info", getString(R.string.setupdefaultmcdays));
        map.put("img",R.drawable.more_menu);
        list.add(map);  
        
        map = new HashMap<String, Object>();  
        map.put("title",getString(R.string.defaulovulation));
        map.put("info", getString(R.string.setupdefaulovulation));
        map.put("img",R.drawable.more_menu);
        list.add(map);  
        
        return list;  
    }


	@Override
	public void onItemClick(AdapterView<?> p, View v, int position, long id) {
		// Position 0 opens SetupPeroidActivity, 1 SetupMCDaysActivity and 2
		// SetupOvulationDateActivity, matching the rows from getData; other positions do nothing.
		switch (position) {
		case 0:
			startActivity(new Intent(this, SetupPeroidActivity.class));
			break;
		case 1:
			startActivity(new Intent(this, SetupMCDaysActivity.class));
			break;
		case 2:
			startActivity(new Intent(this, SetupOvulationDateActivity.class));
			break;
		}
	}
}
