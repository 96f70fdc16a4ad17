/*
 * Builds the period-record page from log_content: it shows the latest cycle's start and end, the
 * average cycle length and a list of past or predicted periods, and adds the page to the
 * activity's group view. The constructor runs findView, initView and update in that order, and
 * update can be called again to refresh the labels, the themed bar and the list. Both lists are
 * parsed from the "allMCStartDate" string in mPTMcStartEndHelper, made of "/"-separated
 * "date:days" entries, with period lengths read from activity.db. isPre chooses which list is
 * shown, and dataCopy keeps the shown rows so that a long press in history mode can hand the
 * pressed date to the activity. Computing the average and the predictions also writes a recomputed
 * cycle value for the latest entry back to storage.
 */
package com.elvavel.periodtracker.periodrecordpage;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.datecalculate.DateCalculate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class PeriodLayout {

	private PeriodRecordActivity activity;

	private View view;
	/**
	 * True while the predictions list is shown. It selects the list builder in updateList and
	 * blocks deletion on a long press.
	 */
	private boolean isPre;
	private Button bt_period, bt_fertile, bt_ovulation, bt_predictions, bt_past;
	private LinearLayout bt_start, bt_end;
	private TextView start_date, end_date, mAverageMC, delete_tip;
	private LinearLayout middle_bar;
	
	private ListView mContentListView;
	/**
	 * Rows of the list currently in the adapter, so a position from onItemLongClick indexes the
	 * same row. Both list builders replace it with the list they return.
	 */
	private List<Map<String, Object>> dataCopy;
	
	public PeriodLayout(PeriodRecordActivity activity)
	{
		this.activity = activity;
		// Inflated without a parent. The constructor adds it to activity.group only after update
		// has filled it.
		view = LayoutInflater.from(activity).inflate(R.layout.log_content, null);
		dataCopy = new ArrayList<Map<String, Object>>();

		findView();
		initView();
		update();

		activity.group.addView(view);
	}



	private void findView()
	{
		bt_period = (Button) view.findViewById(R.id.bt_period);
		bt_fertile = (Button) view.findViewById(R.id.bt_fertile);
		bt_ovulation = (Button) view.findViewById(R.id.bt_ovulation);
		bt_start = (LinearLayout) view.findViewById(R.id.bt_start);
		bt_end = (LinearLayout) view.findViewById(R.id.bt_end);
		start_date = (TextView) view.findViewById(R.id.start_date);
		end_date = (TextView) view.findViewById(R.id.end_date);
		delete_tip = (TextView) view.findViewById(R.id.delete_tip);
		bt_predictions = (Button) view.findViewById(R.id.bt_predictions);
		bt_past = (Button) view.findViewById(R.id.bt_past);
		middle_bar = (LinearLayout) view.findViewById(R.id.middle_bar);
		mAverageMC = (TextView) view.findViewById(R.id.averageMC);
		mContentListView = (ListView) view.findViewById(R.id.contentListView);
	}



	private void initView()
	{
		int fertile_background;
		// theme_id defaults to 2. An unknown theme falls back to the base fertile background,
		// while the second switch leaves bt_past's background unchanged.
		switch (activity.mHelper.getInt("theme_id", 2))
		{
			case 0:
				fertile_background = R.drawable.slide_bar_bg1;
				break;
			case 1:
				fertile_background = R.drawable.slide_bar_bg2;
				break;
			case 2:
				fertile_background = R.drawable.slide_bar_bg;
				break;
			default:
				fertile_background = R.drawable.slide_bar_bg;
				break;
		}
		switch (activity.mHelper.getInt("theme_id", 2))
		{
			case 0:
				bt_past.setBackgroundResource(R.drawable.log_bt_pre1);
				break;
			case 1:
				bt_past.setBackgroundResource(R.drawable.log_bt_pre2);
				break;
			case 2:
				bt_past.setBackgroundResource(R.drawable.log_bt_pre);
				break;
			default:
				break;
		}
		// History is the starting mode, so bt_past gets the themed selected look and
		// bt_predictions the plain one, matching isPre starting as false.
		bt_predictions.setBackgroundResource(R.drawable.log_bt_past);
		bt_predictions.setTextColor(Color.LTGRAY);
		bt_past.setTextColor(Color.WHITE);

		// Labels do not follow the field names: bt_period shows the fertile text and opens screen
		// 0, bt_fertile shows the period text with the highlighted background and has no listener,
		// and bt_ovulation opens screen 2.
		bt_period.setText(R.string.fertile);
		bt_fertile.setText(R.string.period);
		bt_fertile.setBackgroundResource(fertile_background);
		bt_fertile.setTextColor(Color.WHITE);
		bt_ovulation.setText(R.string.ovulation);
		
		// Builds the first history adapter. The update call in the constructor rebuilds it right
		// after.
		SimpleAdapter adapter = new SimpleAdapter(activity, getPeriodData(),
				R.layout.periodrecord_content, new String[] { "date", "mcDays", "ends" },
				new int[] { R.id.recordDate, R.id.recordMcDays, R.id.nextrecordDate });
		mContentListView.setAdapter(adapter);

		bt_period.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				activity.group.snapToScreen(0);
			}

		});

		bt_ovulation.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.group.snapToScreen(2);
			}

		});

		bt_predictions.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Prediction rows cannot be deleted, so the delete hint is hidden. The two buttons
				// swap styles and the list is rebuilt from getPrePeriodData.
				isPre = true;
				delete_tip.setVisibility(View.GONE);
				switch (activity.mHelper.getInt("theme_id", 2))
				{
					case 0:
						bt_predictions.setBackgroundResource(R.drawable.log_bt_pre1);
						break;
					case 1:
						bt_predictions.setBackgroundResource(R.drawable.log_bt_pre2);
						break;
					case 2:
						bt_predictions.setBackgroundResource(R.drawable.log_bt_pre);
						break;
					default:
						break;
				}
				bt_past.setBackgroundResource(R.drawable.log_bt_past);
				bt_predictions.setTextColor(Color.WHITE);
				bt_past.setTextColor(Color.LTGRAY);
				SimpleAdapter adapter = new SimpleAdapter(activity, getPrePeriodData(),
						R.layout.periodrecord_content, new String[] { "date", "mcDays", "ends" },
						new int[] { R.id.recordDate, R.id.recordMcDays, R.id.nextrecordDate });
				mContentListView.setAdapter(adapter);
			}

		});

		bt_past.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Returns to history mode: the delete hint is shown again, the button styles swap
				// back and the list is rebuilt from getPeriodData.
				isPre = false;
				delete_tip.setVisibility(View.VISIBLE);
				switch (activity.mHelper.getInt("theme_id", 2))
				{
					case 0:
						bt_past.setBackgroundResource(R.drawable.log_bt_pre1);
						break;
					case 1:
						bt_past.setBackgroundResource(R.drawable.log_bt_pre2);
						break;
					case 2:
						bt_past.setBackgroundResource(R.drawable.log_bt_pre);
						break;
					default:
						break;
				}
				bt_predictions.setBackgroundResource(R.drawable.log_bt_past);
				bt_predictions.setTextColor(Color.LTGRAY);
				bt_past.setTextColor(Color.WHITE);
				SimpleAdapter adapter = new SimpleAdapter(activity, getPeriodData(),
						R.layout.periodrecord_content, new String[] { "date", "mcDays", "ends" },
						new int[] { R.id.recordDate, R.id.recordMcDays, R.id.nextrecordDate });
				mContentListView.setAdapter(adapter);
			}

		});
		
		bt_start.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The picker opens on today's date and reports the chosen date to the activity's
				// MCStartOnset listener. This page does not refresh itself here.
				int dateVals[] = DateCalculate.getCurrentDate();
				DatePickerDialog dialog = new DatePickerDialog(arg0.getContext(),
						activity.MCStartOnset, dateVals[0], dateVals[1], dateVals[2]);
				dialog.show();
			}

		});

		bt_end.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Same as the start picker, but the result goes to MCEndOnset.
				int dateVals[] = DateCalculate.getCurrentDate();
				DatePickerDialog dialog = new DatePickerDialog(arg0.getContext(),
						activity.MCEndOnset, dateVals[0], dateVals[1], dateVals[2]);
				dialog.show();
			}

		});
		
		mContentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Only history rows can be deleted. The pressed row's date is read from dataCopy,
				// which holds the same list as the adapter, and the activity's dialog 0 handles
				// the rest. Returning false leaves the event unconsumed.
				if (!isPre)
				{
					activity.mDeleteDate = (String) dataCopy.get(position).get("date");
					activity.showDialog(0);
				}
				return false;
			}

		});

	}



	/**
	 * The order matters: updateAverage may rewrite the latest entry of allMCStartDate before
	 * updateList reads it.
	 */
	public void update()
	{
		changeStartEndDate();
		updateAverage();
		updateMiddleBar();
		updateList();
	}



	private void updateList()
	{
		if (isPre)
		{
			SimpleAdapter adapter = new SimpleAdapter(activity, getPrePeriodData(),
					R.layout.periodrecord_content, new String[] { "date", "mcDays", "ends" },
					new int[] { R.id.recordDate, R.id.recordMcDays, R.id.nextrecordDate });
			mContentListView.setAdapter(adapter);
		}
		else
		{
			SimpleAdapter adapter = new SimpleAdapter(activity, getPeriodData(),
					R.layout.periodrecord_content, new String[] { "date", "mcDays", "ends" },
					new int[] { R.id.recordDate, R.id.recordMcDays, R.id.nextrecordDate });
			mContentListView.setAdapter(adapter);
		}
	}



	private void changeStartEndDate()
	{
		// With no stored start, both fields show "-".
		if (DateCalculate
				.countStrMunber(activity.mPTMcStartEndHelper.getString("allMCStartDate")) <= 0)
		{
			end_date.setText("-");
			start_date.setText("-");
			return;
		}
		String lastMCStart = DateCalculate.getLastMCStartOnly(activity.mPTMcStartEndHelper
				.getString("allMCStartDate"));
		String[] lastMCEnd = DateCalculate.getTheMcEndDate(
				activity.mPTMcStartEndHelper.getString("allMCEndDate"), lastMCStart);
		// An empty end, or an end before the latest start (countDays negative), means the latest
		// period is still open, so only its start is shown. Once a valid end is stored, both
		// fields go back to "-".
		if ("".equals(lastMCEnd[0]) || DateCalculate.countDays(lastMCStart, lastMCEnd[0]) < 0)
		{
			start_date.setText(lastMCStart);
			end_date.setText("-");
		}
		else
		{
			end_date.setText("-");
			start_date.setText("-");
		}
	}



	private void updateAverage()
	{
		// The shown average depends on how many starts are stored. 0 gives "0", 1 gives the
		// defaultPeriod setting (or "0"), 2 gives getFirstMCStartCy, and 3 or more averages every
		// entry except the latest.
		if (DateCalculate.countStrMunber(activity.mPTMcStartEndHelper
				.getString("allMCStartDate")) == 0)
		{
			mAverageMC.setText("0" + activity.getString(R.string.days));
		}
		else if (DateCalculate.countStrMunber(activity.mPTMcStartEndHelper
				.getString("allMCStartDate")) == 1)
		{
			mAverageMC.setText(activity.mPTMcStartEndHelper.getString("defaultPeriod","0")
					+ activity.getString(R.string.days));
		}
		else if (DateCalculate.countStrMunber(activity.mPTMcStartEndHelper
				.getString("allMCStartDate")) == 2)
		{
			mAverageMC.setText(DateCalculate.getFirstMCStartCy(activity.mPTMcStartEndHelper
					.getString("allMCStartDate")) + activity.getString(R.string.days));
		}
		else
		{
			// With three or more starts, the latest entry is split off and the rest are averaged
			// for display. The latest entry's cycle is then overwritten, in the db and in storage,
			// with getAverage's cycle value, so each update rewrites it.
			String latestTime = DateCalculate.getLastMCStartOnly(activity.mPTMcStartEndHelper
					.getString("allMCStartDate"));
			String str = DateCalculate.removeMCDate(activity.mPTMcStartEndHelper
					.getString("allMCStartDate"), latestTime);
			String averagePeriod = DateCalculate.getAverage(str);
			mAverageMC.setText(averagePeriod + activity.getString(R.string.days));
			String averageCy = DateCalculate.getAverage(activity.mPTMcStartEndHelper, str);
			activity.db.updatePeriod(latestTime, averageCy);
			activity.mPTMcStartEndHelper.put("allMCStartDate", str + "/" + latestTime + ":"
					+ averageCy);
		}
	}



	private void updateMiddleBar()
	{
		// Uses the same theme ids as initView. An unknown id leaves the bar's background
		// unchanged.
		switch (activity.mHelper.getInt("theme_id", 2))
		{
			case 0:
				middle_bar.setBackgroundResource(R.drawable.periodrecord_title_bg1);
				break;
			case 1:
				middle_bar.setBackgroundResource(R.drawable.periodrecord_title_bg2);
				break;
			case 2:
				middle_bar.setBackgroundResource(R.drawable.periodrecord_title_bg);
				break;
			default:
				break;
		}
	}
	
	


	// Show history
	private List<Map<String, Object>> getPeriodData()
	{
		// Cleared first so that an early return leaves no stale rows for a long press to index.
		dataCopy.clear();
		if (DateCalculate.countStrMunber(activity.mPTMcStartEndHelper
				.getString("allMCStartDate")) <= 0)
		{
			return dataCopy;
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String periodDates = activity.mPTMcStartEndHelper.getString("allMCStartDate");
		Pattern firstPattern = Pattern.compile("/");
		Pattern secondPattern = Pattern.compile(":");
		String dateStrings[] = firstPattern.split(periodDates);
		// Index 0 is skipped. A string with a leading "/", such as "/d1:28/d2:30", splits into "",
		// "d1:28" and "d2:30".
		for (int i = 1; i < dateStrings.length; i++)
		{
			String eachDateStr[] = secondPattern.split(dateStrings[i]);
			Map<String, Object> map = new HashMap<String, Object>();
			// An entry with an empty date is removed from storage and skipped, each removal after
			// the ones before.
			if (null == eachDateStr[0] || eachDateStr[0].equals(""))
			{
				periodDates = DateCalculate.removeEntry(periodDates, dateStrings[i]);
				activity.mPTMcStartEndHelper.put("allMCStartDate", periodDates);
				continue;
			}

			map.put("date", eachDateStr[0]);
			// id is the sort key. ends is the start moved by the db's stored period length minus
			// one, so for a length of 5 the offset is 4.
			map.put("id", activity.getMsecond(eachDateStr[0]));
			map.put("mcDays", eachDateStr[1]);
			String[] mcEnd = activity.db.getMCEndInfo(eachDateStr[0]);
			map.put("ends",
					DateCalculate.getNewDate(eachDateStr[0], Integer.parseInt(mcEnd[1]) - 1, 1));
			list.add(map);
		}
		// Sorts by the id strings in descending String.compareTo order, so the row with the
		// greatest id comes first.
		Collections.sort(list, new Comparator<Object>()
		{

			@Override
			public int compare(Object o1, Object o2)
			{
				String t1 = (String) ((HashMap<String, Object>) o1).get("id");
				String t2 = (String) ((HashMap<String, Object>) o2).get("id");
				return t2.compareTo(t1);
			}

		});
		// The top row is rebuilt. Its end comes from allMCEndDate instead of the db and shows
		// "Still counting" while no valid end is stored, and its cycle column shows "/".
		if (list.size() > 0)
		{
			String latestTime = (String) list.get(0).get("date");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("date", latestTime);
			String[] lastDate = DateCalculate.getTheMcEndDate(activity.mPTMcStartEndHelper
					.getString("allMCEndDate"), latestTime);
			if ("".equals(lastDate[0]) || DateCalculate.countDays(latestTime, lastDate[0]) < 0)
			{
				map.put("ends", "Still counting");
			}
			else
			{
				map.put("ends", lastDate[0]);
			}

			map.put("mcDays", "/");
			list.set(0, map);
		}
		
		// dataCopy now holds the adapter's list, which keeps long-press positions in step with the
		// rows.
		dataCopy = list;
		return list;
	}



	private List<Map<String, Object>> getPrePeriodData()
	{
		dataCopy.clear();
		if (DateCalculate.countStrMunber(activity.mPTMcStartEndHelper
				.getString("allMCStartDate")) <= 0)
		{
			return dataCopy;
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// The latest entry is split off and the average cycle of the rest is computed. That
		// average is written back as the latest entry's cycle before the predictions are built.
		String lastTime = DateCalculate.getLastMCStartOnly(activity.mPTMcStartEndHelper
				.getString("allMCStartDate"));
		String str = DateCalculate.removeMCDate(activity.mPTMcStartEndHelper
				.getString("allMCStartDate"), lastTime);
		String cy = DateCalculate.getAverage(activity.mPTMcStartEndHelper, str);
		int averageCy = Integer.parseInt(cy);
		String newAllMCTime = str + "/" + lastTime + ":" + averageCy;
		activity.mPTMcStartEndHelper.put("allMCStartDate", newAllMCTime);
		String[] durtime = activity.db.getMCEndInfo(lastTime);
		// The stored length of the latest period minus one. Each predicted row ends this far after
		// its start.
		int subDays = Integer.parseInt(durtime[1]) - 1;
		int compute = 1;
		// Runs 11 times, for compute 1 to 11. The first row is the latest recorded start itself,
		// and each later start is getNewDate of the previous start with averageCy, so with
		// averageCy 28 the offsets run 0, 28, 56, up to 280.
		while (compute < 12)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("date", lastTime);
			map.put("ends", DateCalculate.getNewDate(lastTime, subDays, 1));
			lastTime = DateCalculate.getNewDate(lastTime, averageCy, 1);
			// Holds an Integer here, where history rows hold Strings. SimpleAdapter shows both as
			// text through toString.
			map.put("mcDays", averageCy);
			list.add(map);
			compute++;
		}
		
		dataCopy = list;
		return dataCopy;
	}

}
