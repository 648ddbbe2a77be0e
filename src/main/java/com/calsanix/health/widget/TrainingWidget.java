/*
 * Home-screen widget whose tap comes back to this provider as a broadcast, which then opens an
 * activity chosen by which services the StepApp application holds. Both onReceive and onUpdate
 * bind the tap to that broadcast with the use_widget_click flag. onReceive also starts the
 * activity when the incoming intent carries the flag, and it updates every instance through the
 * provider's ComponentName.
 */
package com.calsanix.health.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.calsanix.health.R;
import com.calsanix.health.SplashActivity;
import com.calsanix.health.StepApp;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.trainingnew.newtraining.TrainingMapAc;

public class TrainingWidget extends AppWidgetProvider {
    /**
     * This field is set from the application context on each receive and update, and the cast
     * requires the application class to be StepApp.
     */
    public StepApp stepApp;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        try {
            this.stepApp = (StepApp) context.getApplicationContext();
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
            // Intents without the flag only rebind the tap below; nothing is opened.
            if (intent.getExtras() != null && intent.getBooleanExtra("use_widget_click", false)) {
                try {
                    Intent openIntent;
                    // With both services the training map opens, and with no step service the
                    // splash screen opens. With a step service but no location service, the main
                    // step screen opens, flagged with WIDGET_INTENT_SLC.
                    if (this.stepApp.locationService != null && this.stepApp.countStepService != null) {
                        openIntent = new Intent(context, TrainingMapAc.class);
                        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver
                        // context.
                        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else if (this.stepApp.countStepService == null) {
                        openIntent = new Intent(context, SplashActivity.class);
                        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        openIntent = new Intent(context, MainActivityStep.class);
                        openIntent.putExtra("WIDGET_INTENT_SLC", true);
                        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(openIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The tap is bound again on each broadcast because this RemoteViews is a fresh one
            // that replaces the widget's whole view.
            Intent clickIntent = new Intent(context, TrainingWidget.class);
            clickIntent.putExtra("use_widget_click", true);
            remoteViews.setOnClickPendingIntent(R.id.widget_con, PendingIntent.getBroadcast(context, 0, clickIntent, 0));
            ComponentName componentName = new ComponentName(context, TrainingWidget.class);
            AppWidgetManager.getInstance(context).updateAppWidget(componentName, remoteViews);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        this.stepApp = (StepApp) context.getApplicationContext();
        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
            Intent intent = new Intent(context, TrainingWidget.class);
            intent.putExtra("use_widget_click", true);
            // The explicit target class makes the tap arrive at onReceive above.
            remoteViews.setOnClickPendingIntent(R.id.widget_con, PendingIntent.getBroadcast(context, 0, intent, 0));
            try {
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            } catch (Exception ignored) {
            }
        }
    }
}
