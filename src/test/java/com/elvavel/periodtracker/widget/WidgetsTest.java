/*
 * Tests of both home-screen widget providers, the set-up screen and the UpdateWidgets service,
 * driven through Robolectric's AppWidgetManager shadow. setUp stores a period start 10 days back
 * in "PTMcStartEnd"; the service reads it when drawing, and the tests check the digit images of
 * the mini widget or the texts of the large one. Creating a widget or calling startUpdateWidget
 * queues an UpdateWidgets start, and runUpdateService must then run it before the views are read.
 * A widget's choice lives in "pt.widget" under "prefix_" plus its id.
 */
package com.elvavel.periodtracker.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.mainpage.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * The widgets as the home screen drives them: configure on adding, redraw through UpdateWidgets,
 * forget the choice on removal.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	/**
	 * Namespace for reading android: attributes, such as configure, from the widget XML.
	 */
	private static final String ANDROID = "http://schemas.android.com/apk/res/android";
	private Application app;
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The shadow creates and binds widgets and returns the views that the providers draw.
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		// a period that started 10 days ago, default 28-day cycle and ovulation 14
		setStart(-10);
	}

	@Test
	public void addingAMiniWidgetSavesTheChoiceAndDrawsIt() throws Exception {
		AppWidgetProviderInfo info = bind(1, PTMiniWidget.class, R.xml.widget_mini);
		// The mini widget's XML names SetWidgetUser as its set-up screen, so adding one opens it.
		assertEquals(SetWidgetUser.class.getName(), info.configure.getClassName());

		ActivityController<SetWidgetUser> controller = Robolectric.buildActivity(
				SetWidgetUser.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(
						info.configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1))
				.setup();
		SetWidgetUser activity = controller.get();
		Spinner spinner = (Spinner) activity.findViewById(R.id.sp);
		// Two choices; index 1 is the one that shows ovulation.
		assertEquals(2, spinner.getCount());
		spinner.setSelection(1);
		activity.findViewById(R.id.btn_add).performClick();

		assertTrue(activity.isFinishing());
		// RESULT_OK with the same widget id tells the home screen to keep the widget.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		// The spinner index, not a label, is what gets stored.
		assertEquals(1, widgetPrefs().getInt("prefix_1", -1));
		// ovulation on day 14: 4 days to go
		assertMini(1, R.drawable.oc, R.drawable.p_0, R.drawable.p_4);
	}

	@Test
	public void providersDrawTheDaysToTheNextPeriodAndOvulation() {
		int mini = widgets.createWidget(PTMiniWidget.class, R.layout.widget_mini);
		// Each create queues one service start, so the service runs once per widget to keep the
		// queue in step.
		runUpdateService();
		int large = widgets.createWidget(PTLargeWidget.class, R.layout.widget_large);
		runUpdateService();

		// With no stored choice the mini widget shows the period: 28 - 10 = 18 days, drawn as 1
		// and 8.
		assertMini(mini, R.drawable.pc, R.drawable.p_1, R.drawable.p_8);
		assertLarge(large, "18 days", "4");
	}

	@Test
	public void startUpdateWidgetRedrawsBothKinds() {
		int mini = widgets.createWidget(PTMiniWidget.class, R.layout.widget_mini);
		int large = widgets.createWidget(PTLargeWidget.class, R.layout.widget_large);
		// Drops the starts queued by creation, so the next started service is the one from
		// startUpdateWidget.
		shadowOf(app).clearStartedServices();

		// the app records that the period started 20 days ago
		setStart(-20);
		UpdateWidgets.startUpdateWidget(app);
		runUpdateService();

		assertMini(mini, R.drawable.pc, R.drawable.p_0, R.drawable.p_8);
		// ovulation passed: the next one is 8 + 14 days away
		assertLarge(large, "8 days", "22");
	}

	@Test
	public void updateServiceDrawsAnyLargeChoiceAndSurvivesARestart() {
		int mini = widgets.createWidget(PTMiniWidget.class, R.layout.widget_mini);
		int large = widgets.createWidget(PTLargeWidget.class, R.layout.widget_large);
		// Large choice 1 is stored before the redraw; the icon must still open MainActivity.
		widgetPrefs().edit().putInt("prefix_" + large, 1).commit();
		shadowOf(app).clearStartedServices();
		UpdateWidgets.startUpdateWidget(app);
		runUpdateService();
		widgets.getViewFor(large).findViewById(R.id.icon).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// the system restarts the service it killed without an intent
		setStart(-20);
		// A null intent is what the system passes on a restart; the mini widget must still redraw,
		// here showing 8 days.
		Robolectric.buildService(UpdateWidgets.class).create().get().onStartCommand(null, 0, 2);
		assertMini(mini, R.drawable.pc, R.drawable.p_0, R.drawable.p_8);
	}

	@Test
	public void removingAWidgetDropsItsChoice() {
		// Each deletion broadcast must remove only the key of its own widget id.
		widgetPrefs().edit().putInt("prefix_3", 1).putInt("prefix_4", 0).commit();

		new PTMiniWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 3));
		new PTLargeWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 4));

		assertFalse(widgetPrefs().contains("prefix_3"));
		assertFalse(widgetPrefs().contains("prefix_4"));
	}

	@Test
	public void setUpScreenWithoutAWidgetIdJustCloses() {
		// An invalid id ends the screen as cancelled and stores no choice.
		SetWidgetUser activity = Robolectric.buildActivity(SetWidgetUser.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(
						AppWidgetManager.EXTRA_APPWIDGET_ID,
						AppWidgetManager.INVALID_APPWIDGET_ID)).setup().get();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertTrue(widgetPrefs().getAll().isEmpty());
		// nor with no extras at all
		activity = Robolectric.buildActivity(SetWidgetUser.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)).setup().get();
		assertTrue(activity.isFinishing());
	}

	// binds a widget id to the provider with the size its xml declares, as the home screen does
	private AppWidgetProviderInfo bind(int id, Class<?> provider, int xml) throws Exception {
		XmlResourceParser parser = app.getResources().getXml(xml);
		// Skips to the first start tag, the root element that holds the attributes.
		while (parser.next() != XmlPullParser.START_TAG) {
		}
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(app, provider);
		// The configure attribute holds a class name, turned here into a component.
		info.configure = new ComponentName(app, parser.getAttributeValue(ANDROID, "configure"));
		// Resolving minWidth through the resources turns its dimension into pixels.
		TypedArray a = app.getResources().obtainAttributes(parser,
				new int[] { android.R.attr.minWidth });
		info.minWidth = a.getDimensionPixelSize(0, 0);
		a.recycle();
		widgets.addBoundWidget(id, info);
		return info;
	}

	private void runUpdateService() {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(UpdateWidgets.class.getName(), intent.getComponent().getClassName());
		// Runs the queued intent itself, so the service sees what the app sent.
		Robolectric.buildService(UpdateWidgets.class, intent).create().startCommand(0, 1);
	}

	private void setStart(int days) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, days);
		// Stored as "/" + start date + ":28"; for -10 on 2026-3-12 that is "/2026-3-2:28".
		app.getSharedPreferences("PTMcStartEnd", Context.MODE_PRIVATE).edit().putString(
				"allMCStartDate",
				"/" + new SimpleDateFormat("yyyy-M-d").format(cal.getTime()) + ":28").commit();
	}

	private SharedPreferences widgetPrefs() {
		return app.getSharedPreferences("pt.widget", Context.MODE_PRIVATE);
	}

	private void assertMini(int id, int icon, int tens, int units) {
		// The mini widget draws an icon, a tens digit and a units digit.
		View view = widgets.getViewFor(id);
		assertEquals(icon, drawable(view, R.id.icon));
		assertEquals(tens, drawable(view, R.id.number1));
		assertEquals(units, drawable(view, R.id.number2));
	}

	private void assertLarge(int id, String pt, String oc) {
		View view = widgets.getViewFor(id);
		assertEquals(pt, ((TextView) view.findViewById(R.id.pt)).getText().toString());
		assertEquals(oc, ((TextView) view.findViewById(R.id.oc)).getText().toString());
	}

	private static int drawable(View widget, int id) {
		ImageView image = (ImageView) widget.findViewById(id);
		// A hidden image would pass the resource check, so visibility is asserted first.
		assertEquals(View.VISIBLE, image.getVisibility());
		// The resource id that the image was created from identifies which icon or digit was set.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}
}
