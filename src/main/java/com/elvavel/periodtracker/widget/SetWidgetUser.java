/*
 * Configuration screen shown when a widget is placed. It fills the spinner with the mini or the
 * large choices, depending on the widget's minimum width. When the user taps a list item or the
 * add button, it stores the spinner position for this widget id, redraws that one widget through
 * UpdateWidgets and returns RESULT_OK with the id. initView runs only after onCreate has found a
 * valid id, because both the choice list and the saved preference depend on it.
 */
package com.elvavel.periodtracker.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.elvavel.periodtracker.R;

public class SetWidgetUser extends Activity {
    private int mAppWidgetId;
    private Spinner mSpinner;
    private ListView mListView;
    private Button mAdd;
    /**
     * 0 means mini and 1 means large; it is passed to updateAppWidget as the provider and is set
     * in initView from the widget's width.
     */
    private int mProvider = 0;

    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Marked canceled first, so backing out before a choice is made reports a cancel to the
        // widget host, which then does not add the widget.
        setResult(RESULT_CANCELED);

        mAppWidgetId = getIntent().getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        // Without a valid widget id there is nothing to configure.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        setContentView(R.layout.wiget_setting);
        initView();
    }

    private void initView() {
        mSpinner = (Spinner) findViewById(R.id.sp);
        mListView = (ListView) findViewById(R.id.lv);
        mAdd = (Button) findViewById(R.id.btn_add);
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(SetWidgetUser.this);
        // The clicked list position is ignored; as with the add button, the saved choice is the
        // spinner's selected position.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UpdateWidgets.saveTitlePref(SetWidgetUser.this, mAppWidgetId,
                        mSpinner.getSelectedItemPosition());
                Intent intent = new Intent();
                // The host expects the configured widget id in the result intent.
                intent.putExtra(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        mAppWidgetId);
                setResult(RESULT_OK, intent);
                // Draws the widget right away, because the host sends no update for it when a
                // configuration activity finishes.
                UpdateWidgets.updateAppWidget(SetWidgetUser.this, appWidgetManager, mAppWidgetId, mProvider);
                finish();
            }
        });
        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //save widget preference.
                UpdateWidgets.saveTitlePref(SetWidgetUser.this, mAppWidgetId,
                        mSpinner.getSelectedItemPosition());
                Intent intent = new Intent();
                intent.putExtra(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        mAppWidgetId);
                setResult(RESULT_OK, intent);
                UpdateWidgets.updateAppWidget(SetWidgetUser.this, appWidgetManager, mAppWidgetId, mProvider);
                finish();
            }
        });
        // The listeners above read mProvider only when clicked, so they use the value set below.
        AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(mAppWidgetId);
        // A minimum width below 80 is treated as the mini widget: 72 gives the minis list and
        // provider 0, while 80 or more gives the larges list and provider 1.
        if (appWidgetInfo.minWidth < 80) {
            String[] minis = getResources().getStringArray(R.array.minis);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this
                    ,
                    android.R.layout.simple_spinner_item, minis);
            adapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinner.setAdapter(adapter);
            mProvider = 0;
        } else {
            String[] larges = getResources().getStringArray(R.array.larges);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this
                    ,
                    android.R.layout.simple_spinner_item, larges);
            adapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinner.setAdapter(adapter);
            mProvider = 1;
        }
    }
}
