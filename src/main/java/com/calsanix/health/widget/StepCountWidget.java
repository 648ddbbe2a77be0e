/*
 * Home-screen widget that shows a step count taken from a broadcast and opens MainActivityStep
 * when tapped. onReceive stores the count in the static stepCount and redraws through onUpdate,
 * which reads that field for each widget id.
 */
package com.calsanix.health.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;

public class StepCountWidget extends AppWidgetProvider {
    public static float stepCount;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        try {
            // A broadcast without this extra sets the count to 0. Because the field is static,
            // later updates reuse the last value.
            stepCount = intent.getFloatExtra("SERVICE_STEP_BR", 0.0f);
            // If the intent has no appWidgetIds extra, the array is null, the loop in onUpdate
            // throws, and its outer catch prints the error.
            onUpdate(context, AppWidgetManager.getInstance(context), intent.getIntArrayExtra("appWidgetIds"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        try {
            for (int appWidgetId : appWidgetIds) {
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.step_count_widget);
                remoteViews.setOnClickPendingIntent(R.id.widget_con, PendingIntent.getActivity(context, 0, new Intent(context, MainActivityStep.class), 0));
                try {
                    // The cast drops the fraction, so 1234.9 shows as 1234.
                    remoteViews.setTextViewText(R.id.widget_step, String.valueOf((int) stepCount));
                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
