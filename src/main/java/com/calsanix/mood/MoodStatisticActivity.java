/*
 * Records one mood entry and refreshes the statistics views. The five mood buttons put a value of
 * 1 to 5 into selectedMood. The date and time controls open pickers seeded from the shared
 * calendar field. The OK button writes the mood with that calendar's day of year, year, hour and
 * minute through the app's content provider. After each save and on every resume,
 * refreshStatistics runs SaveCalendarTask off the main thread and hands its result to
 * SaveSubscriber on the main thread, and onDestroy disposes those subscriptions.
 */
package com.calsanix.mood;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.ads.NativeAds;
import app.mood.DatePickerListener;
import app.mood.SaveCalendarTask;
import app.mood.SaveSubscriber;
import app.mood.TimePickerListener;

import com.google.android.ads.nativetemplates.TemplateView;
import com.calsanix.health.R;
import com.calsanix.health.sqlite.AppProvider;
import com.calsanix.health.theme.TextViewButtonClick;
import com.calsanix.health.theme.TextViewTheme;
import com.calsanix.mood.calendar.MonthCalendarView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;

public class MoodStatisticActivity extends Activity implements View.OnClickListener {

    public LineChartCustomWeekMood moodChart;
    public MonthCalendarView monthCalendar;

    /**
     * Date and time the next entry is saved under. It starts at the moment of creation and is read
     * again on every OK press and every picker opening, so its fields at click time decide what is
     * stored.
     */
    public Calendar calendar;

    public TextViewTheme dateValue, timeValue;
    public TextViewButtonClick okButton;

    /**
     * Collects each statistics subscription from refreshStatistics so that onDestroy can cancel
     * work still pending.
     */
    public CompositeDisposable disposables;

    public ImageView moodButton1, moodButton2, moodButton3, moodButton4, moodButton5;
    public ImageView moodIndicator1, moodIndicator2, moodIndicator3, moodIndicator4, moodIndicator5;

