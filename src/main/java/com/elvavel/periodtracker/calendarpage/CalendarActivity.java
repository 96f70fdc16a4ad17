package com.elvavel.periodtracker.calendarpage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.base.CommonActivity;
import com.elvavel.periodtracker.commentpage.AddCommentActivity;
import com.elvavel.periodtracker.commentpage.MoodData;
import com.elvavel.periodtracker.commentpage.SymptomData;
import com.elvavel.periodtracker.datecalculate.DateCalculate;
import com.elvavel.periodtracker.sql.DBAdapter;
import com.elvavel.periodtracker.utils.PreferencesHelper;

import java.util.Map;

/**
 * Month calendar with the recorded and predicted days; a tap on a day shows its log, a second
 * tap opens it.
 */
public class CalendarActivity extends CommonActivity implements View.OnClickListener {
	private DBAdapter db;
	private PreferencesHelper mPTMcStartEndHelper;
	// The month is 0-based, as in Calendar.MONTH.
	private int mYear;
	private int mMonth;
	private String mToday;
	// Latest start whose period has no end date yet, or "".
	private String mRunningStart;
	private String mSelected = "";
	private View mSelectedView;

	private TextView mCurrentDate;
	private LinearLayout mCalendarLayout;
	private LinearLayout mMoodLayout;
	private LinearLayout mSymptomLayout;
	private LinearLayout mNoteLayout;
	private TextView mNoteTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		db = new DBAdapter(this);
		mPTMcStartEndHelper = new PreferencesHelper(getSharedPreferences("PTMcStartEnd", MODE_PRIVATE));
		int[] currentDate = DateCalculate.getCurrentDate();
		mYear = currentDate[0];
		mMonth = currentDate[1];
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		initBar(null, 0, -1);
		mBar.setMiddleText(R.string.calendar);
		mCurrentDate = (TextView) findViewById(R.id.currentDate);
		mCalendarLayout = (LinearLayout) findViewById(R.id.calendarLayout);
		mMoodLayout = (LinearLayout) findViewById(R.id.mood_layout);
		mSymptomLayout = (LinearLayout) findViewById(R.id.symptom_layout);
		mNoteLayout = (LinearLayout) findViewById(R.id.note_layout);
		mNoteTip = (TextView) findViewById(R.id.note_tip);
		findViewById(R.id.beforeBtn).setOnClickListener(this);
		findViewById(R.id.afterBtn).setOnClickListener(this);
		findViewById(R.id.legendGo).setOnClickListener(this);

