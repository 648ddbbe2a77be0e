/*
 * Shows today's step panel above a chart of past step totals, which the spinner switches between
 * week, month and year views. The spinner sets viewMode and resets selectedWeek, selectedMonth and
 * selectedYear to the present. The left and right icons then move those fields within fixed bounds
 * and reload stepChart and the monthText header. While the IS_COUNTER_STEP_ENABLE preference is
 * on, onResume registers StepBroadcastReceiver, which forwards each new count through
 * stepPresenter.callback (this activity) into todayLayout; onPause unregisters it. When the
 * preference is off, a continue panel replaces the live display, and Google Fit results arrive
 * through onActivityResult.
 */
package com.calsanix.health.slcmain.stepstatistic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.material.util.AppUtils;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.calsanix.health.R;
import com.calsanix.health.StepApp;
import app.ads.NativeAds;
import com.calsanix.health.countstep.CountStepService;
import app.fit.FitManager;
import app.prefs.PreferenceStore;
import com.calsanix.health.slcmain.mainactivity.BaseThemeActivity;
import app.ui.loaders.StepCountCallback;
import app.ui.loaders.StepCountController;
import app.ui.loaders.StepCountReader;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Acts as the callback target for the spinner, the icons, stepPresenter, Google Fit and
 * todayLayout; todayLayout casts its StepControlListener back to this class to reach preferences,
 * activityContext, lastShareClickTime and showContinueCounter.
 */
public class StepStatisticActivity extends BaseThemeActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, StepCountCallback, FitManager.FitCallback, StepTodayLayout.StepControlListener {

    public StepTodayLayout todayLayout;
    public ChartStepNew stepChart;
    public ImageView rightIcon;
    public ImageView leftIcon;

    //công cụ định dạng ngày
    public SimpleDateFormat monthFormat = new SimpleDateFormat("MMM yyyy");
    /**
     * Formats both ends of the week range in monthText, as day and month with no year.
     */
    public SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM");


    /**
     * Week of the year counted with Monday as the first day; week mode keeps it between 1 and the
     * current week, and updateWeekRange reads it to place the chart.
     */
    public int selectedWeek;   //tuần đã chọn
    /**
     * Zero-based Calendar month (0 is January); month navigation wraps it between 0 and 11 while
     * moving selectedYear by one.
     */
    public int selectedMonth;

    /**
     * Holds today's date when created, but onResume and the week tab pass it to updateWeekRange,
     * which moves its week and day in place.
     */
    public Calendar selectedCalendar;  //lịch

    /**
     * Used by the month and year views; it never goes above the current year, and year mode stops
     * at 1000.
     */
    public int selectedYear;

    // 0: xem theo tuần, 1: xem theo tháng, 2: xem theo năm
    public int viewMode = 0;

    public Spinner timeSpinner;

    /**
     * Header that shows a week range, a month formatted by monthFormat, or a bare year, depending
     * on the active view.
     */
    public TextView monthText;

    public ImageView backIcon;

    /**
     * Stays null until a resume finds counting enabled.
     */
    public StepBroadcastReceiver stepReceiver;

    //thời điểm lần cuối ấn nút share
    public long lastShareClickTime;
    public static final int MAX_VALUE_FLAG = 0;

    //bố cục hiện khi bộ đếm bước bị tắt

    public RelativeLayout continueCounterLayout;
    /**
     * Set to this activity in onCreate; the broadcast manager, the toasts here and
     * StepTodayLayout's service and dialog calls all use it.
     */
    public Context activityContext;

    /**
     * Its callback is this activity; StepBroadcastReceiver reaches onStepsUpdated through
     * stepPresenter.callback, and onDestroy clears it.
     */
    public StepCountController stepPresenter;
    public PreferenceStore preferences;

    /**
     * Not assigned in this class; onActivityResult calls startStepTracking and onSignedIn on it
     * for the two Fit request codes.
     */
    public FitManager googleFitHelper;

    public StepStatisticActivity() {
        // Starts at -1 so the first broadcast, even one carrying 0 steps, differs from it and is
        // not dropped as a repeat.
        lastStepValue = -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.step_statistic_activity);
        preferences = PreferenceStore.getInstance();