    /**
     * Indicator i marks mood button i+1. selectMood indexes this list directly, so it must be
     * filled in button order before any click.
     */
    public ArrayList<ImageView> moodIndicators = new ArrayList<ImageView>();
    public ImageView dateImage;
    public ImageView timeImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mood_statistic_activity);

        // Created here because onResume, which follows onCreate, calls refreshStatistics, and that
        // adds to this container.
        disposables = new CompositeDisposable();

        calendar = Calendar.getInstance();

        moodButton1 = findViewById(R.id.mood_1);
        moodButton2 = findViewById(R.id.mood_2);
        moodButton3 = findViewById(R.id.mood_3);
        moodButton4 = findViewById(R.id.mood_4);
        moodButton5 = findViewById(R.id.mood_5);

        moodButton1.setOnClickListener(this);
        moodButton2.setOnClickListener(this);
        moodButton3.setOnClickListener(this);
        moodButton4.setOnClickListener(this);
        moodButton5.setOnClickListener(this);

        moodIndicator1 = findViewById(R.id.mood_11);
        moodIndicator2 = findViewById(R.id.mood_22);
        moodIndicator3 = findViewById(R.id.mood_33);
        moodIndicator4 = findViewById(R.id.mood_44);
        moodIndicator5 = findViewById(R.id.mood_55);

        moodIndicators.add(moodIndicator1);
        moodIndicators.add(moodIndicator2);
        moodIndicators.add(moodIndicator3);
        moodIndicators.add(moodIndicator4);
        moodIndicators.add(moodIndicator5);


        dateImage = findViewById(R.id.date_img);
        timeImage = findViewById(R.id.time_img);
        dateValue = findViewById(R.id.date_value);
        timeValue = findViewById(R.id.time_value);

        // Shows the current time at start, e.g. 9:05 as 09 : 05.
        timeValue.setText(formatTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));

        dateImage.setOnClickListener(this);
        timeImage.setOnClickListener(this);
        dateValue.setOnClickListener(this);
        timeValue.setOnClickListener(this);

        okButton = findViewById(R.id.ok);
        okButton.setOnClickListener(this);


        moodChart = findViewById(R.id.chart_mood);

        monthCalendar = findViewById(R.id.month_mood);

        TemplateView template = findViewById(R.id.my_template);
        // The ad loader receives the template view and is not kept; nothing else here refers to
        // it.
        new NativeAds(getApplicationContext(), template);

    }

    /**
     * The default mood of 3 is what gets saved if OK is pressed before any mood button is tapped.
     */
    public MoodStatisticActivity() {
        selectedMood = 3;
    }

    public int selectedMood;

    /**
     * Pads both parts to two digits around a spaced colon, so hour 9 and minute 5 give 09 : 05.
     */
    public final String formatTime(int hour, int minute) {
        return String.format("%02d", hour) + " : " + String.format("%02d", minute);
    }

    /**
     * Takes a zero-based button index and stores it as a one-based mood, so index 3 saves mood 4.
     * Hiding all indicators first leaves only the chosen one visible. An index outside 0 to 4
     * throws from the list.
     */
    public final void selectMood(int moodSelected) {
        selectedMood = moodSelected + 1;
        for (int i = 0; i < moodIndicators.size(); i++) {
            moodIndicators.get(i).setVisibility(View.INVISIBLE);
        }
        moodIndicators.get(moodSelected).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.mood_1:
                selectMood(0);
                break;
            case R.id.mood_2:
                selectMood(1);
                break;
            case R.id.mood_3:
                selectMood(2);
                break;
            case R.id.mood_4:
                selectMood(3);
                break;
            case R.id.mood_5:
                selectMood(4);
                break;
            case R.id.ok:

                final int mood = selectedMood;
                // The date is stored as day of year plus year, not as month and day: 1 February
                // gives day 32.
                int day = calendar.get(Calendar.DAY_OF_YEAR);
                int year = calendar.get(Calendar.YEAR);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                try {
                    ContentValues values = new ContentValues();
                    values.put("MODULE", "MODULE_MOOD");
                    values.put("MoodValue", mood);
                    values.put("timeMoodDayOfYear", day);
                    values.put("timeMoodYear", year);
                    values.put("timeMoodHourOfDay", hour);
                    values.put("timeMoodMinute", minute);
                    // The insert runs synchronously on the main thread, so it has finished before
                    // refreshStatistics is called below.
                    getContentResolver().insert(AppProvider.CONTENT_URI, values);

                    Log.d("slc_mood_put", "m = " + mood + " day = " + day);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(getApplicationContext(), "Success",Toast.LENGTH_SHORT).show();
                refreshStatistics();
                break;
            case R.id.date_img:
            case R.id.date_value:
                int pickerYear = calendar.get(Calendar.YEAR);
                int pickerMonth = calendar.get(Calendar.MONTH);
                int pickerDay = calendar.get(Calendar.DAY_OF_MONTH);

                // Calendar.MONTH is zero-based, which is what DatePickerDialog expects. The
                // listener is given this activity.
                DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerListener(this), pickerYear, pickerMonth, pickerDay);
                dateDialog.show();
                break;
            case R.id.time_img:
            case R.id.time_value:
                int pickerHour = calendar.get(Calendar.HOUR_OF_DAY);
                int pickerMinute = calendar.get(Calendar.MINUTE);
                // Opens a 24-hour picker, chosen by the last argument true, at the calendar's
                // current hour and minute.
                TimePickerDialog timeDialog = new TimePickerDialog(MoodStatisticActivity.this, R.style.DialogTimePicker, new TimePickerListener(this), pickerHour,
                        pickerMinute, true);
                timeDialog.show();
                break;
            default:
                break;
        }
    }

    public final void refreshStatistics() {
        // SaveCalendarTask runs on an io thread, and its result is observed on the main thread,
        // where SaveSubscriber can work with views.
        Observable observable = Observable.fromCallable(new SaveCalendarTask(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        SaveSubscriber subscriber = new SaveSubscriber(this);
        observable.subscribe(subscriber);
        // Each call adds a new subscriber, so resumes and saves accumulate entries until onDestroy
        // disposes all of them.
        disposables.add(subscriber);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            disposables.dispose();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads statistics on first display and each time the screen is resumed.
        refreshStatistics();
    }
}
