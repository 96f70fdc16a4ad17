/*
 * Lists the three themes, each with an icon and a title, and puts a hook on the current one. A tap
 * stores the new theme, repaints the bar, moves the hook and shows a preview, which the hide
 * button closes. ICONS, TITLES and PREVIEWS are parallel arrays, so a row position is at once an
 * index into all three and the stored theme_id. mHelper and mBar are inherited from
 * CommonActivity.
 */
package com.elvavel.periodtracker.setuppage;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.base.CommonActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chooses one of the three themes. The row position is stored as "theme_id" (0, 1, 2), which the
 * bars, the main screen and the charts read; the chosen theme is shown as a preview.
 */
public class SetupThemeActivity extends CommonActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	// Indexed by theme_id.
	private static final int[] ICONS = { R.drawable.theme_icon4,
			R.drawable.theme_icon6, R.drawable.theme_icon7 };
	/**
	 * Same length and order as ICONS, since getData reads both with one loop index.
	 */
	private static final int[] TITLES = { R.string.office_lady,
			R.string.girly_girl, R.string.original_period_tracker };
	/**
	 * Read in onItemClick with the row position, so it must keep the same order as ICONS.
	 */
	private static final int[] PREVIEWS = { R.drawable.preview_img4,
			R.drawable.preview_img6, R.drawable.preview_img7 };

	private ListView mThemeListView;
	private View mPreviewLayout;
	private ImageView mPreviewImg;
	private Button mHideBtn;
	private SimpleAdapter mAdapter;
	private List<Map<String, Object>> mData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_theme);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		initBar(null, 0, -1);
		mBar.setMiddleText(R.string.chooseTheme);

		mPreviewLayout = findViewById(R.id.preview_layout);
		mPreviewImg = (ImageView) findViewById(R.id.preview_img);
		mHideBtn = (Button) findViewById(R.id.bt_hide);
		mHideBtn.setOnClickListener(this);

		mThemeListView = (ListView) findViewById(R.id.lv_list);
		mData = getData();
		// "choose" holds the hook picture for the current theme and 0 (no picture) for the others.
		mAdapter = new SimpleAdapter(this, mData, R.layout.setup_theme_item,
				new String[] { "img", "title", "choose" },
				new int[] { R.id.theme_img, R.id.theme_title, R.id.is_choose });
		mThemeListView.setAdapter(mAdapter);
		mThemeListView.setOnItemClickListener(this);
	}

	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// When no theme is stored, 2 is taken, so on first run the last row carries the hook.
		int themeId = mHelper.getInt("theme_id", 2);
		for (int i = 0; i < ICONS.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", ICONS[i]);
			map.put("title", getString(TITLES[i]));
			map.put("choose", i == themeId ? R.drawable.hook : 0);
			list.add(map);
		}
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> p, View v, int position, long id) {
		// The theme is saved at the tap itself, before the preview appears, so leaving the screen
		// keeps it; there is no separate confirm step.
		mHelper.put("theme_id", position);
		// Repaints this screen's bar right away with the new position.
		mBar.setBg(position);
		// Every row is rewritten so that only one carries the hook. Example: tapping row 0 after
		// row 2 sets row 0 to hook and rows 1 and 2 to 0.
		for (int i = 0; i < mData.size(); i++) {
			mData.get(i).put("choose", i == position ? R.drawable.hook : 0);
		}
		mAdapter.notifyDataSetChanged();
		mPreviewImg.setImageResource(PREVIEWS[position]);
		// The preview stays up across further taps, which only swap its image, until bt_hide is
		// pressed.
		mPreviewLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Any view id other than bt_hide falls through the switch with no effect.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_hide:
			mPreviewLayout.setVisibility(View.GONE);
			break;
		}
	}
}
