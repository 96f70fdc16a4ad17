/*
 * Runs the home screen of a period tracker. It shows either the current day of a period or a
 * countdown to the next expected start, and lets the user record a start or end date through date
 * pickers. Recorded starts live in the "PTMcStartEnd" preferences as a string of "/date:period"
 * entries under allMCStartDate. Ends live there as "/date" entries under allMCEndDate, and each
 * day is also written as a row through DBAdapter. onCreate builds the views, seeds first-run
 * defaults, opens the database, removes damaged start entries and starts a silent backup; onResume
 * then either asks for the password or redraws. After each recorded date the listeners redraw
 * today with GetInformation, reapply the theme and refresh widgets, in that order.
 */
package com.elvavel.periodtracker.mainpage;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.base.BaseClickListener;
import com.elvavel.periodtracker.base.CommonActivity;
import com.elvavel.periodtracker.base.CommonTask;
import com.elvavel.periodtracker.calendarpage.CalendarActivity;
import com.elvavel.periodtracker.charts.ChartsActivity;
import com.elvavel.periodtracker.commentpage.AddCommentActivity;
import com.elvavel.periodtracker.datecalculate.DateCalculate;
import com.elvavel.periodtracker.periodrecordpage.PeriodRecordActivity;
import com.elvavel.periodtracker.setuppage.BackupRestoreHelper;
import com.elvavel.periodtracker.setuppage.LAlertDialog;
import com.elvavel.periodtracker.setuppage.OnClickListener;
import com.elvavel.periodtracker.setuppage.SetUpActivity;
import com.elvavel.periodtracker.sql.DBAdapter;
import com.elvavel.periodtracker.utils.FileUtils;
import com.elvavel.periodtracker.utils.LogUtil;
import com.elvavel.periodtracker.utils.PreferencesHelper;
import com.elvavel.periodtracker.widget.UpdateWidgets;

import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Main page
 */


public class MainActivity extends CommonActivity implements View.OnClickListener{
	/**
	 * Per-day row store, created in onCreate; both date listeners and GetInformation read and
	 * write it.
	 */
	DBAdapter db;
	/**
	 * Today as {year, zero-based month, day}, filled by init(); date strings are built from it by
	 * adding 1 to the month.
	 */
	private int[] CurrentDate;

	/**
	 * Shows the predicted next start date; hidden while a period is in progress.
	 */
	private TextView mMCStartDateTV;
	/**
	 * Shows either "day N" of the period or the count of days until the next start, and carries
	 * the ovulation background.
	 */
	private TextView mMCStartDaysTV;

	private CustomMCButton mMCStartBtn;
    private CustomMCEndButton mMCEndBtn;
    private LinearLayout mainBottomLY;
    private CustomItemButton mCommentBtn ;
	private CustomItemButton mCalendarBtn;
	private CustomItemButton mPeriodrecordBtn;
	private CustomItemButton mSetupBtn;
	private CustomItemButton mChartsBtn;
	private ImageView mBackGroundRL;

	/**
	 * Three preference files opened in initView: first-run flag, start/end lists with defaults and
	 * average, and mood/symptom setup.
	 */
	private PreferencesHelper mPTMcStartEndHelper,mPTInitFlagHelper,mPTAppearanceHelper;
    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog.
     */
    private static final int DIALOG_FORFET_PASSWORD = 1000;
	private static final int DIALOG_INPUT_PASSWORD = 1001;
	/**
	 * Stored password read by check(); an empty value skips the password dialog.
	 */
	private String mPassword;

	/**
	 * Set by GetInformation when today falls in the ovulation window, read once by changeTheme to
	 * pick the days background and then cleared there, so changeTheme must run after
	 * GetInformation.
	 */
	private boolean isOvulation;
	
	/**
	 * Spinner position in the forgotten-password dialog; position 0 counts as no question chosen
	 * and the last position as a custom question typed into a row.
	 */
	private int mQuestionSelected;
	/**
	 * Language code for DateCalculate.getNewDate, -1 until getLanguage resolves it once.
	 */
	private int mLanguage=-1;

