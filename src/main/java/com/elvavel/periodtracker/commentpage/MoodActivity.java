/*
 * Lets the user pick moods for the date in the bar from three groups, positive, neutral and
 * negative, chosen with three buttons. The picked moods live in the "PTPrefsFile" preferences
 * under "mood" as one string of "/name" entries. Each tap on a mood edits that string at once and
 * redraws the background of the tapped view. isSucc tracks whether any mood is picked, and back()
 * returns it as the "result" extra of a RESULT_OK result.
 */
package com.elvavel.periodtracker.commentpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.base.BarClickListener;
import com.elvavel.periodtracker.base.CommonActivity;
import com.elvavel.periodtracker.utils.PreferencesHelper;

import java.util.List;
import java.util.Map;

/*
 * 心情
 */
public class MoodActivity extends CommonActivity {
	private static final int COLUMNS = 3;
	private TableLayout mMoodTableLayout;
	private Button mPositiveBtn;
	private Button mNeutralBtn;
	private Button mNegativeBtn;
	private LayoutInflater mInflater;
	private MoodData mMoodData;
	private PreferencesHelper mPTPrefsFileHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mood_basis);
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
		// isSucc starts from whether any mood was already stored, so leaving without a tap keeps
		// the earlier state.
		isSucc = !TextUtils.isEmpty(mPTPrefsFileHelper.getString("mood"));
		mInflater = getLayoutInflater();
		mMoodData = new MoodData(this);
		mMoodTableLayout = (TableLayout) findViewById(R.id.moodTableLayout);
		mPositiveBtn = (Button) findViewById(R.id.bt_positive);
		mNeutralBtn = (Button) findViewById(R.id.bt_neutral);
		mNegativeBtn = (Button) findViewById(R.id.bt_negative);
		View.OnClickListener listener = new View.OnClickListener() {

			public void onClick(View v) {
				showMoods(v.getId());
			}
		};
		mPositiveBtn.setOnClickListener(listener);
		mNeutralBtn.setOnClickListener(listener);
		mNegativeBtn.setOnClickListener(listener);
		// The screen opens on the positive group.
		showMoods(R.id.bt_positive);
	}

	/**
	 * Fills the table with one group of moods, COLUMNS to a row; the moods hidden in the settings
	 * are already left out by MoodData.
	 */
	private void showMoods(int id) {
		List<Map<String, String>> data;
		switch (id) {
		case R.id.bt_neutral:
			data = mMoodData.getDataNeutral();
			break;
		case R.id.bt_negative:
			data = mMoodData.getDataNegative();
			break;
		default:
			data = mMoodData.getDataPositive();
			break;
		}
		// Only the button of the group being shown gets the "on" background.
		mPositiveBtn.setBackgroundResource(id == R.id.bt_positive ? R.drawable.chart_btn_on
				: R.drawable.chart_btn);
		mNeutralBtn.setBackgroundResource(id == R.id.bt_neutral ? R.drawable.chart_btn_on
				: R.drawable.chart_btn);
		mNegativeBtn.setBackgroundResource(id == R.id.bt_negative ? R.drawable.chart_btn_on
				: R.drawable.chart_btn);
		mMoodTableLayout.removeAllViews();
		TableRow row = null;
		for (int i = 0; i < data.size(); i++) {
			// A new row starts every COLUMNS items. For example, 7 moods give rows at i = 0, 3 and
			// 6, and the last row holds a single mood.
			if (i % COLUMNS == 0) {
				// Inflated against the table but not attached, so the row gets the table's layout
				// params and is then added by hand.
				row = (TableRow) mInflater.inflate(R.layout.mood, mMoodTableLayout, false);
				mMoodTableLayout.addView(row);
			}
			row.addView(getMoodView(data.get(i), row));
		}
	}

	private View getMoodView(Map<String, String> map, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.mood_content, parent, false);
		ImageView image = (ImageView) view.findViewById(R.id.moodImageView);
		TextView text = (TextView) view.findViewById(R.id.moodTextView);
		final String name = map.get("title");
		// The "view" entry holds a drawable resource id as a string.
		image.setImageResource(Integer.parseInt(map.get("view")));
		text.setText(name);
		// When a group is drawn, the background shows whether the mood is already in the stored
		// string.
		select(view, isPicked(name));
		view.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Moods are kept as "/name" entries, like the symptoms without a level; a tap
				// adds the mood or takes it out again.
				String moods = mPTPrefsFileHelper.getString("mood");
				if (isPicked(name)) {
					// Appending "/" lets the last entry match as well. For "/A/B", removing A
					// gives "/A/B/", then "/B/", then "/B". Removing the only entry "/B" gives
					// "/", then "", so no moods left means an empty string.
					String temp = (moods + "/").replace("/" + name + "/", "/");
					moods = temp.substring(0, temp.length() - 1);
				} else {
					// Adding to an empty string gives "/name", so every entry keeps its leading
					// slash.
					moods += "/" + name;
				}
				mPTPrefsFileHelper.put("mood", moods);
				// The stored string is read again so the background matches what was just saved.
				select(v, isPicked(name));
				// Removing the last mood clears isSucc.
				isSucc = !TextUtils.isEmpty(moods);
			}
		});
		return view;
	}

	/**
	 * Matches the whole entry, so a name that starts another name is not taken for it.
	 */
	private boolean isPicked(String name) {
		return (mPTPrefsFileHelper.getString("mood") + "/").contains("/" + name + "/");
	}

	private void select(View view, boolean picked) {
		view.setBackgroundResource(picked ? R.drawable.mood_item_bg_on : R.drawable.mood_item_bg);
	}

	private void back() {
		Intent intent = new Intent();
		intent.putExtra("result", isSucc);
		setResult(RESULT_OK, intent);
	}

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
