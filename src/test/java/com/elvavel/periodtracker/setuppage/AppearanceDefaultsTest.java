package com.elvavel.periodtracker.setuppage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.commentpage.MoodData;
import com.elvavel.periodtracker.commentpage.SymptomData;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Appearance and default values (issue 11), from the settings list.
 */
@RunWith(RobolectricTestRunner.class)
public class AppearanceDefaultsTest {

	private static Activity open(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(classOf(next), next).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static Activity row(Activity list, int position) {
		ListView lv = (ListView) list.findViewById(R.id.lv_list);
		lv.performItemClick(null, position, position);
		return open(list);
	}

	private static Activity appearance() {
		return Robolectric.buildActivity(SetupAppearanceActivity.class).setup().get();
	}

	private static int barBg(Activity activity) {
		ViewGroup bar = (ViewGroup) activity.findViewById(R.id.bar);
		return shadowOf(bar.getChildAt(0).getBackground()).getCreatedFromResId();
	}

	private static SharedPreferences prefs(String name) {
		return org.robolectric.RuntimeEnvironment.getApplication()
				.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static boolean hasTitle(List<Map<String, String>> list, String title) {
		for (Map<String, String> map : list) {
			if (title.equals(map.get("title"))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void themeChangeShowsOnTheBars() {
		Activity appearance = appearance();
		assertEquals(R.drawable.bg_title_bar, barBg(appearance));
		Activity theme = row(appearance, 0);
		ListView themes = (ListView) theme.findViewById(R.id.lv_list);
		assertEquals(3, themes.getCount());

		themes.performItemClick(null, 0, 0);
		assertEquals(0, prefs("tracker").getInt("theme_id", -1));
		assertEquals(R.drawable.bg_title_bar1, barBg(theme));
		assertEquals(View.VISIBLE, theme.findViewById(R.id.preview_layout).getVisibility());
		theme.findViewById(R.id.bt_hide).performClick();
		assertEquals(View.GONE, theme.findViewById(R.id.preview_layout).getVisibility());

		// back on the appearance list, its bar takes the theme when it resumes
		assertEquals(R.drawable.bg_title_bar1, barBg(appearance()));
	}

	@Test
	public void hiddenSymptomsAndMoodsLeaveTheDailyLogLists() {
		Activity symptoms = row(appearance(), 1);
		ListView list = (ListView) symptoms.findViewById(R.id.setupSymptomListView);
		String acne = symptoms.getString(R.string.acne);
		assertTrue(hasTitle(new SymptomData(symptoms).getData(), acne));
		list.performItemClick(null, 0, 0);
		assertEquals("/" + acne, prefs("PTAppearance").getString("setupSymptom", null));
		assertFalse(hasTitle(new SymptomData(symptoms).getData(), acne));
		// checked again, it comes back
		list.performItemClick(null, 0, 0);
		assertTrue(hasTitle(new SymptomData(symptoms).getData(), acne));

		Activity moods = row(appearance(), 2);
		list = (ListView) moods.findViewById(R.id.setupMoodListView);
		String first = new MoodData(moods).getAllMood().get(0).get("title");
		list.performItemClick(null, 0, 0);
		assertEquals("/" + first, prefs("PTAppearance").getString("setupMood", null));
		MoodData data = new MoodData(moods);
		assertFalse(hasTitle(data.getDataPositive(), first) || hasTitle(data.getDataNeutral(), first)
				|| hasTitle(data.getDataNegative(), first));
		// the screen opens again with the stored choice
		list = (ListView) row(appearance(), 2).findViewById(R.id.setupMoodListView);
		assertEquals(Boolean.FALSE, ((Map<?, ?>) list.getAdapter().getItem(0)).get("checked"));
	}

	@Test
	public void unitsAndFirstDayOfWeekAreStored() {
		Activity appearance = appearance();
		ListView list = (ListView) appearance.findViewById(R.id.lv_list);
		list.performItemClick(null, 3, 3);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		list.performItemClick(null, 4, 4);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		list.performItemClick(null, 5, 5);
		AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(days).clickOnItem(1);
		assertFalse(days.isShowing());
		SharedPreferences tracker = prefs("tracker");
		assertEquals(1, tracker.getInt("temperature_unit", -1));
		assertEquals(1, tracker.getInt("weight_unit", -1));
		assertEquals(1, tracker.getInt("first_day", -1));
		assertEquals("Monday", ((Map<?, ?>) list.getAdapter().getItem(5)).get("info"));
	}
}
