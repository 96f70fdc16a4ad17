/*
 * Records what happened on one day, such as period start and end, intimacy, notes, symptoms,
 * moods, pill, bmt and weight, as a nine-cell grid with a tick on each cell that holds a value.
 * onCreate loads the day's row through DBAdapter into mOldDatas and copies it into the
 * "PTPrefsFile" preferences as a working draft. Taps on the grid and results from child screens
 * change that draft. On back, isChange compares the draft with mOldDatas to decide whether to
 * offer the save dialog. save writes the draft to the database, rewrites the period start and end
 * date lists kept in "PTMcStartEnd", and clears the draft.
 */
package com.elvavel.periodtracker.commentpage;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.base.Bar;
import com.elvavel.periodtracker.base.BarClickListener;
import com.elvavel.periodtracker.base.OnBarClickListener;
import com.elvavel.periodtracker.datecalculate.DateCalculate;
import com.elvavel.periodtracker.sql.DBAdapter;
import com.elvavel.periodtracker.utils.AlarmUtils;
import com.elvavel.periodtracker.utils.LogUtil;
import com.elvavel.periodtracker.utils.PreferencesHelper;
import com.elvavel.periodtracker.widget.UpdateWidgets;

import java.util.Locale;

/**
 * Extends ActivityGroup, so the child screens opened from the grid return through
 * onActivityResult.
 */
public class AddCommentActivity extends ActivityGroup {
	/**
	 * Each request code belongs to one grid cell. onActivityResult finds the cell to tick by
	 * matching this code against TagValue.reqeustCode.
	 */
	private static final int REQUEST_CODE_NOTE = 1000;
	private static final int REQUEST_CODE_SYMPTOM = 1001;
	private static final int REQUEST_CODE_MOOD = 1002;
	private static final int REQUEST_CODE_BMT = 1003;
	private static final int REQUEST_CODE_WEIGHT = 1004;
	private IconAdapter mAdapter;
	private GridView mGridView;
	private LayoutInflater mInflater;
	/**
	 * Only dialog id that onCreateDialog builds with content. It is shown from both the bar's back
	 * button and the hardware back key.
	 */
	private static final int DIALOG_CONRIRM_SAVE = 2;
	/**
	 * Cell that most recently opened a child screen. onActivityResult overwrites it with the cell
	 * whose request code matches.
	 */
	private TagValue mTagValue;
	/**
	 * Built as YEAR-MONTH-DAY from the launching intent's extras. It serves as the database key
	 * and as the date text inside the start and end lists.
	 */
	private String mDate;
	protected Bar mBar;
	protected PreferencesHelper mHelper;
	protected int mLocale;
	private AdView adView;
	/**
	 * One flag per grid cell, in the same order as the mOldDatas slots 0..8. A flag is true when
	 * that slot held a value on load.
	 */
	private boolean[] mOlds = new boolean[9];
	/**
	 * Baseline for isChange. After onCreate, slots 0, 1, 2 and 6 hold exactly "yes" or "no", and
	 * the text slots hold "" instead of an empty value.
	 */
	private String[] mOldDatas;