		// array/days starts on Sunday; first_day (0-6) is the weekday of the first column.
		String[] days = getResources().getStringArray(R.array.days);
		int firstDay = mHelper.getInt("first_day", 0);
		int[] ids = { R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four,
				R.id.tv_five, R.id.tv_six, R.id.tv_seven };
		for (int i = 0; i < ids.length; i++) {
			((TextView) findViewById(ids[i])).setText(days[(firstDay + i) % 7]);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redrawn on every return, so a day just saved in its log shows its marks.
		showMonth();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.beforeBtn:
			if (mMonth == 0) {
				mMonth = 11;
				mYear--;
			} else {
				mMonth--;
			}
			mSelected = "";
			showMonth();
			break;
		case R.id.afterBtn:
			if (mMonth == 11) {
				mMonth = 0;
				mYear++;
			} else {
				mMonth++;
			}
			mSelected = "";
			showMonth();
			break;
		case R.id.legendGo:
			startActivity(new Intent(this, LegendView.class));
			break;
		default:
			break;
		}
	}

	/**
	 * The first tap on a day selects it and shows its log below the month; a tap on the selected
	 * day opens the log as the main screen's Comment button does.
	 */
	private View.OnClickListener mDayListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String date = (String) v.getTag();
			if (date.equals(mSelected)) {
				Intent i = new Intent();
				i.setClass(CalendarActivity.this, AddCommentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("YEAR", Integer.toString(mYear));
				bundle.putString("MONTH", Integer.toString(mMonth + 1));
				// Dates are "year-month-day" without zero padding, so the day is the text after
				// the last "-". YEAR and MONTH come from the shown month, which holds every drawn
				// day, and MONTH is 1-based.
				bundle.putString("DAY", date.substring(date.lastIndexOf("-") + 1));
				i.putExtras(bundle);
				startActivity(i);
			} else {
				if (mSelectedView != null) {
					mSelectedView.setBackgroundResource(0);
				}
				v.setBackgroundResource(R.drawable.calendar_day_on_bg);
				mSelectedView = v;
				mSelected = date;
				showDay();
			}
		}
	};

	private void showMonth() {
		mCurrentDate.setText(DateCalculate.formDate(mYear + "-" + (mMonth + 1), mCountry, -1));
		mCalendarLayout.removeAllViews();
		// The old cells were just removed; the selected date's cell sets this again when it is
		// rebuilt.
		mSelectedView = null;

		String allMCStart = mPTMcStartEndHelper.getString("allMCStartDate");
		int[] today = DateCalculate.getCurrentDate();
		// Built unpadded, the same way as the cell dates, so equals() and countDays() compare like
		// with like.
		mToday = today[0] + "-" + (today[1] + 1) + "-" + today[2];
		// As on the main screen: with no end date after today's start, that period is still running.
		String todayStart = DateCalculate.getTheMcStartDate(allMCStart, mToday)[0];
		String todayEnd = DateCalculate.getTheMcEndDate(mPTMcStartEndHelper.getString("allMCEndDate"), mToday)[0];
		// An end dated before today's start belongs to an earlier period, so that start has no end
		// yet.
		if ("".equals(todayEnd) || DateCalculate.countDays(todayStart, todayEnd) < 0) {
			mRunningStart = todayStart;
		} else {
			mRunningStart = "";
		}

		// The cycle running on the 1st, then the cycles that start in this month, oldest first.
		String first = mYear + "-" + (mMonth + 1) + "-1";
		String starts = DateCalculate.getMCStartOfMonth(allMCStart, mYear, mMonth + 1);
		String before = DateCalculate.getTheMcStartDate(allMCStart, first)[0];
		// Only a start strictly before the 1st is added. With the prefix, start[0] is the empty
		// text before the first "/", so s == 0 means no cycle yet and draws the plain day.
		if (!"".equals(before) && DateCalculate.countDays(before, first) > 0) {
			starts = "/" + before + starts;
		}
		String[] start = starts.split("/");
		int s = 0;
		int[] cycle = null;

		// Cell i holds day i - offset + 1, so the first offset cells are blank.
		int offset = DateCalculate.getWeekOfDate(mHelper.getInt("first_day", 0), mYear, mMonth, 1) - 1;
		int days = DateCalculate.getDayForMonth(mYear, mMonth);
		LinearLayout row = null;
		// Whole weeks, so the last row keeps seven columns.
		for (int i = 0; i < (offset + days + 6) / 7 * 7; i++) {
			// A new row every seven cells. For example, offset 3 and 31 days give (3 + 31 + 6) / 7
			// * 7 = 35 cells in five rows.
			if (i % 7 == 0) {
				row = new LinearLayout(this);
				mCalendarLayout.addView(row);
			}
			int day = i - offset + 1;
			if (day < 1 || day > days) {
				// Blank cells keep weight 1 so the day columns stay aligned.
				row.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1));
				continue;
			}
			String date = mYear + "-" + (mMonth + 1) + "-" + day;
			// Cells run in date order, so s only moves forward, and the cycle is read again only
			// when a later start is reached.
			while (s + 1 < start.length && DateCalculate.countDays(start[s + 1], date) >= 0) {
				s++;
				cycle = getCycle(allMCStart, start[s]);
			}
			String[] info = db.getCalendarInfo(date);

			LinearLayout cell = new LinearLayout(this);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setPadding(2, 2, 2, 2);
			cell.setTag(date);
			cell.setOnClickListener(mDayListener);
			if (date.equals(mSelected)) {
				cell.setBackgroundResource(R.drawable.calendar_day_on_bg);
				mSelectedView = cell;
			}
			TextView tv = new TextView(this);
			tv.setText(Integer.toString(day));
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.BLACK);
			// Before the first known start a day gets no period or prediction mark.
			tv.setBackgroundResource(s == 0 ? R.drawable.calendar_date_bg
					: getDayBg(start[s], cycle, date, info[4]));
			cell.addView(tv);
			LinearLayout marks = new LinearLayout(this);
			marks.setGravity(Gravity.CENTER_HORIZONTAL);
			if ("yes".equals(info[2])) {
				addIcon(marks, R.drawable.calendar_intimate, 8);
			}
			if (!TextUtils.isEmpty(info[3]) || !TextUtils.isEmpty(info[4]) || !TextUtils.isEmpty(info[5])) {
				addIcon(marks, R.drawable.calendar_note, 8);
			}
			if ("yes".equals(info[6])) {
				addIcon(marks, R.drawable.calendar_pill, 8);
			}
			// Any entry with this symptom name matches, whatever its level.
			if (info[4] != null && info[4].contains("/" + getString(R.string.sympton_spotting) + ":")) {
				addIcon(marks, R.drawable.calendar_spotting, 8);
			}
			cell.addView(marks);
			row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		showDay();
	}

	/**
	 * Period length, period days and ovulation day of the cycle from this start, by the rules of
	 * MainActivity.GetInformation.
	 */
	private int[] getCycle(String allMCStart, String start) {
		// Returns { cycle length, period days, ovulation }. Text that fails to parse falls back to
		// 28, 4 and 14.
		int avgP, mcDays, ovulation;
		String[] info = db.getMCStartInfo(start);
		try {
			// The latest start has no next start yet: its period is the average of the others.
			if (DateCalculate.getLastMCStartOnly(allMCStart).equals(info[0])) {
				avgP = Integer.parseInt(DateCalculate.getAverage(mPTMcStartEndHelper,
						DateCalculate.removeMCDate(allMCStart, info[0])));
			} else {
				avgP = Integer.parseInt(info[1]);
			}
			mcDays = Integer.parseInt(info[2]);
			ovulation = Integer.parseInt(info[3]);
		} catch (Exception e) {
			avgP = 28;
			mcDays = 4;
			ovulation = 14;
		}
		// getDayBg takes days % cycle[0], so a zero length would divide by zero.
		if (avgP == 0) {
			avgP = 28;
		}
		return new int[] { avgP, mcDays, ovulation };
	}

	/**
	 * Days past the first period length of a start repeat its cycle as predictions. The fertile
	 * window and the ovulation day are counted back from the next start, as on the main screen.
	 */
	private int getDayBg(String start, int[] cycle, String date, String symptom) {
		int days = DateCalculate.countDays(start, date);
		// Days past the first cycle wrap around. With start 2024-1-1 and a 28-day cycle, 2024-2-5
		// is 35 days on, which gives cursor 7.
		int cursor = days % cycle[0];
		// Counted back from the next start. A 28-day cycle with ovulation 14 marks cursor 14, and
		// the fertile window covers cursors 9 to 15.
		int ovulationDay = cycle[0] - cycle[2];
		// && binds before ||. A running period with no end date stays marked up to today even past
		// its period days, but only within its first cycle.
		if (cursor < cycle[1] || days < cycle[0] && start.equals(mRunningStart)
				&& DateCalculate.countDays(date, mToday) >= 0) {
			if (days >= cycle[0]) {
				return R.drawable.calendar_period_f;
			}
			// The flow level among the day's symptoms; a period day without one shows medium.
			String flow = "/" + getString(R.string.flow) + ":";
			if (symptom != null && symptom.contains(flow + "L")) {
				return R.drawable.calendar_period_l;
			}
			if (symptom != null && symptom.contains(flow + "H")) {
				return R.drawable.calendar_period_h;
			}
			return R.drawable.calendar_period_m;
		}
		if (cursor == ovulationDay) {
			return R.drawable.calendar_ovulation;
		}
		if (cursor >= ovulationDay - 5 && cursor <= ovulationDay + 1) {
			return R.drawable.calendar_fertile;
		}
		return R.drawable.calendar_date_bg;
	}

	/**
	 * Shows the moods, symptoms and note of the selected day; moods are stored as "/name" and
	 * symptoms as "/name:level".
	 */
	private void showDay() {
		String[] info = db.getCalendarInfo(mSelected);
		mMoodLayout.removeAllViews();
		mSymptomLayout.removeAllViews();
		// The trailing "/" closes the last entry too, so only whole names match.
		String moods = info[5] + "/";
		for (Map<String, String> map : new MoodData(this).getAllMood()) {
			// Moods are matched by their title, so a renamed mood no longer shows.
			if (moods.contains("/" + map.get("title") + "/")) {
				addIcon(mMoodLayout, Integer.parseInt(map.get("view")), 32);
			}
		}
		for (Map<String, String> map : new SymptomData(this).getAllSymptom()) {
			if (info[4] != null && info[4].contains("/" + map.get("title") + ":")) {
				addIcon(mSymptomLayout, Integer.parseInt(map.get("view_on")), 32);
			}
		}
		mMoodLayout.setVisibility(mMoodLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
		mSymptomLayout.setVisibility(mSymptomLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
		mNoteTip.setText(info[3]);
		mNoteLayout.setVisibility(TextUtils.isEmpty(info[3]) ? View.GONE : View.VISIBLE);
	}

	private void addIcon(LinearLayout layout, int resid, int dp) {
		int size = (int) (dp * getResources().getDisplayMetrics().density);
		ImageView iv = new ImageView(this);
		iv.setImageResource(resid);
		layout.addView(iv, new LinearLayout.LayoutParams(size, size));
	}
}
