/*
 * Offers backup and restore of the app's data through a two-row list and nested dialogs, and keeps
 * an auto-backup-to-SD switch. Taps open a backup or restore menu built in onCreateDialog. Choices
 * there start CommonTask subclasses that call BackupRestoreHelper in doInBackground and report the
 * result by toast in onPostExecute. The Gmail path writes the same SD backup and then hands the
 * file to a send intent. The SD checkbox state and a backupDate timestamp live in mHelper
 * preferences; checkbox changes are held in fields and written only in onPause.
 */
package com.elvavel.periodtracker.setuppage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.base.CommonActivity;
import com.elvavel.periodtracker.base.CommonTask;
import com.elvavel.periodtracker.utils.DateUtils;
import com.elvavel.periodtracker.widget.UpdateWidgets;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SetupBackupRestoreActivity extends CommonActivity implements
		AdapterView.OnItemClickListener {

	private ListView mSetupBackupRestoreListView;
	private BackupRestoreHelper mBackupRestoreHelper;
	/**
	 * Time the SD auto-backup was last switched on or a restore finished; it stays 0 otherwise,
	 * which tells onPause to leave backupDate alone.
	 */
	private long mAutoDate;

	private CheckBox mAutoBackupSD, mAutoBackupGmail;

	/**
	 * Working copies of the checkbox states, loaded from preferences in initView.
	 */
	private boolean isAutoBackupSD, isAutoBackupGmail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setup_backuprestore);

		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		initBar(null, 0, -1);
		mBar.setMiddleText(R.string.backup_restore_title);

		mSetupBackupRestoreListView = (ListView) findViewById(R.id.setupBackupRestoreListView);
		mAutoBackupSD = (CheckBox) findViewById(R.id.ctv_sd);
		mAutoBackupGmail = (CheckBox) findViewById(R.id.ctv_gmail);
		SimpleAdapter adapter = new SimpleAdapter(this, getData(), // 数据来源
				R.layout.setup_content, // ListItem的XML实现
				// 动态数组与ImageItem对应的子项
				new String[] { "title", "info", "img" },
				// ImageItem的XML文件里面的一个ImageView,两个TextView ID
				new int[] { R.id.setupTitle, R.id.setupInfo, R.id.setupImg });
		mSetupBackupRestoreListView.setAdapter(adapter);
		mSetupBackupRestoreListView.setOnItemClickListener(this);

		isAutoBackupSD = mHelper.getBoolean("isAutoBackupSD");
		isAutoBackupGmail = mHelper.getBoolean("isAutoBackupGmail");

		// The state is set before the listeners are attached, so restoring it does not stamp
		// mAutoDate; for the same reason the drawable is chosen by hand here.
		mAutoBackupSD.setChecked(isAutoBackupSD);
		if (mAutoBackupSD.isChecked()) {
			mAutoBackupSD.setButtonDrawable(R.drawable.checkbox_true);
		} else {
			mAutoBackupSD.setButtonDrawable(R.drawable.checkbox_false);
		}
		mAutoBackupGmail.setChecked(isAutoBackupGmail);

		mAutoBackupSD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isAutoBackupSD = isChecked;
				if (isChecked) {
					// Ticking records the current time so that onPause can save it as backupDate.
					mAutoDate = System.currentTimeMillis();
					mAutoBackupSD.setButtonDrawable(R.drawable.checkbox_true);
				} else {
					mAutoBackupSD.setButtonDrawable(R.drawable.checkbox_false);
				}
			}
		});

		mAutoBackupGmail
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isAutoBackupGmail = isChecked;
					}
				});

		mBackupRestoreHelper = new BackupRestoreHelper(this);
		// Loads the backup file names once, before any restore dialog reads mNames or mFiles.
		mBackupRestoreHelper.getNameFile();
	}

	@Override
	protected void onPause() {
		// Saved on every pause, so leaving the screen keeps the checkbox choice.
		mHelper.put("isAutoBackupSD", isAutoBackupSD);

		// backupDate is only touched when mAutoDate was set in this session: a box that is ticked
		// stores the stamped time, and a box unticked afterwards stores 0.
		if (mAutoDate != 0) {
			if (isAutoBackupSD) {
				mHelper.put("backupDate", mAutoDate);
			} else {
				mHelper.put("backupDate", 0);
			}
		}

		super.onPause();
	}

	/**
	 * Dialog ids shared by showDialog, removeDialog and onCreateDialog.
	 */
	private static final int DIALOG_BACKUP = 1;
	private static final int DIALOG_RESTORE = 2;
	private static final int DIALOG_RESTORE_SD = 3;
	private static final int DIALOG_RESOTER_GMAIL = 4;

	/**
	 * Dialogs are built once per id by showDialog. The restore list is removed before each showing,
	 * so it is built from the file names present then.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case DIALOG_BACKUP:
			builder.setTitle(R.string.backup).setItems(R.array.functions,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Item 0 of the functions array starts the SD backup and item 1 the
							// Gmail backup.
							dialog.dismiss();
							switch (which) {
							case 0:
								new BackupSD().execute();
								break;
							case 1:
								new BackupGmail().execute();
								break;
							default:
								break;
							}
						}
					});
			break;
		case DIALOG_RESTORE:
			builder.setTitle(R.string.restore).setItems(R.array.functions,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							switch (which) {
							case 0:
								// An empty or missing name list only shows a toast and opens no
								// list.
								if (mBackupRestoreHelper.mNames == null
										|| mBackupRestoreHelper.mNames.length <= 0) {
									Toast.makeText(
											SetupBackupRestoreActivity.this,
											R.string.no_back_data,
											Toast.LENGTH_SHORT).show();
								} else {
									removeDialog(DIALOG_RESTORE_SD);
									showDialog(DIALOG_RESTORE_SD);
								}
								break;
							case 1:
								showDialog(DIALOG_RESOTER_GMAIL);
								break;
							default:
								break;
							}
						}
					});

			break;
		case DIALOG_RESTORE_SD:
			// Without names, the builder gets no title or items.
			if (mBackupRestoreHelper.mNames != null
					&& mBackupRestoreHelper.mNames.length > 0) {
				builder.setTitle(R.string.restore).setItems(
						mBackupRestoreHelper.mNames,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									final int which) {
								AlertDialog alert = new AlertDialog.Builder(
										SetupBackupRestoreActivity.this)
										.setTitle(R.string.restore)
										.setMessage(R.string.restore_confirm)
										.setPositiveButton(
												R.string.btn_ok,
												new Dialog.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														// which is the tapped row of mNames and picks the
														// file at the same position in mFiles; the restore
														// runs only after the confirm button is pressed.
														new RestoreSD()
																.execute(mBackupRestoreHelper.mFiles[which]);
													}
												})
										.setNegativeButton(R.string.CancleBtn,
												null).create();
								alert.show();
							}
						});
			}

			break;
		default:
			break;
		}
		return builder.create();
	}

	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", getString(R.string.backup));
		map.put("info", getString(R.string.backup));
		map.put("img", R.drawable.pop_up_window);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.restore));
		map.put("info", getString(R.string.restore));
		map.put("img", R.drawable.pop_up_window);
		list.add(map);

		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> p, View v, int position, long id) {
		// Position 0 is the backup row and 1 the restore row, in getData order.
		switch (position) {
		case 0:
			showDialog(DIALOG_BACKUP);
			break;
		case 1:
			showDialog(DIALOG_RESTORE);
			break;
		}
	}

	/**
	 * Sends the backup file as an attachment through ACTION_SEND. The intent carries a subject, a
	 * body built from backup_gmail with DateUtils.formatDate(mLocale), and a file Uri. When Gmail
	 * is found, the intent is pinned to its package; otherwise any app that handles the type may
	 * take it.
	 */
	private void sendGmail(String filePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.setType("application/octet-stream");
		intent.putExtra(Intent.EXTRA_SUBJECT, "PT backup");
		intent.putExtra(
				Intent.EXTRA_TEXT,
				getString(R.string.backup_gmail,
						DateUtils.formatDate(mLocale)));
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
		if(hasGmail()){
			intent.setPackage("com.google.android.gm");
		}
		startActivity(intent);
	}
	
	/**
	 * Scans installed packages for the exact Gmail package name; a null or empty list gives false.
	 */
	private boolean hasGmail(){
		List<PackageInfo> packages = getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		if(packages !=null && packages.size()>0){
			Iterator<PackageInfo> iterator = packages.iterator();
			while (iterator.hasNext()) {
				PackageInfo info = iterator.next();
				if(!TextUtils.isEmpty(info.packageName) && info.packageName.equals("com.google.android.gm")){
					return true;
				}
			}
			return false;
		}else{
			return false;
		}
	}

	class BackupSD extends CommonTask<Void> {
		/**
		 * Result code of backupToSD: 0 is success, and -1 and -2 get separate failure messages; it
		 * starts at -1, so an unset value reads as failure.
		 */
		private int isSucc = -1;

		public BackupSD() {
			super(SetupBackupRestoreActivity.this, getString(R.string.backuping_sd));
		}

		@Override
		protected Void doInBackground(Void... params) {
			isSucc = mBackupRestoreHelper.backupToSD(false);
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// On success the helper's mDate is stored as backupDate; codes other than 0, -1 and -2
			// show nothing.
			switch (isSucc) {
			case 0:
				mHelper.put("backupDate", mBackupRestoreHelper.mDate);
				Toast.makeText(SetupBackupRestoreActivity.this,
						R.string.backup_complete, Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(SetupBackupRestoreActivity.this,
						R.string.backup_complete_fail, Toast.LENGTH_SHORT)
						.show();
				break;
			case -2:
				Toast.makeText(SetupBackupRestoreActivity.this,
						R.string.backup_complete_fail2, Toast.LENGTH_SHORT)
						.show();
				break;
			}

		}

	}

	class RestoreSD extends CommonTask<String> {
		private boolean isSucc = false;

		public RestoreSD() {
			super(SetupBackupRestoreActivity.this, getString(R.string.restoring_sd));
		}

		@Override
		protected Void doInBackground(String... params) {
			// params[0] is the file chosen in the restore list.
			isSucc = mBackupRestoreHelper.restoreFromSD(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (isSucc) {
				isRestore = true;
				Toast.makeText(SetupBackupRestoreActivity.this,
						R.string.restore_complete, Toast.LENGTH_SHORT).show();
			} else {
				isRestore = false;
				Toast.makeText(SetupBackupRestoreActivity.this,
						R.string.restore_complete_fail, Toast.LENGTH_SHORT)
						.show();
			}
			// After any restore, widgets are refreshed and the SD switch is reloaded from
			// preferences. mAutoDate is then stamped so that onPause writes backupDate from the
			// reloaded state.
			UpdateWidgets.startUpdateWidget(SetupBackupRestoreActivity.this);
			isAutoBackupSD = mHelper.getBoolean("isAutoBackupSD");
			mAutoBackupSD.setChecked(isAutoBackupSD);
			mAutoDate = System.currentTimeMillis();
		}
	}

	class BackupGmail extends CommonTask<Void> {
		private int isSucc = -1;

		public BackupGmail() {
			super(SetupBackupRestoreActivity.this, getString(R.string.backuping_gmail));
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Writes the same SD backup file as BackupSD; onPostExecute then mails mBackFileName.
			isSucc = mBackupRestoreHelper.backupToSD(false);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Both failure codes show the same toast here, and only success stores backupDate and
			// opens the send intent.
			switch (isSucc) {
			case 0:
				mHelper.put("backupDate", mBackupRestoreHelper.mDate);
				Toast.makeText(SetupBackupRestoreActivity.this,
						R.string.backup_gmail_complete, Toast.LENGTH_SHORT)
						.show();
				sendGmail(mBackupRestoreHelper.mBackFileName);
				break;
			case -1:
				Toast.makeText(SetupBackupRestoreActivity.this,
						R.string.backup_gmail_fail, Toast.LENGTH_SHORT).show();
				break;
			case -2:
				Toast.makeText(SetupBackupRestoreActivity.this,
						R.string.backup_gmail_fail, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	class RestoreGmail extends CommonTask<Void> {
		public RestoreGmail() {
			super(SetupBackupRestoreActivity.this, getString(R.string.restoring_gmail));
		}
	}
}
