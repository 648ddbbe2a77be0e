/*
 * Sets up the wheel picker from BasePickerView to choose a reminder interval. The first wheel
 * holds hours and the second holds minutes in five-minute steps. The third wheel and both spacers
 * are hidden. SettingDrink reads the two wheel indices and turns them into minutes.
 */
package com.calsanix.health.slcdrink.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.health.ui.picker.BasePickerView;

import com.calsanix.health.R;

public class ReapeatDrinkTimePicker extends BasePickerView {

    public ReapeatDrinkTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initPickers() {
        View space2=findViewById(R.id.space_2);
        space2.setVisibility(GONE);
        View space1=findViewById(R.id.space_1);
        space1.setVisibility(GONE);
        TextView textDot=findViewById(R.id.dot);
        textDot.setText(":");

        pickerThree.setVisibility(GONE);
        // Hours run from 0 to 3, labelled 00 to 03, and start at 1.
        pickerOne.setMaxValue(3);
        pickerOne.setMinValue(0);
        String labels[]=new String[4];
        for(int i=0;i<=labels.length-1 ;i++){
            labels[i]=String.format("%02d",i);
        }
        pickerOne.setDisplayedValues(labels);
        pickerOne.setValue(1);




    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initValues() {


        pickerTwo.setMaxValue(11);
        pickerTwo.setMinValue(0);
        // Index i is labelled i times 5, so the twelve entries read 00 to 55; the value read back
        // is the index, not the minutes.
        String labels[]=new String[12];
        for(int i=0;i<=labels.length-1 ;i++){
            labels[i]=String.format("%02d",i*5);
        }
        pickerTwo.setDisplayedValues(labels);
        pickerTwo.setValue(0);


    }
}
