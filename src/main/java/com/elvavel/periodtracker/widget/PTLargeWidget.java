/*
 * Handles system callbacks for large home-screen widgets. An update starts the UpdateWidgets
 * service with provider 1, which redraws all large widgets, and a deletion drops each removed
 * widget's stored display choice.
 */
package com.elvavel.periodtracker.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class PTLargeWidget extends AppWidgetProvider {


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            UpdateWidgets.deleteTitlePref(context, appWidgetId);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The ids passed in are not forwarded, because the service looks up every large widget id
        // itself.
        Intent intent = new Intent(context,UpdateWidgets.class);
        intent.putExtra("provider",1);
        context.startService(intent);
    }
}
