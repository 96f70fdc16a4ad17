/*
 * Builds the ovulation page of the period record screen: it inflates a layout, wires its tab and
 * date buttons, and adds the page to the activity's group. The list shows either past ovulation
 * rows or predicted ones, chosen by isPre. Both are built from the '/'-separated "date:period"
 * records stored under allMCStartDate. update() refreshes the start and end labels, the average,
 * the themed bar and the list. The constructor runs it after findView and initView, which fill the
 * view fields it uses. Building either list rewrites the stored string, and updateAverage, with
 * three or more records, also writes the database.
 */
package com.elvavel.periodtracker.periodrecordpage;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class OvulationLayout {
	/**
	 * Supplies the shared state: the settings and cycle helpers, the database, the ovulation
	 * offset, the date listeners and the group this page joins.
	 */
	private PeriodRecordActivity activity;
	private View view;
	private LinearLayout bt_start;
	private LinearLayout bt_end;
	private Button bt_period;
	private Button bt_fertile;
	private Button bt_ovulation;
	
	private ListView mContentListView;
	/**
	 * Row list handed to the adapter; getOvulationData clears and refills this same object, while
	 * getPreOvulationData replaces the reference with a new list.
	 */
	private List<Map<String, Object>> dataCopy;
	private TextView start_date;
	private TextView end_date;
	private TextView delete_tip;
	private Button bt_perdiction;
	private Button bt_past;
	private TextView mAverageMC;
	private LinearLayout middle_bar;
	
	/**
	 * Selects which list updateList rebuilds; it starts false, so the past list shows first, and
	 * only the two tab buttons change it.
	 */
	private boolean isPre;
	
	public OvulationLayout(PeriodRecordActivity activity) {
		this.activity = activity;
		// Inflated with no parent; the constructor attaches it to activity.group only after the
		// fields are found and filled.
		view = LayoutInflater.from(activity).inflate(R.layout.log_content, null);
		dataCopy = new ArrayList<Map<String, Object>>();
		findView();
		initView();
		update();
		activity.group.addView(view);
	}

	private void findView() {
		bt_period = (Button)view.findViewById(R.id.bt_period);
		bt_fertile = (Button) view.findViewById(R.id.bt_fertile);
		bt_ovulation = (Button) view.findViewById(R.id.bt_ovulation);
		bt_start = (LinearLayout) view.findViewById(R.id.bt_start);
		bt_end = (LinearLayout) view.findViewById(R.id.bt_end);
		
		start_date = (TextView) view.findViewById(R.id.start_date);
		end_date = (TextView) view.findViewById(R.id.end_date);
		delete_tip = (TextView) view.findViewById(R.id.delete_tip);
		bt_perdiction = (Button) view.findViewById(R.id.bt_predictions);
		bt_past = (Button) view.findViewById(R.id.bt_past);
		middle_bar = (LinearLayout) view.findViewById(R.id.middle_bar);
		mAverageMC = (TextView) view.findViewById(R.id.averageMC);
		
		mContentListView = (ListView) view.findViewById(R.id.contentListView);
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		// theme_id defaults to 2; a value outside 0..2 keeps slide_bar_bg here and leaves bt_past
		// with its layout background.
		int slide_bar_id = R.drawable.slide_bar_bg;
		switch (activity.mHelper.getInt("theme_id", 2)) {
		case 0:
			slide_bar_id = R.drawable.slide_bar_bg1;
			break;
		case 1:
			slide_bar_id = R.drawable.slide_bar_bg2;
			break;
		case 2:
			slide_bar_id = R.drawable.slide_bar_bg;
			break;
		}
		
		switch (activity.mHelper.getInt("theme_id", 2)) {
		case 0:
			bt_past.setBackgroundResource(R.drawable.log_bt_pre1);// 点击过去
			break;
		case 1:
			bt_past.setBackgroundResource(R.drawable.log_bt_pre2);// 点击过去
			break;
		case 2:
			bt_past.setBackgroundResource(R.drawable.log_bt_pre);// 点击过去
			break;
		}
		
		// The initial tab look matches isPre being false: the past tab is highlighted and the
		// prediction tab greyed.
		bt_perdiction.setBackgroundResource(R.drawable.log_bt_past);// 点击预测
		bt_perdiction.setTextColor(Color.LTGRAY);
		bt_past.setTextColor(Color.WHITE);
		
		delete_tip.setVisibility(View.GONE);
		
		bt_period.setText(R.string.period);
		// bt_fertile acts as this page's own tab, labelled ovulation and given the themed
		// highlight; bt_ovulation gets no label.
		bt_fertile.setText(R.string.ovulation);
		bt_fertile.setBackgroundResource(slide_bar_id);
		bt_fertile.setTextColor(Color.WHITE);
		bt_ovulation.setText("");
		
		// Each row map feeds "date", "mcDays" and "ends" to the three text views of
		// periodrecord_content; SimpleAdapter shows a missing key as empty text.
		SimpleAdapter mSimpleAdapter = new SimpleAdapter(activity, getOvulationData(),
				R.layout.periodrecord_content, new String[] { 
				"date", "mcDays", "ends" }, new int[] { 
				R.id.recordDate, R.id.recordMcDays,
				R.id.nextrecordDate });
		mContentListView.setAdapter(mSimpleAdapter);
		bt_period.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Moves the group to screen index 1, the page the period tab leads to.
				activity.group.snapToScreen(1);
				
			}
		});
		
		bt_perdiction.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				isPre = true;
				switch (activity.mHelper.getInt("theme_id", 2)) {
				case 0:
					bt_perdiction.setBackgroundResource(R.drawable.log_bt_pre1);// 点击预测
					break;
				case 1:
					bt_perdiction.setBackgroundResource(R.drawable.log_bt_pre2);// 点击预测
					break;
				case 2:
					bt_perdiction.setBackgroundResource(R.drawable.log_bt_pre);// 点击预测
					break;
				}
				bt_past.setBackgroundResource(R.drawable.log_bt_past);// 点击过去
				bt_perdiction.setTextColor(Color.WHITE);
				bt_past.setTextColor(Color.LTGRAY);
				// A new adapter is built on each click, so the list is recomputed from storage,
				// and that rewrites allMCStartDate.
				SimpleAdapter mSimpleAdapter = new SimpleAdapter(activity, 
						getPreOvulationData(),
						R.layout.periodrecord_content, new String[] { 
						"date", "mcDays", "ends" }, new int[] { 
						R.id.recordDate, R.id.recordMcDays,
						R.id.nextrecordDate });
				mContentListView.setAdapter(mSimpleAdapter);
			}
		});
		
		bt_past.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				isPre = false;
				
				switch (activity.mHelper.getInt("theme_id", 2)) {
				case 0:
					bt_past.setBackgroundResource(R.drawable.log_bt_pre1);// 点击过去
					break;
				case 1:
					bt_past.setBackgroundResource(R.drawable.log_bt_pre2);// 点击过去
					break;
				case 2:
					bt_past.setBackgroundResource(R.drawable.log_bt_pre);// 点击过去
					break;
				}
				bt_perdiction.setBackgroundResource(R.drawable.log_bt_past);// 点击预测
				bt_perdiction.setTextColor(Color.LTGRAY);
				bt_past.setTextColor(Color.WHITE);
				
				SimpleAdapter mSimpleAdapter = new SimpleAdapter(activity, 
						getOvulationData(),
						R.layout.periodrecord_content, new String[] { 
						"date", "mcDays", "ends" }, new int[] { 
						R.id.recordDate, R.id.recordMcDays,
						R.id.nextrecordDate });
				mContentListView.setAdapter(mSimpleAdapter);
			}
		});
		
		bt_start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The three values are passed as DatePickerDialog's year, month and day; the
				// picked date goes to the activity's MCStartOnset listener.
				int[] dates = DateCalculate.getCurrentDate();
				new DatePickerDialog(v.getContext(),
						activity.MCStartOnset, dates[0], dates[1],
						dates[2]).show();
				
			}
		});
		
		bt_end.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int[] dates = DateCalculate.getCurrentDate();
				new DatePickerDialog(v.getContext(), activity.MCEndOnset,
						dates[0], dates[1], dates[2]).show();
				
			}
		});
	}

	/**
	 * updateList runs last, so it reads allMCStartDate as updateAverage left it.
	 */
	public void update() {
		changeStartEndDate();
		updateAverage();
		updateMiddleBar();
		updateList();
	}
	
	private void updateList() {
		if(isPre){
			SimpleAdapter mSimpleAdapter = new SimpleAdapter(activity, 
					getPreOvulationData(),
					R.layout.periodrecord_content, new String[] { 
					"date", "mcDays", "ends" }, new int[] { 
					R.id.recordDate, R.id.recordMcDays,
					R.id.nextrecordDate });
			mContentListView.setAdapter(mSimpleAdapter);
		}else{
			SimpleAdapter mSimpleAdapter = new SimpleAdapter(activity, 
					getOvulationData(), 
					R.layout.periodrecord_content, new String[] { 
					"date", "mcDays", "ends" }, new int[] { 
					R.id.recordDate, R.id.recordMcDays,
					R.id.nextrecordDate });
			mContentListView.setAdapter(mSimpleAdapter);
		}
	}

	/**
	 * The last start date is shown only when getTheMcEndDate gives an empty end or countDays from
	 * the start to that end is negative; otherwise, and with no records, the start shows "-". The
	 * end label shows "-" in every branch.
	 */
	private void changeStartEndDate() {
		if (DateCalculate.countStrMunber(activity.mPTMcStartEndHelper
				.getString("allMCStartDate")) <= 0) {
			end_date.setText("-");
			start_date.setText("-");
		}else{
			String lastMCStartDate = DateCalculate
					.getLastMCStartOnly( activity
							.mPTMcStartEndHelper.getString("allMCStartDate"));
			String[] endday = DateCalculate.getTheMcEndDate(
					activity.mPTMcStartEndHelper.getString("allMCEndDate"), lastMCStartDate);
			if ("".equals(endday[0])
					|| DateCalculate.countDays(lastMCStartDate,
							endday[0]) < 0) {
				start_date.setText(lastMCStartDate);
				end_date.setText("-");
				
			} else {
				end_date.setText("-");
				start_date.setText("-");
			}
		}
	}
	
	/**
	 * Branches on record count: 0 shows 0 days, 1 the defaultPeriod setting (default "0"), and 2
	 * the value of getFirstMCStartCy.
	 */
	private void updateAverage(){
		if (DateCalculate.countStrMunber(activity.mPTMcStartEndHelper
				.getString("allMCStartDate")) == 0) {

			mAverageMC.setText(0 + activity.getString(R.string.days));

			
		} else if (DateCalculate.countStrMunber(activity.mPTMcStartEndHelper
				.getString("allMCStartDate")) == 1) {
			mAverageMC
					.setText(activity.mPTMcStartEndHelper.getString(
							"defaultPeriod", "0")
							+ activity.getString(R.string.days));
		} else if(DateCalculate.countStrMunber(activity.mPTMcStartEndHelper
						.getString("allMCStartDate")) == 2){
			mAverageMC.setText(DateCalculate.getFirstMCStartCy(
					activity.mPTMcStartEndHelper.getString("allMCStartDate")) + activity.getString(R.string.days));
		}else {
			// With three or more records, the last one is split off and the rest averaged for
			// display. A second average, computed with the helper, is stored in the database for
			// the last start and appended back, so the string ends with "/" + last + ":" + that
			// average.
			String lastMCStartDate = DateCalculate
					.getLastMCStartOnly( activity
							.mPTMcStartEndHelper.getString("allMCStartDate"));
			String allMCStartDateN = DateCalculate.removeMCDate(
					activity.mPTMcStartEndHelper
							.getString("allMCStartDate"), lastMCStartDate);
			String periods = DateCalculate.getAverage(allMCStartDateN);
			mAverageMC.setText(periods + activity.getString(R.string.days));
			String pseriod = DateCalculate.getAverage(
					activity.mPTMcStartEndHelper, allMCStartDateN);
			activity.db.updatePeriod(lastMCStartDate, pseriod);
			activity.mPTMcStartEndHelper.put("allMCStartDate", (allMCStartDateN
					+ "/" + lastMCStartDate + ":" + pseriod));
		}
	}

	private void updateMiddleBar(){
		switch (activity.mHelper.getInt("theme_id", 2)) {
		case 0:
			middle_bar.setBackgroundResource(R.drawable.periodrecord_title_bg1);
			break;
		case 1:
			middle_bar.setBackgroundResource(R.drawable.periodrecord_title_bg2);
			break;
		case 2:
			middle_bar.setBackgroundResource(R.drawable.periodrecord_title_bg);
			break;
		}
	}
	/** 实际 */
	private List<Map<String, Object>> getOvulationData() {
		// Clearing in place means an adapter still holding this list shows no rows until a new
		// adapter is set.
		dataCopy.clear();
		if (DateCalculate.countStrMunber(
				activity.mPTMcStartEndHelper.getString("allMCStartDate")) <= 0) {
			return dataCopy;
		} else {
			List<Map<String, Object>> showList = new ArrayList<Map<String, Object>>();
			String allMCStartDateN = activity.mPTMcStartEndHelper
					.getString("allMCStartDate");
			Pattern slibPattern = Pattern.compile("/");
			Pattern colonPattern = Pattern.compile(":");
			String[] split = slibPattern.split(allMCStartDateN);
			// Index 0 is skipped, because the text before the first "/" is not read as a record;
			// each record is "date:period", read as colon[0] and colon[1].
			for (int i = 1; i < split.length; i++) {
				String[] colon = colonPattern.split(split[i]);
				Map<String, Object> view = new HashMap<String, Object>();
				if (colon[0] != null && !colon[0].equals("")) {
					view.put("date", colon[0]);
					// id is the value the sort below compares, and the comparator casts it to
					// String.
					view.put("id", activity.getMsecond(colon[0]));
					view.put("mcDays", colon[1]);
					view.put("period", colon[1]);
					showList.add(view);
					
				} else {
					// An entry with an empty date is removed from the stored string while the loop
					// is still iterating, each removal after the ones before. The split array in
					// use keeps its old contents, and the rewrite later in this method reads the
					// stored value back.
					allMCStartDateN = DateCalculate.removeEntry(allMCStartDateN, split[i]);
					activity.mPTMcStartEndHelper.put("allMCStartDate", allMCStartDateN);
				}
			}
			// Reverse string order of id, so the record with the greatest id comes first and is
			// the base for the rows after it.
			Collections.sort(showList, new Comparator<Object>() {
				@SuppressWarnings("unchecked")
				public int compare(Object obj1, Object obj2) {
					String time1 = (String) ((HashMap<String, Object>) obj1)
							.get("id");
					String time2 = (String) ((HashMap<String, Object>) obj2)
							.get("id");
					return time2.compareTo(time1);
				}
			});
			String last = DateCalculate
					.getLastMCStartOnly( activity
							.mPTMcStartEndHelper.getString("allMCStartDate"));
			String test = DateCalculate
					.removeMCDate(activity.mPTMcStartEndHelper
							.getString("allMCStartDate"), last);
			// Same rewrite as updateAverage: the last record's period becomes the helper's
			// average, which must parse as an int or parseInt throws NumberFormatException.
			String aver = DateCalculate.getAverage(activity.mPTMcStartEndHelper, test);
			int period = Integer.parseInt(aver);
			activity.mPTMcStartEndHelper.put("allMCStartDate",
					(test + "/" + last + ":" + period));

			if (showList.size() > 0) {
				// The top row is the first record's date offset by the average period minus field
				// 3 of that date's database info; an average of 28 and a field 3 of 14 give an
				// offset of 14. Its mcDays and ends are placeholders.
				String date = (String) showList.get(0).get("date");
				String mcDays = (String) showList.get(0).get("period");

				Map<String, Object> item = new HashMap<String, Object>();
				item.put("date", DateCalculate.getNewDate(date, period
						- Integer.parseInt(activity.db.getMCStartInfo(date)[3]), 1));
				item.put("mcDays", "/");
				item.put("ends", "      /      ");        
				dataCopy.add(item);
				// A record is kept only if its own period is at least its field 3; a skipped
				// record adds no row and leaves date and mcDays unchanged for the next one.
				for (int i = 1; i < showList.size(); i++) {
					int periodT = Integer.parseInt((String) showList.get(i).get(
							"period"));
					String[] info = activity.db.getMCStartInfo((String) showList.get(i).get("date"));
					if(periodT >= Integer.parseInt(info[3])){
						// fdata starts from the previous kept record's date (the top record's
						// original date when i is 1), moved by that record's period minus this
						// record's field 3.
						String fdata = DateCalculate.getNewDate(date, Integer.parseInt(mcDays) 
								- Integer.parseInt(info[3]),1);
						showList.get(i).put("ends", "      /      ");
						showList.get(i).put(
								"date",
								DateCalculate.getNewDate(
										(String) showList.get(i).get("date"), periodT
												- Integer.parseInt(info[3]), 1));
						// mcDays is the day count from date minus field 3 to fdata, so field 3
						// cancels out. With a previous period of 30 and field 3 of 14, the offsets
						// are -14 and 16, which are 30 days apart.
						showList.get(i).put(
								"mcDays",
								DateCalculate.countDays(DateCalculate
										.getNewDate(date,
												-Integer.parseInt(info[3]), 1),
										fdata));

						// Read after the put calls above, so date is this record's shifted date,
						// which the next kept record measures from.
						mcDays = (String) showList.get(i).get("period");
						date = (String) showList.get(i).get("date");
						dataCopy.add(showList.get(i));
					}
				}

			}
			return dataCopy;

		}
	}

	/** 预测 */
	private List<Map<String, Object>> getPreOvulationData() {
		// Same in-place clearing as the past list.
		dataCopy.clear();
		if (DateCalculate.countStrMunber(
				activity.mPTMcStartEndHelper.getString("allMCStartDate")) <= 0) {
			return dataCopy;
		} else {
			List<Map<String, Object>> showList = new ArrayList<Map<String, Object>>();

			String last = DateCalculate
					.getLastMCStartOnly( activity
							.mPTMcStartEndHelper.getString("allMCStartDate"));
			String test = DateCalculate
					.removeMCDate(activity.mPTMcStartEndHelper
							.getString("allMCStartDate"), last);
			// Same rewrite of the last record's period as in updateAverage; the result must parse
			// as an int.
			String aver = DateCalculate.getAverage(activity.mPTMcStartEndHelper, test);
			int period = Integer.parseInt(aver);
			activity.mPTMcStartEndHelper.put("allMCStartDate",
					(test + "/" + last + ":" + period));
			// Predictions need the average period to exceed activity.ovulation; otherwise the
			// returned list is empty.
			if(period -  activity.ovulation >0){
				// The first predicted date is offset from the last start by period minus
				// ovulation; with 28 and 14 that is 14, and each later row adds another 28.
				String fStartDate = DateCalculate.getNewDate(last,
						period -  activity.ovulation, 1);
				// i runs from 1 to 11, giving 11 rows; mcDays holds the int period here, where
				// past rows hold strings, and the adapter shows either as text.
				for(int i=1;i<12;i++){
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("date", fStartDate);
					fStartDate = DateCalculate.getNewDate(fStartDate, period,
							1);
					item.put("ends", "      /      ");
					item.put("mcDays", period);
					showList.add(item);
				}
				// dataCopy now refers to showList, so the next clear() empties this list rather
				// than the one used before.
				dataCopy = showList;
				return dataCopy;
			}else{
				return dataCopy;	
			}

			
		}
	}
	
}
