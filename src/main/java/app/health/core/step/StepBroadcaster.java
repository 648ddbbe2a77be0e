/*
 * Sends each step total to the service's notification and to an in-app local broadcast. At most
 * once every three seconds it also sends a refresh broadcast to every placed step widget. service
 * must be a CountStepService, and context must be set, before broadcastStep is called.
 */
package app.health.core.step;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calsanix.health.countstep.CountStepService;
import com.calsanix.health.widget.StepCountWidget;

public class StepBroadcaster {

    public StepCallback service;
    public Context context;

    /**
     * Reused for every local broadcast; its extras are overwritten on each call.
     */
    public Intent intent = new Intent();

    public long lastWidgetUpdate = 0;

    public void broadcastStep(float totalSteps, long timeStamp) {
        ((CountStepService) service).maybeUpdateNotification(totalSteps, false);

        // Broadcast the step count inside the app
        intent.setAction("SERVICE_BROADCAST");
        intent.putExtra("SERVICE_STEP_BR", totalSteps);
        intent.putExtra("SERVICE_TIME_BR", timeStamp);

        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);

        // E.g. after an update at 0 s, a call at 2.5 s skips the widget and one at 3.1 s sends;
        // the initial value of 0 lets the first call through.
        if (System.currentTimeMillis() - lastWidgetUpdate > 3000L) {
            lastWidgetUpdate = System.currentTimeMillis();

            // Update App Widget

            Intent widgetIntent = new Intent(context, StepCountWidget.class);
            widgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

            int[] appWidgetIds = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(new ComponentName(context, StepCountWidget.class));

            widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            widgetIntent.putExtra("SERVICE_STEP_BR", totalSteps);
            context.sendBroadcast(widgetIntent);

        }
    }
}