	/**
	 * Draft store that isChange and save read back. It is cleared on entry and again after a save.
	 */
	private PreferencesHelper mPTPrefsFileHelper;
	/**
	 * Holds allMCStartDate, allMCEndDate, averagePeriod and the default period, ovulation and
	 * mcdays values that save reads and rewrites.
	 */
	private PreferencesHelper mPTMcStartEndHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the screen awake while this screen is open.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Android requires requestWindowFeature before any content is set, so it comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcomment);
		mHelper = new PreferencesHelper(getSharedPreferences("tracker", MODE_PRIVATE));
		// -1 means no language has been chosen, and the system locale stays in effect.
		mLocale = mHelper.getInt("language", -1);
		if (mLocale != -1) {
			Resources resources = getResources();
			Configuration configuration = resources.getConfiguration();
			configuration.locale = getLocaleFromPreference();

			// Updating the shared Resources configuration makes strings loaded afterwards, such as
			// grid labels and dialog text, use the chosen locale.
			resources.updateConfiguration(configuration, null);

		}
		// The intent must carry YEAR, MONTH and DAY extras. A missing bundle would fail on the
		// next line.
		Bundle bundle = getIntent().getExtras();
		mDate = bundle.getString("YEAR") + "-" + bundle.getString("MONTH")
				+ "-" + bundle.getString("DAY");

		mPTPrefsFileHelper = new PreferencesHelper(getSharedPreferences(
				"PTPrefsFile", 0));
		mPTMcStartEndHelper = new PreferencesHelper(getSharedPreferences(
				"PTMcStartEnd", 0));
		// Clears any draft left by an earlier visit, so that only this day's values follow.
		mPTPrefsFileHelper.clear();
		DBAdapter db = new DBAdapter(AddCommentActivity.this);
		// At least nine slots are read below, indexes 0 to 8.
		mOldDatas = db.getAddComment(mDate);
		
		// Only logged here. save calls beExist again to choose between update and insert.
		if (db.beExist(mDate)) {
			LogUtil.v("exist theDay");
			
			
		}
		LogUtil.v("return one record from DB");

		
		
		// Only the exact text "yes" counts as ticked. Anything else, null included, is stored as
		// "no" so that isChange compares like with like.
		if ("yes".equals(mOldDatas[0])) {
			mPTPrefsFileHelper.put("isMCStart", true);
			mOlds[0] = true;
		} else {
			mOldDatas[0] = "no";
			mPTPrefsFileHelper.put("isMCStart", false);
		}

		if ("yes".equals(mOldDatas[1])) {
			mPTPrefsFileHelper.put("isMCEnd", true);
			mOlds[1] = true;
		} else {
			mOldDatas[1] = "no";
			mPTPrefsFileHelper.put("isMCEnd", false);
		}
		if ("yes".equals(mOldDatas[2])) {
			mPTPrefsFileHelper.put("isSex", true);
			mOlds[2] = true;
		} else {
			mOldDatas[2] = "no";
			mPTPrefsFileHelper.put("isSex", false);
		}

		// The raw text is copied into the draft before the empty case is normalised to "" in the
		// baseline.
		mPTPrefsFileHelper.put("comment", mOldDatas[3]);
		if (!TextUtils.isEmpty(mOldDatas[3])) {
			mOlds[3] = true;
		} else {
			mOldDatas[3] = "";
		}

		LogUtil.v("clear the 'spotting' the Symptom is :" + mOldDatas[4]);
		// Symptom and mood are copied raw, as with the comment. Their baseline slots are
		// normalised just below.
		mPTPrefsFileHelper.put("symptom", mOldDatas[4]);
		mPTPrefsFileHelper.put("mood", mOldDatas[5]);

		if (!TextUtils.isEmpty(mOldDatas[4])) {
			mOlds[4] = true;
		} else {
			mOldDatas[4] = "";
		}
		if (!TextUtils.isEmpty(mOldDatas[5])) {
			mOlds[5] = true;
		} else {
			mOldDatas[5] = "";
		}

		if ("yes".equals(mOldDatas[6])) {
			mPTPrefsFileHelper.put("isTakePill", true);
			mOlds[6] = true;
		} else {
			mPTPrefsFileHelper.put("isTakePill", false);
			mOldDatas[6] = "no";
		}

		// Same raw-copy-then-normalise order as for symptom and mood.
		mPTPrefsFileHelper.put("bmt", mOldDatas[7]);
		mPTPrefsFileHelper.put("weight", mOldDatas[8]);

		if (!TextUtils.isEmpty(mOldDatas[7])) {
			mOlds[7] = true;
		} else {
			mOldDatas[7] = "";
		}
		if (!TextUtils.isEmpty(mOldDatas[8])) {
			mOlds[8] = true;
		} else {
			mOldDatas[8] = "";
		}
		mInflater = getLayoutInflater();
		mGridView = (GridView) findViewById(R.id.icon_gridview);
		initAd();
		// Left button: asks to save only if the draft differs from the baseline, otherwise it just
		// closes. Right button: saves at once.
		initBar(new BarClickListener() {

			@Override
			public void onClickLeft() {
				if (isChange()) {
					showDialog(DIALOG_CONRIRM_SAVE);
				} else {
					back();
				}
			}

			@Override
			public void onClickRight() {

				save();

			}
		}, R.drawable.bt_back, R.drawable.bt_save);
		mBar.setMiddleText(mDate);
		// The icons, labels and TagValue arrays are parallel, so index i of each describes cell i.
		// Cells 0, 1, 2 and 6 are check cells whose positions put() maps to draft keys. The other
		// cells open the given child activity with their request code.
		mGridView.setAdapter(mAdapter = new IconAdapter(new int[] {
				R.drawable.period_started, R.drawable.period_ended,
				R.drawable.intimate, R.drawable.notes, R.drawable.symptoms,
				R.drawable.moods, R.drawable.take_pill, R.drawable.bmt,
				R.drawable.weight }, new int[] { R.string.gv_period_start,
				R.string.gv_period_end, R.string.gv_intimate,
				R.string.gv_notes, R.string.gv_symptoms, R.string.gv_moods,
				R.string.gv_take_pill, R.string.gv_bmt, R.string.gv_weight },

		new TagValue[] { new TagValue(mOlds[0]), new TagValue(mOlds[1]),
				new TagValue(mOlds[2]),
				new TagValue(CommentActivity.class, mOlds[3], REQUEST_CODE_NOTE),
				new TagValue(SymptonActivity.class,mOlds[4], REQUEST_CODE_SYMPTOM),
				new TagValue(MoodActivity.class,mOlds[5], REQUEST_CODE_MOOD),
				new TagValue(mOlds[6]),
				new TagValue(BmtActivity.class,mOlds[7], REQUEST_CODE_BMT),
				new TagValue(WeightActivity.class,mOlds[8], REQUEST_CODE_WEIGHT), }));

		mGridView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition returns the adapter's getItem, which is the TagValue for this
				// cell.
				TagValue value = (TagValue) mGridView
						.getItemAtPosition(position);
				if (null != value) {
					switch (value.type) {
					case TagValue.ACTIVITY_TYPE:

						// Remembered so the result can be matched to this cell.
						mTagValue = value;
						Intent intent = new Intent(AddCommentActivity.this,
								value.extra);
						// CLEAR_TOP removes any copy of the child screen already above this one
						// before a fresh one is shown.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("date", mDate);
						startActivityForResult(intent, mTagValue.reqeustCode);
						break;
					case TagValue.CHECK_TYPE:

						// A check cell toggles in memory, redraws the grid, and then records the
						// new state in the draft under that position's key.
						value.isCheck = !value.isCheck;
						select(value);
						put(position, value.isCheck);
						break;
					case TagValue.DIALOG_TYPE:

						showDialog(value.dialogId);
						break;
					}
				}
			}
		});

	}

	/**
	 * A zero resource id leaves that bar button's default background. Clicks are forwarded to the
	 * given listener, and the bar colour comes from "theme_id", default 2.
	 */
	protected void initBar(final OnBarClickListener listener, int leftBg,
			int rightBg) {
		mBar = (Bar) findViewById(R.id.bar);
		if (leftBg != 0) {
			mBar.setLeftBg(leftBg);
		}
		if (rightBg != 0) {
			mBar.setRightBg(rightBg);
		}

		mBar.setOnBarClickListener(new OnBarClickListener() {

			@Override
			public void onClickRight() {
				listener.onClickRight();
			}

			@Override
			public void onClickLeft() {
				listener.onClickLeft();
			}

		});
		mBar.setBg(mHelper.getInt("theme_id", 2));
	}

	/**
	 * Puts a banner ad into the R.id.ad layout and requests it. onDestroy destroys it.
	 */
	private void initAd() {
		// 创建广告视图
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		// 将广告视图设置到布局
		LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.ad);
		// 创建广告请求
		AdRequest request = new AdRequest();
		// 发送广告请求
		linearLayout.addView(adView);
		adView.loadAd(request);

	}

	/**
	 * Both buttons end the screen. Yes saves, and save finishes with back(). No discards the draft
	 * and closes.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Builder builder = new AlertDialog.Builder(this);

		switch (id) {
		case DIALOG_CONRIRM_SAVE:
			builder.setTitle(R.string.tip)
					.setMessage(R.string.confirm_save)
					.setPositiveButton(R.string.btn_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface d, int w) {
									save();

								}

							})
					.setNegativeButton(R.string.btn_no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface d, int w) {

									back();
								}
							});
			break;
		default:
			break;
		}
		return builder.create();
	}

	protected void onResume() {

		super.onResume();
	}

	protected void onPause() {

		super.onPause();
	}

	protected void onDestroy() {

		// The ad view is released before the activity itself is torn down.
		adView.destroy();
		super.onDestroy();
	}

	/**
	 * Only RESULT_OK is handled. The child activity reports through "result" whether its field now
	 * holds a value, and that sets the tick on the cell of the request code.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, such as a cancel, leaves the cell's tick as it was.
		switch (resultCode) {
		case Activity.RESULT_OK:
			// The extra defaults to false, so a missing "result" removes the tick.
			boolean check = data.getBooleanExtra("result", false);
			// mTagValue is gone when the system has recreated this screen meanwhile.
			for (int i = 0; i < mAdapter.getCount(); i++) {
				if (((TagValue) mAdapter.getItem(i)).reqeustCode == requestCode) {
					mTagValue = (TagValue) mAdapter.getItem(i);
				}
			}
			mTagValue.isCheck = check;
			select(mTagValue);
			break;
		}
	}

	/**
	 * The back key is always consumed and follows the same confirm-or-close path as the bar's left
	 * button. Other keys return false without calling super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consume = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			consume = true;
			if (isChange()) {
				showDialog(DIALOG_CONRIRM_SAVE);
			} else {
				back();
			}

			break;
		}
		return consume;
	}

	// 本地化。。。
	private Locale getLocaleFromPreference() {
		// Maps the stored language index 0 to 9 to a Locale. Any other value falls back to
		// English. For example, 5 builds a Locale from "th" and "TH", and 8 uses a language-only
		// Locale for "es".
		Locale locale;
		switch (mLocale) {
		case 0:
			locale = Locale.ENGLISH;
			break;
		case 1:
			locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case 2:
			locale = Locale.TAIWAN;
			break;
		case 3:
			locale = Locale.KOREA;
			break;
		case 4:
			locale = Locale.JAPAN;
			break;
		case 5:
			locale = new Locale("th", "TH");
			break;
		case 6:
			locale = Locale.FRENCH;
			break;
		case 7:
			locale = Locale.ITALIAN;
			break;
		case 8:
			locale = new Locale("es");
			break;
		case 9:
			locale = Locale.GERMANY;
			break;
		default:
			locale = Locale.ENGLISH;
			break;
		}
		return locale;
	}

	/**
	 * Rebuilds each draft value in the same "yes"/"no"/text form as mOldDatas and reports true if
	 * any slot differs. For example, ticking and then unticking intimacy gives "no" again, which
	 * matches the baseline, so no dialog appears.
	 */
	private boolean isChange() {
		String comment = mPTPrefsFileHelper.getString("comment");
		String intercourse = mPTPrefsFileHelper.getBoolean("isSex", false) ? "yes"
				: "no";
		String isMCStart = mPTPrefsFileHelper.getBoolean("isMCStart", false) ? "yes"
				: "no";
		String isMCEnd = mPTPrefsFileHelper.getBoolean("isMCEnd", false) ? "yes"
				: "no";
		String moods = mPTPrefsFileHelper.getString("mood");
		String symptoms = mPTPrefsFileHelper.getString("symptom");
		String istakepill = mPTPrefsFileHelper.getBoolean("isTakePill", false) ? "yes"
				: "no";
		String bmt = mPTPrefsFileHelper.getString("bmt");
		String weight = mPTPrefsFileHelper.getString("weight");
		return !isMCStart.equals(mOldDatas[0])
				|| !isMCEnd.equals(mOldDatas[1])
				|| !intercourse.equals(mOldDatas[2])
				|| !(comment.equals(mOldDatas[3]))
				|| !(symptoms.equals(mOldDatas[4]))
				|| !(moods.equals(mOldDatas[5]))
				|| !istakepill.equals(mOldDatas[6])
				|| !(bmt.equals(mOldDatas[7]))
				|| !(weight.equals(mOldDatas[8]));
	}

	/**
	 * Only positions 0, 1, 2 and 6 are check cells. Other positions get their draft values from
	 * their child screens, so they fall through unchanged.
	 */
	private void put(int pos, boolean value) {
		switch (pos) {

		case 0:

			mPTPrefsFileHelper.put("isMCStart", value);
			break;
		case 1:

			mPTPrefsFileHelper.put("isMCEnd", value);
			break;
		case 2:
			mPTPrefsFileHelper.put("isSex", value);
			break;
		case 6:
			mPTPrefsFileHelper.put("isTakePill", value);
			break;

		}
	}

	/**
	 * Turns the draft into yes/no and text values, updates the start and end lists and the period
	 * values of affected rows, and then updates or inserts the day's row. The start branch runs
	 * first, so the end handling below reads the start list it may have rewritten.
	 */
	private void save() {
		String intercourse = "";
		String istakepill = "";
		String isMCStart = "";
		String isMCEnd = "";
		String moods = "";
		String symptoms = "";
		String bmt = "";
		String weight = "";
		String comment = mPTPrefsFileHelper.getString("comment");
		bmt = mPTPrefsFileHelper.getString("bmt");
		weight = mPTPrefsFileHelper.getString("weight");

		boolean isSex = mPTPrefsFileHelper.getBoolean("isSex", false);
		if (isSex) {
			intercourse = "yes";
		} else {
			intercourse = "no";
		}

		boolean isTakePill = mPTPrefsFileHelper.getBoolean("isTakePill", false);
		if (isTakePill) {
			istakepill = "yes";
		} else {
			istakepill = "no";
		}

		boolean startmc = mPTPrefsFileHelper.getBoolean("isMCStart", false);
		if (startmc) {
			isMCStart = "yes";
		} else {
			isMCStart = "no";
		}

		boolean endmc = mPTPrefsFileHelper.getBoolean("isMCEnd", false);
		if (endmc) {
			isMCEnd = "yes";
		} else {
			isMCEnd = "no";
		}
		moods = mPTPrefsFileHelper.getString("mood");
		symptoms = mPTPrefsFileHelper.getString("symptom");
		
		
		// Defaults from "PTMcStartEnd" that are only used when a new row is inserted.
		String ovulationday = mPTMcStartEndHelper.getString("defaultOvulation");
		String hasrecord = "yes";
		String averagemcdays = mPTMcStartEndHelper.getString("defaultPeriod");
		String mcDays = mPTMcStartEndHelper.getString("defaultMcdays");
		DBAdapter db = new DBAdapter(AddCommentActivity.this);

		// The period-start tick is not part of this test, so a day with only a start ticked still
		// gets hasrecord "no".
		if (TextUtils.isEmpty(comment) && TextUtils.isEmpty(moods)
				&& TextUtils.isEmpty(symptoms) && ("no".equals(intercourse))
				&& "no".equals(isMCEnd)
				&& "no".equals(istakepill)
				&& TextUtils.isEmpty(bmt)
				&& TextUtils.isEmpty(weight)) {
			hasrecord = "no";
		}
		// *************这是一些关于update的处理。。。MC之类的最长字符串 处理
		// allMCStartDate entries have the form "/date:period"
		String allmcstartdate = mPTMcStartEndHelper.getString("allMCStartDate");

		// Matching "/" + date + ":" avoids matches on a date that is a prefix of another. For
		// example, "/2-1-1:" is not found inside "/2-1-12:30".
		if ("yes".equals(isMCStart)
				&& !(allmcstartdate.contains("/" + mDate + ":"))) {
			LogUtil.v("befor add the allMCStartDate:  " + allmcstartdate);
			LogUtil.v("into add the MCSTART");
			
			//*******************************for the early mcstart date
			String earlyMCstartDate = DateCalculate
			.getFirstMCStart(allmcstartdate);
			// A positive countDays(mDate, earliest start) selects the branch the markers call
			// early start. That count becomes the period stored with the new entry.
			int compareState = DateCalculate.countDays(mDate,
			earlyMCstartDate);
			if (compareState > 0) {
				LogUtil.v("into add the early mcstart ");
				averagemcdays=Integer.toString(compareState);
				// With one existing entry, the new one is simply appended. With two or more, the
				// newest entry is taken out below and re-added with the period from getAverage,
				// and its database row is updated to match.
				if (DateCalculate.countStrMunber(allmcstartdate) == 1) {
					// this is the group for add second mcstart
					LogUtil.v("into add the second MCstart");
					mPTMcStartEndHelper.put("allMCStartDate", allmcstartdate
							+ "/" + mDate + ":" + compareState);
					mPTMcStartEndHelper.put("averagePeriod", averagemcdays);

				}
				if (DateCalculate.countStrMunber(allmcstartdate) >= 2) {
					LogUtil.v("int add the more MCstart");
					String allMCSContent = allmcstartdate + "/" + mDate + ":"
					+ compareState;
					
					LogUtil.v(allMCSContent);
					String lastMCDate = DateCalculate
							.getLastMCStartOnly(allMCSContent);
					LogUtil.v(lastMCDate);
					
					// The newest entry is stripped so that it can be appended again carrying the
					// recomputed average.
					String allMcS = DateCalculate.removeMCDate(allMCSContent, lastMCDate);
					LogUtil.v(allMcS);
					String averageMC = DateCalculate.getAverage(mPTMcStartEndHelper,
							allMcS);
					LogUtil.v(averageMC);
					db.updatePeriod(lastMCDate, averageMC);
					mPTMcStartEndHelper.put("allMCStartDate", allMcS + "/"
							+ lastMCDate + ":" + averageMC);
					mPTMcStartEndHelper.put("averagePeriod", averageMC);
				
				}
				
			}
			//*******************************for the early mcstart date
			
			//*********************this is for add LAST mcstart date
			else if (DateCalculate.countDays(DateCalculate
					.getLastMCStartOnly(allmcstartdate), mDate) > 0) {
				LogUtil.v("into add the Last MCstart");
				if (DateCalculate.countStrMunber(allmcstartdate) == 1) {
					// this is the group for add second mcstart
					LogUtil.v("into add the second MCstart");
					averagemcdays = mPTMcStartEndHelper
							.getString("defaultPeriod");
					// The returned array is used as: index 0 is the date whose row period is set
					// to index 2, and index 1 is the list that the new entry is appended to.
					String lastMcStartAndPeriod[] = DateCalculate.updateLastMCstartDate(
							allmcstartdate, mDate);

					mPTMcStartEndHelper.put("allMCStartDate", lastMcStartAndPeriod[1]
							+ "/" + mDate + ":" + averagemcdays);

					db.updatePeriod(lastMcStartAndPeriod[0], lastMcStartAndPeriod[2]);

					mPTMcStartEndHelper.put("averagePeriod", averagemcdays);

				}
				if (DateCalculate.countStrMunber(allmcstartdate) >= 2) {
					LogUtil.v("int add the more MCstart");

					// Same array use as the single-entry case, but the new entry takes the average
					// computed over index 1 instead of the default period.
					String lastMcStartAndPeriod[] = DateCalculate.updateLastMCstartDate(
							allmcstartdate, mDate);
					db.updatePeriod(lastMcStartAndPeriod[0], lastMcStartAndPeriod[2]);
					averagemcdays = DateCalculate.getAverage(mPTMcStartEndHelper,
							lastMcStartAndPeriod[1]);
					mPTMcStartEndHelper.put("averagePeriod", averagemcdays);
					averagemcdays = mPTMcStartEndHelper
							.getString("averagePeriod");
					allmcstartdate = lastMcStartAndPeriod[1];
					allmcstartdate += ("/" + mDate + ":" + averagemcdays);
					mPTMcStartEndHelper.put("allMCStartDate", allmcstartdate);
				}
				
			}
			//*********************this is for add LAST mcstart date
			//************************this is for add FIRST mcstart date
			else if (!allmcstartdate.contains("/")) { 
				// this is the group for first day to start mc
				LogUtil.v("into add the first MCstart");

				averagemcdays = mPTMcStartEndHelper
						.getString("defaultPeriod");
				allmcstartdate = "/" + mDate + ":" + averagemcdays;
				mPTMcStartEndHelper.put("allMCStartDate", allmcstartdate);
				mPTMcStartEndHelper.put("averagePeriod", averagemcdays);

			}
			//************************this is for add FIRST mcstart date
			//*********************this is for add the middle mcstart
			else {
				LogUtil.v("into add the middle MCstart");
				// Any other position falls between existing starts, so the cycle that contains
				// mDate is split into two.
				String lastMcStartAndPeriod[] = DateCalculate.updateLastMCstartMore(
						allmcstartdate, mDate);
				db.updatePeriod(lastMcStartAndPeriod[0], lastMcStartAndPeriod[2]);
				
				// lastMcStartAndPeriod[3] is the span of the cycle being split and
				// lastMcStartAndPeriod[2] is the part that ends at mDate. The remainder becomes
				// the new entry's period; for example 30 - 12 gives 18.
				averagemcdays = lastMcStartAndPeriod[3].toString();
				averagemcdays = Integer.toString(Integer.parseInt(averagemcdays)
						- Integer.parseInt(lastMcStartAndPeriod[2]));
				// After appending, the newest entry is again stripped and re-added with the
				// average, and its database row gets the same value.
				lastMcStartAndPeriod[1] += ("/" + mDate + ":" + averagemcdays);
				String lastMCDate = DateCalculate
						.getLastMCStartOnly(lastMcStartAndPeriod[1]);
				String allMcS = DateCalculate.removeMCDate(lastMcStartAndPeriod[1], lastMCDate);
				String averageMC = DateCalculate.getAverage(mPTMcStartEndHelper,
						allMcS);
				db.updatePeriod(lastMCDate, averageMC);
				allmcstartdate = allMcS + "/" + lastMCDate + ":" + averageMC;
				mPTMcStartEndHelper.put("allMCStartDate", allmcstartdate);
				mPTMcStartEndHelper.put("averagePeriod", averageMC);

			}
			//*********************this is for add the middle mcstart
			String theMcEndDate[] = DateCalculate.getTheNextMcEndDate(
					mPTMcStartEndHelper.getString("allMCStartDate"),
					mPTMcStartEndHelper.getString("allMCEndDate"), mDate);
			if (!"".equals(theMcEndDate[0])) {
				if (db.beExist(mDate)) {
					db.updateMCdays(mDate, Integer.toString(Integer
							.parseInt(theMcEndDate[1]) + 1));
				} else {
					mcDays = Integer.toString(Integer.parseInt(theMcEndDate[1]) + 1);

				}
			}
		} 
		else if ("no".equals(isMCStart)) {
			// 这是删除单独的一天
			LogUtil.v("before into delete the mcstart , the mDate is : " + mDate);
			if (allmcstartdate.contains("/" + mDate + ":")) {
				LogUtil.v("into delete the mcstart");
				LogUtil.v("into delete the mcstart , the mDate is : " + mDate);
				LogUtil.v("into delete the mcstart , the allMCStartDateStr = "
						+ allmcstartdate);
				String[] theMcEndDate = DateCalculate.getTheNextMcEndDate(
						allmcstartdate, mPTMcStartEndHelper
								.getString("allMCEndDate"), mDate);
				// If an end date follows, the day's row mcdays goes back to the default.
				if (!"".equals(theMcEndDate[0])) {
					LogUtil.v("has a mcend");
					db.updateMCdays(mDate, mPTMcStartEndHelper
							.getString("defaultMcdays"));
				}
				String firstMCstartDate = DateCalculate
						.getFirstMCStart(allmcstartdate);
				if (mDate.equals(firstMCstartDate)) {
					LogUtil.v("into delete the FIRST mcstart");
					if (DateCalculate.countStrMunber(allmcstartdate) == 1) {
						// --------next is about the process onely one
						LogUtil.v("into delete the only one mcstart");
						mPTMcStartEndHelper.put("allMCStartDate", "");
						mPTMcStartEndHelper.put("averagePeriod", "0");
						// After the only start is removed, forecast_model 1 takes defaultPeriod
						// from "avg_days" (default "28"), model 2 sets "28", and any other value
						// leaves it unchanged.
						switch (mPTMcStartEndHelper.getInt("forecast_model", 0)) {
						
						case 1:
							
							mPTMcStartEndHelper.put("defaultPeriod", mPTMcStartEndHelper.getString("avg_days", "28"));
							break;
						case 2:
							
							mPTMcStartEndHelper.put("defaultPeriod", "28");
							break;

						default:
							break;
						}
					}
					// Every count check reads the unmodified allmcstartdate, so at most one of
					// these blocks runs per save.
					if (DateCalculate.countStrMunber(allmcstartdate) == 2) {
						LogUtil.v("into delete two mcstart");
						mPTMcStartEndHelper
						.put("allMCStartDate", DateCalculate.removeMCDate(
								allmcstartdate, mDate));
						LogUtil.v("AFTER delete the mcSTART, the allmcstart is :"
								+ mPTMcStartEndHelper.getString(
										"allMCStartDate", "sorry"));
						LogUtil.v("AFTER delete the mcSTART, the allmcstart is :"
								+ DateCalculate.removeMCDate(
										allmcstartdate, mDate));
						mPTMcStartEndHelper.put("averagePeriod", mPTMcStartEndHelper
								.getString("defaultPeriod"));
					}
					if (DateCalculate.countStrMunber(allmcstartdate) == 3) {
						LogUtil.v("into delete three mcstart");
						// The returned index 0 is the date whose row gets the default period, and
						// index 1 is the rebuilt list.
						String lastStartAndRest[] = DateCalculate.restoreLastMCstart(
								allmcstartdate, mDate, mPTMcStartEndHelper.getString("defaultPeriod"));
						mPTMcStartEndHelper.put("allMCStartDate", lastStartAndRest[1]);
						db.updatePeriod(lastStartAndRest[0], mPTMcStartEndHelper
								.getString("defaultPeriod"));
						mPTMcStartEndHelper.put("averagePeriod",mPTMcStartEndHelper
								.getString("defaultPeriod"));

					}
					if (DateCalculate.countStrMunber(allmcstartdate) >= 4) {
						
						LogUtil.v("into delete more mcstart");
						// The newest start is looked up in the full list, taken out of the list
						// without mDate, and re-added with the average over the remaining entries.
						String allMCSContent = DateCalculate.removeMCDate(
								allmcstartdate, mDate);
						String lastMCDate = DateCalculate
								.getLastMCStartOnly(allmcstartdate);
						String allMcS = DateCalculate.removeMCDate(allMCSContent, lastMCDate);
						String averageMC = DateCalculate.getAverage(
								mPTMcStartEndHelper, allMcS);
						mPTMcStartEndHelper.put("allMCStartDate", allMcS + "/"
								+ lastMCDate + ":" + averageMC);
						db.updatePeriod(lastMCDate, averageMC);
						mPTMcStartEndHelper.put("averagePeriod", averageMC);
					}

				} else {
					String lastMCstartDate = DateCalculate
							.getLastMCStartOnly(allmcstartdate);
					if (mDate.equals(lastMCstartDate)) {
						LogUtil.v("into delete the LAST mcstart");
						// With two or three entries, the entry before gets the default period.
						// With four or more, the values come from restoreLastMCstartDate.
						if (DateCalculate.countStrMunber(allmcstartdate) == 2
								|| DateCalculate
										.countStrMunber(allmcstartdate) == 3) {
							LogUtil.v("into delete two and three mcstart");
							String[] udpatedMCStartDate = DateCalculate
									.restoreTwoThreeMCstartDate(allmcstartdate, mDate,
											mPTMcStartEndHelper.getString("defaultPeriod"));
							mPTMcStartEndHelper.put("allMCStartDate", udpatedMCStartDate[1]);
							db.updatePeriod(udpatedMCStartDate[0],
											mPTMcStartEndHelper.getString("defaultPeriod", ""));
							mPTMcStartEndHelper.put("averagePeriod",
									mPTMcStartEndHelper.getString("defaultPeriod", ""));
						}
						if (DateCalculate.countStrMunber(allmcstartdate) >= 4) {
							LogUtil.v("into delete four and more mcstart");
							String[] lastMcStartAndPeriod = DateCalculate
											.restoreLastMCstartDate(mPTMcStartEndHelper,
											allmcstartdate, mDate);
							mPTMcStartEndHelper.put("allMCStartDate", lastMcStartAndPeriod[1]);
							mPTMcStartEndHelper.put("averagePeriod", lastMcStartAndPeriod[2]);
							db.updatePeriod(lastMcStartAndPeriod[0], lastMcStartAndPeriod[2]);
						}

					} else {
						// Deleting a middle start folds its period into the earlier entry:
						// getThePeriod for mDate plus earlyMCDate[1], so 12 + 16 gives 28.
						LogUtil.v("into delete the MIDDLE mcstart");
						// With three entries, the list is rebuilt from scratch as two entries, and
						// the last one takes the default period.
						if (DateCalculate.countStrMunber(allmcstartdate) == 3) {
							LogUtil.v("into delete three mcstart");
							String period = DateCalculate.getThePeriod(
									allmcstartdate, mDate);
							String earlyMCDate[] = DateCalculate
									.getEarlyMCDate(allmcstartdate, mDate);
							String laterMCDate = DateCalculate
									.getLastMCStartOnly(allmcstartdate);
							String gottenPeriod = Integer.toString(Integer
									.parseInt(period)
									+ Integer.parseInt(earlyMCDate[1]));
							String averageMC = mPTMcStartEndHelper
									.getString("defaultPeriod");
							db.updatePeriod(earlyMCDate[0], gottenPeriod);
							db.updatePeriod(laterMCDate, averageMC);
							mPTMcStartEndHelper.put("allMCStartDate",
									"/"+earlyMCDate[0] + ":"
											+ gottenPeriod + "/" + laterMCDate
											+ ":" + averageMC);
							mPTMcStartEndHelper.put("averagePeriod", averageMC);
						} else {
							LogUtil.v("into delete four more mcstart");
							String period = DateCalculate.getThePeriod(
									allmcstartdate, mDate);
							String earlyMCDate[] = DateCalculate
									.getEarlyMCDate(allmcstartdate, mDate);
							String laterMCDate = DateCalculate
									.getLastMCStartOnly(allmcstartdate);
							String gottenPeriod = Integer.toString(Integer
									.parseInt(period)
									+ Integer.parseInt(earlyMCDate[1]));

							// With more entries, the earlier, deleted and last dates are removed.
							// Then the earlier date is re-added with the merged period and the
							// last date with the average over the rest.
							String allMCSContent = DateCalculate.removeMoreMCDate(
									allmcstartdate, earlyMCDate[0], mDate,
									laterMCDate);
							allMCSContent += "/" + earlyMCDate[0] + ":" + gottenPeriod;
							String averageMC = DateCalculate.getAverage(
									mPTMcStartEndHelper, allMCSContent);
							db.updatePeriod(earlyMCDate[0], gottenPeriod);
							db.updatePeriod(laterMCDate, averageMC);
							mPTMcStartEndHelper.put("allMCStartDate", allMCSContent
									+ "/" + laterMCDate + ":" + averageMC);
							mPTMcStartEndHelper.put("averagePeriod", averageMC);
						}

					}
				}
			}
		}
		// End entries have the form "/date". Appending "/" before the search lets the final entry
		// match exactly too, so "/A/B" + "/" contains "/B/".
		String allmcenddate = mPTMcStartEndHelper.getString("allMCEndDate");

		
		if ("yes".equals(isMCEnd)
				&& !(allmcenddate + "/").contains("/" + mDate + "/")) {
			LogUtil.v("into add mcend");

			// Index 0 is the row whose mcdays becomes index 1. The end date is then appended to
			// the list.
			String[] updatedMCEndDate = DateCalculate.updateMCdays(
					mPTMcStartEndHelper.getString("allMCStartDate"),
					mPTMcStartEndHelper.getString("allMCEndDate"), mDate);
			db.updateMCdays(updatedMCEndDate[0], updatedMCEndDate[1]);
			allmcenddate += ("/" + mDate);
			mPTMcStartEndHelper.put("allMCEndDate", allmcenddate);
			Log.e("mcend", "add MCend=========================" + updatedMCEndDate[0] + "===" + updatedMCEndDate[1]);	
		
		//************************************to del the specify mcend
		}
		if ("no".equals(isMCEnd)
				&& (allmcenddate + "/").contains("/" + mDate + "/")) {
			LogUtil.v("into delete mcend");
			String[] updatedmcenddate = DateCalculate.restoreMCdays(mPTMcStartEndHelper
				.getString("allMCStartDate"), mPTMcStartEndHelper
				.getString("allMCEndDate"), mDate);
			LogUtil.v("allMCStartDate is :--" + mPTMcStartEndHelper.getString("allMCStartDate")
					+ " allMCEndDate is :--" + mPTMcStartEndHelper.getString("allMCEndDate"));
			LogUtil.v("parameter of the delete mcend is : --"
					+ updatedmcenddate[0] + "--" + updatedmcenddate[1]);
			if (!"".equals(updatedmcenddate[0])) {
				// "def" tells the code to use the stored default mcdays rather than a computed
				// count.
				if ("def".equals(updatedmcenddate[1])) {
					db.updateMCdays(updatedmcenddate[0], mPTMcStartEndHelper
							.getString("defaultMcdays"));
				} else {
					db.updateMCdays(updatedmcenddate[0], updatedmcenddate[1]);
				}

			}
			allmcenddate = DateCalculate.removeMCEndDate(mPTMcStartEndHelper.getString("allMCEndDate"), mDate);
			mPTMcStartEndHelper.put("allMCEndDate", allmcenddate);
		}
		//**********************************to del the specify mcend

		if ("yes".equals(isMCEnd) && "yes".equals(isMCStart)) {
			mcDays = "1";
		}
		// An existing row keeps its averagemcdays, mcDays and ovulation values. Only a new row
		// receives them.
		if (db.beExist(mDate)) {
			db.updateForAddcomment(mDate, isMCStart, isMCEnd, hasrecord,
					intercourse, symptoms, comment, moods, istakepill, bmt,
					weight);
		} else {
			db.insertTitle(mDate, isMCStart, isMCEnd, averagemcdays, mcDays,
					ovulationday, hasrecord, intercourse, symptoms, comment,
					moods, istakepill, bmt, weight);
		}
		// Reminders are rescheduled after every save, but widgets are refreshed only when a start
		// is ticked.
		AlarmUtils.alarm(AddCommentActivity.this);
		if ("yes".equals(isMCStart)) {
			UpdateWidgets.startUpdateWidget(AddCommentActivity.this);
		}
		LogUtil.v(comment + " // " + intercourse + " // " + isMCStart + " // "
				+ isMCEnd + " // " + moods + " // " + symptoms);
		// Clears the draft so the next visit starts from the database.
		mPTPrefsFileHelper.clear();
		back();
	}

	/**
	 * Closes the screen without setting a result.
	 */
	private void back() {
		finish();
	}

	/**
	 * Redraws every grid cell. The value itself is only checked for null.
	 */
	private void select(TagValue value) {
		if (null != value) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Describes what tapping a grid cell does: toggle a tick, open a dialog, or start an activity
	 * for a result.
	 */
	static class TagValue {
		public static final int CHECK_TYPE = 0x01;
		public static final int DIALOG_TYPE = 0x02;
		public static final int ACTIVITY_TYPE = 0x03;

		public int urlToken;
		public boolean isCheck;
		public int type;
		/**
		 * Activity class that an ACTIVITY_TYPE cell starts.
		 */
		public Class<? extends Activity> extra;

		public int dialogId;
		public int reqeustCode;

		/**
		 * Check cell, used for the yes/no entries.
		 */
		public TagValue(boolean isCheck) {
			this.isCheck = isCheck;
			this.type = CHECK_TYPE;
		}

		public TagValue(Class<? extends Activity> extra, int resquestCode) {
			this.extra = extra;
			this.type = ACTIVITY_TYPE;
			this.reqeustCode = resquestCode;
		}

		/**
		 * Activity cell whose tick comes from the loaded data and is later set from the child's
		 * result.
		 */
		public TagValue(Class<? extends Activity> extra, boolean isCheck, int resquestCode) {
			this.extra = extra;
			this.type = ACTIVITY_TYPE;
			this.isCheck = isCheck;
			this.reqeustCode = resquestCode;
		}

		public TagValue(int dialogId, boolean isCheck) {
			this.dialogId = dialogId;
			this.type = DIALOG_TYPE;
			this.isCheck = isCheck;
		}

		public TagValue(int dialogId) {
			this.dialogId = dialogId;
			this.type = DIALOG_TYPE;
		}
	}

	/**
	 * Supplies one icon-with-label view per cell, with a tick image shown for cells whose TagValue
	 * is checked.
	 */
	class IconAdapter extends BaseAdapter {
		private int[] mIcons;
		private int[] mTxts;
		private TagValue[] mUrls;

		public IconAdapter(int[] icons, int[] txts, TagValue[] values) {
			this.mIcons = icons;
			this.mTxts = txts;
			this.mUrls = values;
		}

		public int getCount() {
			// The count is the shorter of the icon and label arrays. mUrls must be at least that
			// long, because getItem and getView index it directly.
			return null != mIcons && null != mTxts ? Math.min(mIcons.length,
					mTxts.length) : 0;
		}

		public Object getItem(int pos) {
			return mUrls[pos];
		}

		public long getItemId(int pos) {
			return pos;
		}

		public View getView(int pos, View convert, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view keeps its holder in the tag, which avoids repeating findViewById
			// calls.
			if (null == convert) {
				holder = new ViewHolder();
				convert = mInflater.inflate(R.layout.addcomment_item, null);
				holder.mText = (TextView) convert.findViewById(R.id.textimage);
				holder.mImage = (ImageView) convert.findViewById(R.id.iv_hook);
				convert.setTag(holder);
			} else {
				holder = (ViewHolder) convert.getTag();
			}

			// Draws the icon above the label text.
			holder.mText.setCompoundDrawablesWithIntrinsicBounds(0,
					mIcons[pos], 0, 0);
			holder.mText.setText(mTxts[pos]);
			// INVISIBLE rather than GONE keeps the tick's space, so cells stay the same size
			// whether ticked or not.
			if (null != mUrls && mUrls[pos].isCheck) {
				holder.mImage.setVisibility(View.VISIBLE);
			} else {
				holder.mImage.setVisibility(View.INVISIBLE);
			}

			return convert;
		}

		class ViewHolder {
			public ImageView mImage;
			public TextView mText;
		}

	}
}
