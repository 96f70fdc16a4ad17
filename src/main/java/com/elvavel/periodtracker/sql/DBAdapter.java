/*
 * Stores one row per tracked day in a single SQLite table, and reads, updates and deletes rows by
 * the day's date text. Each public method gets a database from the inner SQLiteOpenHelper subclass
 * and keeps it in the shared db field. It then runs one statement, and in finally closes the
 * cursor and the database and sets db back to null. Lookups and updates match the date column by
 * exact text equality, so callers must pass dates in the same form they were inserted with. Each
 * method catches any exception from its database work and falls back to a default result.
 */
package com.elvavel.periodtracker.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elvavel.periodtracker.base.Alert;
import com.elvavel.periodtracker.charts.DateValue;
import com.elvavel.periodtracker.utils.DateUtils;
import com.elvavel.periodtracker.utils.LogUtil;

import java.util.ArrayList;
import java.util.Date;

public class DBAdapter {
	
    /**
     * Column names used in every query; all columns except _id are declared text, so flags such as
     * is_mc_start hold strings (getAlert compares it with "yes").
     */
    public static final String KEY_ROWID = "_id";
    public static final String KEY_DATE = "date";
    
    public static final String KEY_IS_MC_START = "is_mc_start";
    public static final String KEY_IS_MC_END = "is_mc_end";
    
    /**
     * The column name keeps this spelling; it must match the table built by DATABASE_CREATE and
     * tables already on devices.
     */
    public static final String KEY_PEROID = "peroid";
    public static final String KEY_MCDAYS="mcdays";
    public static final String KEY_OVULATION="ovulation";
    
    /**
     * insertTitle fills this column from its duration argument, while updateForAddcomment and
     * updateForMainpageEnd pass an is_record value.
     */
    public static final String KEY_IS_RECORD="is_record";
    
    public static final String KEY_IS_SEX="is_sex";
    public static final String KEY_SYMPTOM="symptom";
    
    public static final String KEY_COMMENT="comment";
    
    public static final String KEY_MOOD="mood";
    
    public static final String KEY_TAKE_PILL="take_pill";
    
    public static final String KEY_BMT="bmt";
    
    public static final String KEY_WEIGHT="weight";
    
	    
    public static final String TAG = "DBAdapter";
    
    public static final String DATABASE_NAME = "PTracker";
    public static final String DATABASE_TABLE = "ptracker";
    /**
     * When this is higher than the version stored on the device, SQLiteOpenHelper calls onUpgrade
     * on the next open.
     */
    public static final int DATABASE_VERSION = 4;

	/**
	 * New installs get all fifteen columns here, including take_pill, bmt and weight, so onCreate
	 * needs none of the ALTER statements in onUpgrade.
	 */
	public static final String DATABASE_CREATE =
        "create table ptracker(_id integer primary key autoincrement,"
        + "date text not null, is_mc_start text, is_mc_end text,peroid text, mcdays text, ovulation text,is_record text, is_sex text,symptom text, comment text, mood text,take_pill text,bmt text,weight text);";
	
    private final Context context; 
    
    /**
     * The helper is built once per adapter, but db is reassigned on every call and is null between
     * calls because each finally block closes and clears it.
     */
    private DatabaseHelper DBHelper;
    private SQLiteDatabase db;

    public DBAdapter(Context ctx) 
    {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }
        
