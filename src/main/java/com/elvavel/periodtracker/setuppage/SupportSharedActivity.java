/*
 * Builds a three-row menu from getData and, on a tap, starts an activity outside this screen for
 * that row. Each row map holds a title, a description and the same menu icon, bound by key to the
 * setup_content views. Nothing is stored; each tap only builds an intent and hands it to the
 * system.
 */
package com.elvavel.periodtracker.setuppage;

import android.content.Intent;
import android.net.Uri;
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
 * Support and share: rate the app, share it with a send intent and mail feedback. Row positions in
 * getData match the cases in onItemClick.
 */
public class SupportSharedActivity extends CommonActivity implements
		AdapterView.OnItemClickListener {

	private ListView mSupportSharedListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		initBar(null, 0, -1);
		mBar.setMiddleText(R.string.support_shared);

		mSupportSharedListView = (ListView) findViewById(R.id.lv_list);
		// The adapter is not kept in a field, as the rows never change after this point.
		SimpleAdapter adapter = new SimpleAdapter(this, getData(),
				R.layout.setup_content,
				new String[] { "title", "info", "img" },
				new int[] { R.id.setupTitle, R.id.setupInfo, R.id.setupImg });
		mSupportSharedListView.setAdapter(adapter);
		mSupportSharedListView.setOnItemClickListener(this);
	}

	/**
	 * Position 0 is rate, 1 is share and 2 is feedback.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		// A new map is made for each row; reusing one map would make every row show the last
		// values put.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", getString(R.string.rate));
		map.put("info", getString(R.string.rate_info));
		map.put("img", R.drawable.more_menu);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.shared));
		map.put("info", getString(R.string.shared_info));
		map.put("img", R.drawable.more_menu);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.feedback));
		map.put("info", getString(R.string.support_info));
		map.put("img", R.drawable.more_menu);
		list.add(map);

		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> p, View v, int position, long id) {
		// The list has exactly three rows, so positions 0 to 2 cover every tap.
		switch (position) {
		case 0: {
			// The store page of this package.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + getPackageName()));
			// startActivity throws ActivityNotFoundException when no installed app handles the
			// market: scheme.
			startActivity(intent);
		}
			break;
		case 1: {
			// A plain-text send with the app name as subject and the share text as body.
			// createChooser asks the user to pick a target each time, rather than using a
			// remembered default.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shared_text));
			startActivity(Intent.createChooser(intent, getString(R.string.shared)));
		}
			break;
		case 2: {
			Intent intent = new Intent(Intent.ACTION_SEND);
			// message/rfc822 offers the intent to mail apps. No recipient or body is set, so the
			// user fills them in.
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
			startActivity(Intent.createChooser(intent, getString(R.string.mailSelect)));
		}
			break;
		}
	}
}
