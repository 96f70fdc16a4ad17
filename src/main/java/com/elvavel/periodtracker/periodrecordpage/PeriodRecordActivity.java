/*
 * Shows the period record screen and keeps its cycle history in step across two stores. One store
 * is a preferences file holding a slash-separated list of cycle start dates, each tagged with a
 * cycle length, plus a list of end dates. The other is a database with one row per day. Three
 * date-picker listeners each check the picked day against the lists, rewrite the preferences
 * strings and the matching rows, then refresh the home widgets and the three layouts; two of them
 * record a start and one records an end. A confirmation dialog removes the start held in
 * mDeleteDate, and any end tied to it, the same way.
 */
package com.elvavel.periodtracker.periodrecordpage;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.base.BarClickListener;
import com.elvavel.periodtracker.base.CommonActivity;
import com.elvavel.periodtracker.commentpage.DragableViewGroup;
import com.elvavel.periodtracker.datecalculate.DateCalculate;
import com.elvavel.periodtracker.sql.DBAdapter;
import com.elvavel.periodtracker.utils.LogUtil;
import com.elvavel.periodtracker.utils.PreferencesHelper;
import com.elvavel.periodtracker.widget.UpdateWidgets;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 经期记录
 */
public class PeriodRecordActivity extends CommonActivity {

