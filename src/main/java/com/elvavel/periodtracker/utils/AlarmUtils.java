/*
 * Turns the stored cycle alerts into repeating wake-up alarms. alarm() reads the alert rows from
 * DBAdapter and reads the on/off flags and reminder times from the "tracker" shared preferences.
 * It cancels every existing reminder, then calls alarmPeriod, alarmOvulation and alarmFertility
 * for each row. Each of those builds up to six broadcasts, one per preference time slot, and
 * registers them with AlarmManager.setRepeating: the first trigger comes from DateUtils and the
 * repeat interval is one cycle length. The broadcasts share one action and package and differ only
 * by request code, so the cancel helpers rebuild PendingIntents from those same codes to remove
 * them.
 */
package com.elvavel.periodtracker.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.elvavel.periodtracker.base.Alert;
import com.elvavel.periodtracker.sql.DBAdapter;

import java.util.ArrayList;
import java.util.Date;

/**
 * Holds no state. Each call fetches the AlarmManager, preferences and database adapter again, so
 * alarm() can run repeatedly and rebuilds the whole set of reminders each time.
 */
public class AlarmUtils {

	/**
	 * Request codes for the six period slots. Index N matches preference key period_alert_N, and
	 * in slots 1 to 5 it is also the day count handed to DateUtils. Each code is used both as the
	 * PendingIntent request code and as the "type" extra.
	 */
	public static final int REQ_PERIOD_ALERT_0 =10;
	public static final int REQ_PERIOD_ALERT_1 =11;
	public static final int REQ_PERIOD_ALERT_2 =12;
	public static final int REQ_PERIOD_ALERT_3 =13;
	public static final int REQ_PERIOD_ALERT_4 =14;
	public static final int REQ_PERIOD_ALERT_5 =15;
	
	/**
	 * Ovulation slot codes 30 to 35. They sit apart from the period codes (10 to 15) and the
	 * fertility codes (20 to 25), so all eighteen PendingIntents stay distinct even though their
	 * intents are equal apart from extras.
	 */
	public static final int REQ_OVULATION_ALERT_0 =30;
	public static final int REQ_OVULATION_ALERT_1 =31;
	public static final int REQ_OVULATION_ALERT_2 =32;
	public static final int REQ_OVULATION_ALERT_3 =33;
	public static final int REQ_OVULATION_ALERT_4 =34;
	public static final int REQ_OVULATION_ALERT_5 =35;
	
