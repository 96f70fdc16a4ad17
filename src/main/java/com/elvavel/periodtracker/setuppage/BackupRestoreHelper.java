package com.elvavel.periodtracker.setuppage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvavel.periodtracker.sql.DBAdapter;
import com.elvavel.periodtracker.utils.FileUtils;
import com.elvavel.periodtracker.utils.LogUtil;
import com.elvavel.periodtracker.utils.PreferencesHelper;
import com.elvavel.periodtracker.utils.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

public class BackupRestoreHelper {
	/**
	 * Backup and restore loop over this same list, so every name here needs a matching
	 * TEMP/<name>.xml in an archive.
	 */
	private static final String[] PREFERENCES = { "PTMcStartEnd",
			"PTPrefsFile", "PTAppearance",
	        "PTInitFlag",
			"PTSecurity", "tracker" };
	/**
	 * Whitelist checked in resolveClass; any other class in a preference file makes restore fail
	 * with InvalidClassException. Number is listed because the serialized Integer, Long and Float
	 * descriptors carry their Number superclass.
	 */
	private static final List<String> BACKUP_CLASSES = Arrays.asList(ArrayList.class.getName(),
			BackSharedPrefenceHelper.Data.class.getName(), Number.class.getName(),
			Integer.class.getName(), Long.class.getName(), Float.class.getName(),
			Boolean.class.getName(), String.class.getName());

	private DBAdapter mDB;

	public String[] mNames;
	public String[] mFiles;
	/**
	 * Milliseconds since the epoch, taken at the start of the last backupToSD.
	 */
	public long mDate;

	public String mBackFileName;

	private Context mContext;

	/**
	 * Makes sure TEMP exists before backup or restore write into it.
	 */
	public BackupRestoreHelper(Context contex) {
		FileUtils.initDir(FileUtils.TEMP);
		mContext = contex;
		mDB = new DBAdapter(contex);

	}

