/*
 * Drives the backup-and-restore screen through its real entry path, the settings list's row 7, and
 * checks what lands on disk and in the app's data. Each test opens the screen with open(), then
 * picks a list row and a dialog item with choose(). Backups are zips named after today() in
 * FileUtils.PATH, holding a temp/ copy of the database and of six preference files. setUp clears
 * that folder and seeds one logged day plus its period-start entry, so restore tests can change
 * data after a backup and see it rolled back. Tasks run inline but post their results, so every
 * step idles the main looper before toasts are read.
 */
package com.elvavel.periodtracker.setuppage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ListView;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.sql.DBAdapter;
import com.elvavel.periodtracker.utils.FileUtils;
import com.elvavel.periodtracker.utils.PreferencesHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Backup and restore, reached from the settings list, with external storage mounted.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
	/**
	 * The log's date form, with month and day unpadded; the period list written in setUp refers to
	 * the same day.
	 */
	private static final String DAY = "2026-3-2";

	private Context mContext;
	private DBAdapter mDB;
	/**
	 * Holds the period-start list as "/date:length" entries; restore tests compare it before and
	 * after.
	 */
	private PreferencesHelper mPeriods;

	@Before
	public void setUp() {
		// Storage is mounted by default; the no-storage test overrides this before its backup.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the backup tasks run at once; their results are posted to the main looper
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable command) {
				command.run();
			}
		});
		// Removes backups left by earlier tests, so the "no backup" toast, the restore list sizes
		// and the no-zip check all start from an empty folder.
		FileUtils.deleteFile(FileUtils.PATH);
		mContext = RuntimeEnvironment.getApplication();
		mDB = new DBAdapter(mContext);
		// One logged day that every backup contains; restore tests check that it survives or comes
		// back.
		mDB.insertTitle(DAY, "yes", "no", "28", "5", "14", "yes", "yes", "cramps", "a note", "happy",
				"yes", "36.6c", "60kg");
		mPeriods = new PreferencesHelper(mContext.getSharedPreferences("PTMcStartEnd", Context.MODE_PRIVATE));
		mPeriods.put("allMCStartDate", "/" + DAY + ":28");
	}

	@Test
	public void backupToStorageWritesADatedZipOfTheDatabaseAndSettings() throws Exception {
		choose(open().get(), 0, 0);

		assertEquals(mContext.getString(R.string.backup_complete), ShadowToast.getTextOfLatestToast());
		List<String> entries = new ArrayList<String>();
		// The zip is named with today's date as yyyyMMdd; its entries sit under temp/, with the
		// database named after the same date.
		ZipFile zip = new ZipFile(FileUtils.PATH + "/" + today() + ".zip");
		for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
			entries.add(e.nextElement().getName());
		}
		zip.close();
		assertTrue(entries.contains("temp/" + today() + ".db"));
		for (String prefs : new String[] { "PTMcStartEnd", "PTPrefsFile", "PTAppearance", "PTInitFlag",
				"PTSecurity", "tracker" }) {
			assertTrue(prefs, entries.contains("temp/" + prefs + ".xml"));
		}
	}

	@Test
	public void backupWithoutStorageSaysSo() {
		// This replaces the mounted state from setUp, so the backup reports failure and writes no
		// zip.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		choose(open().get(), 0, 0);

		assertEquals(mContext.getString(R.string.backup_complete_fail2), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(FileUtils.PATH + "/" + today() + ".zip").exists());
	}

	@Test
	public void backupByMailHandsTheZipToASendIntent() {
		Activity activity = open().get();
		// a second backup on the same screen still finds its folder
		choose(activity, 0, 0);
		choose(activity, 0, 1);

		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri zip = (Uri) send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(FileUtils.PATH + "/" + today() + ".zip", zip.getPath());
		assertTrue(new File(zip.getPath()).exists());
	}

	@Test
	public void restorePutsBackTheDataChangedSinceTheBackup() {
		Activity activity = open().get();
		choose(activity, 1, 0);
		// Restore before any backup: the folder is empty, so only a toast appears.
		assertEquals(mContext.getString(R.string.no_back_data), ShadowToast.getTextOfLatestToast());
		choose(activity, 0, 0);

		// the day's log, the period list and a setting change after the backup
		mDB.updateForAddcomment(DAY, "no", "yes", "no", "no", "", "", "", "no", "", "");
		mDB.insertTitle("2026-3-30", "yes", "no", "28", "5", "14", "yes", "no", "", "", "", "no", "", "");
		mPeriods.put("allMCStartDate", "/" + DAY + ":28/2026-3-30:28");
		new PreferencesHelper(mContext.getSharedPreferences("tracker", Context.MODE_PRIVATE)).put("theme_id", 0);

		choose(activity, 1, 0);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// The list shows each backup as its yyyyMMdd name split by slashes; for example,
		// "20250101" is shown as "2025/01/01".
		assertArrayEquals(new CharSequence[] { today().substring(0, 4) + "/" + today().substring(4, 6) + "/"
				+ today().substring(6) }, shadowOf(list).getItems());
		shadowOf(list).clickOnItem(0);
		// Picking an item only selects it; the confirm dialog's positive button starts the
		// restore, whose result is posted to the main looper.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(mContext.getString(R.string.restore_complete), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new String[] { "yes", "no", "yes", "a note", "cramps", "happy", "yes", "36.6c", "60kg" },
				mDB.getAddComment(DAY));
		assertFalse(mDB.beExist("2026-3-30"));
		assertEquals("/" + DAY + ":28", mPeriods.getString("allMCStartDate"));
		// getInt's default is also 2, so this passes when the restored file holds 2 or lacks
		// theme_id; what it rules out is the 0 written after the backup.
		assertEquals(2, new PreferencesHelper(mContext.getSharedPreferences("tracker", Context.MODE_PRIVATE))
				.getInt("theme_id", 2));
	}

	@Test
	public void restoreListsTheBackupsPresentWhenOpened() throws Exception {
		// a backup from an earlier day
		choose(open().get(), 0, 0);
		// Renames the zip and the entries inside it, so it reads as a backup from another day
		// whose database entry still matches its name.
		redate(today(), "20250101");

		Activity activity = open().get();
		// Opening the restore list once and dismissing it means the list must be read again on the
		// next open, after a new backup.
		choose(activity, 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		mDB.insertTitle("2026-3-30", "yes", "no", "28", "5", "14", "yes", "no", "", "", "", "no", "", "");
		choose(activity, 0, 0);

		choose(activity, 1, 0);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		List<CharSequence> names = Arrays.asList(shadowOf(list).getItems());
		// The redated backup plus today's new one, which holds the 2026-3-30 day.
		assertEquals(2, names.size());
		shadowOf(list).clickOnItem(names.indexOf("2025/01/01"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(mContext.getString(R.string.restore_complete), ShadowToast.getTextOfLatestToast());
		// The older backup predates 2026-3-30, so restoring it drops that day and keeps DAY.
		assertTrue(mDB.beExist(DAY));
		assertFalse(mDB.beExist("2026-3-30"));
	}

	@Test
	public void restoreOfABackupWithoutItsDatabaseKeepsTheData() {
		choose(open().get(), 0, 0);
		// a renamed backup: the database inside still bears the old name
		assertTrue(new File(FileUtils.PATH + "/" + today() + ".zip").renameTo(new File(FileUtils.PATH
				+ "/20250101.zip")));

		// The database entry inside is still named after today, not "20250101", so restore fails
		// with its own toast and the data is left as it was.
		choose(open().get(), 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(mContext.getString(R.string.restore_complete_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(mDB.beExist(DAY));
		assertEquals("/" + DAY + ":28", mPeriods.getString("allMCStartDate"));
	}

	@Test
	public void autoBackupBoxIsSaved() {
		ActivityController<SetupBackupRestoreActivity> controller = open();
		((CheckBox) controller.get().findViewById(R.id.ctv_sd)).performClick();
		// The state is written on pause, so the second open() reads it back.
		controller.pause();

		PreferencesHelper tracker = new PreferencesHelper(mContext.getSharedPreferences("tracker",
				Context.MODE_PRIVATE));
		assertTrue(tracker.getBoolean("isAutoBackupSD"));
		// Ticking the box also stores a backup time.
		assertTrue(tracker.getLong("backupDate") > 0);
		CheckBox box = (CheckBox) open().get().findViewById(R.id.ctv_sd);
		assertTrue(box.isChecked());
	}

	// the settings list's "backup and restore" row
	private ActivityController<SetupBackupRestoreActivity> open() {
		// Each call builds a fresh settings screen; row 7 is the backup-and-restore row. The
		// controller is returned so a test can pause the screen.
		SetUpActivity setup = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		((ListView) setup.findViewById(R.id.lv_list)).performItemClick(null, 7, 7);
		Intent intent = shadowOf(setup).getNextStartedActivity();
		assertEquals(SetupBackupRestoreActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SetupBackupRestoreActivity.class, intent).setup();
	}

	// a row of the screen's list, then an item of the dialog it opens
	private void choose(Activity activity, int row, int item) {
		shadowOf((ListView) activity.findViewById(R.id.setupBackupRestoreListView)).performItemClick(row);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// Delivers the posted task result, so the toast or sent intent is visible to the next
		// assertion.
		ShadowLooper.idleMainLooper();
	}

	/** Makes the backup of one day into the backup of another, as if made then. */
	private static void redate(String from, String to) throws Exception {
		File source = new File(FileUtils.PATH + "/" + from + ".zip");
		ZipFile zip = new ZipFile(source);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(FileUtils.PATH + "/" + to + ".zip"));
		for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
			ZipEntry entry = e.nextElement();
			// An entry named "temp/<from>.db" becomes "temp/<to>.db", so the restore finds a
			// database matching the new zip name.
			out.putNextEntry(new ZipEntry(entry.getName().replace(from, to)));
			InputStream in = zip.getInputStream(entry);
			in.transferTo(out);
			in.close();
		}
		out.close();
		zip.close();
		// Deleting the source leaves only the redated backup from this run.
		assertTrue(source.delete());
	}

	private static String today() {
		// The same yyyyMMdd form as the backup file names, read from the default clock and time
		// zone.
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}
}