	/**
	 * DatePickerDialog OnDateSet listener
	 */
  DatePickerDialog.OnDateSetListener MCStartOnset=new DatePickerDialog.OnDateSetListener() {
		
		// Builds "year-month-day" with the month made 1-based and no zero padding, the same form
		// used as keys in the preference lists and database.
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                   LogUtil.v("click the start button");
                   
			    String thisDate=new StringBuilder().append(year).append("-")
                               .append((monthOfYear + 1)).append("-")
			                   .append(dayOfMonth).toString();
		   
		       // Defaults for a new row; the period value is replaced below depending on where the
		       // new start falls among the recorded ones.
		       String defaultPeriod=mPTMcStartEndHelper.getString("defaultPeriod");
			   String defaultMcday=mPTMcStartEndHelper.getString("defaultMcdays");
			   String defaultOvulation=mPTMcStartEndHelper.getString("defaultOvulation");
			   String allMCStart=mPTMcStartEndHelper.getString("allMCStartDate","");
			   
			// Wrapping the date in "/" and ":" makes the test match a whole entry, so a new day 1
			// is not mistaken for a stored day 11 of the same month; a start already recorded does
			// nothing at all.
			if(!contains(allMCStart,"/"+thisDate+":")){

			   LogUtil.v("befor add the allMCStartDate:  "+allMCStart);

			   LogUtil.v("into add the MCSTART");
			   // A positive count sends the date down the branch logged as an early start, and the
			   // count becomes the period stored for the new entry.
			   int numCheck=DateCalculate.countDays(thisDate, DateCalculate.getFirstMCStart(allMCStart));
			   if(numCheck>0){
				   LogUtil.v("into add the early mcstart ");
				   defaultPeriod=Integer.toString(numCheck);
				   // Both tests read the list as it was before this change, so exactly one of the
				   // two branches runs; with one stored entry the new one is appended and its
				   // period becomes the average.
				   if(DateCalculate.countStrMunber(allMCStart)==1){
					   LogUtil.v("into add the second MCstart");


						mPTMcStartEndHelper.put("allMCStartDate", allMCStart+"/"+thisDate+":"+Integer.toString(numCheck));
						mPTMcStartEndHelper.put("averagePeriod", Integer.toString(numCheck));

				   }
				   // With two or more entries the list is extended, its last entry is taken out,
				   // the average is computed from the rest, and the last entry is put back at the
				   // end carrying that average in both the database and the string.
				   if(DateCalculate.countStrMunber(allMCStart)>=2){
					   LogUtil.v("int add the more MCstart");
					   String upPeriod=Integer.toString(numCheck);
					   
					   String allMCSContent=allMCStart+"/"+thisDate+":"+upPeriod;
					   LogUtil.v(allMCSContent);
					   
					   String lastMCS=DateCalculate.getLastMCStartOnly(allMCSContent);
					   LogUtil.v(lastMCS);
					   
					   String allMcS=DateCalculate.removeMCDate(allMCSContent,lastMCS);
					   LogUtil.v(allMcS);

                       String upperPeriod=DateCalculate.getAverage(mPTMcStartEndHelper, allMcS);
					   LogUtil.v(upperPeriod);

					   db.updatePeriod(lastMCS, upperPeriod);
					   
						
						
						mPTMcStartEndHelper.put("allMCStartDate", allMcS+"/"+lastMCS+":"+upperPeriod);
						mPTMcStartEndHelper.put("averagePeriod", upperPeriod);

				   }
				
				}
			   else{
				  
					// Not before the first start, so the date is compared with the last recorded
					// start; a positive count means it comes after it.
					String lastMcsOnly=DateCalculate.getLastMCStartOnly(allMCStart);
				    numCheck=DateCalculate.countDays(lastMcsOnly, thisDate);
				   if(numCheck>0){
					   LogUtil.v("into add the Last MCstart");
					   if(DateCalculate.countStrMunber(allMCStart)==1){
						   LogUtil.v("into add the second MCstart");
						    defaultPeriod=mPTMcStartEndHelper.getString("defaultPeriod");
							
							// The result is used as [0] the start whose row gets a new period, [1]
							// the rebuilt list, and [2] that period.
							String lastMcStartAndPeriod[]=DateCalculate.updateLastMCstartDate(allMCStart, thisDate);
							
							
							// With only one earlier start the new last entry carries the default
							// period, which is also stored as the average.
							mPTMcStartEndHelper.put("allMCStartDate", lastMcStartAndPeriod[1]+"/"+thisDate+":"+defaultPeriod);
							db.updatePeriod(lastMcStartAndPeriod[0], lastMcStartAndPeriod[2]);
							mPTMcStartEndHelper.put("averagePeriod", defaultPeriod);

					   }
					   if(DateCalculate.countStrMunber(allMCStart)>=2){
						   LogUtil.v("int add the more MCstart");
						   
						   // With two or more earlier starts the average is recomputed from the
						   // rebuilt list and the new last entry is given that average.
						   String lastMcStartAndPeriod[]=DateCalculate.updateLastMCstartDate(allMCStart, thisDate);
					
						   
						   db.updatePeriod(lastMcStartAndPeriod[0], lastMcStartAndPeriod[2]);

						 
						   mPTMcStartEndHelper.put("averagePeriod", DateCalculate.getAverage(mPTMcStartEndHelper, lastMcStartAndPeriod[1]));
						   defaultPeriod=mPTMcStartEndHelper.getString("averagePeriod");
						   
						   mPTMcStartEndHelper.put("allMCStartDate", lastMcStartAndPeriod[1]+"/"+thisDate+":"+defaultPeriod);

					   }
					 
				   }
				   else{
					   // No "/" means the list is empty, so this becomes the first entry with the
					   // default period.
					   if(!contains(allMCStart,"/")){
                          LogUtil.v("into add the first MCstart");
                          defaultPeriod=mPTMcStartEndHelper.getString("defaultPeriod");

						   mPTMcStartEndHelper.put("allMCStartDate", "/"+thisDate+":"+defaultPeriod);
						   mPTMcStartEndHelper.put("averagePeriod", defaultPeriod);

					   }
					   else{
						   // The date lies between recorded starts; the helper rebuilds the list
						   // and returns a fourth value used to derive the new entry's period.
						   LogUtil.v("into add the middle MCstart");

						   String lastMcStartAndPeriod[]=DateCalculate.updateLastMCstartMore(allMCStart, thisDate);
						
						   
						   db.updatePeriod(lastMcStartAndPeriod[0], lastMcStartAndPeriod[2]);
						   
						   
						   // The new entry's period is [3] minus [2]; for example "30" and "12"
						   // give a period of 18.
						   defaultPeriod=Integer.toString(Integer.parseInt(lastMcStartAndPeriod[3])-Integer.parseInt(lastMcStartAndPeriod[2]));
						   String allMCSContent=lastMcStartAndPeriod[1]+"/"+thisDate+":"+defaultPeriod;
						   String lastMCS=DateCalculate.getLastMCStartOnly(allMCSContent);
						   
						   // As in the two-or-more branch above, the last entry is moved to the
						   // end with the average of all the others as its period.
						   String allMcS=DateCalculate.removeMCDate(allMCSContent, lastMCS);
						   String upperPeriod=DateCalculate.getAverage(mPTMcStartEndHelper, allMcS);
						   
						   
						   db.updatePeriod(lastMCS, upperPeriod);
					     
						  
						   mPTMcStartEndHelper.put("allMCStartDate", allMcS+"/"+lastMCS+":"+upperPeriod);
						   mPTMcStartEndHelper.put("averagePeriod", upperPeriod);

					   }
					   
				   }
				   
			   }
			   // When an end date belongs to this start, its day count plus one becomes the period
			   // length for the row; for example "3" becomes "4".
			   String[] theNextMCEndDate=DateCalculate.getTheNextMcEndDate(mPTMcStartEndHelper.getString("allMCStartDate"),mPTMcStartEndHelper.getString("allMCEndDate"), thisDate);
				
			    
				// The length goes straight into an existing row, or else replaces the default used
				// for the insert below.
				if(!"".equals(theNextMCEndDate[0])){
					if(db.beExist(thisDate)){
						db.updateMCdays(thisDate, Integer.toString(Integer.parseInt(theNextMCEndDate[1])+1));
					

					}
					else{
						
					
					defaultMcday=Integer.toString(Integer.parseInt(theNextMCEndDate[1])+1);
					}
				}
				
			   // An existing row only gets its start flag and period changed; otherwise a full row
			   // is inserted with the start flag "yes" and the default values.
			   if(db.beExist(thisDate)){
					db.updateForMainpage(thisDate, "yes", defaultPeriod);
				 
					}
					else{
						
						db.insertTitle(thisDate, "yes", "", defaultPeriod, defaultMcday, defaultOvulation, "", "","" ,"","", "no","", "");
					
					}

			 
				// Redraws for today rather than the picked date, then reapplies the theme so the
				// ovulation flag set during the redraw is used.
				GetInformation(Integer.toString(CurrentDate[0])+"-"+Integer.toString(CurrentDate[1]+1)+"-"+Integer.toString(CurrentDate[2]));
			   changeTheme(mHelper.getInt("theme_id",2));
			   UpdateWidgets.startUpdateWidget(MainActivity.this);
			

			  
			}
		}
	};

	/**
	 * DatePickerDialog OnDateSet listener
	 */

