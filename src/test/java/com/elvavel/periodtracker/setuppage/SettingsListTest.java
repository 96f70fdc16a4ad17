/*
 * Walks the settings list from the main screen's Setup button and checks what each row does: which
 * activity it starts, which page a web row loads, and the dialogs behind the password, language
 * and exit rows. setup() keeps the main activity so the exit test can hand it the settings
 * screen's result. clickRow() clicks a row of any screen's lv_list and returns the next started
 * intent. The password test fills the dialog with fill() and, through assertRefused(), expects
 * each bad entry to keep the dialog open with a toast, with nothing saved until every field
 * passes.
 */
package com.elvavel.periodtracker.setuppage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.mainpage.MainActivity;
import com.elvavel.periodtracker.widget.WidgetExplan;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings list, from the main screen's Setup button.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsListTest {

	/**
	 * Kept from setup() so the exit test can deliver the settings screen's result back to it.
	 */
	private MainActivity mMain;

	private Activity setup() {
		mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the main screen finish its posted startup work before its Setup button is clicked.
		ShadowLooper.idleMainLooper();
		mMain.findViewById(R.id.SetupBtn).performClick();
		Intent intent = shadowOf(mMain).getNextStartedActivity();
		return Robolectric.buildActivity(SetUpActivity.class, intent).setup().get();
	}

	private static Intent clickRow(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.lv_list);
		// The position is passed as both position and id; rows are told apart by position.
		list.performItemClick(null, position, position);
		// Rows that open a dialog start no activity, and callers then ignore this value.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String loadedUrl(Intent intent, Class<? extends Activity> type) {
		Activity page = Robolectric.buildActivity(type, intent).setup().get();
		// Building the page lets its WebView load; this reads the URL it was asked to load.
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void eachRowOpensItsScreen() {
		Activity setup = setup();
		// Ten rows; rows 5, 6 and 9 open dialogs and are covered by the tests below.
		assertEquals(10, ((ListView) setup.findViewById(R.id.lv_list)).getCount());
		assertEquals(setup.getString(R.string.forum_url),
				loadedUrl(clickRow(setup, 0), ForumActivity.class));
		assertEquals(SetupAppearanceActivity.class.getName(), clickRow(setup, 1).getComponent().getClassName());
		assertEquals(SetupDefaultValueActivity.class.getName(), clickRow(setup, 2).getComponent().getClassName());
		Intent widget = clickRow(setup, 3);
		assertEquals(WidgetExplan.class.getName(), widget.getComponent().getClassName());
		// Building the widget explanation checks that it starts with the intent it was given.
		Robolectric.buildActivity(WidgetExplan.class, widget).setup();
		assertEquals(SupportSharedActivity.class.getName(), clickRow(setup, 4).getComponent().getClassName());
		assertEquals(SetupBackupRestoreActivity.class.getName(), clickRow(setup, 7).getComponent().getClassName());
		// Only the scheme of the More page's URL is checked.
		assertTrue(loadedUrl(clickRow(setup, 8), MoreActivity.class).startsWith("http"));
	}

	@Test
	public void supportAndShareSharesRatesAndMailsFeedback() {
		Activity support = Robolectric.buildActivity(SupportSharedActivity.class,
				clickRow(setup(), 4)).setup().get();
		Intent rate = clickRow(support, 0);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// Rating opens the store page for this package.
		assertEquals("market://details?id=" + support.getPackageName(), rate.getDataString());

		// Share and feedback go through a chooser, which wraps the real intent in EXTRA_INTENT.
		Intent share = clickRow(support, 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(support.getString(R.string.shared_text), share.getStringExtra(Intent.EXTRA_TEXT));

		Intent mail = clickRow(support, 2).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(support.getString(R.string.subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	private static void fill(AlertDialog dialog, String pass, String again, String mail,
			int question, String answer) {
		((EditText) dialog.findViewById(R.id.et_password)).setText(pass);
		((EditText) dialog.findViewById(R.id.et_repassword)).setText(again);
		((EditText) dialog.findViewById(R.id.et_email)).setText(mail);
		((Spinner) dialog.findViewById(R.id.sp_question)).setSelection(question);
		((EditText) dialog.findViewById(R.id.et_answer)).setText(answer);
		// Lets the spinner's selection reach its listener before the positive button reads the
		// form.
		ShadowLooper.idleMainLooper();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void assertRefused(AlertDialog dialog, int message) {
		// A refused entry leaves the dialog open and explains itself with a toast.
		assertTrue(dialog.isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(message),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void passwordDialogSavesAndRefusesBadEntries() {
		Activity setup = setup();
		clickRow(setup, 5);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		SharedPreferences tracker = setup.getSharedPreferences("tracker", Context.MODE_PRIVATE);

		// Each refused entry breaks one rule in turn: a mismatched repeat, an address without "@",
		// the question left at index 0, and an empty answer.
		fill(dialog, "1234", "4321", "me@example.com", 1, "Smith");
		assertRefused(dialog, R.string.error_password2);
		fill(dialog, "1234", "1234", "me.example.com", 1, "Smith");
		assertRefused(dialog, R.string.error_mail);
		fill(dialog, "1234", "1234", "me@example.com", 0, "Smith");
		assertRefused(dialog, R.string.input_safe_question);
		fill(dialog, "1234", "1234", "me@example.com", 1, "");
		assertRefused(dialog, R.string.input_answer);
		// Nothing is stored while any entry is refused.
		assertEquals("", tracker.getString("password", ""));

		fill(dialog, "1234", "1234", "me@example.com", 1, "Smith");
		assertFalse(dialog.isShowing());
		assertEquals("1234", tracker.getString("password", null));
		assertEquals("me@example.com", tracker.getString("email", null));
		assertEquals(1, tracker.getInt("number", -1));
		// The question is stored both as its index and as its text from the questions array.
		assertEquals(setup.getResources().getStringArray(R.array.questions)[1],
				tracker.getString("question", null));
		assertEquals("Smith", tracker.getString("answer", null));
		// the new password is mailed to the address
		Intent mail = shadowOf(setup).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("me@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void languageRowSwitchesTheLanguageAndRestarts() {
		Activity setup = setup();
		clickRow(setup, 6);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(1, setup.getSharedPreferences("tracker", Context.MODE_PRIVATE)
				.getInt("language", -1));
		// Item 1 is stored as language 1; the screen finishes and starts itself again so the new
		// locale applies.
		assertTrue(setup.isFinishing());
		Intent restart = shadowOf(setup).getNextStartedActivity();
		assertEquals(SetUpActivity.class.getName(), restart.getComponent().getClassName());
		Activity again = Robolectric.buildActivity(SetUpActivity.class, restart).setup().get();
		assertEquals(Locale.SIMPLIFIED_CHINESE, again.getResources().getConfiguration().locale);
	}

	@Test
	public void safeExitAsksThenClosesTheApp() {
		Activity setup = setup();
		clickRow(setup, 9);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Cancel closes the dialog and leaves the screen open.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(setup.isFinishing());

		clickRow(setup, 9);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(setup.isFinishing());
		// Confirm finishes with RESULT_OK; when that result is passed to the main screen, it
		// closes too.
		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
		shadowOf(mMain).receiveResult(new Intent(mMain, SetUpActivity.class), Activity.RESULT_OK, null);
		assertTrue(mMain.isFinishing());
	}
}
