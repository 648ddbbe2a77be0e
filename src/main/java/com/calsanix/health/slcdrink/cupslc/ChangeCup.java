/*
 * Lets the user pick a cup size from a vertical list. On each creation it first writes every
 * default capacity from the cup_def array through the app's content provider, tagging each row
 * with MODULE_CUP, and only then inflates the layout and builds the list adapter. Both the top
 * bar's back callback and the back container close the activity.
 */
package com.calsanix.health.slcdrink.cupslc;

import android.content.ContentValues;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.NativeAds;
import com.calsanix.health.slcmain.mainactivity.BaseThemeActivity;
import app.cup.ui.CupAdapter;

import com.google.android.ads.nativetemplates.TemplateView;
import com.calsanix.health.R;
import com.calsanix.health.customview.TopBarFragment;
import com.calsanix.health.sqlite.AppProvider;

public class  ChangeCup extends BaseThemeActivity implements TopBarFragment.BackClickListener {
    public TopBarFragment topBar;
    public RecyclerView cupRecycler;
    public CupAdapter cupAdapter;

    public RelativeLayout backContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int[] capacities = getResources().getIntArray(R.array.cup_def);

        // store the default cup sizes through the content provider
        for(int cupValue:capacities){
            // Each insert has its own try, so a failure on one capacity is printed and the loop
            // goes on to the next value.
            try {
                ContentValues values=new ContentValues();

                values.put("MODULE","MODULE_CUP");

                values.put("drinkCupValue",cupValue);
                Log.d("slc_cup_db","CUP_VALUE = "+cupValue);
                // The insert runs every time the activity is created, once per entry in cup_def,
                // before any view exists.
                getContentResolver().insert(AppProvider.CONTENT_URI,values);

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        setContentView(R.layout.change_cup_activity);

        topBar = findViewById(R.id.top_container);
        // The activity itself receives the top bar's back click, which onBackClick handles by
        // finishing.
        topBar.setListenerBackClick(this);

        cupRecycler=findViewById(R.id.recycle_cup);
        cupRecycler.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        // The adapter is given this activity as its context and set on the list only after the
        // vertical layout manager is in place.
        cupAdapter=new CupAdapter(this);
        cupRecycler.setAdapter(cupAdapter);

        backContainer=findViewById(R.id.back_con);
        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView backImv=findViewById(R.id.back_ic);

        TemplateView template = findViewById(R.id.my_template);
        NativeAds nativeAds=new NativeAds(this,template);
    }
    @Override
    public void onBackClick() {
        finish();
    }
}