DatePickerDialog.OnDateSetListener MCEndOnset=new DatePickerDialog.OnDateSetListener() {

	// Builds the date key the same way as the start listener.
	public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
		 LogUtil.v("click the end button");
		 
		String thisDate=new StringBuilder().append(year).append("-")
                .append((monthOfYear + 1)).append("-")
                .append(dayOfMonth).toString();
		String defaultPeriod=mPTMcStartEndHelper.getString("defaultPeriod");
		   String defaultMcday=mPTMcStartEndHelper.getString("defaultMcdays");
		   String defaultOvulation=mPTMcStartEndHelper.getString("defaultOvulation");
		   String allMCEndDate=mPTMcStartEndHelper.getString("allMCEndDate");

		
		// Appending "/" to both sides lets the last stored end match too; for example a list
		// ending in "/d" becomes "/d/" and matches "/d/".
		if(!contains(allMCEndDate+"/","/"+thisDate+"/"))
	     {
			 LogUtil.v("into add mcend");

			// The result names a start date in [0] whose row gets the period length in [1]; an
			// empty [0] means no start row is updated.
			String updateMcDate[]=DateCalculate.updateMCdays(mPTMcStartEndHelper.getString("allMCStartDate"), mPTMcStartEndHelper.getString("allMCEndDate"), thisDate);
		
		     if(!"".equals(updateMcDate[0])){
                 
		    	 db.updateMCdays(updateMcDate[0], updateMcDate[1]);
		    

		     }
		     
			 
			
			 // Only a new end date is added to the list; a repeated one skips the list and the
			 // length update.
			 mPTMcStartEndHelper.put("allMCEndDate", allMCEndDate+"/"+thisDate);
			 

			 
		     LogUtil.v("add MCend========================="+updateMcDate[0]+"==="+updateMcDate[1]);
			
		}
	
		

		// Runs even for a repeated end date, so the day row always carries the end flag.
		if(db.beExist(thisDate))
		{
			
			 db.updateForMainpageEnd(thisDate,"yes" , "yes");
			
			}else{
				
				// A new row for an end day stores an empty start flag, "yes" for the end flag and
				// the default values.
				db.insertTitle(thisDate, "", "yes", defaultPeriod, defaultMcday, defaultOvulation, "yes", "", "", "", "","no", "","");
				
				}

		
	GetInformation(Integer.toString(CurrentDate[0])+"-"+Integer.toString(CurrentDate[1]+1)+"-"+Integer.toString(CurrentDate[2]));
	   changeTheme(mHelper.getInt("theme_id",2));
	   UpdateWidgets.startUpdateWidget(MainActivity.this);	
	
	}
};

    /**
     * setContentView must run before initView so the views can be found, and initView before
     * initDefaultValue and checkData because it creates the preference helpers they use.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

        initView();
	    initDefaultValue();

        db=new DBAdapter(this);
		// Makes the first onResume after creation go through check(), so the password prompt
		// appears once per launch, not on every return to the screen.
		isRestore=true;
		checkData();
		// A backup starts on every creation, separately from the weekly prompt in isAutoBackup.
		new AutoBackupSD().execute();
	}

    @Override
    protected Dialog onCreateDialog(int id) {
        // Builds both password dialogs on LAlertDialog; its button listeners return true when the
        // input passes and false after showing an error toast.
        LAlertDialog builder = new LAlertDialog(this);
        LayoutInflater inflater = getLayoutInflater();
        View layout;
        final EditText et_answer;
        final EditText et_password;
        final TableRow tr;
        switch (id) {
            case DIALOG_FORFET_PASSWORD:
				// Applies the stored locale before inflating so the dialog strings follow the
				// in-app language choice.
				if(mLocale!=-1){
					Configuration cf=mRe.getConfiguration();
					cf.locale=getLocaleFromPreference();
					mRe.updateConfiguration(cf, null);
					}
                layout = inflater.inflate(R.layout.input_question, null);
                final Spinner sp = (Spinner) layout.findViewById(R.id.sp_question);
                et_answer = (EditText) layout.findViewById(R.id.et_answer);
                String question= mHelper.getString("question");
                String answer= mHelper.getString("answer");
                tr = (TableRow) layout.findViewById(R.id.tb_question);
                final EditText et = (EditText) tr.findViewById(R.id.et_question);
                final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                        this, R.array.questions, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // The stored question number preselects the spinner, and the custom-question row
                // starts visible only when that number is the last entry.
                final int safequestion= mHelper.getInt("number");
                mQuestionSelected = safequestion;
                if (mQuestionSelected == adapter.getCount() - 1) {
                    tr.setVisibility(View.VISIBLE);
                    et.setText(question);
                } else {
                    tr.setVisibility(View.GONE);
                }
                sp.setAdapter(adapter);
                sp.setSelection(mQuestionSelected);
                sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View selectedView,
                                               int position, long rowId) {
                        mQuestionSelected = position;
                        if (mQuestionSelected == adapter.getCount() - 1) {
                            tr.setVisibility(View.VISIBLE);
                        } else {
                            tr.setVisibility(View.GONE);
                        }
                    }

                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                final String ques = question;
                final String ans = answer;
                builder.setView(layout)
                        .setTitle(R.string.forget_password)
                        .setPositiveButton(R.string.btn_ok,
                                new OnClickListener() {

                                    @Override
                                    public boolean onClick() {
                                        String anw = et_answer.getText().toString().trim();
                                        // Position 0 is rejected; the last position needs
                                        // non-empty custom text that equals the stored text under
                                        // the same stored number; any other position must equal
                                        // the stored number.
                                        if (mQuestionSelected == 0) {
                                            Toast.makeText(MainActivity.this,
                                                    R.string.input_safe_question,
                                                    Toast.LENGTH_SHORT)
                                                    .show();
                                            sp.requestFocus();
                                            return false;
                                        } else if (mQuestionSelected == adapter.getCount() - 1) {
                                            EditText et = (EditText) tr.findViewById(R.id.et_question);
                                            String question = et.getText().toString().trim();
                                            if (TextUtils.isEmpty(question)) {
                                                Toast.makeText(MainActivity.this,
                                                        R.string.input_safe_question,
                                                        Toast.LENGTH_SHORT).show();
                                                et.setText("");
                                                et.requestFocus();
                                                return false;
                                            } else if (safequestion == mQuestionSelected
                                                    && question.equals(ques)) {
                                            } else {
                                                Toast.makeText(MainActivity.this,
                                                        R.string.error_question,
                                                        Toast.LENGTH_SHORT).show();
                                                sp.requestFocus();
                                                return false;
                                            }
                                        } else if (safequestion != mQuestionSelected) {
                                            Toast.makeText(MainActivity.this,
                                                    R.string.error_question,
                                                    Toast.LENGTH_SHORT).show();
                                            sp.requestFocus();
                                            return false;
                                        }
                                        // Only after the question matches is the trimmed answer
                                        // checked, first for emptiness and then for an exact match
                                        // with the stored answer.
                                        if (TextUtils.isEmpty(anw)) {
                                            Toast.makeText(MainActivity.this,
                                                    R.string.input_answer,
                                                    Toast.LENGTH_SHORT).show();
                                            et_answer.requestFocus();
                                            return false;
                                        }
                                        if (ans.equals(anw)) {
                                            et_answer.setText("");
											// A correct answer opens the screen the same way
											// check() does with no password: draw today, then
											// offer a backup if one is due.
											init ();
											isAutoBackup();
                                            return true;
                                        } else {
                                            Toast.makeText(MainActivity.this,
                                                    R.string.error_answer,
                                                    Toast.LENGTH_SHORT).show();
                                            et_answer.setText("");
                                            et_answer.requestFocus();
                                            return false;
                                        }
                                    }
                                })
                        .setNegativeButton(R.string.back, new OnClickListener() {

                            @Override
                            public boolean onClick() {
                                // Returns to the password dialog; this dialog cannot be cancelled,
                                // so these two buttons are its only exits.
                                showDialog(DIALOG_INPUT_PASSWORD);
                                return true;
                            }
                        })
                        .setCancable(false);
                break;
            case DIALOG_INPUT_PASSWORD:
                layout = inflater.inflate(R.layout.input_password, null);
                et_password = (EditText) layout.findViewById(R.id.et_password);
                builder.setTitle(R.string.input_password).setView(layout)
                        .setPositiveButton(R.string.btn_ok,
                                new OnClickListener() {

                                    @Override
                                    public boolean onClick() {
                                        // The password is not trimmed, so surrounding spaces
                                        // count; an empty entry and a wrong one show different
                                        // messages.
                                        String password = et_password.getText().toString();

                                        if (password == null || "".equals(password)) {
                                            Toast.makeText(MainActivity.this,
                                                    R.string.error_password,
                                                    Toast.LENGTH_SHORT).show();
                                            et_password.requestFocus();
                                            et_password.setText("");
                                            return false;
                                        } else if (!password.equals(mPassword)) {
                                            Toast.makeText(MainActivity.this,
                                                    R.string.error_password3,
                                                    Toast.LENGTH_SHORT).show();
                                            et_password.requestFocus();
                                            et_password.setText("");
                                            return false;
                                        } else {
                                            et_password.setText("");
                                            init ();
											isAutoBackup();
											return true;
                                        }
                                    }
                                })
                        .setNegativeButton(R.string.forget_password,
                                new OnClickListener() {

                                    @Override
                                    public boolean onClick() {
                                        showDialog(DIALOG_FORFET_PASSWORD);
                                        return true;
                                    }
                                }).setCancable(true)
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
                                // The search key is swallowed while the password dialog is shown.
                                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                                    return true;
                                }
                                return false;
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling the password dialog closes the activity, so its
                                // content is never shown without the password.
                                finish();
                            }
                        });

                break;
        }
        return builder.create();
    }
    /**
     * Prompts only when auto backup is on and a backup time was stored; a time of 0 means none was
     * recorded and nothing is asked.
     */
    private void isAutoBackup() {
		if(mHelper.getBoolean("isAutoBackupSD")){
			long time = mHelper.getLong("backupDate");
			// 7*24*60*60*1000 is 604,800,000 ms, one week, which still fits in an int before it is
			// compared with the long difference.
			if(time!=0&&new Date().getTime()-time>7*24*60*60*1000){
				new AlertDialog.Builder(this).setTitle(R.string.backup).setMessage(R.string.backup_confirm).setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new BackupSD().execute();
						
					}
				}).setNegativeButton(R.string.btn_no, null).show();
			}
		}
	}
	/**
	 * Resolves once: the stored locale wins; otherwise the system language gives 0 for English and
	 * 1 for anything else.
	 */
	private void getLanguage() {
		if (mLanguage == -1) {
			if (mLocale != -1) {
				mLanguage = mLocale;
			} else {
				if (mRe.getConfiguration().locale.getLanguage().equals(
						Locale.ENGLISH.getLanguage())) {
					mLanguage = 0;
				} else {
					mLanguage = 1;
				}
			}
		}
	}
    /**
     * Refreshes the stored today and redraws for it as "year-month-day" with a 1-based month.
     */
    private void init() {
        CurrentDate=DateCalculate.getCurrentDate();
		GetInformation(Integer.toString(CurrentDate[0])+"-"+Integer.toString(CurrentDate[1]+1)+"-"+Integer.toString(CurrentDate[2]));
    }
	/**
	 * An empty stored password goes straight to the content; otherwise the content is drawn only
	 * once the password or security answer is accepted.
	 */
	private void check() {
		mPassword = mHelper.getString("password");
		if (!"".equals(mPassword)) {
			showDialog(DIALOG_INPUT_PASSWORD);
		}else{
			init ();
			isAutoBackup();
		}
	}
	/**
	 * Damaged start entries are cleaned on every resume; later resumes rebuild the views from
	 * scratch, which resets the button and text visibility before init redraws.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		checkData();
		getLanguage();
		if (isRestore) {
			isRestore = false;
			check();
		} else {
			initView ();
			init ();
		}
		changeTheme(mHelper.getInt("theme_id",2));
	}

	/**
	 * Clears the cache directory, then restarts the package unless a language switch set the flag,
	 * which is consumed here.
	 */
	protected void onDestroy() {
		super.onDestroy();
		FileUtils.deleteFile(getCacheDir());
		if (!isSwitchLanguage) {
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			am.restartPackage(this.getPackageName());
		} else {
			isSwitchLanguage = false;
		}

	}
	
	/*
	 * In order to set the default value only for the first installation.
	 */
   private void initDefaultValue(){
	   boolean initFlag=mPTInitFlagHelper.getBoolean("editorFlag",true);
	   if(initFlag){
		   
		   mPTMcStartEndHelper.put("defaultPeriod","28");
		   mPTMcStartEndHelper.put("defaultMcdays","4");
		   mPTMcStartEndHelper.put("defaultOvulation","14");
		   mPTAppearanceHelper.put("setupMood", "");
		   mPTAppearanceHelper.put("setupSymptom", "");
		   mPTInitFlagHelper.put("editorFlag", false);
		   
	   }
   }

	

    /**
     *initialize the sharedpreferences and the view
     */
	@Override
	 protected void initView() {
		super.initView();	
		mPTInitFlagHelper= new PreferencesHelper(getSharedPreferences("PTInitFlag", MODE_PRIVATE));
		mPTMcStartEndHelper= new PreferencesHelper(getSharedPreferences("PTMcStartEnd", MODE_PRIVATE));
	   	mPTAppearanceHelper= new PreferencesHelper(getSharedPreferences("PTAppearance", MODE_PRIVATE));	   
		
	    mBackGroundRL=(ImageView)findViewById(R.id.backgroundRL);
		mMCStartDateTV=(TextView)findViewById(R.id.MCStartDateTV);
		mMCStartDaysTV=(TextView)findViewById(R.id.MCStartDaysTV);
		mMCStartBtn=(CustomMCButton)findViewById(R.id.MCStartBtn);
		mMCEndBtn=(CustomMCEndButton)findViewById(R.id.MCEndBtn);
		mainBottomLY=(LinearLayout)findViewById(R.id.mainBottomLY);
		mCommentBtn=(CustomItemButton)findViewById(R.id.CommentBtn);
		mCalendarBtn=(CustomItemButton)findViewById(R.id.CalendarBtn);
		mPeriodrecordBtn=(CustomItemButton)findViewById(R.id.PeriodrecordBtn);
		mSetupBtn=(CustomItemButton)findViewById(R.id.SetupBtn);
		mChartsBtn=(CustomItemButton)findViewById(R.id.ChartsBtn);
		mCommentBtn.setOnClickListener(this);
		mCalendarBtn.setOnClickListener(this);
		mPeriodrecordBtn.setOnClickListener(this);
		mSetupBtn.setOnClickListener(this);
		mChartsBtn.setOnClickListener(this);
		mMCStartDateTV.setVisibility(View.INVISIBLE);
		mMCStartDaysTV.setVisibility(View.INVISIBLE);
		mMCStartBtn.setVisibility(View.VISIBLE);
		mMCEndBtn.setVisibility(View.INVISIBLE);
		mBackGroundRL.setBackgroundResource(R.drawable.main_background);
		mMCStartBtn.setOnClickListener(new BaseClickListener() {
			@Override
			protected void doClick(View v) {
				// Opens the picker on today; DatePickerDialog takes a zero-based month, the same
				// layout getCurrentDate returns.
				int[] currentDate=DateCalculate.getCurrentDate();
				(new DatePickerDialog(v.getContext(), MCStartOnset,currentDate[0], currentDate[1],currentDate[2])).show();
			}
		});
		mMCEndBtn.setOnClickListener(new BaseClickListener() {
			@Override
			protected void doClick(View v) {
					int[] currentDate=DateCalculate.getCurrentDate();
					(new DatePickerDialog(v.getContext(), MCEndOnset,currentDate[0], currentDate[1],currentDate[2])).show();
						
					}
		});
		// The charts button is hidden on SDK levels below 6.
		if(android.os.Build.VERSION.SDK_INT < 6) {
			mChartsBtn.setVisibility(View.GONE);
		}
	}
	  /**
	   * get the current date and current date's MCstartdate,
	   * days and MCenddate, and change it to view. 
	   * @param thisDate the date to show the information for
	   */
	private void GetInformation(String thisDate){
		if(mLocale!=-1){
			Configuration cf=mRe.getConfiguration();
			cf.locale=getLocaleFromPreference();
			mRe.updateConfiguration(cf, null);
			}
	
		int days,avgP,mcDays;
		String MCStartCursor[];
		int MCStartcursor=0,ovulation;
		
		
		// Index [0] is the start the display is based on and [1] the day count from it; an empty
		// [0] leaves the views as initView set them.
		String[] theNextMcStartDate=DateCalculate.getTheMcStartDate(mPTMcStartEndHelper.getString("allMCStartDate"), thisDate);
		String[] nextMCEndDate=DateCalculate.getTheMcEndDate(mPTMcStartEndHelper.getString("allMCEndDate"), thisDate);
		
		if(!"".equals(theNextMcStartDate[0])){
			days=Integer.parseInt(theNextMcStartDate[1]);
			// The row is read as [0] date, [1] period, [2] period length in days and [3] ovulation
			// day.
			MCStartCursor=db.getMCStartInfo(theNextMcStartDate[0]);
			if(!"".equals(MCStartCursor[0])){
				try{
					// For the latest start the average is recomputed from the earlier entries and
					// written back, so the last entry of the list always carries the current
					// average.
					if(DateCalculate.getLastMCStartOnly(mPTMcStartEndHelper.getString("allMCStartDate")).equals(MCStartCursor[0])){
						

				    	String lastMcStartDate=DateCalculate.getLastMCStartOnly(mPTMcStartEndHelper.getString("allMCStartDate"));
						String allMcStartDate=DateCalculate.removeMCDate(mPTMcStartEndHelper.getString("allMCStartDate"), lastMcStartDate);						
						
						avgP=Integer.parseInt(DateCalculate.getAverage(mPTMcStartEndHelper, allMcStartDate));
						mPTMcStartEndHelper.put("allMCStartDate", allMcStartDate+"/"+lastMcStartDate+":"+avgP);
					
					
					}else{
						avgP=Integer.parseInt(MCStartCursor[1]);				
					}
					
					LogUtil.v("three of MCStartCursor is : --" + MCStartCursor[0] + "--"+ MCStartCursor[1] + "--" + MCStartCursor[2] + "--"+ MCStartCursor[3]);
					mcDays=Integer.parseInt(MCStartCursor[2]);
					ovulation=Integer.parseInt(MCStartCursor[3]);			

				}catch(Exception e){
					  avgP = 28;	
					  mcDays=4;
					  ovulation=14;
				}
			}else{
				avgP=28;
				mcDays=4;
				ovulation=14;
			}
			       // A zero period is replaced by 28 so the division and remainder below cannot
			       // divide by zero.
			       if(avgP==0){
			    	   avgP=28;
			       }
					// For example, 30 days with a 28-day period give remainder 2 and quotient 1,
					// so the late branch shows 2 days; 10 days give remainder 10 and quotient 0.
					MCStartcursor=days%avgP;
					int mcstart=days/avgP;

			if(mcstart==0){
				LogUtil.v(theNextMcStartDate[0]+"------"+nextMCEndDate[0]);
				LogUtil.v(Integer.toString(DateCalculate.countDays(theNextMcStartDate[0], nextMCEndDate[0])));
			  
			    // The window runs from avgP-ovulation-5 to avgP-ovulation+1 inclusive; with 28 and
			    // 14 that is remainder 9 to 15.
			    if(MCStartcursor>=(avgP-ovulation-5)&&MCStartcursor<=(avgP-ovulation+1)){
			    	isOvulation=true;
			    }	
			    
				// With no end date, or one before this start, the period counts as ongoing: "day
				// N" with N = remainder + 1, and only the end button.
				if("".equals(nextMCEndDate[0])||DateCalculate.countDays(theNextMcStartDate[0], nextMCEndDate[0])<0){

					mMCStartDaysTV.setText(getString(R.string.MCDAYS)+" "+(MCStartcursor+1));
					mMCStartDateTV.setVisibility(View.INVISIBLE);
					mMCStartDaysTV.setVisibility(View.VISIBLE);
					mMCStartBtn.setVisibility(View.INVISIBLE);
					mMCEndBtn.setVisibility(View.VISIBLE);
					
					
				}
				else{
				
				// Even with an end recorded, a remainder below mcDays-1 still shows the period
				// day; with 4 days, remainders 0 to 2 show day 1 to 3.
				if(MCStartcursor<(mcDays-1)&&MCStartcursor>=0){
					mMCStartDaysTV.setText(getString(R.string.MCDAYS)+" "+(MCStartcursor+1));
					mMCStartDateTV.setVisibility(View.INVISIBLE);
					mMCStartDaysTV.setVisibility(View.VISIBLE);
					mMCStartBtn.setVisibility(View.INVISIBLE);
					mMCEndBtn.setVisibility(View.VISIBLE);
				}

				// From remainder mcDays-1 on, the countdown shows avgP minus the remainder and the
				// date that many days after today; remainder 10 with period 28 gives 18 days.
				if(MCStartcursor>=(mcDays-1)&&MCStartcursor>=0){
					mMCStartDateTV.setVisibility(View.VISIBLE);
					mMCStartDaysTV.setVisibility(View.VISIBLE);
					mMCStartBtn.setVisibility(View.VISIBLE);
					mMCEndBtn.setVisibility(View.INVISIBLE);
					mMCStartDaysTV.setText((avgP-MCStartcursor)+" "+getString(R.string.days)+" "+getString(R.string.MCStartDaysTV));
					mMCStartDateTV.setText(getString(R.string.MCStartDateTV)+" "+DateCalculate.getNewDate(thisDate, avgP-MCStartcursor,mLanguage));
				}
				}
			}
			else if(mcstart>0&&MCStartcursor>=0){
				
								

					// The start is a whole period or more behind, so the text shows how many days
					// late it is (days - avgP) and the expected date is one period after the
					// start.
					mMCStartDateTV.setVisibility(View.VISIBLE);
					mMCStartDaysTV.setVisibility(View.VISIBLE);
					mMCStartBtn.setVisibility(View.VISIBLE);
					mMCEndBtn.setVisibility(View.INVISIBLE);
					mMCStartDaysTV.setText(getString(R.string.later)+" "+(days-avgP)+getString(R.string.days));
					mMCStartDateTV.setText(getString(R.string.MCStartDateTV)+" "+DateCalculate.getNewDate(theNextMcStartDate[0], avgP,mLanguage));

				
				
				
			}
		

		}
		
	}
  	    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.CalendarBtn:

			startActivity(new Intent(this, CalendarActivity.class));
			break;
		case R.id.CommentBtn:
			// The comment page gets today's year, 1-based month and day as strings in the extras.
			int[] currentDate=DateCalculate.getCurrentDate();
			Intent i = new Intent();
			i.setClass(this, AddCommentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("YEAR",Integer.toString(currentDate[0]));
			bundle.putString("MONTH", Integer.toString(currentDate[1]+1));
			bundle.putString("DAY", Integer.toString(currentDate[2]));
			i.putExtras(bundle);
			startActivity(i);
			break;
			
		case R.id.PeriodrecordBtn:
			startActivity(new Intent(this, PeriodRecordActivity.class));
			
			break;
			

		case R.id.ChartsBtn:
			startActivity(new Intent(this, ChartsActivity.class));
			
			break;
			
		case R.id.SetupBtn:
			Intent intent = new Intent(this, SetUpActivity.class);
			// Request code 1 is the one onActivityResult checks.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
		

	}
	
	/**
	 * An OK result from setup restarts the package and closes this screen so changed settings are
	 * loaded fresh.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				am.restartPackage(this.getPackageName());
				finish();
			}
		}
	}
	/**
	 * Splitting "/a:28/b:30" on "/" gives an empty first piece from the leading "/", so the loop
	 * starts at 1; an empty string yields a single piece and the loop does not run.
	 */
	private void checkData() {
		String allmcstartdate = mPTMcStartEndHelper.getString("allMCStartDate");

		Pattern pat1=Pattern.compile("/");
		Pattern pat2=Pattern.compile(":");
		String[] date=pat1.split(allmcstartdate);
		for(int i=1;i<date.length;i++)
		{
			String[] content=pat2.split(date[i]);
			// An entry with no date before ":" is cut out of the stored string, each after the ones
			// before.
			if(content[0]==null||content[0].equals(""))
			{
				allmcstartdate = DateCalculate.removeEntry(allmcstartdate, date[i]);
				mPTMcStartEndHelper.put("allMCStartDate", allmcstartdate);
			}
		}
	
	}
	
	/**
	 * Ids 0, 1 and 2 each choose one set of drawables; any other id changes nothing but still
	 * clears the ovulation flag.
	 */
	public void changeTheme(int theme_id){
		switch (theme_id) {
		case 0:
			mainBottomLY.setBackgroundResource(R.drawable.main_legend_bg4);
			mCommentBtn.changeImage(R.drawable.main_commentbtn6);
			mCalendarBtn.changeImage(R.drawable.main_calendarbtn6);
			mPeriodrecordBtn.changeImage(R.drawable.main_recordbtn6);
			mSetupBtn.changeImage(R.drawable.main_setupbtn6);
			mChartsBtn.changeImage(R.drawable.charts6);
			mBackGroundRL.setImageResource(R.drawable.main_background4);
			mMCStartDaysTV.setBackgroundResource(!isOvulation?R.drawable.main_mcstartdate_background:R.drawable.main_mcstartdate_background_on);
			break;
		case 1:
			mainBottomLY.setBackgroundResource(R.drawable.main_legend_bg6);
			mCommentBtn.changeImage(R.drawable.main_commentbtn4);
			mCalendarBtn.changeImage(R.drawable.main_calendarbtn4);
			mPeriodrecordBtn.changeImage(R.drawable.main_recordbtn4);
			mSetupBtn.changeImage(R.drawable.main_setupbtn4);
			mChartsBtn.changeImage(R.drawable.charts4);
			mBackGroundRL.setImageResource(R.drawable.main_background6);
			mMCStartDaysTV.setBackgroundResource(!isOvulation?R.drawable.main_mcstartdate_background:R.drawable.main_mcstartdate_background_on);
			break;
		case 2:
			mainBottomLY.setBackgroundResource(R.drawable.main_legend_bg);
			mCommentBtn.changeImage(R.drawable.main_commentbtn);
			mCalendarBtn.changeImage(R.drawable.main_calendarbtn);
			mPeriodrecordBtn.changeImage(R.drawable.main_recordbtn);
			mSetupBtn.changeImage(R.drawable.main_setupbtn);
			mChartsBtn.changeImage(R.drawable.charts);
			mBackGroundRL.setImageResource(R.drawable.main_background);
			mMCStartDaysTV.setBackgroundResource(!isOvulation?R.drawable.main_mcstartdate_background:R.drawable.main_mcstartdate_background_on);
			
			break;
		}
		isOvulation=false;

	
	}
	/**
	 * Plain substring test; callers add separators around the date to make it an exact match.
	 */
	private boolean contains(String src,String des){
		return src.contains(des);
	}
	/**
	 * Backs up in the background on each start; only result 0 records helper.mDate as the backup
	 * time and shows a toast, and every other result stays silent.
	 */
	class AutoBackupSD extends AsyncTask<Void, Void, Void>{
		private int isSucc=-1;
		private BackupRestoreHelper helper = new BackupRestoreHelper(MainActivity.this);
		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread; the result is read in onPostExecute, which runs back on the
			// UI thread.
			isSucc = helper.backupToSD(true);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			switch (isSucc) {
			case 0:
				mHelper.put("backupDate", helper.mDate);
				Toast.makeText(MainActivity.this, R.string.backup_complete, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			
		}
	}
	/**
	 * Manual backup started from the weekly prompt; CommonTask is given the in-progress message
	 * string, and results 0, -1 and -2 each show their own toast.
	 */
	class BackupSD extends CommonTask<Void>{
		private int isSucc=-1;
		private BackupRestoreHelper helper = new BackupRestoreHelper(MainActivity.this);
		public BackupSD() {
			super(MainActivity.this, getString(R.string.backuping_sd));
		}
		@Override
		protected Void doInBackground(Void... params) {
			isSucc = helper.backupToSD(false);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			switch (isSucc) {
			case 0:
				// Only a successful backup stores the new time, which restarts the seven-day count
				// in isAutoBackup.
				mHelper.put("backupDate", helper.mDate);
				Toast.makeText(MainActivity.this, R.string.backup_complete, Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(MainActivity.this, R.string.backup_complete_fail, Toast.LENGTH_SHORT).show();
				break;
			case -2:
				Toast.makeText(MainActivity.this, R.string.backup_complete_fail2, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			
		}
	}
	
}
