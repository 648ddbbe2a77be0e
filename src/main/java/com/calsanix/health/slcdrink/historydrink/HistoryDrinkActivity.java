/*
 * Shows the water records of one day at a time, starting from today, with their total against the
 * goal drawn as a wave, a percentage and a sum in millilitres or US fluid ounces. The previous and
 * next buttons move mCalendar by one day of year, keeping the field day equal to its DAY_OF_YEAR.
 * Each move calls refreshDay, which reloads the records and redraws the list and the summary. The
 * unit is read once in onCreate and passed to the adapter, so a unit change made elsewhere shows
 * only after the activity is created again.
 */
package com.calsanix.health.slcdrink.historydrink;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.NativeAds;
import com.calsanix.health.slcmain.mainactivity.BaseThemeActivity;
import app.drink.ui.WaterEntry;
import app.drink.history.HistoryDrinkAdapter;
import app.prefs.PreferenceStore;
import app.storage.DbQueries;

import com.google.android.ads.nativetemplates.TemplateView;
import com.calsanix.health.R;
import com.calsanix.health.slcdrink.WaveLoadingView;
import com.calsanix.health.theme.TextViewTheme;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class HistoryDrinkActivity extends BaseThemeActivity implements View.OnClickListener {
    public ImageView backIc;
    public WaveLoadingView wave;
    public TextView percentView;
    public PreferenceStore pref;
    public int totalDrink=0;
    public int percent=0;
    public RecyclerView rcvHistory;
    public HistoryDrinkAdapter adapter;
    public TextView dateTv;
    public SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd - MM - yyyy");
    public ImageView btnPreDate,btnNextDate;
    public ArrayList<WaterEntry> drinkItems=new ArrayList<>();
    public TextViewTheme sumValue;
    public TextViewTheme sumUnit;
    /**
     * 0 means millilitres; any other value means US fluid ounces, converted at 0.033814 per
     * millilitre.
     */
    public int unit=0;
    public Calendar mCalendar;
    /**
     * Day of year of mCalendar; onClick changes it first and then writes it back into the
     * calendar.
     */
    public int day=0;

    public static final int INITIAL_VALUE=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_drink_activity);
        pref= PreferenceStore.getInstance();
        sumValue=findViewById(R.id.value_per_sum);
        sumUnit=findViewById(R.id.value_per_sum_unit);
        unit=PreferenceStore.getInstance().preferences.getInt("UNIT_DRINK",INITIAL_VALUE);
        if(unit==0){
            sumUnit.setText(getResources().getString(R.string.unit_mililit));
        }else {
            sumUnit.setText(getResources().getString(R.string.unit_us_fl_oz));
        }
        pref.preferences.getInt("GOAL_DRINK",2200);

        rcvHistory=findViewById(R.id.re_his_drimk);
        rcvHistory.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        adapter=new HistoryDrinkAdapter(this,unit);
        rcvHistory.setAdapter(adapter);
        dateTv=findViewById(R.id.day_choosed);
        dateTv.setText(""+simpleDateFormat.format(Calendar.getInstance().getTime()));
        btnPreDate=findViewById(R.id.pre_day);
        btnNextDate=findViewById(R.id.next_day);
        btnPreDate.setOnClickListener(this);
        btnNextDate.setOnClickListener(this);
        // Navigation starts at today, and from here on day tracks the day of year of this
        // calendar.
        mCalendar=Calendar.getInstance();
        day=mCalendar.get(Calendar.DAY_OF_YEAR);
        wave =findViewById(R.id.wave_his);
        percentView=findViewById(R.id.percent_text);
        backIc=findViewById(R.id.back_ic);
        backIc.setOnClickListener(this);
        // Loads today's records so the list and summary are filled before any click.
        refreshDay(mCalendar);

        TemplateView template = findViewById(R.id.my_template);
        NativeAds nativeAds=new NativeAds(this,template);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.pre_day:
                day--;
                // Stepping back from day 1 wraps to the last day of the previous year, 365 or 366
                // by getActualMaximum.
                if(day<1){
                    int year = mCalendar.get(Calendar.YEAR);
                    mCalendar.set(Calendar.YEAR,year-1);
                    day = mCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
                    mCalendar.set(Calendar.DAY_OF_YEAR,day);
                    refreshDay(mCalendar);
                }else {
                    mCalendar.set(Calendar.DAY_OF_YEAR, day);
                    refreshDay(mCalendar);
                }
                dateTv.setText(""+simpleDateFormat.format(mCalendar.getTime()));
                break;
            case R.id.next_day:

                day++;
                // Forward steps stop at today's day of year in this year, undoing the increment,
                // so future days are never shown. In an earlier year the step past its last day
                // goes on to 1 January of the next.
                if(mCalendar.get(Calendar.YEAR)==Calendar.getInstance().get(Calendar.YEAR) && day>Calendar.getInstance().get(Calendar.DAY_OF_YEAR)){
                    --day;
                    break;
                }
                mCalendar.set(Calendar.DAY_OF_YEAR,day);
                // Reading the day back keeps it in step after the calendar rolls over: day 366 in
                // a 365-day year becomes 1 January of the next year, and day becomes 1.
                day=mCalendar.get(Calendar.DAY_OF_YEAR);


                refreshDay(mCalendar);
                dateTv.setText(""+simpleDateFormat.format(mCalendar.getTime()));
                break;
            case R.id.back_ic:
                finish();
                break;
        }
    }
    /**
     * Loads records between 00:00 and 23:59 of the calendar's day. The calendar passed in is
     * modified.
     */
    public final void refreshDay(Calendar calendar){
        drinkItems.clear();
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        long from= calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY,23);
        calendar.set(Calendar.MINUTE,59);
        long to=calendar.getTimeInMillis();
        // The result replaces drinkItems, so the clear above only emptied the earlier list; the
        // adapter's own list is then refilled from this one.
        drinkItems=DbQueries.loadWaterRecords(getApplicationContext(),from,to,null);
        totalDrink=0;
        adapter.items.clear();
        adapter.items.addAll(drinkItems);
        adapter.notifyDataSetChanged();
        if(drinkItems.size()>0){
            for(int i=0; i<drinkItems.size(); i++){
                totalDrink+=drinkItems.get(i).value;
            }
            // The goal of the first record is the divisor, and integer division drops the
            // fraction: a total of 1100 against a 2200 goal gives 50, and 1650 gives 75.
            percent= (totalDrink*100)/drinkItems.get(0).goal;
            // The wave gets the inverse of the percentage, so 75 percent sets 25.
            wave.setProgressValue(100-percent);
            if(percent<=100){
                percentView.setText(percent+"%");
            }else {
                percentView.setText("100"+"%");
            }
            int goal=drinkItems.get(0).goal;
            if(unit==0){
                sumValue.setText(totalDrink+"/"+goal+" ");

            }else {
                // Fluid ounces use 0.033814 per millilitre with up to two decimals, so 1100 of
                // 2200 ml shows as 37.2/74.39.
                DecimalFormat decimalFormat=new DecimalFormat("#.##");
                sumValue.setText(decimalFormat.format(totalDrink*0.033814F)+"/"+decimalFormat.format(goal*0.033814F)+" ");
            }
        }else {
            // With no records the summary reads zero of zero and the wave is set to 100, the same
            // value a 0 percent day would give.
            sumValue.setText("0/0 ");
            wave.setProgressValue(100);
            percentView.setText("0%");
        }


    }

    public float amountValue=0;
    public Dialog dialog=null;



}
