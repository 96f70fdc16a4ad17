/*
 * Handles system callbacks for mini home-screen widgets. An update starts UpdateWidgets with
 * provider 0, which redraws all mini widgets, and a deletion removes each deleted widget's stored
 * display choice.
 */
package com.elvavel.periodtracker.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class PTMiniWidget extends AppWidgetProvider {


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            UpdateWidgets.deleteTitlePref(context, appWidgetId);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The ids passed in go unused, because the service fetches every mini widget id on its
        // own.
        Intent intent = new Intent(context,UpdateWidgets.class);
        intent.putExtra("provider",0);
        context.startService(intent);
    }
}