	/**
	 * Accepts any name containing ".zip". If PATH does not exist, mNames and mFiles keep their
	 * previous contents.
	 */
	public void getNameFile() {
		if (FileUtils.isExists(FileUtils.PATH)) {

			String[] args = new File(FileUtils.PATH).list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return (name.indexOf(".zip") != -1);
				}
			});
			int size = args.length;
			mNames = new String[size];
			mFiles = new String[size];
			for (int i = 0; i < size; i++) {
				// For example "abcdefgh_auto.zip" becomes "abcd/ef/gh_auto" for display, and
				// mFiles gets "abcdefgh_auto".
				mNames[i] = getDate(args[i]);
				mFiles[i] = args[i].substring(0, args[i].lastIndexOf("."));

			}
		}
	}

	/**
	 * 从SD卡的备份文件恢复数据
	 */
	public boolean restoreFromSD(String file) {
		boolean succ = false;
		Cursor cursor = null;
		SQLiteDatabase db = null;

		try {
			// Nothing is wiped unless the archive unzips and holds this backup's database.
			ZipUtils.UnZipFolder(FileUtils.PATH + "/" + file + ".zip", FileUtils.PATH);
			if (!new File(FileUtils.TEMP + "/" + file + ".db").exists()) {
				return false;
			}
			// The database and preferences are cleared before anything is restored, so a later
			// failure leaves them empty or partly refilled while succ stays false.
			mDB.clear();
			// 清空参数设置
			for (int i = 0, size = PREFERENCES.length; i < size; i++) {
				mContext.getSharedPreferences(PREFERENCES[i], Context.MODE_PRIVATE).edit().clear().commit();
			}

			// Because of short-circuiting, preferences are restored only when restoreDB returns
			// true.
			succ = restoreDB(file) && retorePreference();

		} catch (Exception e) {
			LogUtil.w(e);
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null) {
				db.close();
			}
			// This runs on the early return above too, so TEMP is removed after every restore
			// attempt.
			FileUtils.deleteFile(FileUtils.TEMP);
		}

		return succ;
	}

	/**
	 * 恢复数据库信息
	 */
	private boolean restoreDB(String file) {
		// Reads every row of table "ptracker" from the unzipped copy and inserts each one through
		// mDB.insertTitle. It returns false on any exception, and true for an empty table with
		// nothing inserted.
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {

			db = SQLiteDatabase.openOrCreateDatabase(FileUtils.TEMP + "/" + file + ".db", null);
			cursor = db.query("ptracker", null, null, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				List<String> list = Arrays.asList(cursor.getColumnNames());
				// A table missing either take_pill or bmt is treated as the older layout. Its rows
				// get "no", "" and "" for the last three insertTitle arguments.
				boolean isOldVersion = list == null || !list.contains("take_pill") || !list.contains("bmt");
				do {
					if (isOldVersion) {
						mDB.insertTitle(cursor.getString(cursor.getColumnIndexOrThrow("date")),
								cursor.getString(cursor.getColumnIndexOrThrow("is_mc_start")),
								cursor.getString(cursor.getColumnIndexOrThrow("is_mc_end")),
								cursor.getString(cursor.getColumnIndexOrThrow("peroid")),
								cursor.getString(cursor.getColumnIndexOrThrow("mcdays")),
								cursor.getString(cursor.getColumnIndexOrThrow("ovulation")),
								cursor.getString(cursor.getColumnIndexOrThrow("is_record")),
								cursor.getString(cursor.getColumnIndexOrThrow("is_sex")),
								cursor.getString(cursor.getColumnIndexOrThrow("symptom")),
								cursor.getString(cursor.getColumnIndexOrThrow("comment")),
								cursor.getString(cursor.getColumnIndexOrThrow("mood")), "no", "",
								"");
					} else {
						// The newer layout also needs a weight column. Without it,
						// getColumnIndexOrThrow throws and the method returns false.
						mDB.insertTitle(cursor.getString(cursor.getColumnIndexOrThrow("date")),
								cursor.getString(cursor.getColumnIndexOrThrow("is_mc_start")),
								cursor.getString(cursor.getColumnIndexOrThrow("is_mc_end")),
								cursor.getString(cursor.getColumnIndexOrThrow("peroid")),
								cursor.getString(cursor.getColumnIndexOrThrow("mcdays")),
								cursor.getString(cursor.getColumnIndexOrThrow("ovulation")),
								cursor.getString(cursor.getColumnIndexOrThrow("is_record")),
								cursor.getString(cursor.getColumnIndexOrThrow("is_sex")),
								cursor.getString(cursor.getColumnIndexOrThrow("symptom")),
								cursor.getString(cursor.getColumnIndexOrThrow("comment")),
								cursor.getString(cursor.getColumnIndexOrThrow("mood")),
								cursor.getString(cursor.getColumnIndexOrThrow("take_pill")),
								cursor.getString(cursor.getColumnIndexOrThrow("bmt")),
								cursor.getString(cursor.getColumnIndexOrThrow("weight")));
					}

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogUtil.w(e);
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return true;
	}

	/**
	 * 恢复备份的偏好设置
	 */
	private boolean retorePreference() {
		// A missing TEMP/<name>.xml throws, and the method returns false. Preferences restored for
		// earlier names stay written.
		FileInputStream fis = null;
		ObjectInputStream ois = null;

		try {
			for (int i = 0, size = PREFERENCES.length; i < size; i++) {
				fis = new FileInputStream(FileUtils.TEMP + "/" + PREFERENCES[i] + ".xml");
				// Only the classes that a preference backup holds are read.
				ois = new ObjectInputStream(fis) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						if (!BACKUP_CLASSES.contains(desc.getName())) {
							throw new InvalidClassException(desc.getName(), "not in a preference backup");
						}
						return super.resolveClass(desc);
					}
				};
				@SuppressWarnings("unchecked")
				ArrayList<BackSharedPrefenceHelper.Data> list = (ArrayList<BackSharedPrefenceHelper.Data>) ois
						.readObject();
				// An empty list leaves that preference file as cleared by restoreFromSD.
				if (list != null && list.size() > 0) {
					PreferencesHelper helper = new PreferencesHelper(
							mContext.getSharedPreferences(PREFERENCES[i], Context.MODE_PRIVATE));
					for (BackSharedPrefenceHelper.Data data : list) {
						// 选择合适的类型插入数据
						int type = BackSharedPrefenceHelper.getType(data.value);

						switch (type) {
						case BackSharedPrefenceHelper.TYPE_FLOAT:
							helper.put(data.name, ((Float) data.value).floatValue());
							break;
						case BackSharedPrefenceHelper.TYPE_BOOLEAN:
							helper.put(data.name, ((Boolean) data.value).booleanValue());
							break;
						case BackSharedPrefenceHelper.TYPE_INTEGER:
							helper.put(data.name, ((Integer) data.value).intValue());
							break;
						case BackSharedPrefenceHelper.TYPE_LONG:
							helper.put(data.name, ((Long) data.value).longValue());
							break;
						case BackSharedPrefenceHelper.TYPE_STRING:
							helper.put(data.name, (String) data.value);
							break;
						}

					}
				}
				// Each stream is closed inside the loop. The finally block closes the last fis and
				// ois again, and close errors there are ignored.
				ois.close();
			}
		} catch (Exception e) {
			LogUtil.w(e);
			return false;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (ois != null) {
					ois.close();
				}
			} catch (IOException e) {
			}
		}

		return true;
	}

	/**
	 * 备份文件到SD卡,把数据库文件转化为db结尾，偏好文件转化为xml结尾
	 * 
	 * @param auto
	 *            true 为自动备份，否则手动备份
	 * @return 0 成功，-1 备份出错，-2 SD卡不可用或空间不足
	 */
	public int backupToSD(boolean auto) {
		int back = -1;
		// Returns -2 without touching any files when either check fails.
		if (FileUtils.checkSDcard() && FileUtils.getAvailableStore()) {
			try {
				GregorianCalendar date = new GregorianCalendar();
				mDate = System.currentTimeMillis();

				// getDate reads the first eight characters of this name, and any "_" marks the
				// archive as automatic.
				String fileName = FileUtils.getDate(date) + (auto ? "_auto" : "");

				int size = PREFERENCES.length;
				if (auto) {
					// Earlier automatic archives are deleted before the new one is written, so
					// only the newest automatic backup is kept.
					deleteAutoFile();
				}
				mBackFileName = FileUtils.PATH + "/" + fileName + ".zip";
				// An existing archive with the same name is replaced.
				new File(mBackFileName).delete();
				// 备份偏好设置
				for (int i = 0; i < size; i++) {
					String backupFile = FileUtils.TEMP + "/" + PREFERENCES[i] + ".xml";
					BackSharedPrefenceHelper.backup(mContext.getSharedPreferences(PREFERENCES[i], Context.MODE_PRIVATE),
							backupFile);
				}
				// 备份数据库
				File db = FileUtils.newFileName(fileName, "db");
				// 把数据库文件复制到备份文件中
				if (db != null) {
					// When newFileName returns null, no database file is added. restoreFromSD then
					// rejects such an archive because it finds no .db.
					FileUtils.moveFile(mContext.getDatabasePath("PTracker"), db);
				}

				// The whole TEMP directory is zipped, so the preference files and the database end
				// up in one archive.
				ZipUtils.ZipFolder(FileUtils.TEMP, mBackFileName);
				// Refreshes mNames and mFiles so they include the new archive.
				getNameFile();
				back = 0;
			} catch (Exception e) {
				LogUtil.w(e);
				e.printStackTrace();

			} finally {
				FileUtils.deleteFile(FileUtils.TEMP);
			}
		} else {
			back = -2;
		}

		return back;
	}

	/**
	 * Requires at least eight characters, otherwise substring throws.
	 */
	private String getDate(String fileName) {
		StringBuffer date = new StringBuffer();
		date.append(fileName.substring(0, 4));
		date.append("/");
		date.append(fileName.substring(4, 6));
		date.append("/");
		date.append(fileName.substring(6, 8));
		if (fileName.contains("_")) {
			date.append("_auto");
		}
		return date.toString();
	}

	/**
	 * Deletes every archive whose name contains "_", which is the marker backupToSD adds for
	 * automatic backups.
	 */
	private void deleteAutoFile() {
		if (FileUtils.isExists(FileUtils.PATH)) {
			String[] args = new File(FileUtils.PATH).list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return (name.indexOf(".zip") != -1);
				}
			});
			int size = args.length;
			for (int i = 0; i < size; i++) {
				if (args[i].contains("_")) {
					new File(FileUtils.PATH + "/" + args[i]).delete();
				}
			}

		}
	}
}