	/**
	 * Fertility slot codes 20 to 25, declared after the ovulation block but numbered below it.
	 */
	public static final int REQ_FERTILITY_ALERT_0 =20;
	public static final int REQ_FERTILITY_ALERT_1 =21;
	public static final int REQ_FERTILITY_ALERT_2 =22;
	public static final int REQ_FERTILITY_ALERT_3 =23;
	public static final int REQ_FERTILITY_ALERT_4 =24;
	public static final int REQ_FERTILITY_ALERT_5 =25;
	
	
	/**
	 * If getAlerts returns null or an empty list, the method returns without cancelling anything,
	 * so alarms already registered stay in place. Otherwise every row is scheduled with the same
	 * eighteen request codes. For any slot, the setRepeating call made for the last row in the
	 * list therefore replaces those made for earlier rows.
	 */
	public static final void alarm(Context context){
		LogUtil.i("++++++++++alarm+++++++++++++++++");
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);	
		// The three kind flags (period_alert, ovulation_alert, fertility_alert) and the eighteen
		// slot time strings (such as period_alert_3) are all read from this one preference file.
		PreferencesHelper preferencesHelper = new PreferencesHelper(context.getSharedPreferences("tracker", Context.MODE_PRIVATE));					
		DBAdapter dbAdapter = new DBAdapter(context);
		ArrayList<Alert> alert =dbAdapter.getAlerts();
		if (alert !=null && alert.size()>0){
			// Clears all eighteen slots before rescheduling so the loop below starts fresh and a
			// reminder switched off stays off.
			cancel(context,DateUtils.getCurrentDate());
			
			// Each row supplies its date, period length and ovulation value. The preference flags
			// are read again for every row, but they give the same answer each time within one
			// call.
			for(Alert alert0 : alert) {
				if (preferencesHelper.getBoolean("period_alert")){
					// Period reminders need only the date and the cycle length. The other two
					// kinds also take the row's ovulation value.
					alarmPeriod(context,alarmManager,preferencesHelper, alert0.date,alert0.period);
				}
				if (preferencesHelper.getBoolean("ovulation_alert")){
					alarmOvulation(context,alarmManager,preferencesHelper, alert0.date,alert0.period,alert0.ovulation);
				}
				if (preferencesHelper.getBoolean("fertility_alert")){
					alarmFertility(context, alarmManager,preferencesHelper, alert0.date,alert0.period,alert0.ovulation);
				}
			}
				
		}
	}

	/**
	 * Schedules nothing when date is null or empty, because TextUtils.isEmpty is true for both.
	 * For each slot whose time string is set, it builds the broadcast, picks a first trigger time
	 * and repeats it every period days. Slots are independent, so any subset of the six may be
	 * active.
	 */
	private static final void alarmPeriod(Context context, AlarmManager alarmManager, PreferencesHelper preferencesHelper, String date, int period) {
		
		if (!TextUtils.isEmpty(date)){
			
			// The 24L forces long arithmetic. With period 28 the product is 2,419,200,000 ms,
			// which is larger than the int maximum of 2,147,483,647 and would overflow without it.
			long intervalPeriod = period * 24L * 60 * 60 * 1000;
			
			String time0 = preferencesHelper.getString("period_alert_0");
			LogUtil.i("++++++++time0++++++++++"+time0);
		      if (!TextUtils.isEmpty(time0)){
		        	// The action together with setPackage limits delivery to this app's own
		        	// package. The "type" extra repeats the request code so the broadcast carries
		        	// which slot fired, and "date" holds the alert date and slot time joined by
		        	// one space.
		        	Intent intent0 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());
		        	intent0.putExtra("type", REQ_PERIOD_ALERT_0);		
		        	intent0.putExtra("date", date +" "+time0);
		        	long time =0;
		    		// Slot 0 chooses between two DateUtils results computed from the date and time
		    		// strings. Only the fallback is given the cycle length.
		    		if(DateUtils.after(date,time0)){
		    			time = DateUtils.getDate(date,time0);
		    		}else{
		    			time= DateUtils.getDate(date,time0,period);
		    			
		    		}
			    	LogUtil.i("++++++++alarmPeriod0++++++++++");
					// Registering a PendingIntent equal to one already set replaces that alarm
					// instead of adding a second one. FLAG_IMMUTABLE gives the explicit mutability
					// newer Android versions require.
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, 
							intervalPeriod, PendingIntent.getBroadcast(context, REQ_PERIOD_ALERT_0, intent0, PendingIntent.FLAG_IMMUTABLE));
		        }
		      
		        String time1 = preferencesHelper.getString("period_alert_1");
		        LogUtil.i("++++++++time1++++++++++"+time1);
		        if (!TextUtils.isEmpty(time1)){
		        	Intent intent1 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());
		           intent1.putExtra("type", REQ_PERIOD_ALERT_1);
		           intent1.putExtra("date", date +" "+time1);
					// Slots 1 to 5 pass their own index as the day count, both to beforeNDays and
					// to the four-argument getDate fallback. With the same time string, slot 3 is
					// computed exactly like slot 1 except that the count is 3.
					long time =DateUtils.beforeNDays(date,time1,1);	
					// DateUtils.after(long) decides whether the beforeNDays result is kept. When
					// it is not kept, the fallback, which also takes the period, supplies the
					// first trigger.
					if(!DateUtils.after(time)){
						time =DateUtils.getDate(date,time1,period,1);
					}
					LogUtil.i("++++++++alarmPeriod1++++++++++"+DateUtils.FORMAT.format(new Date(time)));
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, 
							intervalPeriod, PendingIntent.getBroadcast(context, REQ_PERIOD_ALERT_1, intent1, PendingIntent.FLAG_IMMUTABLE));
		        }
		        
		        String time2 = preferencesHelper.getString("period_alert_2");
		        LogUtil.i("++++++++time2++++++++++"+time2);
		        if (!TextUtils.isEmpty(time2)){
		        	Intent intent2 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());
		           intent2.putExtra("type", REQ_PERIOD_ALERT_2);
		           intent2.putExtra("date", date +" "+time2);
		        	// Day count 2 here, matching REQ_PERIOD_ALERT_2. The offset and the request
		        	// code must be changed together if a slot is renumbered.
		        	long time =DateUtils.beforeNDays(date,time2,2);	
					if(!DateUtils.after(time)){
						time =DateUtils.getDate(date,time2,period,2);
					}
					LogUtil.i("++++++++alarmPeriod2++++++++++");
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, 
							intervalPeriod, PendingIntent.getBroadcast(context, REQ_PERIOD_ALERT_2, intent2, PendingIntent.FLAG_IMMUTABLE));
		        }
		        
		        String time3 = preferencesHelper.getString("period_alert_3");
		        LogUtil.i("++++++++time3++++++++++"+time3);
		        if (!TextUtils.isEmpty(time3)){
		        	Intent intent3 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());
		           	intent3.putExtra("type", REQ_PERIOD_ALERT_3);
		           	intent3.putExtra("date", date +" "+time3);
		        	long time =DateUtils.beforeNDays(date,time3,3);	
					if(!DateUtils.after(time)){
						time =DateUtils.getDate(date,time3,period,3);
					}
					LogUtil.i("++++++++alarmPeriod3++++++++++");
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, 
							intervalPeriod, PendingIntent.getBroadcast(context, REQ_PERIOD_ALERT_3, intent3, PendingIntent.FLAG_IMMUTABLE));
		        }
		        
		        String time4 = preferencesHelper.getString("period_alert_4");
		        LogUtil.i("++++++++time4++++++++++"+time4);
		        if (!TextUtils.isEmpty(time4)){
		        	Intent intent4 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());
		           intent4.putExtra("type", REQ_PERIOD_ALERT_4);
		           intent4.putExtra("date", date +" "+time4);
		        	long time =DateUtils.beforeNDays(date,time4,4);	
					if(!DateUtils.after(time)){
						time =DateUtils.getDate(date,time4,period,4);
					}
					LogUtil.i("++++++++alarmPeriod4++++++++++");
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, 
							intervalPeriod, PendingIntent.getBroadcast(context, REQ_PERIOD_ALERT_4, intent4, PendingIntent.FLAG_IMMUTABLE));
		        }
		        
		        String time5 = preferencesHelper.getString("period_alert_5");
		        LogUtil.i("++++++++time5++++++++++"+time5);
		        if (!TextUtils.isEmpty(time5)){
		        	Intent intent5 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());
		           intent5.putExtra("type", REQ_PERIOD_ALERT_5);
		           intent5.putExtra("date", date +" "+time5);
		        	
		        	long time =DateUtils.beforeNDays(date,time5,5);	
					if(!DateUtils.after(time)){
						time =DateUtils.getDate(date,time5,period,5);
					}
					LogUtil.i("++++++++alarmPeriod5++++++++++");
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, 
							intervalPeriod, PendingIntent.getBroadcast(context, REQ_PERIOD_ALERT_5, intent5, PendingIntent.FLAG_IMMUTABLE));
		        }   
			
		}
	}
	
	
	
	/**
	 * Follows the same slot pattern as alarmPeriod, with two differences. Day counts go through
	 * afterNDays and shrink by one per slot, and every fallback trigger has an extra offset of
	 * period minus ovulation days added to it.
	 */
	private static final void alarmOvulation(Context context, AlarmManager alarmManager, PreferencesHelper preferencesHelper, String date, int period, int ovulation) {
		
		if (!TextUtils.isEmpty(date)){
			
			long intervalPeriod = period * 24L * 60 * 60 * 1000;
			// interval is used only to shift the fallback first trigger, while the repeat stays
			// intervalPeriod. With period 28 and ovulation 14 it is 14 days, or 1,209,600,000 ms.
			long interval = (period - ovulation) * 24L * 60 * 60 * 1000;
			
			String timeOvulationAlert_0 = preferencesHelper.getString("ovulation_alert_0");	   
	        
	        if (!TextUtils.isEmpty(timeOvulationAlert_0)){
	        	Intent intentOvulation_0 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());
	        	intentOvulation_0.putExtra("type", REQ_OVULATION_ALERT_0);
	        	intentOvulation_0.putExtra("date", date +" "+timeOvulationAlert_0);
	        	
	        	// Slot N passes period - ovulation - N. With period 28 and ovulation 14, slot 0
	        	// passes 14 and slot 5 passes 9. Once ovulation comes within N days of period, the
	        	// count drops to zero or below.
	        	long time0 =DateUtils.afterNDays(date,timeOvulationAlert_0,period-ovulation);	
							
				if(!DateUtils.after(time0)){
					// Slot 0 uses the three-argument getDate, as period slot 0 does, and then adds
					// interval.
					time0 =DateUtils.getDate(date,timeOvulationAlert_0,period)+interval;
				}	
					LogUtil.i("++++++++alarmOvulation0++++++++++");
	        	alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time0, 
						intervalPeriod, PendingIntent.getBroadcast(context, REQ_OVULATION_ALERT_0, intentOvulation_0, PendingIntent.FLAG_IMMUTABLE));
	        }
		      
	        
	        String timeOvulationAlert_1 = preferencesHelper.getString("ovulation_alert_1");	 
	        // setRepeating
	        if (!TextUtils.isEmpty(timeOvulationAlert_1)){
	        	
	        	 Intent intentOvulation_1 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());	        	
	        	 intentOvulation_1.putExtra("type",  REQ_OVULATION_ALERT_1 );
	        	 intentOvulation_1.putExtra("date", date +" "+timeOvulationAlert_1);
	        	long time1 =DateUtils.afterNDays(date,timeOvulationAlert_1,period-ovulation-1);	
							
				if(!DateUtils.after(time1)){
					// From slot 1 on, the fallback calls the four-argument getDate with the slot
					// index and then adds the same interval as slot 0.
					time1 =DateUtils.getDate(date,timeOvulationAlert_1,period,1)+interval;
				}	
				
		        	LogUtil.i("++++++++alarmOvulation1++++++++++"+DateUtils.FORMAT.format(new Date(time1)));
		        	alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time1, 
		        			intervalPeriod, PendingIntent.getBroadcast(context, REQ_OVULATION_ALERT_1, intentOvulation_1, PendingIntent.FLAG_IMMUTABLE));
			      
		      }
	        String timeOvulationAlert_2 = preferencesHelper.getString("ovulation_alert_2");
	        // setRepeating
	        if (!TextUtils.isEmpty(timeOvulationAlert_2)){
	          Intent intentOvulation_2 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());
	        	
	          intentOvulation_2.putExtra("type",  REQ_OVULATION_ALERT_2 );
	          intentOvulation_2.putExtra("date", date +" "+timeOvulationAlert_2);
	        	
	        	// With period 28 and ovulation 14, this passes 12 and the fallback adds 14 days.
	        	long time2 =DateUtils.afterNDays(date,timeOvulationAlert_2,period-ovulation-2);	
							
				if(!DateUtils.after(time2)){
					time2 =DateUtils.getDate(date,timeOvulationAlert_2,period,2)+interval;
				}	
					LogUtil.i("++++++++alarmOvulation3++++++++++");
		          alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time2, 
							intervalPeriod, PendingIntent.getBroadcast(context, REQ_OVULATION_ALERT_2, intentOvulation_2, PendingIntent.FLAG_IMMUTABLE));
		       }
	        
	        String timeOvulationAlert_3 = preferencesHelper.getString("ovulation_alert_3");
	        // setRepeating
	        if (!TextUtils.isEmpty(timeOvulationAlert_3)){
	          Intent intentOvulation_3 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());
	        	
	          intentOvulation_3.putExtra("type",  REQ_OVULATION_ALERT_3 );
	          intentOvulation_3.putExtra("date", date +" "+timeOvulationAlert_3);
	        	
	        	long time3 =DateUtils.afterNDays(date,timeOvulationAlert_3,period-ovulation-3);	
							
				if(!DateUtils.after(time3)){
					time3 =DateUtils.getDate(date,timeOvulationAlert_3,period,3)+interval;
				}	
					LogUtil.i("++++++++alarmOvulation3++++++++++");
		          alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time3, 
							intervalPeriod, PendingIntent.getBroadcast(context, REQ_OVULATION_ALERT_3, intentOvulation_3, PendingIntent.FLAG_IMMUTABLE));
		       }
	        
	        String timeOvulationAlert_4 = preferencesHelper.getString("ovulation_alert_4");
	        // setRepeating
	        if (!TextUtils.isEmpty(timeOvulationAlert_4)){
	          Intent intentOvulation_4 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());
	        	
	          intentOvulation_4.putExtra("type",  REQ_OVULATION_ALERT_4);
	          intentOvulation_4.putExtra("date", date +" "+timeOvulationAlert_4);
	        	
	        	long time4 =DateUtils.afterNDays(date,timeOvulationAlert_4,period-ovulation-4);	
							
				if(!DateUtils.after(time4)){
					time4 =DateUtils.getDate(date,timeOvulationAlert_4,period,4)+interval;
				}	
				LogUtil.i("++++++++alarmOvulation4++++++++++");
		          alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time4, 
							intervalPeriod, PendingIntent.getBroadcast(context, REQ_OVULATION_ALERT_4, intentOvulation_4, PendingIntent.FLAG_IMMUTABLE));
		       }
	        
	        String timeOvulationAlert_5 = preferencesHelper.getString("ovulation_alert_5");
	        // setRepeating
	        if (!TextUtils.isEmpty(timeOvulationAlert_5)){
	          Intent intentOvulation_5 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());
	        	
	          intentOvulation_5.putExtra("type",  REQ_OVULATION_ALERT_5);
	          intentOvulation_5.putExtra("date", date + " "+timeOvulationAlert_5);
	        	
	        	long time5 =DateUtils.afterNDays(date,timeOvulationAlert_5,period-ovulation-5);	
							
				if(!DateUtils.after(time5)){
					time5 =DateUtils.getDate(date,timeOvulationAlert_5,period,5)+interval;
				}	
					LogUtil.i("++++++++alarmOvulation5++++++++++");
		          alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time5, 
							intervalPeriod, PendingIntent.getBroadcast(context, REQ_OVULATION_ALERT_5, intentOvulation_5, PendingIntent.FLAG_IMMUTABLE));
		       }
		}
	}
	
	/**
	 * Mirrors alarmOvulation with every offset moved by five days. fertility is ovulation plus 5,
	 * interval is period minus fertility days, and slot N passes period - ovulation - 5 - N to
	 * afterNDays, written out as the literals 5 to 10.
	 */
	private static final void alarmFertility(Context context, AlarmManager alarmManager, PreferencesHelper preferencesHelper, String date, int period, int ovulation) {
		
		if (!TextUtils.isEmpty(date)){
			
			long intervalPeriod = period * 24L * 60 * 60 * 1000;
			// fertile window starts five days before ovulation
			int fertility = ovulation + 5 ;
			// With period 28 and ovulation 14, fertility is 19 and interval is 9 days, or
			// 777,600,000 ms. Slot 0 then passes 9 to afterNDays and slot 5 passes 4.
			long interval = (period - fertility ) * 24L * 60 * 60 * 1000;
			String timeFertilityAlert_0 = preferencesHelper.getString("fertility_alert_0");	   
	     	 if (!TextUtils.isEmpty(timeFertilityAlert_0)){
	        	Intent intentFertilityAlert_0 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());
	        	intentFertilityAlert_0.putExtra("type", REQ_FERTILITY_ALERT_0);
	           	intentFertilityAlert_0.putExtra("date", date +" "+timeFertilityAlert_0);
	        	
	        	// period-ovulation-5 equals period - fertility, so slot 0's day count and the
	        	// fallback interval describe the same gap.
	        	long time0 =DateUtils.afterNDays(date,timeFertilityAlert_0,period-ovulation-5);	
							
				if(!DateUtils.after(time0)){
					time0 =DateUtils.getDate(date,timeFertilityAlert_0,period)+interval;
				}	
					LogUtil.i("++++++++alarmFertility0++++++++++");
	        	alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time0, 
						intervalPeriod, PendingIntent.getBroadcast(context, REQ_FERTILITY_ALERT_0, intentFertilityAlert_0, PendingIntent.FLAG_IMMUTABLE));
	        }
		      
	        
	        String timeFertilityAlert_1 = preferencesHelper.getString("fertility_alert_1");	 
	        // setRepeating
	        if (!TextUtils.isEmpty(timeFertilityAlert_1)){
	        	
	        	 Intent intentFertility_1 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());	        	
	        	 intentFertility_1.putExtra("type",  REQ_FERTILITY_ALERT_1 );
	        	 intentFertility_1.putExtra("date", date +" "+timeFertilityAlert_1);
	        	long time1 =DateUtils.afterNDays(date,timeFertilityAlert_1,period-ovulation-6);	
							
				if(!DateUtils.after(time1)){
					time1 =DateUtils.getDate(date,timeFertilityAlert_1,period,1)+interval;
				}	
				
				// Reads back the type extra that was just set, which is 21 for this slot.
				Log.d("","+++++++++intent+++++++++"+intentFertility_1.getIntExtra("type",0));
		        	LogUtil.i("++++++++alarmFertility1++++++++++"+DateUtils.FORMAT.format(new Date(time1)));
		        	alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time1, 
		        			intervalPeriod, PendingIntent.getBroadcast(context, REQ_FERTILITY_ALERT_1, intentFertility_1, PendingIntent.FLAG_IMMUTABLE));
			      
		      }
		        String timeFertilityAlert_2 = preferencesHelper.getString("fertility_alert_2");
		        // setRepeating
		        if (!TextUtils.isEmpty(timeFertilityAlert_2)){
		          Intent intentFertility_2 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());
		        	
		          intentFertility_2.putExtra("type",  REQ_FERTILITY_ALERT_2 );
		          intentFertility_2.putExtra("date", date +" "+timeFertilityAlert_2);
		        	
		        	// With period 28 and ovulation 14, this passes 7 to afterNDays. A fallback
		        	// would add 9 days to the four-argument getDate result for index 2.
		        	long time2 =DateUtils.afterNDays(date,timeFertilityAlert_2,period-ovulation-7);	
								
					if(!DateUtils.after(time2)){
						time2 =DateUtils.getDate(date,timeFertilityAlert_2,period,2)+interval;
					}	
						LogUtil.i("++++++++alarmFertility2++++++++++");
			          alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time2, 
								intervalPeriod, PendingIntent.getBroadcast(context, REQ_FERTILITY_ALERT_2, intentFertility_2, PendingIntent.FLAG_IMMUTABLE));
			       }
		        
		        String timeFertilityAlert_3 = preferencesHelper.getString("fertility_alert_3");
		        // setRepeating
		        if (!TextUtils.isEmpty(timeFertilityAlert_3)){
		          Intent intentFertility_3 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());
		        	
		          intentFertility_3.putExtra("type",  REQ_FERTILITY_ALERT_3 );
		          intentFertility_3.putExtra("date", date +" "+timeFertilityAlert_3);
		        	
		        	long time3 =DateUtils.afterNDays(date,timeFertilityAlert_3,period-ovulation-8);	
								
					if(!DateUtils.after(time3)){
						time3 =DateUtils.getDate(date,timeFertilityAlert_3,period,3)+interval;
					}	
						LogUtil.i("++++++++alarmFertility3++++++++++");
			          alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time3, 
								intervalPeriod, PendingIntent.getBroadcast(context, REQ_FERTILITY_ALERT_3, intentFertility_3, PendingIntent.FLAG_IMMUTABLE));
			       }
		        
		        String timeFertilityAlert_4 = preferencesHelper.getString("fertility_alert_4");
		        // setRepeating
		        if (!TextUtils.isEmpty(timeFertilityAlert_4)){
		          Intent intentFertility_4 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());
		        	
		          intentFertility_4.putExtra("type",  REQ_FERTILITY_ALERT_4);
		          intentFertility_4.putExtra("date", date +" "+timeFertilityAlert_4);
		        	
		        	long time4 =DateUtils.afterNDays(date,timeFertilityAlert_4,period-ovulation-9);	
								
					if(!DateUtils.after(time4)){
						time4 =DateUtils.getDate(date,timeFertilityAlert_4,period,4)+interval;
					}	
					LogUtil.i("++++++++alarmFertility4++++++++++");
			          alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time4, 
								intervalPeriod, PendingIntent.getBroadcast(context, REQ_FERTILITY_ALERT_4, intentFertility_4, PendingIntent.FLAG_IMMUTABLE));
			       }
		        
		        String timeFertilityAlert_5 = preferencesHelper.getString("fertility_alert_5");
		        // setRepeating
		        if (!TextUtils.isEmpty(timeFertilityAlert_5)){
		          Intent intentFertility_5 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());
		        	
		          intentFertility_5.putExtra("type",  REQ_FERTILITY_ALERT_5);
		          intentFertility_5.putExtra("date", date + " "+timeFertilityAlert_5);
		        	
		        	long time5 =DateUtils.afterNDays(date,timeFertilityAlert_5,period-ovulation-10);	
								
					if(!DateUtils.after(time5)){
						// As in every slot, a fallback trigger is computed from the row's date, so
						// each row redoes the computation independently.
						time5 =DateUtils.getDate(date,timeFertilityAlert_5,period,5)+interval;
					}	
					LogUtil.i("++++++++alarmFertility5++++++++++");
			          alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time5, 
								intervalPeriod, PendingIntent.getBroadcast(context, REQ_FERTILITY_ALERT_5, intentFertility_5, PendingIntent.FLAG_IMMUTABLE));
			       }
		}
	}
	
	/**
	 * Builds an intent with no extras, yet it still matches the PendingIntent made for fertility
	 * slot 0. PendingIntent matching compares the request code, action and package but not extras.
	 * Only that one slot is cancelled here.
	 */
	private static final void cancel(Context context,AlarmManager alarmManager){
        Intent intent0 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());
        PendingIntent pendingIntent =PendingIntent.getBroadcast(context, REQ_FERTILITY_ALERT_0, intent0, PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);

	}
	
	/**
	 * Runs the three group cancels. They touch disjoint request codes (20 to 25, 30 to 35, 10 to
	 * 15), so their order has no effect. The date argument only ends up in extras, which play no
	 * part in matching, so any date cancels the same eighteen alarms.
	 */
	private static final void cancel(Context context, String date){
		LogUtil.i("++++++++++cancel+++++++++++++++++"+date);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);	
        
		cancelFertility(context,date,alarmManager);

		cancelOvulation(context,date,alarmManager);
		
		cancelPeriod(context,date,alarmManager);
		
	}
	
	/**
	 * Recreates each of the six fertility PendingIntents from its request code, action and
	 * package. getBroadcast returns the registered PendingIntent if one exists, or makes a new
	 * equal one. cancel removes any alarm set with an equal PendingIntent, so a slot that was
	 * never scheduled is simply a no-op.
	 */
	private static final void cancelFertility(Context context,String date, AlarmManager alarmManager){
		// Cancel Fertility reminder
		Intent intent0 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());

		intent0.putExtra("type", REQ_FERTILITY_ALERT_0);
	    intent0.putExtra("date",date);
		PendingIntent pIntent0 =PendingIntent.getBroadcast(context, REQ_FERTILITY_ALERT_0, intent0, PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(pIntent0);
		
		Intent intent1 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());

		intent1.putExtra("type",  REQ_FERTILITY_ALERT_1);
	    intent1.putExtra("date",date);
		PendingIntent pIntent1 =PendingIntent.getBroadcast(context, REQ_FERTILITY_ALERT_1, intent1, PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(pIntent1);
		
		Intent intent2 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());

		// Putting date before type here, unlike in slots 0 and 1, changes nothing: extras are a
		// keyed map and are left out of matching.
		intent2.putExtra("date", date);
	    intent2.putExtra("type",  REQ_FERTILITY_ALERT_2);
		PendingIntent pIntent2 = PendingIntent.getBroadcast(context, REQ_FERTILITY_ALERT_2, intent2, PendingIntent.FLAG_IMMUTABLE);

		alarmManager.cancel(pIntent2);
		
		Intent intent3 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());

		intent3.putExtra("date", date);
	    intent3.putExtra("type",  REQ_FERTILITY_ALERT_3);
		PendingIntent pIntent3 = PendingIntent.getBroadcast(context, REQ_FERTILITY_ALERT_3, intent3, PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(pIntent3);
		
		Intent intent4 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());

		intent4.putExtra("date", date);
	    intent4.putExtra("type",  REQ_FERTILITY_ALERT_4);
		PendingIntent pIntent4 = PendingIntent.getBroadcast(context, REQ_FERTILITY_ALERT_4, intent4, PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(pIntent4);
		
		Intent intent5 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());

		intent5.putExtra("date", date);
	    intent5.putExtra("type",  REQ_FERTILITY_ALERT_5);
		PendingIntent pIntent5 = PendingIntent.getBroadcast( context, REQ_FERTILITY_ALERT_5, intent5, PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(pIntent5);
	}
	
	/**
	 * Uses the same six-step cancel as cancelFertility, for request codes 30 to 35. Nothing here
	 * reads preferences, so a slot whose time was cleared after its alarm was set is still
	 * cancelled.
	 */
	private static final void cancelOvulation(Context context,String date,AlarmManager alarmManager){
		// Cancel ovulation reminder
		
		Intent intent0 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());
		
		intent0.putExtra("type", REQ_OVULATION_ALERT_0);
	    intent0.putExtra("date", date);
	    
		PendingIntent pIntent0 =PendingIntent.getBroadcast(context, REQ_OVULATION_ALERT_0, intent0, PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(pIntent0);
		
		Intent intent1 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());

	    intent1.putExtra("date", date);
	    intent1.putExtra("type",  REQ_OVULATION_ALERT_1);
		PendingIntent pIntent1 =PendingIntent.getBroadcast(context, REQ_OVULATION_ALERT_1, intent1, PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(pIntent1);
		
		Intent intent2 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());

	    intent2.putExtra("date", date);
	    intent2.putExtra("type",  REQ_OVULATION_ALERT_2);
		PendingIntent pIntent2 = PendingIntent.getBroadcast(context, REQ_OVULATION_ALERT_2, intent2, PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(pIntent2);
		
		Intent intent3 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());

	    intent3.putExtra("date", date);
	    intent3.putExtra("type",  REQ_OVULATION_ALERT_3);
		PendingIntent pIntent3 = PendingIntent.getBroadcast(context, REQ_OVULATION_ALERT_3, intent3, PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(pIntent3);
		
		Intent intent4 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());

		intent4.putExtra("date", date);
	    intent4.putExtra("type",  REQ_OVULATION_ALERT_4);
		PendingIntent pIntent4 = PendingIntent.getBroadcast(context, REQ_OVULATION_ALERT_4, intent4, PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(pIntent4);
		
		Intent intent5 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());

		intent5.putExtra("date", date);
	    intent5.putExtra("type",  REQ_OVULATION_ALERT_5);
		PendingIntent pIntent5 = PendingIntent.getBroadcast(context, REQ_OVULATION_ALERT_5, intent5, PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(pIntent5);
		
	}
	
	/**
	 * Cancels request codes 10 to 15 in the same way. It runs last in cancel(Context, String), but
	 * no step depends on that position.
	 */
	private static final void cancelPeriod(Context context, String date,AlarmManager alarmManager){
		// Cancel period reminder
		
		Intent intent0 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());
		intent0.putExtra("type", REQ_PERIOD_ALERT_0);
	    intent0.putExtra("date", date);
		PendingIntent pIntent0 =PendingIntent.getBroadcast(context, REQ_PERIOD_ALERT_0, intent0, PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(pIntent0);
		
		Intent intent1 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());

		intent1.putExtra("date", date);
	    intent1.putExtra("type",  REQ_PERIOD_ALERT_1);
		PendingIntent pIntent1 =PendingIntent.getBroadcast(context, REQ_PERIOD_ALERT_1, intent1, PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(pIntent1);
		
		Intent intent2 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());

		intent2.putExtra("date", date);
	    intent2.putExtra("type",  REQ_PERIOD_ALERT_2);
		PendingIntent pIntent2 = PendingIntent.getBroadcast(context, REQ_PERIOD_ALERT_2, intent2, PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(pIntent2);
		
		Intent intent3 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());

		intent3.putExtra("date", date);
	    intent3.putExtra("type",  REQ_PERIOD_ALERT_3);
		PendingIntent pIntent3 = PendingIntent.getBroadcast(context, REQ_PERIOD_ALERT_3, intent3, PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(pIntent3);
		
		Intent intent4 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());

		intent4.putExtra("date", date);
	    intent4.putExtra("type",  REQ_PERIOD_ALERT_4);
		PendingIntent pIntent4 = PendingIntent.getBroadcast(context, REQ_PERIOD_ALERT_4, intent4, PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(pIntent4);
		
		Intent intent5 = new Intent("android.intent.action.pt").setPackage(context.getPackageName());

		intent5.putExtra("date", date);
	    intent5.putExtra("type",  REQ_PERIOD_ALERT_5);
		PendingIntent pIntent5 = PendingIntent.getBroadcast(context, REQ_PERIOD_ALERT_5, intent5, PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(pIntent5);
	}
}
