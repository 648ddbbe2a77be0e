/*
 * Records a GPS map training as a foreground service. Each fix is sorted into a stale, invalid,
 * inaccurate, filter-rejected or accepted list; accepted positions are smoothed with a
 * Kalman-style estimate held in kalmanFilter, and the raw accepted fixes are summed into a
 * distance. A Handler ticker adds one second per run to elapsedMillis and rebuilds the
 * notification's time and distance text. Every ten seconds from the twentieth, it judges activity
 * from step counts or from recent good fixes. Pause, start and step updates arrive as local
 * broadcasts, and activity changes leave as MAP_TRAINING_ON_ACTIVE or MAP_TRAINING_IN_ACTIVE
 * broadcasts. An action-less onStartCommand must run first, because the ticker and notification
 * exist only after it.
 */
package com.calsanix.health.map;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.prefs.PreferenceStore;
import app.prefs.PreferenceStore.PrefKey;
import app.storage.DbQueries;
import app.training.TrainingRecord;

import com.calsanix.health.R;
import com.calsanix.health.StepApp;
import com.calsanix.health.trainingnew.newtraining.TrainingMapAc;

import java.text.DecimalFormat;
import java.util.ArrayList;

/* 实现设备的GPS定位功能 */

public class LocationService extends Service implements LocationListener, GpsStatus.Listener {
    public static final String TAG = LocationService.class.getSimpleName(); // 获取LocationService类的"简单"类名，后续使用TAG常量就可以获取简单类名

    public Context appContext; // 应用程序的上下文
    /**
     * onBind returns this same instance every time; its getService hands bound clients the running
     * service so they can call its methods directly.
     */
    public final LocalBinder binder = new LocalBinder(); // 用于在服务和应用程序之间进行绑定和通信
    public StepApp stepApp; // 应用程序对象

    /**
     * Speed of the last accepted fix from Location.getSpeed; the next fix uses it as the filter's
     * noise speed, with 3 taking its place while it is zero.
     */
    public float speed = 0;

    public Handler handler;
    /**
     * Every startForeground call passes this id, so each rebuild replaces the shown notification
     * instead of adding another.
     */
    public int notificationId = 1449;
    /**
     * Lets only the first action-less start reset the clock and start the notification and ticker;
     * onDestroy clears it.
     */
    public boolean serviceStarted = false;
    /**
     * True from startLocationUpdates until stopLocationUpdates; because removeUpdates runs only
     * while it is set, extra stop calls do nothing.
     */
    public boolean locationUpdating = false;
    /**
     * Milliseconds on the elapsed-realtime clock; fix times handed to the filter are measured from
     * this point.
     */
    public long updatesStartTime; // 开始定位更新的时间
    /**
     * Static, so it is shared by all instances in the process and outlives a destroyed service
     * object; only the first start and reset set it back to zero.
     */
    public static long elapsedMillis = 0;//计时信息
    /**
     * Set by tickRunnable on each run and cleared by cancelTick; scheduleTick posts only while it
     * is false.
     */
    public boolean tickerRunning = false;
    public ArrayList<Location> locations;  // 好的定位集合
    public ArrayList<Location> oldLocations; // 过期的定位集合
    /**
     * Fixes whose reported accuracy is zero or below.
     */
    public ArrayList<Location> invalidLocations;
    public ArrayList<Location> inaccurateLocations; // 低精度或不准确的定位集合
    public ArrayList<Location> filteredLocations;    // 被卡尔曼滤波器排除的定位集合
    /**
     * Smoothing state read and written through its time, latitude, longitude, variance and
     * rejectCount fields; a new instance replaces it on reset and after more than three rejects in
     * a row.
     */
    public TrainingRecord kalmanFilter;                // 卡尔曼滤波器
    /**
     * Counts every location callback, tracked or not; set back to zero when updates are requested.
     */
    public int updateCount;
    /**
     * One entry per battery broadcast, cleared when updates start so it covers the current run;
     * batteryRatios holds the matching level/scale value at the same index.
     */
    public ArrayList<Integer> batteryLevels;
    public ArrayList<Float> batteryRatios;
    /**
     * While false, onLocationChanged only counts the fix and rebroadcasts it raw.
     */
    public boolean trackingEnabled;