	/**
	 * Per-day rows keyed by the same unpadded date text used in preferences; the listeners and the
	 * dialog update period, cycle-day and flag columns through it.
	 */
	public DBAdapter db;
	/**
	 * Helper over the PTMcStartEnd preferences. allMCStartDate is read as
	 * '/date:length/date:length...' and allMCEndDate as '/date/date...'. The default* keys and
	 * averagePeriod hold numbers as strings.
	 */
	public PreferencesHelper mPTMcStartEndHelper;
	/**
	 * Ovulation day read once in onCreate from defaultOvulation, falling back to 14 when unset.
	 */
	public int ovulation;
	/**
	 * Start date the confirmation dialog removes; it must hold a date in the stored format before
	 * that dialog is shown, since the Yes handler calls equals on it.
	 */
	public String mDeleteDate;
	public DragableViewGroup group;
	/**
	 * Built in initView with this activity; each successful change below calls update() on all
	 * three layouts.
	 */
	private FertileLayout fertileLayout;
	private PeriodLayout periodLayout;
	private OvulationLayout ovulationLayout;

	
	/**
	 * Handles the bar's add button by recording the picked day as a cycle start. It places the new
	 * start as earlier than all, later than all, the first ever, or in between. It then recomputes
	 * lengths and writes the day's row.
	 */
	DatePickerDialog.OnDateSetListener addRecord = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			LogUtil.v("click the add periodrecord button");
			// DatePicker months are zero-based, hence +1, and no part is zero-padded: year Y,
			// month index 2, day 5 gives 'Y-3-5'. Every lookup below compares against this exact
			// text.
			String tempAddDate = new StringBuilder().append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth).toString();
			String tempAddperiod = mPTMcStartEndHelper.getString("defaultPeriod");
			String tempMcdays = mPTMcStartEndHelper.getString("defaultMcdays");
			String tempOvulationday = mPTMcStartEndHelper.getString("defaultOvulation");
			String MCStartDate = mPTMcStartEndHelper.getString("allMCStartDate");
			// Matching '/date:' instead of the bare date keeps 'Y-3-1' from matching inside
			// 'Y-3-15'. A day that is already a start skips the whole body, so nothing is written
			// and no message is shown.
			if (!MCStartDate.contains("/" + tempAddDate + ":")) {
				LogUtil.v("befor add the allMCStartDate:  " + MCStartDate);
				LogUtil.v("into add the MCSTART");
				
				// The sign of the gap to the earliest stored start picks the branch; a positive
				// value is tested before the later, first and middle cases.
				int distanceFirst = DateCalculate.countDays(tempAddDate, DateCalculate.getFirstMCStart(MCStartDate));
				
				if (distanceFirst > 0) {
					// into add the early mcstart
					LogUtil.v("into add the early mcstart ");
					// The new earliest cycle runs up to the old first start, so its length is that
					// gap: a pick 30 days before gives length 30.
					tempAddperiod = Integer.toString(distanceFirst);
					// Counts come from MCStartDate as read before any write, so at most one of
					// this check and the >= 2 check below runs.
					if (DateCalculate.countStrMunber(MCStartDate) == 1) {
						// into add the second MCstart
						LogUtil.v("into add the second MCstart");
						// The new entry is appended at the end of the string, not in date order,
						// and with one older entry its length also becomes the average.
						mPTMcStartEndHelper.put("allMCStartDate", MCStartDate
								+ "/" + tempAddDate + ":" + distanceFirst);
						mPTMcStartEndHelper.put("averagePeriod", tempAddperiod);
					}

					if (DateCalculate.countStrMunber(MCStartDate) >= 2) {
						// int add the more MCstart
						LogUtil.v("int add the more MCstart");
						String finalallMCStartDate = MCStartDate + "/" + tempAddDate + ":" + distanceFirst;
						LogUtil.v(finalallMCStartDate);
						// The entry read as last is split off and the average is taken over the
						// remaining entries. That entry is then re-appended with the average, and
						// its database row gets the same value.
						String LastonlyStart = DateCalculate.getLastMCStartOnly(finalallMCStartDate);
						LogUtil.v(LastonlyStart);
						String CalculateMCStart = DateCalculate.removeMCDate(finalallMCStartDate,LastonlyStart);
						LogUtil.v(CalculateMCStart);
						String average = DateCalculate.getAverage(mPTMcStartEndHelper,CalculateMCStart);
						LogUtil.v(average);
						db.updatePeriod(LastonlyStart,average);
						mPTMcStartEndHelper.put("allMCStartDate",CalculateMCStart + "/" + LastonlyStart + ":" + average);
						mPTMcStartEndHelper.put("averagePeriod", average);					
					}
					
				} else if (DateCalculate.countDays(DateCalculate.getLastMCStartOnly(MCStartDate),tempAddDate) > 0) {
					// into add the last mcstart
					LogUtil.v("into add the Last MCstart");
					if (DateCalculate.countStrMunber(MCStartDate) == 1) {	
						// into add the second MCstart
						LogUtil.v("into add the second MCstart");
						tempAddperiod = mPTMcStartEndHelper.getString("defaultPeriod");
						// From its use, updateLastMCstartDate returns the old last start in [0],
						// the list without it in [1] and a length for it in [2]. That row gets the
						// length, and the new day is appended with defaultPeriod.
						String[] tempresult = DateCalculate.updateLastMCstartDate(MCStartDate, tempAddDate);
						mPTMcStartEndHelper.put("allMCStartDate", tempresult[1] + "/" + tempAddDate + ":" + tempAddperiod);
						db.updatePeriod(tempresult[0],tempresult[2]);
						mPTMcStartEndHelper.put("averagePeriod", tempAddperiod);		
					}	
					
					if (DateCalculate.countStrMunber(MCStartDate) >= 2) {	
						// into add the more MCstart
						LogUtil.v("int add the more MCstart");
						String tempDate[] = DateCalculate.updateLastMCstartDate(MCStartDate, tempAddDate);
						db.updatePeriod(tempDate[0], tempDate[2]);
						// The average over tempDate[1] is stored first and then read back as the
						// new entry's length, so these two preference writes must stay in this
						// order.
						mPTMcStartEndHelper.put("averagePeriod",DateCalculate.getAverage(mPTMcStartEndHelper, tempDate[1]));
						tempAddperiod= mPTMcStartEndHelper.getString("averagePeriod");
						mPTMcStartEndHelper.put("allMCStartDate", tempDate[1]+ "/" + tempAddDate + ":" + tempAddperiod);		
					}
					
				} else if (!MCStartDate.contains("/")) {
					// into add the first MCstart
					LogUtil.v("into add the first MCstart");
					// No '/' means no start is stored yet, so the first start gets defaultPeriod
					// as both its length and the average.
					tempAddperiod = mPTMcStartEndHelper.getString("defaultPeriod");
					mPTMcStartEndHelper.put("allMCStartDate", "/" + tempAddDate+ ":" + tempAddperiod);
					mPTMcStartEndHelper.put("averagePeriod", tempAddperiod);
				} else {
					// into add the middle MCstart
					
					LogUtil.v("into add the middle MCstart");
					// In-between pick. From its use, [0] is a date whose row gets length [2], and
					// [1] is the rebuilt list prefix. The new start's length is [3] minus [2]; for
					// example, 58 and 26 give 32. The split, average and re-append step of the
					// early case follows.
					String temResultDate[] = DateCalculate.updateLastMCstartMore(MCStartDate, tempAddDate);
					db.updatePeriod(temResultDate[0], temResultDate[2]);
					tempAddperiod = Integer.toString(Integer.parseInt(temResultDate[3]) - Integer.parseInt(temResultDate[2]));
					String MCdateLast = temResultDate[1] + "/" + tempAddDate + ":" + tempAddperiod;
					String LastonlyStart = DateCalculate.getLastMCStartOnly(MCdateLast);
					String CalculateMCStart = DateCalculate.removeMCDate(MCdateLast,LastonlyStart);
					String average = DateCalculate.getAverage(mPTMcStartEndHelper,CalculateMCStart);
					db.updatePeriod(LastonlyStart,average);
					mPTMcStartEndHelper.put("allMCStartDate",CalculateMCStart + "/" + LastonlyStart + ":" + average);
					mPTMcStartEndHelper.put("averagePeriod", average);					
				}

				//计算MCDAYS
				String MCmsg[] = DateCalculate.getTheNextMcEndDate(mPTMcStartEndHelper.getString("allMCStartDate"),mPTMcStartEndHelper.getString("allMCEndDate"),tempAddDate);
				if (!"".equals(MCmsg[0])) {
					if (db.beExist(tempAddDate)){
						db.updateMCdays(tempAddDate,Integer.toString(Integer.parseInt(MCmsg[1]) + 1));
					}else {
						tempMcdays = Integer.toString(Integer.parseInt(MCmsg[1]) + 1);
					}
				}

				//更新主页信息  
				if (db.beExist(tempAddDate)) {
					db.updateForMainpage(tempAddDate,"yes",tempAddperiod);
				} else {
					db.insertTitle(tempAddDate, "yes", "", tempAddperiod,
							tempMcdays, tempOvulationday, "", "", "", "", "",
							"no", "", "");
				}
				
				//更新界面
				UpdateWidgets.startUpdateWidget(PeriodRecordActivity.this);
				// Runs only after both preferences and database are written; the widgets are
				// refreshed just before.
				fertileLayout.update();
				periodLayout.update();
				ovulationLayout.update();

			}
		}
	};
	
	
	
	
	/**
	 * Records a picked start like addRecord, but first rejects some picks with start_error. When
	 * any start exists, a pick that is not strictly after the latest start is rejected. The rest
	 * repeats the same four placement cases with less logging.
	 */
	DatePickerDialog.OnDateSetListener MCStartOnset = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			
			String tempAddDate = new StringBuilder().append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth).toString();
			// The end lookup splits into two branches that apply the same test. Whether or not the
			// latest cycle has an end on or after its start, the pick must be strictly after that
			// start.
			if (DateCalculate.countStrMunber(mPTMcStartEndHelper.getString("allMCStartDate"))> 0) {
				String tempLast = DateCalculate.getLastMCStartOnly(mPTMcStartEndHelper.getString("allMCStartDate"));
				String tempMsg[] = DateCalculate.getTheMcEndDate(mPTMcStartEndHelper.getString("allMCEndDate"),tempLast);
				if ("".equals(tempMsg[0]) || DateCalculate.countDays(tempLast, tempMsg[0]) < 0 ) {
					if ( DateCalculate.countDays(tempLast, tempAddDate) <= 0) {
						Toast.makeText(PeriodRecordActivity.this, R.string.start_error, Toast.LENGTH_SHORT).show();
					return;
				}} else{
					if ( DateCalculate.countDays(tempLast, tempAddDate) <= 0) {
						Toast.makeText(PeriodRecordActivity.this, R.string.start_error, Toast.LENGTH_SHORT).show();
					return;
				}}
			}
			
			String tempperiod = mPTMcStartEndHelper.getString("defaultPeriod");
			String tempMcdays = mPTMcStartEndHelper.getString("defaultMcdays");
			String tempOvulationday = mPTMcStartEndHelper.getString("defaultOvulation");

			String MCStartDate = mPTMcStartEndHelper.getString("allMCStartDate","");	
			// Same '/date:' duplicate test as addRecord, so a repeated start is ignored without a
			// message.
			if (!MCStartDate.contains("/" + tempAddDate + ":")) {

				int distanceFirst = DateCalculate.countDays(tempAddDate, DateCalculate.getFirstMCStart(MCStartDate));
				
				if (distanceFirst > 0) {
					// into add the early mcstart
					tempperiod = Integer.toString(distanceFirst);
					if (DateCalculate.countStrMunber(MCStartDate) == 1) {
						mPTMcStartEndHelper.put("allMCStartDate", MCStartDate+ "/" + tempAddDate + ":" + distanceFirst);
						mPTMcStartEndHelper.put("averagePeriod", tempperiod);
					}

					// These steps mirror addRecord; a change to how lengths or the average are
					// recomputed must be made in both listeners to keep the stored string
					// consistent.
					if (DateCalculate.countStrMunber(MCStartDate) >= 2) {
						// int add the more MCstart
						LogUtil.v("int add the more MCstart");
						String finalallMCStartDate = MCStartDate + "/" + tempAddDate + ":" + distanceFirst;
						LogUtil.v(finalallMCStartDate);
						String LastonlyStart = DateCalculate.getLastMCStartOnly(finalallMCStartDate);
						LogUtil.v(LastonlyStart);
						String CalculateMCStart = DateCalculate.removeMCDate(finalallMCStartDate,LastonlyStart);
						LogUtil.v(CalculateMCStart);
						String average = DateCalculate.getAverage(mPTMcStartEndHelper,CalculateMCStart);
						LogUtil.v(average);
						db.updatePeriod(LastonlyStart,average);
						mPTMcStartEndHelper.put("allMCStartDate",CalculateMCStart + "/" + LastonlyStart + ":" + average);
						mPTMcStartEndHelper.put("averagePeriod", average);					
					}
					
				} else if (DateCalculate.countDays(DateCalculate.getLastMCStartOnly(MCStartDate),tempAddDate) > 0) {
					// into add the last mcstart
					
					if (DateCalculate.countStrMunber(MCStartDate) == 1) {	
						tempperiod = mPTMcStartEndHelper.getString("defaultPeriod");
						String[] tempresult = DateCalculate.updateLastMCstartDate(MCStartDate, tempAddDate);
						mPTMcStartEndHelper.put("allMCStartDate", tempresult[1] + "/" + tempAddDate + ":" + tempperiod);
						db.updatePeriod(tempresult[0],tempresult[2]);
						mPTMcStartEndHelper.put("averagePeriod", tempperiod);		
					}	
					
					if (DateCalculate.countStrMunber(MCStartDate) >= 2) {	
						// into add the more MCstart
						
						String tempDate[] = DateCalculate.updateLastMCstartDate(MCStartDate, tempAddDate);
						db.updatePeriod(tempDate[0], tempDate[2]);
						mPTMcStartEndHelper.put("averagePeriod",DateCalculate.getAverage(mPTMcStartEndHelper, tempDate[1]));
						tempperiod= mPTMcStartEndHelper.getString("averagePeriod");
						mPTMcStartEndHelper.put("allMCStartDate", tempDate[1]+ "/" + tempAddDate + ":" + tempperiod);		
					}
					
				} else if (!MCStartDate.contains("/")) {
					// into add the first MCstart
					LogUtil.v("into add the first MCstart");
					tempperiod = mPTMcStartEndHelper.getString("defaultPeriod");
					mPTMcStartEndHelper.put("allMCStartDate", "/"+ tempAddDate + ":" + tempperiod);
					mPTMcStartEndHelper.put("averagePeriod", tempperiod);
				} else {
					// into add the middle MCstart
					LogUtil.v("into add the middle MCstart");
					String temResultDate[] = DateCalculate.updateLastMCstartMore(MCStartDate, tempAddDate);
					db.updatePeriod(temResultDate[0], temResultDate[2]);
					// New start length is [3] minus [2], as in addRecord's middle case.
					tempperiod = Integer.toString(Integer.parseInt(temResultDate[3]) - Integer.parseInt(temResultDate[2]));
					String MCdateLast = temResultDate[1] + "/" + tempAddDate + ":" + tempperiod;
					String LastonlyStart = DateCalculate.getLastMCStartOnly(MCdateLast);
					String CalculateMCStart = DateCalculate.removeMCDate(MCdateLast,LastonlyStart);
					String average = DateCalculate.getAverage(mPTMcStartEndHelper,CalculateMCStart);
					db.updatePeriod(LastonlyStart,average);
					mPTMcStartEndHelper.put("allMCStartDate",CalculateMCStart + "/" + LastonlyStart + ":" + average);
					mPTMcStartEndHelper.put("averagePeriod", average);					
				}

				//计算MCDAYS
				String MCmsg[] = DateCalculate.getTheNextMcEndDate(mPTMcStartEndHelper.getString("allMCStartDate"),mPTMcStartEndHelper.getString("allMCEndDate"),tempAddDate);
				if (!"".equals(MCmsg[0])) {
					if (db.beExist(tempAddDate)){
						db.updateMCdays(tempAddDate,Integer.toString(Integer.parseInt(MCmsg[1]) + 1));
					}else {
						tempMcdays = Integer.toString(Integer.parseInt(MCmsg[1]) + 1);
					}
				}

				//更新主页信息  
				if (db.beExist(tempAddDate)) {
					db.updateForMainpage(tempAddDate,"yes",tempperiod);
				} else {
					db.insertTitle(tempAddDate, "yes", "", tempperiod,
							tempMcdays, tempOvulationday, "", "", "", "", "",
							"no", "", "");
				}
				
				//更新界面			
				UpdateWidgets.startUpdateWidget(PeriodRecordActivity.this);			
				fertileLayout.update();
				periodLayout.update();
				ovulationLayout.update();
			}		
		}
	};	
	
	
	
	
	
	
	
	

	/**
	 * Records a picked day as the end of the latest cycle. It needs a stored start, no end already
	 * on or after that start, and a pick not before the start. Each failed condition shows a toast
	 * and writes nothing.
	 */
	DatePickerDialog.OnDateSetListener MCEndOnset = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			
			String tempAddDate = new StringBuilder().append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth).toString();
			// With no stored start there is nothing to end, so no_start is shown.
			if (DateCalculate.countStrMunber(mPTMcStartEndHelper.getString("allMCStartDate")) <= 0){
				Toast.makeText(PeriodRecordActivity.this, R.string.no_start, Toast.LENGTH_SHORT).show();
			} else {
				String tempLast = DateCalculate.getLastMCStartOnly(mPTMcStartEndHelper.getString("allMCStartDate"));
				String TheMcEnd[] = DateCalculate.getTheMcEndDate(mPTMcStartEndHelper.getString("allMCEndDate"),tempLast);
				// An end already on or after the latest start means that cycle is closed, so the
				// same no_start message is shown.
				if (!"".equals(TheMcEnd[0]) && DateCalculate.countDays(tempLast, TheMcEnd[0]) >= 0){  // 判断当前经期已经结束
					Toast.makeText(PeriodRecordActivity.this, R.string.no_start, Toast.LENGTH_SHORT).show();
				 } else{	
					 // Ending on the start day itself passes (gap 0); only earlier days get
					 // end_error.
					 if (DateCalculate.countDays(tempLast, tempAddDate) < 0) {
						Toast.makeText(PeriodRecordActivity.this, R.string.end_error, Toast.LENGTH_SHORT).show();
					} else {
						String tempperiod = mPTMcStartEndHelper.getString("defaultPeriod");
						String tempMcdays = mPTMcStartEndHelper.getString("defaultMcdays");
						String tempOvulationday = mPTMcStartEndHelper.getString("defaultOvulation");
						String MCEndDate = mPTMcStartEndHelper.getString("allMCEndDate");
						// Appending '/' lets the last entry match too, and '/date/' avoids partial
						// hits such as 'Y-3-1' inside 'Y-3-12'. A repeated end skips the list and
						// cycle-day update but still rewrites the row below.
						if (!(MCEndDate+"/").contains("/" + tempAddDate + "/")) {	
							//计算MCDAYS
							String[] MCmsg = DateCalculate.updateMCdays(mPTMcStartEndHelper.getString("allMCStartDate"),mPTMcStartEndHelper.getString("allMCEndDate"),tempAddDate);
							if (!"".equals(MCmsg[0])) {
								db.updateMCdays(MCmsg[0],MCmsg[1]);
							}	
							mPTMcStartEndHelper.put("allMCEndDate", MCEndDate+ "/" + tempAddDate );
						}
						//更新主页信息	
						if (db.beExist(tempAddDate)) {
							db.updateForMainpageEnd(tempAddDate,"yes", "yes");
						} else {
							db.insertTitle(tempAddDate, "", "yes", tempperiod,
									tempMcdays, tempOvulationday, "yes", "",
									"", "", "", "no", "", "");
						}
						//更新界面
						UpdateWidgets.startUpdateWidget(PeriodRecordActivity.this);				
						fertileLayout.update();
						periodLayout.update();
						ovulationLayout.update();
					}
				}
			}		
		}
	};			
	
	
	/**
	 * The preferences helper and database are created before initView, because the listeners
	 * reachable from views built there use both.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.periodrecord);
		mPTMcStartEndHelper = new PreferencesHelper(getSharedPreferences("PTMcStartEnd", Context.MODE_PRIVATE));
		db = new DBAdapter(this);
		ovulation = Integer.parseInt(mPTMcStartEndHelper.getString("defaultOvulation", "14"));
		initView();
	}

	/**
	 * The bar's right button opens a date picker preset from getCurrentDate with addRecord as
	 * callback. The draggable group and the three layouts refreshed by every listener are also
	 * created here.
	 */
	@Override
	protected void initView() {
		super.initView();
		initBar(new BarClickListener() {

			@Override
			public void onClickRight() {
				int[] currentDate = DateCalculate.getCurrentDate();
				new DatePickerDialog(PeriodRecordActivity.this, addRecord, currentDate[0], currentDate[1], currentDate[2]).show();
			}
		}, R.drawable.bt_home, R.drawable.bt_add);
		mBar.setMiddleText(R.string.record);
		((Button) findViewById(R.id.bar_right)).setText(R.string.addBtn);
		group = (DragableViewGroup) findViewById(R.id.group);
		fertileLayout = new FertileLayout(this);
		periodLayout = new PeriodLayout(this);
		ovulationLayout = new OvulationLayout(this);
	}

	/**
	 * Turns a 'yyyy-MM-dd' string into epoch milliseconds as text, using the default time zone.
	 * The unpadded dates built above also parse, since each numeric field is read up to the '-'.
	 */
	public String getMsecond(String dateType) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date dt = null;
		try {
			dt = formatter.parse(dateType);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long i = dt.getTime();
		String msecond = Long.toString(i);
		return msecond;
	}
	

	/**
	 * Builds the non-cancelable Yes/No dialog whatever the id. Yes detaches any end of the cycle
	 * in mDeleteDate, then removes that start by its position and the stored count. It recomputes
	 * lengths and the average, clears the day's start flag and refreshes the views; No only
	 * closes.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.usercomfirm))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								
								// allMCStartDate is read once here, before any write, so within
								// each position branch the count checks exclude each other.
								String allMCStartDate = mPTMcStartEndHelper.getString("allMCStartDate");
								String deleteDate = mDeleteDate;
								LogUtil.v("into delete the PeriodRecord");
								String[] result = DateCalculate.getTheNextMcEndDate(allMCStartDate,mPTMcStartEndHelper.getString("allMCEndDate"),mDeleteDate);
								// A non-empty result[0] is the end date tied to this start. It is
								// removed from allMCEndDate, and the start row's cycle days are
								// reset to defaultMcdays.
								if (!"".equals(result[0])) {
									LogUtil.v("into delete mcend");
									mPTMcStartEndHelper.put("allMCEndDate",
											DateCalculate.removeMCEndDate(mPTMcStartEndHelper.getString("allMCEndDate"), result[0]));

									db.updateMCdays(mDeleteDate, mPTMcStartEndHelper.getString("defaultMcdays"));
									String [] cm = db.getAddComment(result[0]);
									LogUtil.v(cm[2]+"-----"+cm[3]+"-----"+cm[4]+"-----"+cm[5]);
									String isMCday ="no";
									// The end row's second flag stays 'yes' only if any of columns
									// 2 to 5 holds data, with 'no' in column 2 counting as empty;
									// ('no','','','') gives 'no'.
									if (("no".equals(cm[2]) || "".equals(cm[2])) && "".equals(cm[3]) && "".equals(cm[4]) && "".equals(cm[5])) {
										isMCday ="no";
									} else{
										isMCday="yes";
									}
									db.updateForMainpageEnd(result[0], "no",isMCday);
								}
								if (deleteDate.equals(DateCalculate.getFirstMCStart(allMCStartDate))) {
									// into delete the FIRST mcstart	
									LogUtil.v("into delete the FIRST mcstart");
									// Removing the only start empties the list and sets
									// averagePeriod to '0'. defaultPeriod is then reset by
									// forecast_model: 1 copies avg_days (default 28), 2 sets 28,
									// and any other value leaves it unchanged.
									if (DateCalculate.countStrMunber(allMCStartDate) == 1) {	
										LogUtil.v("into delete the only one mcstart");
										mPTMcStartEndHelper.put("allMCStartDate", "");
										mPTMcStartEndHelper.put("averagePeriod","0");	
										switch (mPTMcStartEndHelper.getInt("forecast_model", 0)) {
										case 1:
											mPTMcStartEndHelper.put("defaultPeriod",mPTMcStartEndHelper.getString("avg_days", "28"));
											break;
										case 2:
											mPTMcStartEndHelper.put("defaultPeriod", "28");
											break;
										}				
									}
									
									// With two starts, the remaining entry becomes the last one
									// and averagePeriod takes defaultPeriod; no database row is
									// changed in this branch.
									if (DateCalculate.countStrMunber(allMCStartDate) == 2) {
										// into delete two mcstart
										LogUtil.v("into delete two mcstart");
										mPTMcStartEndHelper.put("allMCStartDate",
												DateCalculate.removeMCDate(allMCStartDate, deleteDate));
										mPTMcStartEndHelper.put("averagePeriod",
												mPTMcStartEndHelper.getString("defaultPeriod"));

									}
									
									if (DateCalculate.countStrMunber(allMCStartDate) == 3) {
										// into delete three mcstart
										LogUtil.v("into delete three mcstart");
										// [0] is the start left as last, and [1] is the reduced
										// list; that start's row and the average take
										// defaultPeriod.
										String lastStartAndRest[] = DateCalculate.restoreLastMCstart(allMCStartDate,
												deleteDate, mPTMcStartEndHelper.getString("defaultPeriod"));
										mPTMcStartEndHelper.put("allMCStartDate", lastStartAndRest[1]);										
										db.updatePeriod(lastStartAndRest[0], mPTMcStartEndHelper.getString("defaultPeriod"));
										mPTMcStartEndHelper.put("averagePeriod",mPTMcStartEndHelper.getString("defaultPeriod"));																
								}
									
									if (DateCalculate.countStrMunber(allMCStartDate) >= 4) {
										// into delete more mcstart
										LogUtil.v("into delete more mcstart");
										// The deleted start and the last entry are removed, and
										// the average is taken over what remains. The last entry
										// is then re-appended with that average, which its row
										// also gets.
										String Calmcdate = DateCalculate.removeMCDate(allMCStartDate,
												deleteDate);
										String Lastmc = DateCalculate.getLastMCStartOnly(allMCStartDate);
										String proCalculate = DateCalculate.removeMCDate(Calmcdate, Lastmc);
										String averag =DateCalculate.getAverage(mPTMcStartEndHelper,proCalculate);
										mPTMcStartEndHelper.put("allMCStartDate",
												proCalculate + "/" + Lastmc +":"+ averag);
										db.updatePeriod(Lastmc, averag);
										mPTMcStartEndHelper.put("averagePeriod",averag);
								}
									
								} else if (deleteDate.equals(DateCalculate.getLastMCStartOnly(allMCStartDate))) {
									// into delete the LAST mcstart
									LogUtil.v("into delete the LAST mcstart");
									// For two or three starts, [0] is the new last start and [1]
									// is the list; that start gets defaultPeriod as both its
									// length and the average.
									if (DateCalculate.countStrMunber(allMCStartDate)== 2 || DateCalculate.countStrMunber(allMCStartDate)== 3) {
										LogUtil.v("into delete two and three mcstart");
										String results[] = DateCalculate.restoreTwoThreeMCstartDate(allMCStartDate, deleteDate, mPTMcStartEndHelper.getString("defaultPeriod"));
										mPTMcStartEndHelper.put("allMCStartDate", results[1]);
										db.updatePeriod(results[0], mPTMcStartEndHelper.getString("defaultPeriod"));
										mPTMcStartEndHelper.put("averagePeriod",mPTMcStartEndHelper.getString("defaultPeriod"));
									} 
									if (DateCalculate.countStrMunber(allMCStartDate) >= 4) {
										LogUtil.v("into delete four and more mcstart");
										// [0] is the new last start, [1] is the list and [2] is
										// the average written to its row and to averagePeriod.
										String []Dates = DateCalculate.restoreLastMCstartDate(mPTMcStartEndHelper, allMCStartDate, deleteDate);
										mPTMcStartEndHelper.put("allMCStartDate", Dates[1]);
										mPTMcStartEndHelper.put("averagePeriod", Dates[2]);
										db.updatePeriod(Dates[0], Dates[2]);						
									}		
									
								} else {
									// into delete the MIDDLE mcstart
									LogUtil.v("into delete the MIDDLE mcstart");
									// Removing a middle start merges its cycle into the earlier
									// start in moreMC[0], whose length becomes the sum: 28 + 30
									// gives 58. With three starts the list is rebuilt from that
									// entry and the last one, which takes defaultPeriod.
									if (DateCalculate.countStrMunber(allMCStartDate) == 3){
										LogUtil.v("into delete three mcstart");
										String period1 = DateCalculate.getThePeriod(allMCStartDate, deleteDate);
										String moreMC[] = DateCalculate.getEarlyMCDate(allMCStartDate, deleteDate);
										String finalStart = DateCalculate.getLastMCStartOnly(allMCStartDate);
										String period  = Integer.toString(Integer.parseInt(period1)+Integer.parseInt(moreMC[1]));
										String average = mPTMcStartEndHelper.getString("defaultPeriod");
										db.updatePeriod(moreMC[0], period);
										db.updatePeriod(finalStart, average);
										mPTMcStartEndHelper.put("allMCStartDate", "/"+ moreMC[0]+":"+period+"/"+finalStart+":"+average);
										mPTMcStartEndHelper.put("averagePeriod", average);
										
									} else{
										LogUtil.v("into delete four more mcstart");
										String period1 = DateCalculate.getThePeriod(allMCStartDate, deleteDate);
										String moreMC[] = DateCalculate.getEarlyMCDate(allMCStartDate, deleteDate);
										String finalStart = DateCalculate.getLastMCStartOnly(allMCStartDate);
										String period  = Integer.toString(Integer.parseInt(period1)+Integer.parseInt(moreMC[1]));
										// Drops the merged start, the deleted start and the last
										// start. The merged entry is appended, the average is
										// taken over that result, and the last start is
										// re-appended with it.
										String CalculateMCStart = DateCalculate.removeMoreMCDate(allMCStartDate, moreMC[0], deleteDate ,finalStart);
										String getresults = CalculateMCStart+ "/" + moreMC[0] + ":" + period;
										String averageresult = DateCalculate.getAverage(mPTMcStartEndHelper,getresults);
										db.updatePeriod(moreMC[0], period);
										db.updatePeriod(finalStart, averageresult);
										mPTMcStartEndHelper.put("allMCStartDate",getresults + "/" + finalStart + ":" + averageresult);
										mPTMcStartEndHelper.put("averagePeriod", averageresult);
										}
									}											
								// Reached on every Yes path: the deleted day's row is marked 'no'
								// through updateForPRecord, then the widgets and layouts refresh.
								db.updateForPRecord(deleteDate,"no");
								UpdateWidgets.startUpdateWidget(PeriodRecordActivity.this);		
								fertileLayout.update();
								periodLayout.update();
								ovulationLayout.update();
								}
							}).setNegativeButton(getString(R.string.no), null);
		return builder.create();

	}

}