        activityContext = this;

        //ánh xạ bố cục của biểu đồ và phần hôm nay
        stepChart = findViewById(R.id.chart_step);
        todayLayout = findViewById(R.id.step_today);
        // todayLayout casts this listener back to StepStatisticActivity in its click handler, so
        // it must be this activity and must be set before any click.
        todayLayout.setControlListener(this);

        //đặt chiều cao theo nửa chiều rộng màn hình
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) todayLayout.getLayoutParams();
        // Panel height is half the screen width plus twice the new_view_margin_start dimension;
        // for example, a 1080 px wide screen with a 16 px margin gives 540 + 32 = 572 px.
        int halfScreenWidth = AppUtils.getScreenSize(this).x / 2;
        int height = getResources().getDimensionPixelSize(R.dimen.new_view_margin_start) * 2 + halfScreenWidth;
        params.height = height;
        todayLayout.setLayoutParams(params);

        continueCounterLayout = findViewById(R.id.continue_counter_step);

        // Uses the same formula as the today panel, so both panels are equal in height.
        RelativeLayout.LayoutParams paramsContinue = (RelativeLayout.LayoutParams) continueCounterLayout.getLayoutParams();
        int heightContinue = getResources().getDimensionPixelSize(R.dimen.new_view_margin_start) * 2 + halfScreenWidth;
        paramsContinue.height = heightContinue;
        continueCounterLayout.setLayoutParams(paramsContinue);

        //giá trị mặc định khi vào màn hình mà chưa có tương tác nào của người dùng
        monthText = findViewById(R.id.month_text_view);
        selectedCalendar = Calendar.getInstance();
        // Monday must be set before WEEK_OF_YEAR is read below, because Calendar's week numbering
        // depends on the first day of the week.
        selectedCalendar.setFirstDayOfWeek(Calendar.MONDAY);

        selectedWeek = selectedCalendar.get(Calendar.WEEK_OF_YEAR);
        selectedMonth = selectedCalendar.get(Calendar.MONTH);
        selectedYear = selectedCalendar.get(Calendar.YEAR);

        //ánh xạ nút quay trái và phải
        rightIcon = findViewById(R.id.right_icon);
        leftIcon = findViewById(R.id.left_icon);

        //đặt sự kiện cho nút
        rightIcon.setOnClickListener(this);
        leftIcon.setOnClickListener(this);

        //ánh xạ nút quay lại
        backIcon = findViewById(R.id.back_ic);
        backIcon.setOnClickListener(this);


        //quảng cáo native
        TemplateView templateView = findViewById(R.id.my_template);
        // The ad object is not kept; constructing it with the template view is all this screen
        // does for the ad.
        new NativeAds(this, templateView);


        //ánh xạ các đối tượng
        timeSpinner = findViewById(R.id.time_spin);

        String[] arrSpin = {
                getResources().getString(R.string.tab_week),
                getResources().getString(R.string.tab_month),
                getResources().getString(R.string.tab_year),
        };
        //danh sách tùy chỉnh
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item, arrSpin);
        timeSpinner.setAdapter(adapter);
        //đặt sự kiện khi đã chọn
        timeSpinner.setOnItemSelectedListener(this);
        //khởi tạo stepPresenter

        stepPresenter = new StepCountController();
        // The callback must already be this activity when onResume registers the receiver, because
        // StepBroadcastReceiver calls onStepsUpdated through it.
        stepPresenter.callback = this;
        stepPresenter.context = this;
        stepPresenter.app = (StepApp) getApplicationContext();
        stepPresenter.preferences = PreferenceStore.getInstance();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, a call through stepPresenter.callback, such as the one in
        // StepBroadcastReceiver, throws a NullPointerException, which that receiver catches and
        // logs.
        stepPresenter.callback = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so no broadcast reaches the views while the
        // screen is paused.
        LocalBroadcastManager.getInstance(activityContext).unregisterReceiver(stepReceiver);
    }

    // ghi đè onResume
    @Override
    public void onResume() {
        super.onResume();
        //Kiểm tra bộ đếm bước bị tắt?
        if (!preferences.preferences.getBoolean("IS_COUNTER_STEP_ENABLE", true)) {
            //Show button Continue Counter
            showContinueCounter();
        } else {
            //bộ đếm bước bật
            continueCounterLayout.setVisibility(View.GONE);
            // A new receiver is registered on every resume; onPause and showContinueCounter
            // unregister it.
            stepReceiver = new StepBroadcastReceiver();
            // Only the SERVICE_BROADCAST action passes the filter; the receiver checks the action
            // again itself.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("SERVICE_BROADCAST");
            LocalBroadcastManager.getInstance(activityContext).registerReceiver(stepReceiver, intentFilter);
            stepPresenter.saveCurrentData();
            // The new Handler is bound to this thread's looper, so the StepCountReader for
            // stepPresenter runs there 1500 ms later.
            new Handler().postDelayed(new StepCountReader(stepPresenter), 1500);
        }

        //cập nhật vùng thời gian
        updateWeekRange(selectedCalendar);

        // The goal, Fit button and distance unit are re-read from preferences on each resume, so
        // changes made on other screens show here.
        todayLayout.updateUserGoals();
        todayLayout.updateConnectFitButton();
        todayLayout.updateUnitLabel();
    }

    /**
     * Empty hook that onStepsLoaded and onStepsUpdated call before they update todayLayout.
     */
    public void onStepDataReady() {
    }

    /**
     * Called from onResume when counting is off and from the pause icon in todayLayout; it stops
     * live broadcasts, shows the continue panel and sets today's display to 0 without animation.
     */
    public final void showContinueCounter() {
        LocalBroadcastManager.getInstance(activityContext).unregisterReceiver(stepReceiver);
        continueCounterLayout.setVisibility(View.VISIBLE);
        todayLayout.updateSteps(0, false);
        TextView button = findViewById(R.id.btn_continue_counter);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is committed before onResume is called at the end, so onResume
                // takes the enabled branch, hides this panel and registers a fresh receiver.
                preferences.beginEdit();
                preferences.editor.putBoolean("IS_COUNTER_STEP_ENABLE", true);
                preferences.commit();
                // CountStepService receives the same key with true under the
                // TURN_ON_OFF_STEP_COUNTER action; the pause icon sends false the same way.
                Intent myService = new Intent(getApplicationContext(), CountStepService.class);
                myService.setAction("TURN_ON_OFF_STEP_COUNTER");
                myService.putExtra("IS_COUNTER_STEP_ENABLE", true);
                getApplicationContext().startService(myService);
                onResume();
            }
        });
    }

    //phương thức để cập nhật biểu đồ xem dữ liệu theo tuần
    public final void updateWeekRange(Calendar time) {
        int day = time.get(Calendar.DAY_OF_YEAR);
        // The first week of a year can begin in the previous December, so when the calendar's day
        // of year is 1 to 7 and week 1 is chosen, the range is clamped to start on 1 January.
        if (day <= 7 && selectedWeek == 1) {
            time.setFirstDayOfWeek(Calendar.MONDAY);
            time.set(Calendar.WEEK_OF_YEAR, selectedWeek);
            // This lands on the Sunday of the first week: (DAY_OF_WEEK + 5) % 7 counts the days
            // since Monday. For example, if day 3 is a Wednesday (DAY_OF_WEEK 4), then
            // 6 + 3 - 2 = 7, so 7 January; if day 1 is a Sunday, 6 + 1 - 6 = 1.
            time.set(Calendar.DAY_OF_YEAR, 6 + day - (time.get(Calendar.DAY_OF_WEEK) + 5) % 7);
            // The chart loads with the calendar on that Sunday, before the calendar is moved back
            // to day 1 for the label.
            stepChart.loadWeekData(time, false);
            String finishDay = dayFormat.format(time.getTime());

            time.set(Calendar.DAY_OF_YEAR, 1);
            String startDay = dayFormat.format(time.getTime());
            monthText.setText(startDay + " - " + finishDay);

        } else {
            // With Monday first, Sunday is the last day of the week, so setting SUNDAY gives the
            // finish and setting MONDAY afterwards moves six days back to the start; a week whose
            // Monday is the 3rd shows 03/MM - 09/MM.
            time.setFirstDayOfWeek(Calendar.MONDAY);
            time.set(Calendar.WEEK_OF_YEAR, selectedWeek);
            time.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            stepChart.loadWeekData(time, false);

            String finishDay = dayFormat.format(time.getTime());
            time.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            String startDay = dayFormat.format(time.getTime());
            monthText.setText(startDay + " - " + finishDay);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //back
            case R.id.back_ic:
                finish();
                break;

            //bên trái
            case R.id.left_icon: {
                // A fresh calendar for today supplies the bounds for the checks, and is then moved
                // to the chosen period for the chart.
                Calendar calendar = Calendar.getInstance();
                //ĐẶT NGÀY ĐẦU TIÊN TRONG TUẦN LÀ THỨ HAI THEO TIÊU CHUẨN QUỐC TẾ
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                //Kiểm tra chế độ đang xem
                if (viewMode == 1) {
                    //mode xem dữ liệu tháng
                    selectedMonth--;
                    //Không cho lùi quá 12 tháng so với tháng hiện tại
                    if (selectedMonth <= calendar.get(Calendar.MONTH) && selectedYear < calendar.get(Calendar.YEAR)) {
                        // Example: in June (month 5), stepping back from July of last year gives
                        // 5, and since 5 ≤ 5 and last year is less than this year, the step is
                        // undone, so July of last year is the earliest month.
                        selectedMonth++;
                        return;
                    }
                    // Stepping back from January (-1) wraps to December of the previous year; the
                    // check above lets -1 through in the current year because the year is not yet
                    // lower.
                    if (selectedMonth < 0) {
                        selectedMonth = 11;
                        selectedYear--;
                    }
                    // Day 1 first, so today's 31st does not roll a shorter month on to the next.
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.MONTH, selectedMonth);
                    calendar.set(Calendar.YEAR, selectedYear);
                    monthText.setText(monthFormat.format(calendar.getTime()));

                    stepChart.loadMonthData(calendar, false);
                } else if (viewMode == 2) {
                    //xem theo năm
                    selectedYear--;

                    //nếu năm chọn nhỏ hơn 1000 thì hoàn tác
                    if (selectedYear < 1000) {
                        selectedYear++;
                        return;
                    }
                    // Only the year changes; the calendar keeps today's month and day.
                    calendar.set(Calendar.YEAR, selectedYear);

                    monthText.setText(String.valueOf(selectedYear));
                    stepChart.loadYearData(calendar, false);
                } else {
                    //mode xem dữ liệu tuần

                    //Lùi lại 1 tuần
                    selectedWeek--;
                    // Week 1 is the lowest; week mode never leaves the current year, since the
                    // calendar stays in it and only its week changes.
                    if (selectedWeek < 1) {
                        selectedWeek++;
                        return;
                    }
                    // For week 1 the last set puts the calendar on 1 January, so updateWeekRange
                    // sees day of year 1 and takes its clamped first branch.
                    if (selectedWeek == 1) {
                        calendar.setFirstDayOfWeek(Calendar.MONDAY);
                        calendar.set(Calendar.WEEK_OF_YEAR, selectedWeek);
                        calendar.set(Calendar.DAY_OF_YEAR, 1);
                    }
                    // For later weeks the calendar still holds today; updateWeekRange sets the
                    // week from selectedWeek itself.
                    updateWeekRange(calendar);

                }
                break;
            }

            //bên phải
            case R.id.right_icon: {

                Calendar calendar = Calendar.getInstance();
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                if (viewMode == 1) {
                    selectedMonth++;
                    //nếu thời gian đang chọn vượt quá hiện tại thì lùi lại
                    if (selectedMonth > calendar.get(Calendar.MONTH) && selectedYear == calendar.get(Calendar.YEAR)) {
                        // Example: in June (month 5) of the current year, a step to 6 is undone,
                        // so the current month is the latest.
                        selectedMonth--;
                        return;
                    }
                    // Stepping forward from December (12) wraps to January of the next year; this
                    // runs after the bound check, so a wrap from an earlier year is allowed.
                    if (selectedMonth > 11) {
                        selectedMonth = 0;
                        selectedYear++;

                    }
                    // Day 1 first, so today's 31st does not roll a shorter month on to the next.
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.MONTH, selectedMonth);
                    calendar.set(Calendar.YEAR, selectedYear);
                    monthText.setText(monthFormat.format(calendar.getTime()));

                    stepChart.loadMonthData(calendar, false);
                } else if (viewMode == 2) {
                    selectedYear++;
                    // No year after the current one can be reached.
                    if (selectedYear > calendar.get(Calendar.YEAR)) {
                        selectedYear--;
                        return;
                    }
                    calendar.set(Calendar.YEAR, selectedYear);
                    monthText.setText(String.valueOf(selectedYear));
                    stepChart.loadYearData(calendar, false);
                } else {
                    selectedWeek++;
                    // The latest week is the current week of this year.
                    if (selectedWeek > calendar.get(Calendar.WEEK_OF_YEAR)) {
                        selectedWeek--;
                        return;
                    }

                    calendar.setFirstDayOfWeek(Calendar.MONDAY);
                    calendar.set(Calendar.WEEK_OF_YEAR, selectedWeek);
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    updateWeekRange(calendar);
                }
                break;
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The chosen label is compared, ignoring case, with the week and month strings; any other
        // label means the year view.
        if (timeSpinner.getItemAtPosition(i).toString().equalsIgnoreCase(getResources().getString(R.string.tab_week))) {
            viewMode = 0;
            //biểu đồ theo tuần
            Calendar c = Calendar.getInstance();
            c.setFirstDayOfWeek(Calendar.MONDAY);
            // Every tab resets week, month and year to today, so the arrows start from the current
            // period whatever was shown before.
            selectedWeek = c.get(Calendar.WEEK_OF_YEAR);
            selectedMonth = c.get(Calendar.MONTH);
            selectedYear = c.get(Calendar.YEAR);
            // The chart is first loaded for today, then updateWeekRange loads it again from the
            // Sunday of selectedWeek and sets the range header.
            stepChart.loadWeekData(c, false);
            updateWeekRange(selectedCalendar);

        } else if (timeSpinner.getItemAtPosition(i).toString().equalsIgnoreCase(getResources().getString(R.string.tab_month))) {
            viewMode = 1;
            //biểu đồ theo tháng
            Calendar c = Calendar.getInstance();
            c.setFirstDayOfWeek(Calendar.MONDAY);
            selectedWeek = c.get(Calendar.WEEK_OF_YEAR);
            selectedMonth = c.get(Calendar.MONTH);
            selectedYear = c.get(Calendar.YEAR);
            monthText.setText(monthFormat.format(c.getTime()));

            stepChart.loadMonthData(c, false);
        } else {
            viewMode = 2;
            //biểu đồ theo năm
            Calendar c = Calendar.getInstance();
            c.setFirstDayOfWeek(Calendar.MONDAY);
            selectedWeek = c.get(Calendar.WEEK_OF_YEAR);
            selectedMonth = c.get(Calendar.MONTH);
            selectedYear = c.get(Calendar.YEAR);
            stepChart.loadYearData(c, false);
            monthText.setText(String.valueOf(selectedYear));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * An inner class, so it reads and updates the activity's lastStepValue and reaches
     * stepPresenter directly.
     */
    public class StepBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A null action or a null stepPresenter.callback throws a NullPointerException,
                // which the catch below logs instead of crashing.
                if (!intent.getAction().equalsIgnoreCase("SERVICE_BROADCAST")) {
                    return;
                }
                // Missing extras read as 0.
                float step = intent.getFloatExtra("SERVICE_STEP_BR", 0);
                long time = intent.getLongExtra("SERVICE_TIME_BR", 0);
                // A value equal to the last one received is dropped, so repeated broadcasts of the
                // same count do not call onStepsUpdated.
                if (step == lastStepValue) {
                    return;
                }
                lastStepValue = step;
                // OPEN_APP_INTENT decides the isLoadDb flag handed to onStepsUpdated.
                if (intent.getBooleanExtra("OPEN_APP_INTENT", false)) {
                    //cập nhật số bước
                    stepPresenter.callback.onStepsUpdated(step, time, true);
                } else {
                    //cập nhật số bước
                    stepPresenter.callback.onStepsUpdated(step, time, false);
                }
            } catch (NullPointerException e) {
                Log.d("slc_new_MainActivity", "  " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // số bước nhận được lần cuối
    public float lastStepValue;

    /**
     * While counting is off, the value is ignored, so the panel keeps the 0 set by
     * showContinueCounter. Otherwise the float is truncated (1234.9 gives 1234), and isLoadDb true
     * animates the change.
     */
    @Override
    public void onStepsLoaded(float step, long time, boolean isLoadDb) {
        try {
            //chế độ đếm bước bị tắt
            if (!PreferenceStore.getInstance().preferences.getBoolean("IS_COUNTER_STEP_ENABLE", true)) {
                return;
            }
            int currentStep = (int) step;
            onStepDataReady();
            if (isLoadDb) {
                todayLayout.updateSteps(currentStep, true);
            } else {
                todayLayout.updateSteps(currentStep, false);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles live values from StepBroadcastReceiver; its isLoadDb mapping is the reverse of
     * onStepsLoaded: true waits 2000 ms and shows the value without animation, false animates it
     * at once.
     */
    @Override
    public void onStepsUpdated(float step, long time, boolean isLoadDb) {
        //chế độ đếm bước bị tắt
        if (!PreferenceStore.getInstance().preferences.getBoolean("IS_COUNTER_STEP_ENABLE", true)) {
            return;
        }
        int currentStep = (int) step;
        try {
            onStepDataReady();

            if (isLoadDb) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        todayLayout.updateSteps((int) step, false);
                    }
                }, 2000);
            } else {

                todayLayout.updateSteps(currentStep, true);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the connect button and schedules the same delayed step read that onResume uses.
     */
    @Override
    public void onFitStatusUpdated() {
        todayLayout.connectFitButton.setVisibility(View.GONE);
        new Handler().postDelayed(new StepCountReader(stepPresenter), 1500);

    }

    // ghi đè onActivityResult
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two Fit request codes are handled; other codes, and results other than OK or
        // CANCELED, do nothing here.
        switch (requestCode) {
            case FitManager.REQUEST_FIT_PERMISSIONS:
                // A granted permission starts tracking and hides the connect button; a cancel
                // shows the failure toast only when the device has internet.
                if (resultCode == RESULT_OK) {
                    // googleFitHelper is set by ShowStatisticClickListener, the Fit connect dialog.
                    googleFitHelper.startStepTracking();
                    todayLayout.connectFitButton.setVisibility(View.GONE);
                } else if (resultCode == RESULT_CANCELED) {
                    Log.e("GoogleFit", "RESULT_CANCELED");
                    if (AppUtils.isInternetAvailable(activityContext)) {
                        Toast.makeText(activityContext, activityContext.getResources().getString(R.string.connect_google_fail), Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case FitManager.REQUEST_SIGN_IN:
                if (resultCode == RESULT_OK) {
                    try {
                        Log.e("GoogleFit", "GG_SIGN_IN");
                        // getResult throws ApiException if sign-in failed; the empty catch then
                        // leaves the screen as it was.
                        GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                        googleFitHelper.onSignedIn(account, true);
                    } catch (ApiException e) {

                    }
                } else if (resultCode == RESULT_CANCELED) {
                    Log.e("GoogleFit", "GG_SIGN_IN RESULT_CANCELED");
                    if (AppUtils.isInternetAvailable(activityContext)) {
                        Toast.makeText(activityContext, activityContext.getResources().getString(R.string.connect_google_fail), Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

}