    public NotificationChannel notificationChannel;
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;
    public RemoteViews remoteViews;
    public ActionReceiver actionReceiver;
    /**
     * Size of locations at the last distance sum, which tells computeDistance whether to add one
     * leg or sum the whole route again.
     */
    public int lastLocationCount = 0;
    /**
     * Route length in metres; computeDistance converts it only in its return value.
     */
    public float totalDistance;

    /**
     * Step count seen at the last ten-second check that found movement; steps holds the latest
     * count from SERVICE_BROADCAST.
     */
    public float lastSteps = 0;
    public float steps = 0;

    /**
     * Starts true, so activate does nothing until deactivate has run once.
     */
    public boolean isActive = true;
    /**
     * For training types other than walking and running, each accepted fix sets this and the next
     * ten-second check consumes it to count as activity.
     */
    public boolean pendingActivation = true;

    // GPS状态变化时的处理，暂未实现任何功能
    public final void onGpsChanged() {
    }

    /**
     * Returns at once when already active, so the frequent calls from good fixes and step
     * broadcasts send no repeated broadcast or notification rebuild.
     */
    public final void activate() {
        if (isActive) {
            return;
        } else {
            isActive = true;
        }

        // The builder and manager exist only between startForegroundNotification and onDestroy, so
        // the check keeps calls outside that span away from the notification.
        if (notificationBuilder != null && notificationManager != null) {
            activeStatusText = appContext.getResources().getString(R.string.on_active);
            updateNotification();
        }

        // Restarts the clock that deactivate stopped; scheduleTick posts nothing if the ticker is
        // already running.
        scheduleTick();

        Intent intentMsg = new Intent();
        intentMsg.setAction("MAP_TRAINING_ON_ACTIVE");
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intentMsg);
    }

    public final void deactivate() {
        // Unlike activate there is no early return, so every call resends the IN_ACTIVE broadcast
        // and rebuilds the notification.
        isActive = false;

        if (notificationBuilder != null && notificationManager != null) {
            activeStatusText = appContext.getResources().getString(R.string.in_active);
            updateNotification();
        }

        // With the ticker stopped, elapsedMillis counts only active time, and the ten-second check
        // in formatElapsed no longer runs; activity can then return only through a step broadcast,
        // an accepted fix or USER_START_CLICK.
        cancelTick();

        Intent intentMsg = new Intent();
        intentMsg.setAction("MAP_TRAINING_IN_ACTIVE");
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intentMsg);
    }

    public final void scheduleTick() {
        if (!tickerRunning) {
            // Posting without delay makes the first tick add a second at once.
            handler.post(tickRunnable);
        }
    }

    public final void cancelTick() {
        tickerRunning = false;
        // A null token removes every pending post of tickRunnable, not just one.
        handler.removeCallbacks(tickRunnable, null);
    }

    // 每1000毫秒累加计时并更新通知栏
    public Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Queuing the next run first keeps the one-second chain going until cancelTick removes
            // it.
            handler.postDelayed(this, 1000);
            tickerRunning = true;
            // Time grows by a fixed 1000 per run rather than by the clock; after 65 runs it is
            // 65000 and formatElapsed shows "01:05 ".
            long newElapsed = elapsedMillis += 1000;

            try {
                if (notificationBuilder != null && notificationManager != null) {
                    // formatElapsed also runs the activity check, so that check happens only on
                    // ticks made while the notification exists.
                    timeText = formatElapsed(newElapsed);
                    distanceText = formatDistanceText();
                    updateNotification();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 将以毫秒表示的训练时间(elapsed)格式化为"mm:ss "格式的字符串，并每10秒检查一次活动状态
    public final String formatElapsed(long elapsed) {
        // Example: 125000 ms gives 125 seconds; 125 % 10 is 5, so no check runs, and the result is
        // "02:05 " with a trailing space.
        int seconds = (int) (elapsed / 1000);

        // Fires at 20, 30, 40 and later multiples of ten seconds; earlier windows are not judged.
        if (seconds % 10 == 0 && seconds >= 20) {
            // 训练类型 0: 步行, 1: 跑步，根据步数变化判断是否活动
            if ((PreferenceStore.getInstance().preferences.getInt(PrefKey.TRAINING_TYPE.name(), 0) == 0) ||
                    (PreferenceStore.getInstance().preferences.getInt(PrefKey.TRAINING_TYPE.name(), 0) == 1)) {
                // Example: steps 250 against lastSteps 240 activates and moves lastSteps to 250;
                // if the next check still sees 250, it deactivates.
                if ((Math.abs(steps - lastSteps)) != 0) {
                    lastSteps = steps;
                    activate();
                } else {
                    deactivate();
                }
            } else {
                // The flag is consumed here, so another accepted fix is needed before the
                // following check for the training to stay active.
                if (pendingActivation) {
                    pendingActivation = false;
                    activate();
                } else {
                    deactivate();
                }
            }
        }
        // Minutes are not wrapped into hours: 3725 seconds gives "62:05 ".
        int minutes = seconds / 60;
        seconds %= 60;
        return String.format("%02d:%02d ", minutes, seconds);
    }

    public String timeText;
    public String distanceText;
    public String activeStatusText;

    @Override
    public void onCreate() {//确保应用程序上下文和其他相关对象已初始化，并注册接收器以监听特定的广播事件
        // Lists, receivers and the handler are made here so they exist before any start command or
        // fix arrives.
        appContext = getApplicationContext();
        actionReceiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("SERVICE_BROADCAST");
        filter.addAction("USER_PAUSE_CLICK");
        filter.addAction("USER_START_CLICK");
        // Registered with the in-process LocalBroadcastManager; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(actionReceiver, filter);
        // The application object must be a StepApp, or this cast throws.
        stepApp = (StepApp) appContext;
        // A Service's onCreate runs on the main thread, so this Handler and every tick run on the
        // main looper.
        handler = new Handler();
        this.locationUpdating = false;
        this.locations = new ArrayList();
        this.invalidLocations = new ArrayList();
        this.oldLocations = new ArrayList();
        this.inaccurateLocations = new ArrayList();
        this.filteredLocations = new ArrayList<>();
        // Same start value as reset and the reject path use for a new filter.
        this.kalmanFilter = new TrainingRecord(3.0F);
        this.trackingEnabled = false;

        this.batteryLevels = new ArrayList<Integer>();
        this.batteryRatios = new ArrayList<Float>();
        // Battery-changed is a sticky broadcast, so the receiver gets the current state as soon as
        // it is registered.
        registerReceiver(batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
    }

    // 获取设备电池信息
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", 0);
            // Example: level 80 with scale 100 gives a ratio of 0.8.
            float ratio = (float) level / intent.getIntExtra("scale", -1);
            LocationService.this.batteryLevels.add(level);
            LocationService.this.batteryRatios.add(ratio);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Published on the application object so other code can reach the running service without
        // binding; onDestroy clears it.
        stepApp.locationService = this;
        Log.d("slc_service_training", "onStartCommand");

        try {
            // Only an action-less intent starts training; a null intent is what the system passes
            // when it restarts a START_STICKY service.
            if (intent == null || intent.getAction() == null) {
                if (!serviceStarted) {
                    this.serviceStarted = true;
                    elapsedMillis = 0;

                    // The notification must be built before scheduleTick, because the tick only
                    // updates the text while the builder and manager are non-null.
                    startForegroundNotification();
                    scheduleTick();

                }
            } else {
                // Any intent carrying an action does nothing beyond registering the service on
                // stepApp.
                return START_NOT_STICKY;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("slc_service_training", "Exception" + e.getMessage());
        }
        return START_STICKY;
    }

    /**
     * Builds and shows the first notification with fixed starting text, and seeds the three text
     * fields that updateNotification later reads.
     */
    public final void startForegroundNotification() {
        Intent intentMain = new Intent(this, TrainingMapAc.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intentMain, 0);

        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout_training);
        int type = PreferenceStore.getInstance().preferences.getInt(PrefKey.TRAINING_TYPE.name(), 0);
        // Types 0, 1 and 2 pick the label and icon; any other value leaves the layout's defaults.
        if (type == 0) {
            remoteViews.setTextViewText(R.id.type_text, appContext.getResources().getString(R.string.walking));
            remoteViews.setImageViewResource(R.id.big_icon, R.drawable.his_walk);
        } else if (type == 1) {
            remoteViews.setTextViewText(R.id.type_text, appContext.getResources().getString(R.string.running));
            remoteViews.setImageViewResource(R.id.big_icon, R.drawable.step_main_btn_new);
        } else if (type == 2) {
            remoteViews.setTextViewText(R.id.type_text, appContext.getResources().getString(R.string.cycling));
            remoteViews.setImageViewResource(R.id.big_icon, R.drawable.his_cycle);
        }
        activeStatusText = appContext.getResources().getString(R.string.on_active);
        timeText = "00:00";
        distanceText = "0";
        remoteViews.setTextViewText(R.id.type_text_sub, appContext.getResources().getString(R.string.on_active));
        remoteViews.setTextViewText(R.id.time_value, "00:00");
        remoteViews.setTextViewText(R.id.distance_value, "0");

        // A stored theme value of 1 gives this first view a dark background and white text.
        if (DbQueries.getDbInt(appContext, "STEP_THEME", 0) == 1) {
            remoteViews.setInt(R.id.container, "setBackgroundResource", R.color.bg_dark);
            remoteViews.setTextColor(R.id.type_text, appContext.getResources().getColor(R.color.white));
            remoteViews.setTextColor(R.id.time_value, appContext.getResources().getColor(R.color.white));
            remoteViews.setTextColor(R.id.distance_value, appContext.getResources().getColor(R.color.white));
        }

        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26; creating one again under the same id does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel("notify-channel-training", "step-channel-2", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("step-training");
            notificationChannel.setSound(null, null);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationManager.createNotificationChannel(notificationChannel);

            // The channel id must match the one created above.
            notificationBuilder = new NotificationCompat.Builder(this.getApplicationContext(), "notify-channel-training")
                    .setSmallIcon(R.drawable.run_red)
                    .setPriority(Notification.PRIORITY_MIN) //-2
                    .setCustomContentView(remoteViews)
                    .setContentIntent(pendingIntent)
                    .setCategory(Notification.CATEGORY_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            startForeground(notificationId, notificationBuilder.build());
        } else {
            // Below API 26 the channel id is ignored, and the priority set here governs how the
            // notification is shown.
            notificationBuilder = new NotificationCompat.Builder(this.getApplicationContext(), "notify-channel-training")
                    .setSmallIcon(R.drawable.run_red)
                    .setPriority(Notification.PRIORITY_HIGH) //1
                    .setCustomContentView(remoteViews)
                    .setContentIntent(pendingIntent)
                    .setCategory(Notification.CATEGORY_SERVICE);
            startForeground(notificationId, notificationBuilder.build());
        }
    }

    /**
     * Rebuilds the whole view each call from timeText, distanceText and activeStatusText; the
     * ticker calls it once per second, and startForeground with the same id replaces the
     * notification in place.
     */
    public final void updateNotification() {
        Intent intentMain = new Intent(this, TrainingMapAc.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intentMain, 0);

        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout_training);
        int type = PreferenceStore.getInstance().preferences.getInt(PrefKey.TRAINING_TYPE.name(), 0);
        if (type == 0) {
            remoteViews.setTextViewText(R.id.type_text, appContext.getResources().getString(R.string.walking));
            remoteViews.setImageViewResource(R.id.big_icon, R.drawable.his_walk);
        } else if (type == 1) {
            remoteViews.setTextViewText(R.id.type_text, appContext.getResources().getString(R.string.running));
            remoteViews.setImageViewResource(R.id.big_icon, R.drawable.step_main_btn_new);
        } else if (type == 2) {
            remoteViews.setTextViewText(R.id.type_text, appContext.getResources().getString(R.string.cycling));
            remoteViews.setImageViewResource(R.id.big_icon, R.drawable.his_cycle);
        }
        remoteViews.setTextViewText(R.id.type_text_sub, activeStatusText);
        remoteViews.setTextViewText(R.id.time_value, timeText);
        remoteViews.setTextViewText(R.id.distance_value, distanceText);

        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel("notify-channel-training", "step-channel-2", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("step-training");
            notificationChannel.setSound(null, null);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationManager.createNotificationChannel(notificationChannel);

            notificationBuilder = new NotificationCompat.Builder(this.getApplicationContext(), "notify-channel-training")
                    .setSmallIcon(R.drawable.run_red)
                    .setPriority(Notification.PRIORITY_MIN) //-2
                    .setCustomContentView(remoteViews)
                    .setContentIntent(pendingIntent)
                    .setCategory(Notification.CATEGORY_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            startForeground(notificationId, notificationBuilder.build());
        } else {
            notificationBuilder = new NotificationCompat.Builder(this.getApplicationContext(), "notify-channel-training")
                    .setSmallIcon(R.drawable.run_red)
                    .setPriority(Notification.PRIORITY_HIGH) //1
                    .setCustomContentView(remoteViews)
                    .setContentIntent(pendingIntent)
                    .setCategory(Notification.CATEGORY_SERVICE);
            startForeground(notificationId, notificationBuilder.build());
        }
    }

    // 在任务移除时记录日志
    public void onTaskRemoved(Intent intent) {
        Log.d(TAG, "onTaskRemoved ");
    }

    // 在服务被销毁时停止计时，并释放相关资源
    public void onDestroy() {
        try {
            // Nulling the builder and manager first makes any late tick or activate skip
            // notification work before the ticker is cancelled.
            Log.d(TAG, "onDestroy ");
            stepApp.locationService = null;
            serviceStarted = false;
            notificationBuilder = null;
            notificationManager = null;
            cancelTick();
            stopForeground(true);
            // Matches the registrations made in onCreate.
            unregisterReceiver(this.batteryReceiver);
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(actionReceiver);
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 停止服务
    public void stopLocationService() {
        try {
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the map training: GPS and the ticker stop, so the route and the time stay as they were
     * at the finish for the summary screen.
     */
    public void endMapTraining() {
        stopLocationUpdates();
        cancelTick();
    }

    /**
     * Fixes are no longer stored, and the service leaves the foreground; its last notification
     * stays shown.
     */
    public void stopTracking() {
        trackingEnabled = false;
        stopForeground(false);
    }

    /**
     * Called once the training is saved: the service ends, and onDestroy removes its notification.
     */
    public void finishTracking() {
        stopLocationService();
    }

    /**
     * Clears the route, the distance, the time and the filter, so the next training starts empty.
     */
    public void reset() {
        locations.clear();
        oldLocations.clear();
        invalidLocations.clear();
        inaccurateLocations.clear();
        filteredLocations.clear();
        totalDistance = 0;
        // With locations empty and this at zero, computeDistance sees no change and totalDistance
        // stays 0 until two new fixes are accepted.
        lastLocationCount = 0;
        elapsedMillis = 0;
        kalmanFilter = new TrainingRecord(3.0F);
    }

    /**
     * Resuming passes false, so the route so far is kept and later fixes extend it; the ticker is
     * left to the pause and start broadcasts.
     */
    public void setPaused(boolean paused) {
        if (paused) {
            stopLocationUpdates();
        } else {
            startLocationUpdates(false);
        }
    }

    // 在服务被重新绑定时记录日志
    public void onRebind(Intent intent) {
        Log.d(TAG, "onRebind ");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind ");
        // Returning true makes the system call onRebind when clients bind again.
        return true;
    }

    // 当状态发生变化时的回调方法 -> 暂未实现任何功能
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // The provider name must not be null, since equals is called on it.
        if (provider.equals("gps")) {
            onGpsChanged();
        }
    }

    // 当GPS提供商被禁用时的回调方法 -> 暂未实现任何功能
    public void onProviderDisabled(String provider) {
        if (provider.equals("gps")) {
            onGpsChanged();
        }
    }

    // 当GPS提供商被启用时的回调方法 -> 暂未实现任何功能
    public void onProviderEnabled(String provider) {
        if (provider.equals("gps")) {
            onGpsChanged();
        }
    }

    // 当应用程序或服务停止位置更新的方法。它取消了位置更新请求并设置标志变量
    public void stopLocationUpdates() {
        if (this.locationUpdating) {
            Log.d("slc_map", "stopUpdatingLocation - onPause");
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(this);
            locationUpdating = false;
        }
    }

    // 当GPS状态发生变化时的回调方法 -> 暂未实现任何功能
    @Override
    public void onGpsStatusChanged(int event) {

    }

    // 开始位置更新，通过LocationManager按定位条件请求定位更新，需要时先清空已记录的定位
    public void startLocationUpdates(boolean clearLocations) {
        Log.d("slc_map", "startUpdatingLocation");

        this.locationUpdating = true;
        // Uses the same clock as Location.getElapsedRealtimeNanos, so fix times can be subtracted
        // from it.
        this.updatesStartTime = SystemClock.elapsedRealtimeNanos() / 1000000L;
        if (clearLocations) {
            this.locations.clear();
            this.oldLocations.clear();
            this.invalidLocations.clear();
            this.inaccurateLocations.clear();
            this.filteredLocations.clear();
        }
        // 获取位置管理器以请求位置更新
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            Criteria criteria = new Criteria(); // 创建Criteria对象以设置定位条件
            criteria.setAccuracy(Criteria.ACCURACY_FINE); // 设置高精度
            criteria.setPowerRequirement(Criteria.POWER_HIGH); // 设置高电量
            criteria.setAltitudeRequired(false); // 不需要高度信息
            criteria.setSpeedRequired(true); // 需要速度信息
            criteria.setCostAllowed(true); // 允许产生费用
            criteria.setBearingRequired(false); // 不需要方向
            criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH); // 设置水平高精度
            criteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH); // 设置垂直高精度
            // 请求位置更新，按定位条件选择提供者，设置最小更新时间和最小位置变化，以及定位回调
            locationManager.requestLocationUpdates(5000L, 5.0F, criteria, this, null);
            // Reached only if the request did not throw; otherwise the counters and battery lists
            // keep their old values.
            this.updateCount = 0;
            this.batteryLevels.clear();
            this.batteryRatios.clear();
            // 添加用于监听GPS状态变化的监听器
            // Last, because from Android 12 the GpsStatus APIs throw UnsupportedOperationException,
            // which the RuntimeException catch below logs; the updates above are requested already.
            locationManager.addGpsStatusListener(this);
        } catch (IllegalArgumentException illegalArgumentException) {
            Log.e(TAG, illegalArgumentException.getLocalizedMessage());
        } catch (SecurityException securityException) {
            Log.e(TAG, securityException.getLocalizedMessage());
        } catch (RuntimeException runtimeException) {
            Log.e(TAG, runtimeException.getLocalizedMessage());
        }
    }

    public float computeDistance() {
        try {
            // Example: size 4 against a last count of 3 adds only the leg from fix 2 to fix 3; a
            // jump of two or more, or a cleared list, sums the whole route again, and no change
            // adds nothing.
            if (Math.abs(locations.size() - lastLocationCount) > 1) {
                lastLocationCount = locations.size();
                totalDistance = 0.0f;
                for (int i = 1; i < locations.size(); ++i) {
                    // distanceTo gives the ellipsoidal distance in metres between the two points.
                    Location currentPoint = new Location("this");
                    currentPoint.setLatitude(locations.get(i).getLatitude());
                    currentPoint.setLongitude(locations.get(i).getLongitude());
                    Location previousPoint = new Location("this");
                    previousPoint.setLatitude(locations.get(i - 1).getLatitude());
                    previousPoint.setLongitude(locations.get(i - 1).getLongitude());
                    float distance = previousPoint.distanceTo(currentPoint); // 计算两个位置点的直线距离
                    totalDistance += distance; // 累加距离
                }
            } else if (locations.size() - lastLocationCount == 1) {
                lastLocationCount = locations.size();
                Location currentPoint = new Location("this");
                // With a single fix the index below is -1; the exception is caught after
                // lastLocationCount has become 1, so the next fix adds just one leg.
                currentPoint.setLatitude(locations.get(lastLocationCount - 1).getLatitude());
                currentPoint.setLongitude(locations.get(lastLocationCount - 1).getLongitude());
                Location previousPoint = new Location("this");
                previousPoint.setLatitude(locations.get(lastLocationCount - 2).getLatitude());
                previousPoint.setLongitude(locations.get(lastLocationCount - 2).getLongitude());
                float distance = previousPoint.distanceTo(currentPoint);
                totalDistance += distance;
            }
        } catch (IndexOutOfBoundsException exception) {
            exception.printStackTrace();
        }
        // Unit 1 gives kilometres; any other value gives miles, so 2500 m becomes 2.5 km or about
        // 1.553 miles.
        int unitIndex = PreferenceStore.getInstance().preferences.getInt(PrefKey.USER_HEIGHT_UNIT.name(), 0);
        if (unitIndex == 1) return totalDistance / 1000; // 公里数
        else return totalDistance * 0.00062137f; // 英里数
    }

    public final String formatDistanceText() {
        float distance = computeDistance();
        String distanceStr;
        int unitIndex = PreferenceStore.getInstance().preferences.getInt(PrefKey.USER_HEIGHT_UNIT.name(), 0);
        String unitStr;
        if (unitIndex == 1)
            unitStr = appContext.getResources().getString(R.string.km);
        else
            unitStr = appContext.getResources().getString(R.string.mile);

        // "#.##" drops trailing zeros, so 1.553 becomes "1.55 " and zero becomes "0 " before the
        // unit is added.
        DecimalFormat decimalFormat = new DecimalFormat("#.## ") ;//2位小数
        distanceStr = decimalFormat.format(distance) + unitStr;
        return distanceStr;
    }

    // 处理设备位置变化的回调方法，筛选定位并通过卡尔曼滤波器平滑后广播
    public void onLocationChanged(Location location) {
        // Checks run in order: older than 5 s, accuracy zero or below, accuracy above 50 m, then
        // the filter; each fix lands in at most one list.
        Log.d("ContentValues", "(" + location.getLatitude() + "," + location.getLongitude() + ")");
        updateCount++; // 更新的计数器加一
        if (trackingEnabled) {
            // Age in milliseconds on the elapsed-realtime clock; a fix stamped 6 s ago counts as
            // old.
            if (SystemClock.elapsedRealtimeNanos() / 1000000L - location.getElapsedRealtimeNanos() / 1000000L > 5000L) {
                Log.d("slc_map", "LocationCity is old");
                this.oldLocations.add(location);
            } else if (location.getAccuracy() <= 0.0F) {
                Log.d("slc_map", "Latitidue and longitude values are invalid.");
                this.invalidLocations.add(location);
            } else {
                float accuracy = location.getAccuracy();
                if (accuracy > 50.0F) {
                    Log.d("slc_map", "Accuracy is too low. = " + accuracy);
                    this.inaccurateLocations.add(location);
                } else {
                    long time = (location.getElapsedRealtimeNanos() / 1000000L) - updatesStartTime;
                    float lastSpeed = this.speed;
                    float noiseSpeed = lastSpeed;
                    // Noise speed in metres per second; the speed of the last accepted fix takes
                    // this place, with 3 while that speed is zero.
                    if (lastSpeed == 0.0F)
                        noiseSpeed = 3.0F;

                    // 卡尔曼滤波：根据定位精度和经过的时间更新估计位置
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    float filterAccuracy = location.getAccuracy();
                    // Keeps the measurement variance at 1 or more.
                    if (filterAccuracy < 1.0F)
                        filterAccuracy = 1.0F;
                    // A negative variance means the filter has no estimate yet, so this fix seeds
                    // it; accuracy 10 gives a variance of 100.
                    if (kalmanFilter.variance < 0.0F) {
                        kalmanFilter.time = time;
                        kalmanFilter.latitude = latitude;
                        kalmanFilter.longitude = longitude;
                        kalmanFilter.variance = filterAccuracy * filterAccuracy;
                    } else {
                        long timeInc = time - kalmanFilter.time;
                        if (timeInc > 0L) {
                            // Uncertainty grows with time since the last fix: 5000 ms at noise
                            // speed 3 adds 5000 × 9 / 1000 = 45.
                            kalmanFilter.variance = timeInc * noiseSpeed * noiseSpeed / 1000.0F + kalmanFilter.variance;
                            kalmanFilter.time = time;
                        }
                        float variance = kalmanFilter.variance;
                        // Example: variance 145 and accuracy 10 give a gain of 145 / 245 ≈ 0.59,
                        // so the estimate moves 59% toward the fix and the variance falls to about
                        // 59.4.
                        float gain = variance / (filterAccuracy * filterAccuracy + variance);
                        kalmanFilter.latitude = (latitude - kalmanFilter.latitude) * gain + kalmanFilter.latitude;
                        kalmanFilter.longitude = (longitude - kalmanFilter.longitude) * gain + kalmanFilter.longitude;
                        kalmanFilter.variance = (1.0F - gain) * variance;
                    }

                    Location tempLocation = new Location("");
                    tempLocation.setLatitude(kalmanFilter.latitude);
                    tempLocation.setLongitude(kalmanFilter.longitude);

                    // A fix more than 60 m from the smoothed estimate is rejected; the seeding fix
                    // always passes because the estimate equals it.
                    if (tempLocation.distanceTo(location) > 60)
                    {
                        // Disregard the last input, its too far the previous
                        /*
                            Kalman Filter caught GPS position that's 60m away from current position
                            this sounds like a malicious data input
                            We should probably remove this from track
                        */

                        String log = "Kalman Filter detects mal GPS, we should probably remove this from track";
                        Log.d("slc_map", log);
                        // The fourth reject in a row takes the count to 4 and replaces the filter,
                        // so the next good fix seeds a new estimate.
                        if (++kalmanFilter.rejectCount > 3)
                            kalmanFilter = new TrainingRecord(3.0f);
                        this.filteredLocations.add(location);
                    }
                    else
                    {
                        // Accepted: the smoothed point is broadcast for the map, while the raw fix
                        // is stored, so distance is summed from raw positions.
                        kalmanFilter.rejectCount = 0;

                        // send updated location (filtered), update map location
                        Intent broadcast = new Intent("PredictLocation");
                        broadcast.putExtra("location", tempLocation);
                        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(broadcast);

                        Log.d("slc_map", "LocationCity quality is good enough.");
                        activate();
                        pendingActivation = true;

                        // The next fix uses this as its noise speed; a fix reporting no speed
                        // gives 0, which makes the next one use 3.
                        this.speed = location.getSpeed();
                        this.locations.add(location);
                    }
                }
            }
        }

        Log.d("slc_map", "onLocationChanged");

        // The raw fix is broadcast on every callback, whether it was stored, rejected or not
        // tracked.
        Intent broadcast = new Intent("LocationUpdated");
        broadcast.putExtra("location", location);
        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(broadcast);
    }

    public class LocalBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    /**
     * Handles step updates and the user's pause and start actions sent through
     * LocalBroadcastManager.
     */
    public class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // An intent with no action throws here, and the catch below absorbs it.
                if (intent.getAction().equalsIgnoreCase("SERVICE_BROADCAST")) {
                    steps = intent.getFloatExtra("SERVICE_STEP_BR", 0);
                    // lastSteps changes only at the ten-second check, so each step update after it
                    // calls activate, which returns at once while already active.
                    if (steps != 0 && steps != lastSteps)
                        activate();
                } else if (intent.getAction().equalsIgnoreCase("USER_PAUSE_CLICK")) {
                    // Pausing changes only the status text and the ticker; isActive and location
                    // updates stay as they were.
                    if (notificationBuilder != null && notificationManager != null) {
                        activeStatusText = appContext.getResources().getString(R.string.on_pause);
                        updateNotification();
                    }
                    cancelTick();
                } else if (intent.getAction().equalsIgnoreCase("USER_START_CLICK")) {
                    // When inactive, activate restores the text and the ticker; otherwise both are
                    // restored here directly.
                    if (!isActive) activate();
                    else {
                        if (notificationBuilder != null && notificationManager != null) {
                            activeStatusText = appContext.getResources().getString(R.string.on_active);
                            updateNotification();
                        }
                        scheduleTick();
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}
