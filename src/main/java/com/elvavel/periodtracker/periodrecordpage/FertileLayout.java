/*
 * Builds the fertile-window page of the period record screen and adds it to the activity's page
 * group. Every list comes from the stored allMCStartDate string of slash-separated date:period
 * entries, and a toggle switches between past windows, one per recorded cycle, and twelve
 * predicted windows from the average cycle. update refreshes the start/end labels, the average
 * label, the theme bar and the list, in that order. Averaging and prediction both write a rebuilt
 * start string back to storage, and updateAverage also updates the database. The start and end
 * buttons only open date pickers whose results go to the activity's listeners.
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

public class FertileLayout {
	private TextView mAverageMC;
	private PeriodRecordActivity activity;
	private View view;


	private ListView mContentListView;
	private Button bt_period,bt_fertile,bt_ovulation;
	private LinearLayout bt_start,bt_end;
	private TextView start_date,end_date,delete_tip;
	/**
	 * Result buffer shared by both list builders: getFertileData clears and refills it, while
	 * getPreFertileData clears it and then replaces it with a new list.
	 */
	private List<Map<String, Object>> dataCopy;
	private Button bt_perdiction,bt_past;
	private LinearLayout middle_bar;
	/**
	 * True while the predicted list is selected; it starts false, so the constructor's update
	 * shows past windows, and updateList rebuilds whichever list this flags.
	 */
	private boolean isPre;


	public FertileLayout(PeriodRecordActivity activity){
		this.activity = activity;
		view = LayoutInflater.from(activity).inflate(R.layout.log_content, null);
		dataCopy = new ArrayList<Map<String, Object>>();
		// findView must run before initView and update, which use the looked-up views; the page
		// joins the group only after its first fill.
		findView();
		initView();
		update();
		activity.group.addView(view);

	}


	private void findView(){

		bt_period = (Button) view.findViewById(R.id.bt_period);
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
		mAverageMC = (TextView)view.findViewById(R.id.averageMC);
		mContentListView = (ListView)view.findViewById(R.id.contentListView);
	}




	private void initView(){




		// theme_id defaults to 2; a value outside 0 to 2 keeps the default bar drawable here and
		// leaves bt_past with its layout background.
		int mCurTheme = R.drawable.slide_bar_bg;
		switch (activity.mHelper.getInt("theme_id", 2)) {
		case 0:
			mCurTheme = R.drawable.slide_bar_bg1;
			break;
		case 1:
			mCurTheme = R.drawable.slide_bar_bg2;
			break;
		case 2:
			mCurTheme = R.drawable.slide_bar_bg;
			break;
		default:
			break;
		}
		switch (activity.mHelper.getInt("theme_id", 2)) {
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

        bt_perdiction.setBackgroundResource(R.drawable.log_bt_past);

		bt_perdiction.setTextColor(Color.LTGRAY);
		bt_past.setTextColor(Color.WHITE);
		delete_tip.setVisibility(View.GONE);
		// Of the three tabs, the first is blank, the middle one is this page's highlighted fertile
		// tab, and the third, labeled period, snaps the group to screen 1.
		bt_period.setText("");
		bt_fertile.setText(R.string.fertile);

		bt_fertile.setBackgroundResource(mCurTheme);
		bt_fertile.setTextColor(Color.WHITE);

		bt_ovulation.setText(R.string.period);

		// Binds each row map's date, mcDays and ends values to the row's date, day-count and
		// end-date views.
		SimpleAdapter mListViewAdapter = new SimpleAdapter(activity,
				getFertileData(), R.layout.periodrecord_content,
				new String[] { "date","mcDays","ends" },
				new int[] { R.id.recordDate,R.id.recordMcDays,R.id.nextrecordDate});
		mContentListView.setAdapter(mListViewAdapter);


		//slidebar
		bt_ovulation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.group.snapToScreen(1);
			}
		});


		bt_perdiction.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching to predictions swaps the highlight between the two toggle buttons and
				// rebuilds the adapter from a fresh prediction pass, which also rewrites the
				// stored start string.
				isPre = true;
				switch (activity.mHelper.getInt("theme_id", 2)) {
				case 0:
                    bt_perdiction.setBackgroundResource(R.drawable.log_bt_pre1);
					break;
				case 1:
                    bt_perdiction.setBackgroundResource(R.drawable.log_bt_pre2);
					break;
				case 2:
                    bt_perdiction.setBackgroundResource(R.drawable.log_bt_pre);
					break;
				default:
					break;
				}
                bt_past.setBackgroundResource(R.drawable.log_bt_past);
				bt_perdiction.setTextColor(Color.WHITE);
				bt_past.setTextColor(Color.LTGRAY);

				SimpleAdapter mListViewAdapter = new SimpleAdapter(activity,
						getPreFertileData(), R.layout.periodrecord_content,
						new String[] { "date","mcDays","ends" },
						new int[] { R.id.recordDate,R.id.recordMcDays,R.id.nextrecordDate});
				mContentListView.setAdapter(mListViewAdapter);

			}
		});


		bt_past.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching back reverses the highlight and rebuilds the adapter from the recorded
				// cycles.
				isPre = false;
				switch (activity.mHelper.getInt("theme_id", 2)) {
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
                bt_perdiction.setBackgroundResource(R.drawable.log_bt_past);
				bt_perdiction.setTextColor(Color.LTGRAY);
				bt_past.setTextColor(Color.WHITE);

				SimpleAdapter mListViewAdapter = new SimpleAdapter(activity,
						getFertileData(), R.layout.periodrecord_content,
						new String[] { "date","mcDays","ends" },
						new int[] { R.id.recordDate,R.id.recordMcDays,R.id.nextrecordDate});
				mContentListView.setAdapter(mListViewAdapter);

			}
		});

		bt_start.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The picker opens on today's date and reports the chosen date to the activity's
				// MCStartOnset listener; bt_end does the same with MCEndOnset.
				final int[] aCurrentDate = DateCalculate.getCurrentDate();

				new DatePickerDialog(view.getContext(), activity.MCStartOnset, aCurrentDate[0],
						aCurrentDate[1], aCurrentDate[2]).show();
			}
		});

		bt_end.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				final int[] aCurrentDate = DateCalculate.getCurrentDate();

				new DatePickerDialog(view.getContext(), activity.MCEndOnset, aCurrentDate[0],
						aCurrentDate[1], aCurrentDate[2]).show();
			}
		});


	}


	public void update(){
		// changeStartEndDate and updateAverage run before updateList, so the list reads the start
		// string as updateAverage rewrote it.
		changeStartEndDate();
		updateAverage();
		updateMiddleBar();
		updateList();
	}

	private void updateList(){
		if(isPre){
            SimpleAdapter mListViewAdapter = new SimpleAdapter(activity,
                    getPreFertileData(), R.layout.periodrecord_content,
                    new String[] { "date", "mcDays", "ends" },
                    new int[] { R.id.recordDate, R.id.recordMcDays,
                            R.id.nextrecordDate });
            mContentListView.setAdapter(mListViewAdapter);
        }else{
            SimpleAdapter mListViewAdapter = new SimpleAdapter(activity,
                    getFertileData(), R.layout.periodrecord_content,
                    new String[] { "date", "mcDays", "ends" },
                    new int[] { R.id.recordDate, R.id.recordMcDays,
                            R.id.nextrecordDate });
            mContentListView.setAdapter(mListViewAdapter);
        }

	}

	private void changeStartEndDate(){
		int valueNum = DateCalculate.countStrMunber(activity.mPTMcStartEndHelper.getString("allMCStartDate"));
		if(valueNum<=0){
			end_date.setText("-");
			start_date.setText("-");
		}else{
			String lastStart = DateCalculate.getLastMCStartOnly(activity.mPTMcStartEndHelper.getString("allMCStartDate"));
			String[] lastEnd = DateCalculate.getTheMcEndDate(activity.mPTMcStartEndHelper.getString("allMCEndDate"),lastStart);
			// An open cycle, with no matching end date or with countDays(lastStart, lastEnd[0])
			// negative, shows its start date; any other case shows dashes for both.
			if("".equals(lastEnd[0])||DateCalculate.countDays(lastStart, lastEnd[0])<0){
				start_date.setText(lastStart);
				end_date.setText("-");
			}else{
				end_date.setText("-");
				start_date.setText("-");
			}
		}
	}

	private void updateAverage(){
		int valueNum = DateCalculate.countStrMunber(activity.mPTMcStartEndHelper.getString("allMCStartDate"));

		// No entries show 0 days, one entry shows the stored defaultPeriod (or 0), and two entries
		// show the single value from getFirstMCStartCy.
		if (valueNum == 0) {
			mAverageMC.setText("0" + activity.getString(R.string.days));
		} else if (valueNum == 1) {
			mAverageMC.setText(activity.mPTMcStartEndHelper.getString("defaultPeriod", "0")
					+ activity.getString(R.string.days));
		} else if (valueNum == 2) {
			mAverageMC.setText(DateCalculate.getFirstMCStartCy(activity.mPTMcStartEndHelper.getString("allMCStartDate"))
					+ activity.getString(R.string.days));
		} else {
			// With three or more entries, the last start is taken off, the rest are averaged for
			// the label, and a second average from the helper becomes the last entry's period in
			// both the database and the rebuilt string.
			String lastStart = DateCalculate
					.getLastMCStartOnly(activity.mPTMcStartEndHelper.getString("allMCStartDate"));

			String newDate = DateCalculate.removeMCDate(activity.mPTMcStartEndHelper.getString("allMCStartDate"),
					lastStart);
			String cycles = DateCalculate.getAverage(newDate);

			mAverageMC.setText(cycles + activity.getString(R.string.days));

			String newCyclesEntryDate = DateCalculate.getAverage(activity.mPTMcStartEndHelper, newDate);
			activity.db.updatePeriod(lastStart, newCyclesEntryDate);

			// The last entry is appended after a slash in the same date:period form that the list
			// builders split.
			activity.mPTMcStartEndHelper.put("allMCStartDate", newDate + "/" + lastStart + ":" + newCyclesEntryDate);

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
		default:
			break;
		}

	}

	


	private List<Map<String, Object>> getFertileData() {
		dataCopy.clear();

		int valueNum = DateCalculate
				.countStrMunber(activity.mPTMcStartEndHelper.getString("allMCStartDate"));

		if (valueNum > 0) {
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			String strOnly = activity.mPTMcStartEndHelper.getString("allMCStartDate");
			String strOnly2 = strOnly;

			Pattern pat = Pattern.compile("/");
			Pattern pat2 = Pattern.compile(":");

			String strArray[] = pat.split(strOnly2);

			// Index 0, the text before the first slash, is skipped; each later part is split on
			// the colon into date and period.
			for (int i = 1; i < strArray.length; i++) {
				int isOrder = 0;
				String[] singleDate = pat2.split(strArray[i]);

				Map<String, Object> map = new HashMap<String, Object>();

				if (singleDate[0] != null && !singleDate[0].equals("")) {

					// Cycles shorter than ovulation - 1 days get no past window and are left out
					// of the list.
					if(Integer.parseInt(singleDate[1])<activity.ovulation-1){
						isOrder = 1;
					}
				
					if(isOrder==0){
						map.put("date", singleDate[0]);
						map.put("id", activity.getMsecond(singleDate[0]));
						map.put("mcDays", singleDate[1]);
						map.put("period",singleDate[1]);
						data.add(map);
					}


				} else {
					// An entry with an empty date is removed from the stored string, each removal
					// after the ones before.
					strOnly = DateCalculate.removeEntry(strOnly, strArray[i]);
					activity.mPTMcStartEndHelper.put("allMCStartDate", strOnly);
				}

			}
			// Rows are ordered by their id strings in descending order, compared as text.
			Collections.sort(data, new Comparator(){
				public int compare(Object o1, Object o2) {
					HashMap map1=(HashMap) o1;
					String second1 = (String) map1.get("id");
					HashMap map2=(HashMap) o2;
					String second2 = (String) map2.get("id");
					return second2.compareTo(second1);
				}
			});

			if(data.size()>0){

				// For a cycle of length p, the window ends at the start date shifted by p -
				// ovulation + 1 days through getNewDate and, when p is at least 19, begins at a
				// shift of p - ovulation - 5; e.g. ovulation 14 and p 28 give shifts 9 and 15.
				// Shorter cycles keep the period start as the window start.
				int peroidTemp = Integer.parseInt((String)(data.get(0).get("period")));
				String date = (String)(data.get(0).get("date"));
				if(peroidTemp>=19){
					data.get(0).put("date", DateCalculate.getNewDate(date, peroidTemp-activity.ovulation-5, 1));
				}
				data.get(0).put("ends", DateCalculate.getNewDate(date, peroidTemp-activity.ovulation+1, 1));
				// The first row has no earlier row to compare with, so its day column shows a
				// slash.
				data.get(0).put("mcDays", "/");
				dataCopy.add(data.get(0));
			}

			for(int i = 1;i<data.size();i++){
				int peroidTemp = Integer.parseInt((String)(data.get(i).get("period")));
				String date = (String)(data.get(i).get("date"));
				if(peroidTemp>=19){
					data.get(i).put("date", DateCalculate.getNewDate(date, peroidTemp-activity.ovulation-5, 1));
				}
				data.get(i).put("ends", DateCalculate.getNewDate(date, peroidTemp-activity.ovulation+1, 1));
				// Each later row's day column is countDays between its own window start and the
				// previous row's window start, both already shifted.
				data.get(i).put("mcDays", DateCalculate.countDays(""+data.get(i).get("date"), ""+data.get(i - 1).get("date")));
				dataCopy.add(data.get(i));
			}


			return dataCopy;
		} else
			return dataCopy;
	}

	private List<Map<String, Object>> getPreFertileData() {
		dataCopy.clear();

		int valueNum = DateCalculate
				.countStrMunber(activity.mPTMcStartEndHelper.getString("allMCStartDate"));
		// With no start dates, the cleared buffer comes back empty.
		if(valueNum<=0) return dataCopy;
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		int averageCycles = 0;

		String lastMCStartDate = DateCalculate
				.getLastMCStartOnly(activity.mPTMcStartEndHelper.getString("allMCStartDate"));

		String newMCStartDate = DateCalculate.removeMCDate(activity.mPTMcStartEndHelper.getString("allMCStartDate"),
				lastMCStartDate);

		// The average covers every entry except the last, and is then written back as the last
		// entry's period.
		averageCycles = Integer.parseInt(DateCalculate.getAverage(activity.mPTMcStartEndHelper, newMCStartDate));

		activity.mPTMcStartEndHelper.put("allMCStartDate",
				newMCStartDate + "/" + lastMCStartDate + ":" + averageCycles);

		// An average shorter than ovulation - 1 days yields no window and an empty list.
		if(averageCycles<activity.ovulation-1){
			return this.dataCopy;
		}
		String pregnantDate = lastMCStartDate;
		String pregnantDate1,pregnantDate2;
		// Below ovulation + 5 days the window starts on the last period start; otherwise it starts
		// average - ovulation - 5 days later. Both end average - ovulation + 1 days later; e.g.
		// ovulation 14 and average 30 give shifts 11 and 17.
		if(averageCycles<activity.ovulation+5){
			pregnantDate2 = DateCalculate.getNewDate(pregnantDate, averageCycles-activity.ovulation+1, 1);
		}else{
			pregnantDate1 = DateCalculate.getNewDate(pregnantDate, averageCycles-activity.ovulation-5, 1);
			pregnantDate2 = DateCalculate.getNewDate(pregnantDate, averageCycles-activity.ovulation+1, 1);
			pregnantDate = pregnantDate1;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("date", pregnantDate);
		map.put("ends", pregnantDate2);
		map.put("mcDays", averageCycles);

		data.add(map);

		// Eleven more windows follow, each start and end moved by one average cycle, for twelve
		// rows in all.
		for (int i = 1; i < 12; i++) {

			map = new HashMap<String, Object>();
			pregnantDate = DateCalculate.getNewDate(pregnantDate, averageCycles, 1);
			pregnantDate2 = DateCalculate.getNewDate(pregnantDate2, averageCycles, 1);
			
			map.put("date", pregnantDate);
			map.put("ends", pregnantDate2);
			map.put("mcDays", averageCycles);

			data.add(map);

		}
		// The field now points at the new list, so a list returned earlier is not cleared by the
		// next call.
		this.dataCopy = data;
		return dataCopy;
	}
}
