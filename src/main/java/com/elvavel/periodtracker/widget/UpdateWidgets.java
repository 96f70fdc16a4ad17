/*
 * Redraws the period tracker's home-screen widgets from stored cycle data. The service reads a
 * provider extra (0 mini, 1 large, -1 both), looks up every widget id of that provider, calls
 * updateAppWidget for each, then stops for that start. updateAppWidget derives the cycle length
 * and ovulation offset from the PTMcStartEnd preferences and takes the day count from getPcDays.
 * It takes the per-widget display choice from pt.widget, then fills a mini layout with digit
 * images or a large layout with text. The choice helpers share the key prefix_ plus the widget id,
 * written by SetWidgetUser and removed by the providers on deletion.
 */
package com.elvavel.periodtracker.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.datecalculate.DateCalculate;
import com.elvavel.periodtracker.mainpage.MainActivity;
import com.elvavel.periodtracker.utils.DateUtils;
import com.elvavel.periodtracker.utils.PreferencesHelper;

public class UpdateWidgets extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding is refused.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        AppWidgetManager gm = AppWidgetManager.getInstance(this);
        // A missing extra, or the null intent of a restart, defaults to 0, so only mini widgets
        // are updated.
        final int isProvider = intent == null ? 0 : intent.getIntExtra("provider", 0);
        //update incoming widgets.
        if ((isProvider == 0) || (isProvider == -1)) {
            ComponentName cn = new ComponentName(this, PTMiniWidget.class);
            int[] ids = gm.getAppWidgetIds(cn);
            //update all mini widget.
            for (int id : ids) {
                updateAppWidget(this, gm, id, 0);
            }
        }
        //update incoming widgets.
        if ((isProvider == 1) || (isProvider == -1)) {
            //update all large widget.
            ComponentName cn = new ComponentName(this, PTLargeWidget.class);
            int[] ids = gm.getAppWidgetIds(cn);
            for (int id : ids) {
                updateAppWidget(this, gm, id, 1);
            }
        }
        // stopSelf with this startId stops the service only if no newer start request has arrived
        // meanwhile.
        stopSelf(startId);
    }

    /**
     * Sends provider -1, so one start redraws both mini and large widgets.
     */
    public static void startUpdateWidget(Context context) {
        Intent intent = new Intent(context, UpdateWidgets.class);
        intent.putExtra("provider", -1);
        context.startService(intent);
    }


    /**
     * Determine whether there are active components
     */
    static boolean checkActiveWidget(Context context, int id) {
        PreferencesHelper mPreferencesHelper = new PreferencesHelper(context.getSharedPreferences("pt.widget", Context.MODE_PRIVATE));
        return mPreferencesHelper.getString(new StringBuilder("prefix_").append(id).toString(), null) != null;
    }

    /**
     * Gets the option , save
     */
    static void saveTitlePref(Context context, int id, int i) {
        PreferencesHelper mPreferencesHelper = new PreferencesHelper(context.getSharedPreferences("pt.widget", Context.MODE_PRIVATE));
        mPreferencesHelper.put(new StringBuilder("prefix_").append(id).toString(), i);
    }

    /**
     * Gets the option
     */
    static int loadTitlePref(Context context, int id) {
        PreferencesHelper mPreferencesHelper = new PreferencesHelper(context.getSharedPreferences("pt.widget", Context.MODE_PRIVATE));
        return mPreferencesHelper.getInt(new StringBuilder("prefix_").append(id).toString());
    }

    /**
     * Delete option
     */
    static void deleteTitlePref(Context context, int id) {
        PreferencesHelper mPreferencesHelper = new PreferencesHelper(context.getSharedPreferences("pt.widget", Context.MODE_PRIVATE));
        mPreferencesHelper.remove(new StringBuilder("prefix_").append(id).toString());
    }

    /**
     * Update the widget.
     *
     * @param provider         must be 0 or 1: 0 for mini widget, 1 for large widget.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId, int provider) {
        // The cycle data lives in the PTMcStartEnd preferences, separate from the pt.widget file
        // that holds the per-widget choices.
        PreferencesHelper mPreferencesHelper = new PreferencesHelper(context.getSharedPreferences("PTMcStartEnd", Context.MODE_PRIVATE));
        // Writes defaults of a 28-day period and 14 ovulation days when the stored strings are
        // empty, so the parsing below has numbers to read.
        if ("".equals(mPreferencesHelper.getString("defaultPeriod")))
            mPreferencesHelper.put("defaultPeriod", "28");
        if ("".equals(mPreferencesHelper.getString("defaultOvulation")))
            mPreferencesHelper.put("defaultOvulation", "14");
        int period;
        int os = 14;//PTG排卵天数
        try {
            // With no recorded start dates the default period is used. Otherwise the period is
            // averaged over all starts except the last one.
            if (DateCalculate.countStrMunber(mPreferencesHelper.getString("allMCStartDate")) <= 0) {
                period = Integer.parseInt(mPreferencesHelper.getString("defaultPeriod"));//转换平均值
            } else {
                String cs = DateCalculate.getLastMCStartOnly(mPreferencesHelper.getString("allMCStartDate"));//last MC start date
                String al = DateCalculate.removeMCDate(mPreferencesHelper.getString("allMCStartDate"), cs);//MC start dates without the last one
                period = Integer.parseInt(DateCalculate.getAverage(mPreferencesHelper, al));
                // Writes the list back with the last start plus a colon and the average appended:
                // if al is X, cs is Y and the average is 29, the stored value becomes X/Y:29.
                mPreferencesHelper.put("allMCStartDate", new StringBuilder(String.valueOf(al)).append("/")
                        .append(cs).append(":").append(period).toString());
            }
            os = Integer.parseInt(mPreferencesHelper.getString("defaultOvulation", "14"));
        } catch (Exception e) {
            // Any parse or calculation failure falls back to a 28-day period, and os keeps 14 if
            // the failure came before it was read.
            period = 28;
        }
        Intent goMainIntent = new Intent(context, MainActivity.class);
        // Request code 100 with FLAG_UPDATE_CURRENT gives every widget the same PendingIntent,
        // which opens MainActivity from the icon.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, goMainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Choice saved by SetWidgetUser; 0 counts days to the next period and 1 counts days to
        // ovulation.
        int i = loadTitlePref(context, appWidgetId);
        // Called outside the try block, so a parse failure inside getPcDays propagates out of this
        // method; MAX_VALUE hides the counts.
        int pc = getPcDays(context);
        switch (provider) {
            case 0:
                RemoteViews views = new RemoteViews(context.getPackageName(),
                        R.layout.widget_mini);
                if (i == 0) {
                    views.setImageViewResource(R.id.icon, R.drawable.pc);
                    views.setViewVisibility(R.id.number1, View.VISIBLE);
                    views.setViewVisibility(R.id.number2, View.VISIBLE);
                    //pc天数
                    if (pc != Integer.MAX_VALUE) {
                        int count;
                        // A negative pc is shown as its magnitude; otherwise the rest of the cycle
                        // is shown, so period 28 and pc 5 give 23, drawn as digit images 2 and 3,
                        // and pc 28 gives 28.
                        if (pc < 0) {
                            count = -pc;
                        } else {
                            count = period - pc % period;
                        }
                        views.setImageViewResource(R.id.number1, getNumberResource(count / 10));
                        views.setImageViewResource(R.id.number2, getNumberResource(count % 10));
                    } else {
                        views.setViewVisibility(R.id.number1, View.GONE);
                        views.setViewVisibility(R.id.number2, View.GONE);
                    }
                } else if (i == 1) {
                    //排卵天数
                    if (pc != Integer.MAX_VALUE) {
                        views.setViewVisibility(R.id.number1, View.VISIBLE);
                        views.setViewVisibility(R.id.number2, View.VISIBLE);
                        // Ovulation falls on cycle day period minus os. With period 28 and os 14,
                        // pc 14 or 42 shows the on icon and no digits, pc 10 counts 4, and pc 20
                        // counts 28 + 8 - 14 = 22 to the next cycle's ovulation.
                        if (pc % period == period - os) {
                            views.setViewVisibility(R.id.number1, View.GONE);
                            views.setViewVisibility(R.id.number2, View.GONE);
                            views.setImageViewResource(R.id.icon, R.drawable.oc_on);
                        } else if (pc % period < period - os) {
                            final int count = period - os - pc % period;
                            views.setImageViewResource(R.id.icon, R.drawable.oc);
                            views.setImageViewResource(R.id.number1, getNumberResource(count / 10));
                            views.setImageViewResource(R.id.number2, getNumberResource(count % 10));
                        } else {
                            final int count = period + (period - pc % period) - os;
                            views.setImageViewResource(R.id.icon, R.drawable.oc);
                            views.setImageViewResource(R.id.number1, getNumberResource(count / 10));
                            views.setImageViewResource(R.id.number2, getNumberResource(count % 10));
                        }
                    } else {
                        views.setImageViewResource(R.id.icon, R.drawable.oc);
                        views.setViewVisibility(R.id.number1, View.GONE);
                        views.setViewVisibility(R.id.number2, View.GONE);
                    }
                }
                // The click target is set for every choice; a choice other than 0 or 1 keeps the
                // layout's own images and visibility.
                views.setOnClickPendingIntent(R.id.icon, pendingIntent);
                appWidgetManager.updateAppWidget(appWidgetId, views);
                break;
            case 1:
                // Only choice 0 fills in the large views.
                RemoteViews views_large = new RemoteViews(context.getPackageName(),
                        R.layout.widget_large);
                if (i == 0) {
                    views_large.setImageViewResource(R.id.icon, R.drawable.pt_top);
                    views_large.setViewVisibility(R.id.pt, View.VISIBLE);
                    views_large.setViewVisibility(R.id.oc, View.VISIBLE);
                    if (pc != Integer.MAX_VALUE) {
                        int count;
                        if (pc < 0) {
                            count = -pc;
                        } else {
                            count = period - pc % period;
                        }
                        // pt_days is formatted with the count as its argument, using the same
                        // next-period arithmetic as the mini digits.
                        views_large.setTextViewText(R.id.pt,//pt
                                context.getString(R.string.pt_days, count));
                    } else {
                        views_large.setViewVisibility(R.id.pt, View.GONE);
                    }
                    if (pc != Integer.MAX_VALUE) {//排卵日期
                        // Same ovulation arithmetic as the mini widget, but shown as text; the
                        // ovulation day itself shows 0.
                        if (pc % period == period - os) {
                            views_large.setTextViewText(R.id.oc, "0");
                        } else if (pc % period < period - os) {
                            final int count = period - os - pc % period;
                            views_large.setTextViewText(R.id.oc, String.valueOf(count));
                        } else {
                            final int count = period + (period - pc % period) - os;
                            views_large.setTextViewText(R.id.oc, String.valueOf(count));
                        }
                    } else {
                        views_large.setViewVisibility(R.id.oc, View.GONE);
                    }
                }
                views_large.setOnClickPendingIntent(R.id.icon, pendingIntent);
                appWidgetManager.updateAppWidget(appWidgetId, views_large);
                break;
        }
    }


    /**
     * @return days counted from the current period start, or Integer.MAX_VALUE if unknown.
     */
    static int getPcDays(Context context) {
        PreferencesHelper mPreferencesHelper = new PreferencesHelper(context.getSharedPreferences("PTMcStartEnd", Context.MODE_PRIVATE));
        // Passes all start dates and today's date; the result is expected to hold a start date and
        // a day count.
        String[] mcOnOff = DateCalculate.getTheMcStartDate(mPreferencesHelper.getString("allMCStartDate"),
                DateUtils.getCurrentDate());//返回ON日期和到现在为止的天数
        // A null result, one of the wrong size or one with an empty date means no usable start,
        // reported as MAX_VALUE.
        if (mcOnOff == null || mcOnOff.length != 2 || TextUtils.isEmpty(mcOnOff[0]))
            return Integer.MAX_VALUE;
        // A count that is not numeric throws NumberFormatException to the caller.
        return Integer.parseInt(mcOnOff[1]);
    }

    /**
     * Maps a digit from 0 to 9 to its image; any other value, including a negative one, falls back
     * to p_0.
     */
    static int getNumberResource(int count) {
        switch (count) {
            case 0:
                return R.drawable.p_0;
            case 1:
                return R.drawable.p_1;
            case 2:
                return R.drawable.p_2;
            case 3:
                return R.drawable.p_3;
            case 4:
                return R.drawable.p_4;
            case 5:
                return R.drawable.p_5;
            case 6:
                return R.drawable.p_6;
            case 7:
                return R.drawable.p_7;
            case 8:
                return R.drawable.p_8;
            case 9:
                return R.drawable.p_9;
        }
        return R.drawable.p_0;
    }

}
