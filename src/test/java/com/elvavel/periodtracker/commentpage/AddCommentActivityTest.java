/*
 * Robolectric tests of the daily log screen. Each test builds AddCommentActivity with string
 * extras and taps the nine grid cells: start, end, intimate, note, symptoms, moods, pill,
 * temperature and weight. A cell that needs input starts a child screen for a result; the test
 * builds that child from the recorded intent and passes its result back by hand. Saving with
 * bar_right writes the day's row, and getAddComment returns it with indexes matching the grid
 * positions. Ticking or unticking the start and end cells also rewrites the start and end lists in
 * the "PTMcStartEnd" preferences.
 */
package com.elvavel.periodtracker.commentpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.mainpage.MainActivity;
import com.elvavel.periodtracker.sql.DBAdapter;
import com.elvavel.periodtracker.utils.PreferencesHelper;
import com.elvavel.periodtracker.utils.StringUtils;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The daily log, opened for a date the way the main screen opens it, with its child screens run
 * for results inside it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCommentActivityTest {
	/**
	 * The date that open() builds, in the unpadded form rows and lists use.
	 */
	private static final String DATE = "2024-3-5";
	private Context context;
	private PreferencesHelper mcStartEnd;
	/**
	 * Set by child() and read by back(), so the result goes to the request that started the child.
	 */
	private IntentForResult lastChild;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		mcStartEnd = new PreferencesHelper(context.getSharedPreferences("PTMcStartEnd", 0));
		// Default cycle length, period days and ovulation day; the 28 reappears as a new start's
		// length in the start list.
		mcStartEnd.put("defaultPeriod", "28");
		mcStartEnd.put("defaultMcdays", "5");
		mcStartEnd.put("defaultOvulation", "14");
	}

	/** Starts the log with the extras MainActivity.onClick puts in: strings, month 1-based. */
	private AddCommentActivity open(String year, String month, String day) {
		Intent intent = new Intent(context, AddCommentActivity.class);
		intent.putExtra("YEAR", year);
		intent.putExtra("MONTH", month);
		intent.putExtra("DAY", day);
		return Robolectric.buildActivity(AddCommentActivity.class, intent).setup().get();
	}

	private AddCommentActivity open() {
		return open("2024", "3", "5");
	}

	private static GridView grid(AddCommentActivity ac) {
		return (GridView) ac.findViewById(R.id.icon_gridview);
	}

	private static void tap(AddCommentActivity ac, int position) {
		// No view is passed; the tap is handled from the position alone.
		grid(ac).performItemClick(null, position, position);
	}

	private static boolean ticked(AddCommentActivity ac, int position) {
		return ((AddCommentActivity.TagValue) grid(ac).getItemAtPosition(position)).isCheck;
	}

	/** Taps a grid cell and builds the screen it started for a result. */
	private <T extends Activity> T child(AddCommentActivity ac, int position, Class<T> cls) {
		tap(ac, position);
		// The log's children are started for a result, so they are read from the for-result
		// record.
		lastChild = shadowOf(ac).getNextStartedActivityForResult();
		assertEquals(cls.getName(), lastChild.intent.getComponent().getClassName());
		assertEquals(DATE, lastChild.intent.getStringExtra("date"));
		return Robolectric.buildActivity(cls, lastChild.intent).setup().get();
	}

	/** Presses back on the child and hands its result to the log, as the system does. */
	private void back(AddCommentActivity ac, Activity child) {
		child.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK));
		assertTrue(child.isFinishing());
		// Hands the child's result code and intent to the log, as the system would after the child
		// finishes.
		shadowOf(ac).receiveResult(lastChild.intent, shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	private static void save(AddCommentActivity ac) {
		// The clock is moved on two seconds before the save tap.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		ac.findViewById(R.id.bar_right).performClick();
		// Runs posted work so that the save and the finish have happened before the asserts.
		ShadowLooper.idleMainLooper();
		assertTrue(ac.isFinishing());
	}

	private String[] row(String date) {
		return new DBAdapter(context).getAddComment(date);
	}

	@Test
	public void opensTheLogOfTheDateWithItsStoredValues() {
		Calendar c = Calendar.getInstance();
		String today = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-"
				+ c.get(Calendar.DAY_OF_MONTH);
		// Today's row has intimate "yes" and note "old note", which tick cells 2 and 3.
		new DBAdapter(context).insertTitle(today, "no", "no", "28", "5", "14", "yes", "yes",
				"", "old note", "", "no", "", "");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.CommentBtn).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AddCommentActivity.class.getName(), next.getComponent().getClassName());
		AddCommentActivity ac = Robolectric.buildActivity(AddCommentActivity.class, next).setup()
				.get();
		assertEquals(today, ((TextView) ac.findViewById(R.id.bar_middle)).getText().toString());
		assertEquals(9, grid(ac).getAdapter().getCount());
		boolean[] ticks = { false, false, true, true, false, false, false, false, false };
		for (int i = 0; i < 9; i++) {
			assertEquals("cell " + i, ticks[i], ticked(ac, i));
		}
		tap(ac, 3);
		Intent note = shadowOf(ac).getNextStartedActivityForResult().intent;
		assertEquals(today, note.getStringExtra("date"));
		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, note).setup()
				.get();
		assertEquals("old note", ((EditText) comment.findViewById(R.id.commentET)).getText()
				.toString());
	}

	@Test
	public void togglesStartEndIntimateAndPill() {
		AddCommentActivity ac = open();
		// Cells 0 to 2 are tapped once; pill (6) is tapped twice, so it ends off.
		for (int pos : new int[] { 0, 1, 2, 6, 6 }) {
			tap(ac, pos);
		}
		assertTrue(ticked(ac, 0) && ticked(ac, 1) && ticked(ac, 2));
		assertFalse(ticked(ac, 6));
		save(ac);
		String[] row = row(DATE);
		assertEquals("yes", row[0]);
		assertEquals("yes", row[1]);
		assertEquals("yes", row[2]);
		assertEquals("no", row[6]);
	}

	@Test
	public void writesANoteAndAnEmptyNoteLeavesTheTickOff() {
		AddCommentActivity ac = open();
		CommentActivity note = child(ac, 3, CommentActivity.class);
		EditText et = (EditText) note.findViewById(R.id.commentET);
		et.setText("x");
		// Typing and then clearing leaves an empty note, which returns with the tick off.
		et.setText("");
		back(ac, note);
		assertFalse(ticked(ac, 3));

		note = child(ac, 3, CommentActivity.class);
		((EditText) note.findViewById(R.id.commentET)).setText("cramps after lunch");
		back(ac, note);
		assertTrue(ticked(ac, 3));
		save(ac);
		assertEquals("cramps after lunch", row(DATE)[3]);
	}

	@Test
	public void picksSymptomsWithALevel() {
		AddCommentActivity ac = open();
		SymptonActivity symptoms = child(ac, 4, SymptonActivity.class);
		ViewGroup list = (ViewGroup) symptoms.findViewById(R.id.symptomLV);
		// Tapping H after L on the same row replaces the level, so the first symptom is stored as
		// H.
		list.getChildAt(0).findViewById(R.id.symptomLBtn).performClick();
		list.getChildAt(0).findViewById(R.id.symptomHBtn).performClick();
		list.getChildAt(1).findViewById(R.id.symptomMBtn).performClick();
		back(ac, symptoms);
		assertTrue(ticked(ac, 4));
		save(ac);
		// Symptoms are stored as "/name:level" items in list order.
		assertEquals("/" + context.getString(R.string.acne) + ":H/"
				+ context.getString(R.string.appetite) + ":M", row(DATE)[4]);
	}

	@Test
	public void picksMoodsLeavingOutHiddenOnes() {
		// Confident is set as hidden, so the mood table starts with coquette.
		new PreferencesHelper(context.getSharedPreferences("PTAppearance", 0)).put("setupMood",
				"/" + context.getString(R.string.confident));
		AddCommentActivity ac = open();
		MoodActivity moods = child(ac, 5, MoodActivity.class);
		TableLayout table = (TableLayout) moods.findViewById(R.id.moodTableLayout);
		ViewGroup first = (ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0);
		assertEquals(context.getString(R.string.coquetteBtn),
				((TextView) first.findViewById(R.id.moodTextView)).getText().toString());
		first.performClick();
		moods.findViewById(R.id.bt_negative).performClick();
		// The first cell is looked up again after the negative button before it is tapped.
		first = (ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0);
		first.performClick();
		first.performClick();
		((ViewGroup) table.getChildAt(0)).getChildAt(1).performClick();
		back(ac, moods);
		assertTrue(ticked(ac, 5));
		save(ac);
		// The stored moods are the first and second cells, in table order, with the hidden one
		// left out.
		assertEquals("/" + context.getString(R.string.coquetteBtn) + "/"
				+ context.getString(R.string.anxietyBtn), row(DATE)[5]);
	}

	@Test
	public void entersTemperatureAndWeight() {
		AddCommentActivity ac = open();
		BmtActivity bmt = child(ac, 7, BmtActivity.class);
		((EditText) bmt.findViewById(R.id.et_bmt)).setText("36.6");
		back(ac, bmt);
		WeightActivity weight = child(ac, 8, WeightActivity.class);
		((EditText) weight.findViewById(R.id.et_weight)).setText("55");
		back(ac, weight);
		assertTrue(ticked(ac, 7) && ticked(ac, 8));
		save(ac);
		String[] row = row(DATE);
		// Unit 0 appends "c" and "kg", so the row holds "36.6c" and "55kg".
		assertEquals("36.6" + StringUtils.getTemperatureUnit(0), row[7]);
		assertEquals("55" + StringUtils.getWeightUnit(0), row[8]);

		ac = open();
		bmt = child(ac, 7, BmtActivity.class);
		EditText et = (EditText) bmt.findViewById(R.id.et_bmt);
		// Opened again, the field shows the number without its unit suffix.
		assertEquals("36.6", et.getText().toString());
		et.setText("");
		back(ac, bmt);
		// An emptied temperature returns with its tick off.
		assertFalse(ticked(ac, 7));
	}

	@Test
	public void saveChangesTheStartAndEndLists() {
		AddCommentActivity ac = open();
		tap(ac, 0);
		tap(ac, 1);
		save(ac);
		// One start with the default length 28, and one end on the same day.
		assertEquals("/2024-3-5:28", mcStartEnd.getString("allMCStartDate"));
		assertEquals("/2024-3-5", mcStartEnd.getString("allMCEndDate"));

		ac = open("2024", "4", "4");
		tap(ac, 0);
		save(ac);
		assertEquals("yes", row("2024-4-4")[0]);
		// The earlier start's length becomes the gap to the new start: 26 days left in March plus
		// 4 gives 30. The new start takes the default 28.
		assertEquals("/2024-3-5:30/2024-4-4:28", mcStartEnd.getString("allMCStartDate"));

		ac = open("2024", "4", "4");
		tap(ac, 0);
		save(ac);
		assertEquals("no", row("2024-4-4")[0]);
		// Unticking the later start removes it, and the earlier start goes back to the default
		// length.
		assertEquals("/2024-3-5:28", mcStartEnd.getString("allMCStartDate"));

		ac = open();
		tap(ac, 0);
		tap(ac, 1);
		save(ac);
		// Unticking both cells on the only start and end leaves both lists empty.
		assertEquals("", mcStartEnd.getString("allMCStartDate"));
		assertEquals("", mcStartEnd.getString("allMCEndDate"));
	}

	@Test
	public void untickingAnEndKeepsTheOtherEndsWhole() {
		AddCommentActivity ac = open("2024", "2", "28");
		tap(ac, 0);
		save(ac);
		// Ticks ends on March 1 and March 10, then unticks March 1 again.
		for (String day : new String[] { "1", "10", "1" }) {
			ac = open("2024", "3", day);
			tap(ac, 1);
			save(ac);
		}
		// Only the unticked end is removed; "/2024-3-10" stays whole.
		assertEquals("/2024-3-10", mcStartEnd.getString("allMCEndDate"));
	}

	@Test
	public void childResultAfterTheLogWasRecreatedTicksItsCell() {
		Intent intent = new Intent(context, AddCommentActivity.class);
		intent.putExtra("YEAR", "2024");
		intent.putExtra("MONTH", "3");
		intent.putExtra("DAY", "5");
		ActivityController<AddCommentActivity> controller = Robolectric.buildActivity(
				AddCommentActivity.class, intent).setup();
		tap(controller.get(), 4);
		// The request code is kept from before the recreation, since the result is delivered to
		// the new instance.
		int code = shadowOf(controller.get()).getNextStartedActivityForResult().requestCode;
		// the system recreates the log while the symptoms screen is open
		controller.recreate();
		// The result is sent straight to the new instance with "result" true, as the symptoms
		// screen would send it.
		controller.get().onActivityResult(code, Activity.RESULT_OK, new Intent().putExtra("result", true));
		assertTrue(ticked(controller.get(), 4));
	}

	@Test
	public void backWithChangesAsksToSave() {
		AddCommentActivity ac = open();
		// With nothing changed, back is consumed and the log closes without a dialog.
		assertTrue(ac.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertTrue(ac.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ac = open();
		tap(ac, 2);
		ac.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertFalse(ac.isFinishing());
		// The negative button closes the log without saving, so the date has no stored intimate
		// value.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(ac.isFinishing());
		assertNull(row(DATE)[2]);

		ac = open();
		tap(ac, 2);
		ac.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
				.performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(ac.isFinishing());
		// The positive button saves before closing.
		assertEquals("yes", row(DATE)[2]);
	}
}
