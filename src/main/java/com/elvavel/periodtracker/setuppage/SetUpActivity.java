/*
 * Shows the settings menu as a ten-row list and sends each tapped row either to another settings
 * screen or to a dialog opened in place. getData builds the row maps in display order, and
 * onItemClick switches on the row position, so the two must stay in the same order. The security
 * row edits the password, recovery email, question and answer kept in mHelper, and may pass the
 * new password to a mail app through sendMail and hasGmail. The language row uses the index loaded
 * in onResume, and the exit row asks for confirmation through onCreateDialog before finishing with
 * RESULT_OK.
 */
package com.elvavel.periodtracker.setuppage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.Toast;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.base.CommonActivity;
import com.elvavel.periodtracker.datecalculate.DateCalculate;
import com.elvavel.periodtracker.utils.StringUtils;
import com.elvavel.periodtracker.widget.WidgetExplan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetUpActivity extends CommonActivity implements AdapterView.OnItemClickListener {
	/**
	 * Dialog id passed to showDialog by the last row and matched in onCreateDialog.
	 */
	private static final int DIALOG_EXIT = 1000;
	private ListView mSetupListView;
	/**
	 * Content view of the password dialog, inflated again on each tap of the security row.
	 */
	private View mView;
	private LayoutInflater mInflater;
	/**
	 * Spinner position of the security question. It is loaded from the stored "number" key when
	 * the dialog opens, updated by the spinner listener and read by the OK handler. Position 0
	 * counts as no question chosen and the last position as a custom question.
	 */
	private int mQuestionSelected;
	/**
	 * Index of the stored language, read with -1 as the default, so the language dialog pre-checks
	 * nothing when none is stored.
	 */
	private int mLanguage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		initBar(null, R.drawable.bt_home, -1);
		mBar.setMiddleText(R.string.setup);

		mSetupListView = (ListView) findViewById(R.id.lv_list);
		SetupAdapter setupAdapter = new SetupAdapter(this, getData());
		mSetupListView.setAdapter(setupAdapter);
		mSetupListView.setOnItemClickListener(this);
		// Kept for the security row, which inflates its dialog layout on each click.
		mInflater = getLayoutInflater();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reread on every resume, so the language dialog reflects the stored value each time the
		// screen comes back to the front.
		mLanguage = mHelper.getInt("language", -1);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DIALOG_EXIT configures the builder; any other id returns a dialog with no title,
		// message or buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case DIALOG_EXIT:
			builder.setTitle(R.string.tip)
					.setMessage(R.string.exit_confirm)
					.setPositiveButton(R.string.btn_yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Sets RESULT_OK for a caller that started this screen for a
									// result, then closes it.
									setResult(Activity.RESULT_OK);
									finish();
								}
							}).setNegativeButton(R.string.no, null);
			break;
		}
		return builder.create();
	}

	/**
	 * Builds one map per row in the order that onItemClick's positions expect, from 0 for the
	 * forum through 9 for exit. Each map carries a "title" and an "img" drawable id, and every row
	 * but the first also carries an "info" line. The list is handed to SetupAdapter.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();
		// The first row has no "info" entry, so that key is absent from this map.
		map.put("title", getString(R.string.forum_entry));
		map.put("img", R.drawable.more_menu);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.appearance));
		map.put("info", getString(R.string.setupappearance));
		map.put("img", R.drawable.more_menu);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.defaultvalue));
		map.put("info", getString(R.string.setupdefaultvalue));
		map.put("img", R.drawable.more_menu);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.widget));
		// The widget row uses the same string for both title and info.
		map.put("info", getString(R.string.widget));
		map.put("img", R.drawable.more_menu);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.support_shared));
		map.put("info", getString(R.string.support_shared_info));
		map.put("img", R.drawable.more_menu);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.security));
		map.put("info", getString(R.string.password));
		map.put("img", R.drawable.pop_up_window);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.language));
		map.put("info", getString(R.string.language2));
		map.put("img", R.drawable.pop_up_window);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.backup_restore));
		map.put("info", getString(R.string.backup_restore2));
		map.put("img", R.drawable.more_menu);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.more));
		map.put("info", getString(R.string.more_info));
		map.put("img", R.drawable.more_menu);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.safe_exit));
		map.put("info", getString(R.string.safe_exit2));
		map.put("img", R.drawable.pop_up_window);
		list.add(map);

		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are fixed indexes into the list from getData, so inserting or reordering a row
		// there shifts every case after it.
		switch (position) {
		case 0:
			startActivity(new Intent(this, ForumActivity.class));
			break;
		case 1:
			startActivity(new Intent(this, SetupAppearanceActivity.class));
			break;
		case 2:
			startActivity(new Intent(this, SetupDefaultValueActivity.class));
			break;
		case 3:
			startActivity(new Intent(this, WidgetExplan.class));
			break;
		case 4:
			startActivity(new Intent(this, SupportSharedActivity.class));
			break;
		case 5:
			// A fresh view is inflated each time, so the dialog always starts from the stored
			// values and not from earlier unsaved input.
			mView = mInflater.inflate(R.layout.set_password, null);
			// Stored values captured before editing; the OK handler compares against them to
			// decide whether to send the backup mail.
			final String pass = mHelper.getString("password");
			final String mail = mHelper.getString("email");
			final EditText password = (EditText) mView.findViewById(R.id.et_password);
			final EditText repassword = (EditText) mView.findViewById(R.id.et_repassword);
			final EditText email = (EditText) mView.findViewById(R.id.et_email);
			final Spinner question = (Spinner) mView.findViewById(R.id.sp_question);
			final TableRow row = (TableRow) mView.findViewById(R.id.tb_question);
			final EditText answer = (EditText) mView.findViewById(R.id.et_answer);
			final EditText qu = (EditText) row.findViewById(R.id.et_question);

			// The first entry of the questions array means no question and the last one opens the
			// custom-question row.
			final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
					R.array.questions, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);
			question.setAdapter(adapter);

			// The stored index decides whether the custom row starts visible and filled with the
			// saved question. For example, with 5 entries an index of 4 shows it and any other
			// index hides it.
			mQuestionSelected = mHelper.getInt("number");
			if (mQuestionSelected == (adapter.getCount() - 1)) {
				row.setVisibility(View.VISIBLE);
				qu.setText(mHelper.getString("question"));
			} else {
				row.setVisibility(View.GONE);
			}

			question.setSelection(mQuestionSelected);

			password.setText(pass);
			repassword.setText(pass);
			email.setText(mail);
			answer.setText(mHelper.getString("answer"));
			// Keeps mQuestionSelected in step with the spinner and shows the custom-question row
			// only for the last entry.
			question.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					mQuestionSelected = position;
					if (mQuestionSelected == (adapter.getCount() - 1)) {
						row.setVisibility(View.VISIBLE);
					} else {
						row.setVisibility(View.GONE);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			new LAlertDialog(this)
					.setTitle(R.string.password_setting)
					.setView(mView)
					.setPositiveButton(R.string.btn_ok, new OnClickListener() {

						@Override
						public boolean onClick() {
							String newPass = password.getText().toString().trim();
							String rpass = repassword.getText().toString()
									.trim();
							String newMail = email.getText().toString().trim();
							String ans = answer.getText().toString().trim();
							String qus = "";
							// Validation runs only when either password field has text. The checks
							// then go in order: password, confirmation, match, email format, a
							// question chosen, custom question text, and answer. Each failure
							// shows a toast, moves focus and returns false. When both fields are
							// empty, all checks are skipped.
							if ((newPass != null && !"".equals(newPass))
									|| (rpass != null && !"".equals(rpass))) {
								if (TextUtils.isEmpty(newPass)) {
									Toast.makeText(SetUpActivity.this,
											R.string.error_password,
											Toast.LENGTH_SHORT).show();
									password.requestFocus();
									return false;
								} else if (TextUtils.isEmpty(rpass)) {
									Toast.makeText(SetUpActivity.this,
											R.string.error_password,
											Toast.LENGTH_SHORT).show();
									repassword.requestFocus();
									return false;
								} else if (!newPass.equals(rpass)) {
									Toast.makeText(SetUpActivity.this,
											R.string.error_password2,
											Toast.LENGTH_SHORT).show();
									password.requestFocus();
									// Only the confirmation field is cleared on a mismatch.
									repassword.setText("");
									return false;
								} else if (TextUtils.isEmpty(newMail)
										|| !StringUtils.isEmail(newMail)) {
									Toast.makeText(SetUpActivity.this,
											R.string.error_mail,
											Toast.LENGTH_SHORT).show();
									email.requestFocus();
									return false;
								} else if (mQuestionSelected == 0) {
									Toast.makeText(SetUpActivity.this,
											R.string.input_safe_question,
											Toast.LENGTH_SHORT).show();
									question.requestFocus();
									return false;
								} else if (mQuestionSelected == (adapter
										.getCount() - 1)) {
									qus = qu.getText().toString().trim();
									if (TextUtils.isEmpty(qus)) {
										Toast.makeText(SetUpActivity.this,
												R.string.input_safe_question,
												Toast.LENGTH_SHORT).show();
										qu.requestFocus();
										return false;
									}
								}
								if (TextUtils.isEmpty(ans)) {
									Toast.makeText(SetUpActivity.this,
											R.string.input_answer,
											Toast.LENGTH_SHORT).show();
									answer.requestFocus();
									return false;
								}
							}
							// For a preset question the saved text is the spinner item. For the
							// custom entry it is the text from qu, which stays empty when
							// validation was skipped.
							if (mQuestionSelected != (adapter.getCount() - 1)) {
								qus = adapter.getItem(mQuestionSelected)
										.toString();
							}
							// All five values are written even when the password is empty, so
							// saving with blank password fields replaces the stored password with
							// an empty string.
							mHelper.put("password", newPass);
							mHelper.put("email", newMail);
							mHelper.put("question", qus);
							mHelper.put("number", mQuestionSelected);
							mHelper.put("answer", ans);

							// Mail is sent only for a non-empty password whose value, or whose
							// email, differs from what was stored when the dialog opened. For
							// example, saving an unchanged password and email again sends nothing.
							if (!TextUtils.isEmpty(newPass)
									&& (!newPass.equals(pass) || !newMail
											.equals(mail))) {
								sendMail(newMail, newPass);
							}
							return true;
						}
					}).setNegativeButton().show();
			break;
		case 6:
			// Single-choice list with mLanguage pre-checked. Picking an entry closes the dialog
			// and passes its index to switchLanguage.
			new AlertDialog.Builder(this)
					.setTitle(R.string.language_setting)
					.setSingleChoiceItems(
							mRe.getStringArray(R.array.languages), mLanguage,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									switchLanguage(which);
								}
							}).show();
			break;
		case 7:
			startActivity(new Intent(this, SetupBackupRestoreActivity.class));
			break;
		case 8:
			startActivity(new Intent(this, MoreActivity.class));
			break;
		case 9:
			showDialog(DIALOG_EXIT);
			break;
		}
	}

	/**
	 * Builds an ACTION_SEND intent addressed to the given email. Its subject is password_backup,
	 * and its body formats the current date in mLocale and the password into
	 * password_backup_content.
	 */
	private void sendMail(String email, String pass) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/html");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		intent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.password_backup));
		intent.putExtra(
				Intent.EXTRA_TEXT,
				getString(R.string.password_backup_content,
						DateCalculate.getCurrentDate(mLocale), pass));
		// Targets the package com.google.android.gm directly when it is installed; otherwise the
		// user picks a sending app from a chooser.
		if (hasGmail()) {
			intent.setPackage("com.google.android.gm");
			startActivity(intent);
		} else {
			startActivity(Intent.createChooser(intent, "Send Mail..."));
		}
	}

	/**
	 * Scans the installed package list for the name com.google.android.gm. Returns false when the
	 * list is null, empty or lacks that name.
	 */
	private boolean hasGmail() {
		List<PackageInfo> packages = getPackageManager()
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		if (packages != null && packages.size() > 0) {
			for (PackageInfo packageInfo : packages) {
				if (!TextUtils.isEmpty(packageInfo.packageName)
						&& packageInfo.packageName.equals("com.google.android.gm")) {
					return true;
				}
			}
		}
		return false;
	}
}