    private class DatabaseHelper extends SQLiteOpenHelper 
    {
        DatabaseHelper(Context context) 
        {
            // The null cursor factory makes queries return the platform's default cursor type.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) 
        {
            db.execSQL(DATABASE_CREATE);
        }

        /**
         * Runs the same three ALTER statements whatever oldVersion and newVersion are; rows
         * already in the table get an empty string in each new column through the default clause.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, 
        int newVersion) 
        {
        	LogUtil.v("update the table");
        	
        	// add the pill, BMT and weight columns to the existing table
        	db.execSQL("ALTER TABLE ptracker ADD COLUMN take_pill text default ''");
        	db.execSQL("ALTER TABLE ptracker ADD COLUMN bmt text default ''");
        	db.execSQL("ALTER TABLE ptracker ADD COLUMN weight text default ''");
        	
        }
    }    
    
    //---insert rows into the database---
    public void insertTitle(String time,String is_mc_start,String is_mc_end,String period, String mc_days, String ovulation,String duration,String is_sex,String symptom,String comment,String mood,String take_pill,String bmt,String weight) 
    {
    	// Adds a new row without checking whether the date is already stored, so calling it twice
    	// for one date gives two rows; beExist can be checked first. Any exception is ignored, and
    	// the database is still closed in finally.
    	try{
    		db = DBHelper.getWritableDatabase(); 
    		ContentValues initialValues = new ContentValues();
	       initialValues.put(KEY_DATE, time);
	       initialValues.put(KEY_IS_MC_START, is_mc_start);
	       initialValues.put(KEY_IS_MC_END, is_mc_end);
	       initialValues.put(KEY_PEROID, period);
	       initialValues.put(KEY_MCDAYS, mc_days);
	       initialValues.put(KEY_OVULATION, ovulation);
	       initialValues.put(KEY_IS_RECORD, duration);
	       initialValues.put(KEY_IS_SEX, is_sex);
	       initialValues.put(KEY_SYMPTOM, symptom);
	       initialValues.put(KEY_COMMENT, comment);
	       initialValues.put(KEY_MOOD, mood);
	       initialValues.put(KEY_TAKE_PILL, take_pill);
	       initialValues.put(KEY_BMT, bmt);
	       initialValues.put(KEY_WEIGHT, weight);
    		
	       // The row id returned by insert is not used, so the caller cannot tell whether the row
	       // was written.
	       db.insert(DATABASE_TABLE, null, initialValues);
        
    	}catch(Exception e){
    	}finally{
    		if(db!=null) {
    			db.close();
    			db=null;
    		}
    	}
	    
    }
    
    /**
     * Returns true when at least one row has exactly this date text; a failed query gives false
     * instead of an exception.
     */
    public boolean beExist(String date) throws SQLException 
    {
    	Cursor c=null;
    	boolean beExist=false;
    	try{
    		db = DBHelper.getReadableDatabase();
    		c = db.query(true, DATABASE_TABLE, new String[] { 
    				KEY_DATE}, 
    				KEY_DATE + "=?", new String[] { date }, null, null,
    				null, null);
    		
    		beExist=c.moveToFirst();

    		return beExist;
    		
		} catch (Exception e) {
			
		} finally {
			if (c != null) {
				c.close();
			}
			if(db!=null) {
				db.close();
				db=null;
			}
		}
		return false;
    	
    	
    }
   
   //给期记中的添加备注用
  	public void updateForAddcomment(String date,String is_mc_start,String is_mc_end,String is_record,String is_sex,
  																	String symptom,String comment,String mood,String take_pill,String bmt,String weight) 
 	{
  		// Overwrites ten columns of every row whose date equals the argument; date, peroid, mcdays
  		// and ovulation keep their values. If no row has that date, nothing is written and no row
  		// is created.
  		try{
   		 db = DBHelper.getWritableDatabase();
   		 ContentValues args = new ContentValues();
   		 
   		 args.put(KEY_IS_MC_START, is_mc_start);
   		 args.put(KEY_IS_MC_END, is_mc_end);
   		 args.put(KEY_IS_RECORD, is_record);
   		 args.put(KEY_IS_SEX, is_sex);
   		 args.put(KEY_SYMPTOM, symptom);
   		 args.put(KEY_COMMENT, comment);
   		 args.put(KEY_MOOD, mood);
   		 args.put(KEY_TAKE_PILL, take_pill);
   		 args.put(KEY_BMT, bmt);
   		 args.put(KEY_WEIGHT, weight);
   		 
          db.update(DATABASE_TABLE, args, KEY_DATE + "=?", new String[] { date });
  		}catch(Exception e){
  		}finally{
  			if(db!=null) {
  				db.close();
  				db=null;
  			}
  		}
 	}
  
   public void updateForMainpage(String date,String is_mc_start,String period) 
 	{
  		// Writes only is_mc_start and peroid for the matching date; as with the other update
  		// methods, an absent date changes zero rows.
  		try{
   		 db = DBHelper.getWritableDatabase();
   		 ContentValues args = new ContentValues();
   		 
   		 args.put(KEY_IS_MC_START, is_mc_start);
   		 args.put(KEY_PEROID, period);
   		 
          db.update(DATABASE_TABLE, args, KEY_DATE + "=?", new String[] { date });
  		}catch(Exception e){
  		}finally{
  			if(db!=null) {
  				db.close();
  				db=null;
  			}
  		}
 	}
  	
  	public void updateForMainpageEnd(String date,String is_mc_end,String is_record) 
 	{
  		// Sets is_mc_end and is_record together for the matching date, leaving the start flag and
  		// cycle numbers alone.
  		try{
   		 db = DBHelper.getWritableDatabase();
   		 ContentValues args = new ContentValues();
   		 
   		 args.put(KEY_IS_MC_END, is_mc_end);
   		 args.put(KEY_IS_RECORD, is_record);
   		 
          db.update(DATABASE_TABLE, args, KEY_DATE + "=?", new String[] { date });
          
  		}catch(Exception e){
  		}finally{
  			if(db!=null) {
  				db.close();
  				db=null;
  			}
  		}
 	}
   //for page recods  
    public void updateForPRecord(String date,String is_mc_start) 
 	{
  		try{
   		 db = DBHelper.getWritableDatabase();
   		 ContentValues args = new ContentValues();
   		 args.put(KEY_IS_MC_START, is_mc_start);
          db.update(DATABASE_TABLE, args, KEY_DATE + "=?", new String[] { date });
          
  		}catch(Exception e){
  		}finally{
  			if(db!=null) {
  				db.close();
  				db=null;
  			}
  		}
 	}
   /** update mcdays of the record on the given date */
   public void updateMCdays(String date,String mcdays) 
 	{
  		// Single-column update; a null mcdays argument is stored as SQL NULL instead of being
  		// skipped.
  		try{
   		 db = DBHelper.getWritableDatabase();
   		 ContentValues args = new ContentValues();
   		 args.put(KEY_MCDAYS, mcdays);
          db.update(DATABASE_TABLE, args, KEY_DATE + "=?", new String[] { date });
  		}catch(Exception e){
  		}finally{
  			if(db!=null) {
  				db.close();
  				db=null;
  			}
  		}
 	}
   /** update period of the record on the given date */
   public void updatePeriod(String date,String period) 
 	{
  		try{
   		 db = DBHelper.getWritableDatabase();
   		 ContentValues args = new ContentValues();
   		 args.put(KEY_PEROID, period);
          db.update(DATABASE_TABLE, args, KEY_DATE + "=?", new String[] { date });
  		}catch(Exception e){
  		}finally{
  			if(db!=null) {
  				db.close();
  				db=null;
  			}
  		}
 	}
   
   /**delete all of the records*/
   public void clear() {
		// A null where clause deletes every row; the table and its columns remain, so later
		// inserts work without recreating anything.
		try {

			db = DBHelper.getWritableDatabase();

			db.delete(DATABASE_TABLE, null, null);

		} catch (Exception e) {
		} finally {

			if (db != null) {
				db.close();
				db = null;
			}

		}
	}
   /**update ovulation date*/
   public void updateOvalution(String date,String ovulation) 
 	{
  		// Like the other single-column updates, this changes every row with this date and creates
  		// nothing when the date is absent.
  		try{
   		 db = DBHelper.getWritableDatabase();
   		 ContentValues args = new ContentValues();
   		 args.put(KEY_OVULATION, ovulation);
          db.update(DATABASE_TABLE, args, KEY_DATE + "=?", new String[] { date });
  		}catch(Exception e){
  		}finally{
  			if(db!=null) {
  				db.close();
  				db=null;
  			}
  		}
 	}
   
   public void updateSymptom(String date,String symptom) 
 	{
  		try{
   		 db = DBHelper.getWritableDatabase();
   		 ContentValues args = new ContentValues();
   		 args.put(KEY_SYMPTOM, symptom);
          db.update(DATABASE_TABLE, args, KEY_DATE + "=?", new String[] { date });
  		}catch(Exception e){
  		}finally{
  			if(db!=null) {
  				db.close();
  				db=null;
  			}
  		}
 	}
   
   public Alert getAlert(String date){
	   Cursor mCursor=null;
		   try{
			   
		  db= DBHelper.getReadableDatabase();
				
		  // Only a row whose is_mc_start is exactly "yes" and whose date matches qualifies. The
		  // Alert gets the date text plus peroid, mcdays and ovulation read as ints, in projection
		  // order.
		  mCursor = db.query(true, DATABASE_TABLE, new String[] {
				  KEY_DATE,KEY_PEROID,KEY_MCDAYS,KEY_OVULATION}, 
				  KEY_IS_MC_START + "='"+"yes"+"'"+" and "+KEY_DATE+"=?", new String[] { date }, 
	                null, null, null, null);
		  if(mCursor!=null&&mCursor.getCount()>0){
			  mCursor.moveToFirst();
	          Alert alert=new Alert(mCursor.getString(0), mCursor.getInt(1),
	        		  mCursor.getInt(2), mCursor.getInt(3));
	               return alert;
		  }
		
	  }catch(Exception e){
		 
	  }finally{
		  if(mCursor!=null) {
			  mCursor.close();
		  }
		  if(db!=null) {
			  db.close();
			  db=null;
		  }
	  }
	   // Reached when the date is not a cycle start, has no row, or the query fails.
	   return null;
   }
   
   public ArrayList<Alert> getAlerts(){
	   ArrayList<Alert> alerts;
	   Cursor mCursor=null;
		   try{
			   
		  db= DBHelper.getReadableDatabase();
				
		  // distinct=true collapses rows whose date, peroid, mcdays and ovulation are all equal,
		  // so duplicated start rows yield one Alert.
		  mCursor = db.query(true, DATABASE_TABLE, new String[] {
				  KEY_DATE,KEY_PEROID,KEY_MCDAYS,KEY_OVULATION}, 
				  KEY_IS_MC_START + "='"+"yes"+"'", null, 
	                null, null, null, null);
		  if(mCursor!=null&&mCursor.getCount()>0){
	          alerts=new ArrayList<Alert>();
	          mCursor.moveToFirst();
	          do{
	        	  Alert alert=new Alert(mCursor.getString(0), mCursor.getInt(1),
	        			  mCursor.getInt(2), mCursor.getInt(3));
	               alerts.add(alert);
	          }while (mCursor.moveToNext());
	          
	           return alerts;
		  }
		
	  }catch(Exception e){
		 
	  }finally{
		  if(mCursor!=null) {
			  mCursor.close();
		  }
		  if(db!=null) {
			  db.close();
			  db=null;
		  }
	  }
	   // Reached when no start row exists or an exception occurs, so callers get null rather than
	   // an empty list.
	   return null;
   }
   
   public String[] getAddComment(String date)throws SQLException
   {
    // Index i holds the i-th projected column: 0 is_mc_start, 1 is_mc_end, 2 is_sex, 3 comment, 4
    // symptom, 5 mood, 6 take_pill, 7 bmt, 8 weight. With no matching row, or on error, all nine
    // entries stay null.
    String comment[]=new String[9];
    Cursor mCursor=null;
	   try{
		  db= DBHelper.getReadableDatabase();
					
		  mCursor = db.query(true, DATABASE_TABLE, new String[] {
				  KEY_IS_MC_START,KEY_IS_MC_END,KEY_IS_SEX,
				  KEY_COMMENT,KEY_SYMPTOM,KEY_MOOD,
				  KEY_TAKE_PILL,KEY_BMT,KEY_WEIGHT
			}, 
				KEY_DATE + "=?", new String[] { date }, 
	              null, null, null, null);
		  if(mCursor.moveToFirst()){
			 for (int i = 0; i <= 8; i++) {
				comment[i]=mCursor.getString(i);
			 }
			  
		  }
				
		 
		  return comment;
			 
		  }catch(Exception e){
			 
			  return comment;
		  }finally {
				if(mCursor!=null) {
					mCursor.close();
				}
				if(db!=null) {
		  		 db.close();
		  		 db=null;
				}
	      }
   }
   
   public String[] getCalendarInfo(String date)throws SQLException
   {
	    String comment[]=new String[9];
	    Cursor mCursor=null;
		   try{
			  db= DBHelper.getReadableDatabase();
						
			  // Same layout as getAddComment, except that index 0 holds is_record instead of
			  // is_mc_start.
			  mCursor = db.query(true, DATABASE_TABLE, new String[] {
					  KEY_IS_RECORD,KEY_IS_MC_END,KEY_IS_SEX,
					  KEY_COMMENT,KEY_SYMPTOM,KEY_MOOD,
					  KEY_TAKE_PILL,KEY_BMT,KEY_WEIGHT
				}, 
					KEY_DATE + "=?", new String[] { date }, 
		              null, null, null, null);
			  if(mCursor.moveToFirst()){
				 for (int i = 0; i <= 8; i++) {
					comment[i]=mCursor.getString(i);
				 }
				  
			  }
					 
			  return comment;
				 
			  }catch(Exception e){
				 
				  return comment;
			  }finally {
					if(mCursor!=null) {
						mCursor.close();
					}
					if(db!=null) {
			  		 db.close();
			  		 db=null;
					}
		      }
   }
   
   public String[] getMCStartInfo(String date)throws SQLException
   {
	    // Holds date, peroid, mcdays and ovulation at indexes 0 to 3; unlike getAlert, it does not
	    // require is_mc_start to be "yes".
	    String info[]=new String[4];
	    Cursor mCursor=null;
		   try{
			  db= DBHelper.getReadableDatabase();
						
			  mCursor = db.query(true, DATABASE_TABLE, new String[] {
					  KEY_DATE,KEY_PEROID,KEY_MCDAYS,
					  KEY_OVULATION
			   }, 
				KEY_DATE + "=?", new String[] { date }, 
	              null, null, null, null);
		  if(mCursor.moveToFirst()){
			 for (int i = 0; i <= 3; i++) {
				 info[i]=mCursor.getString(i);
			 }
			  
		  }
				
	
		  return info;
			 
		  }catch(Exception e){
			
			  return info;
		  }finally {
				if(mCursor!=null) {
					mCursor.close();
				}
				if(db!=null) {
		  		 db.close();
		  		 db=null;
				}
	      }
   }
   /**delete the records of the given date*/
	public boolean delete(String date) {
		try {
			db = DBHelper.getReadableDatabase();
			// Returns true only when at least one row was removed; when a date has several rows,
			// all of them go.
			if (db.delete(DATABASE_TABLE, KEY_DATE + " = ? ",
							new String[] { date }) > 0) {
				return true;
			}
			return false;
		} catch (Exception exc) {
			return false;
		} finally {
			if(db!=null) {
				db.close();
				db=null;
			}
		}
	}
	
	public DateValue getWeight(String[] dates){
		
		DateValue weight=new DateValue();
	   Cursor mCursor=null;
	   
		   try{
			   Date date2;
			  db= DBHelper.getReadableDatabase();
			  // Builds the IN list by hand, doubling each single quote so every date stays one SQL
			  // string literal; for dates x and o'k the text becomes 'x','o''k'. String.valueOf
			  // turns a null entry into the text null.
			  StringBuffer datesStr=new StringBuffer();
			  boolean beAppend=false;
			  for(String date:dates){
				  if(beAppend)  datesStr.append(",");
				  datesStr.append("'"+String.valueOf(date).replace("'", "''")+"'");
				  beAppend=true;
				  
			  }
				
		  mCursor = db.query(true, DATABASE_TABLE, new String[] {
				  KEY_DATE,KEY_WEIGHT}, 
				  KEY_DATE+" in ("+datesStr.toString()+") and "+KEY_WEIGHT+" !='' ", null, 
	                null, null, null, null);
		  if(mCursor!=null&&mCursor.getCount()>0){

			  mCursor.moveToFirst();
			  int count=mCursor.getCount();
			  // Both arrays are sized from the row count, so dates[i] and values[i] always
			  // describe the same row.
			  weight.dates=new Date[count];
			  weight.values=new String[count];
	          for(int i=0;i<count;i++){
	              // A date text that CHART_FORMAT cannot parse throws into the catch, which logs
	              // it. Earlier array slots stay filled and later ones stay null.
	              date2=DateUtils.CHART_FORMAT.parse(mCursor.getString(0));
	        
	        	  
	        	  weight.dates[i]=date2;
	        	  weight.values[i]=mCursor.getString(1);
	        	  mCursor.moveToNext();
	          }
	          
	          
		  }
		
	  }catch(Exception e){
		  Log.w("", e);
	  }finally{
		  if(mCursor!=null) {
			  mCursor.close();
		  }
		  if(db!=null) {
			  db.close();
			  db=null;
		  }
	  }
	   // When no row matches or the query fails first, dates and values keep whatever DateValue's
	   // constructor set.
	   return weight;
	}
	
/**
 * Mirrors getWeight for the bmt column: the same quoting of dates, the same exclusion of empty
 * values and the same partial result after a parse failure.
 */
public DateValue getBMT(String[] dates){
		
	DateValue bmt=new DateValue();
	   Cursor mCursor=null;
	   
		   try{
			   Date date2;
			  db= DBHelper.getReadableDatabase();
			  StringBuffer datesStr=new StringBuffer();
			  boolean beAppend=false;
			  for(String date:dates){
				  if(beAppend)  datesStr.append(",");
				  datesStr.append("'"+String.valueOf(date).replace("'", "''")+"'");
				  beAppend=true;
				  
			  }
				
		  mCursor = db.query(true, DATABASE_TABLE, new String[] {
				  KEY_DATE,KEY_BMT},  
	              KEY_DATE+" in ("+datesStr.toString()+") and "+KEY_BMT+" !='' ", null, 
	                null, null, null, null);
		  if(mCursor!=null&&mCursor.getCount()>0){
		     
			  mCursor.moveToFirst();
			  int count=mCursor.getCount();
			  bmt.dates=new Date[count];
			  bmt.values=new String[count];
	          for(int i=0;i<count;i++){
	              date2=DateUtils.CHART_FORMAT.parse(mCursor.getString(0));
	        
	        	  
	        	  bmt.dates[i]=date2;
	        	  bmt.values[i]=mCursor.getString(1);
	        	  mCursor.moveToNext();
	          }
	          
	          
		  }
		
	  }catch(Exception e){
		  Log.w("", e);
	  }finally{
		  if(mCursor!=null) {
			  mCursor.close();
		  }
		  if(db!=null) {
			  db.close();
			  db=null;
		  }
	  }
	   return bmt;
	}

public String[] getMCEndInfo(String date)
{
	    // Index 0 is is_mc_end and 1 is mcdays, both null when the date has no row or the query
	    // fails.
	    String info[]=new String[2];
	    Cursor mCursor=null;
		   try{
			  db= DBHelper.getReadableDatabase();
						
			  mCursor = db.query(true, DATABASE_TABLE, new String[] {
					  KEY_IS_MC_END,KEY_MCDAYS
			   }, 
				KEY_DATE + "=?", new String[] { date }, 
	              null, null, null, null);
		  if(mCursor.moveToFirst()){
			 for (int i = 0; i <= 1; i++) {
				 info[i]=mCursor.getString(i);
			 }
			  
		  }
				
	
		  return info;
			 
		  }catch(Exception e){
			
			  return info;
		  }finally {
				if(mCursor!=null) {
					mCursor.close();
				}
				if(db!=null) {
		  		 db.close();
		  		 db=null;
				}
	      }
}

   

}
