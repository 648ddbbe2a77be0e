/*
 * Lets the user pick a body height in feet and inches or in centimetres, chosen by the
 * USER_UNIT_IS_MILE preference, which defaults to true (feet). In feet mode one wheel, pickerFt,
 * steps through 106 labelled inch counts. In centimetre mode pickerOne gives whole centimetres and
 * pickerTwo a tenths digit. initListeners shows the wheels for the current mode and fixes
 * pickerThree to one unit label. saveHeight stores a display string and a centimetre float in
 * PreferenceStore and shows the string on a TextView.
 */
package com.calsanix.health.userinfor.body;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.prefs.PreferenceStore;
import app.health.ui.picker.BasePickerView;

import com.calsanix.health.R;

public class HeightPicker extends BasePickerView {
    public HeightPicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.pickerFt.setMaxValue(105);
        this.pickerFt.setMinValue(0);
        // Index i means feet i / 12 + 1 and inches i % 12, so 0 is "1ft, 0 in" and 105 is "9ft, 9
        // in". There is one label for each value of the 0 to 105 range set above.
        String[] labels = new String[106];
        int i = 0;
        while (i < 106) {
            StringBuilder label = new StringBuilder("");
            label.append((i / 12) + 1);
            label.append("ft, ");
            label.append(i % 12);
            label.append(" in");
            labels[i] = label.toString();
            i++;
        }
        this.pickerFt.setDisplayedValues(labels);
        // Value 59 starts the wheel on 5 ft 11 in.
        this.pickerFt.setValue(59);
    }

    @Override
    public void initListeners() {
        String[] units;
        boolean isMile = PreferenceStore.getInstance().preferences.getBoolean(PreferenceStore.PrefKey.USER_UNIT_IS_MILE.name(), true);
        if (isMile) {
            units = new String[]{getContext().getResources().getString(R.string.height_unit_ft)};
            this.pickerFt.setVisibility(View.VISIBLE);
            this.pickerOne.setVisibility(View.INVISIBLE);
            this.pickerTwo.setVisibility(View.INVISIBLE);
            this.dotView.setVisibility(View.INVISIBLE);
            this.spaceView.setVisibility(View.INVISIBLE);
        } else {
            units = new String[]{getContext().getResources().getString(R.string.height_unit_cm)};
            this.pickerFt.setVisibility(View.INVISIBLE);
            this.pickerOne.setVisibility(View.VISIBLE);
            this.pickerTwo.setVisibility(View.VISIBLE);
            this.dotView.setVisibility(View.VISIBLE);
            this.spaceView.setVisibility(View.VISIBLE);
        }
        // A max and min of zero leave pickerThree with a single position, so it shows only the
        // unit label.
        this.pickerThree.setMaxValue(0);
        this.pickerThree.setMinValue(0);
        this.pickerThree.setDisplayedValues(units);
    }

    public void saveHeight(TextView textView) {
        float heightCm;
        if (!PreferenceStore.getInstance().preferences.getBoolean(PreferenceStore.PrefKey.USER_UNIT_IS_MILE.name(), true)) {
            // For example, 180 on pickerOne and 5 on pickerTwo give 180.5 cm.
            heightCm = this.pickerOne.getValue() + (this.pickerTwo.getValue() * 0.1f);
            PreferenceStore store = PreferenceStore.getInstance();
            String heightText = heightCm + " " + getContext().getResources().getString(R.string.height_unit_cm);
            store.beginEdit();
            store.editor.putString(PreferenceStore.PrefKey.USER_HEIGHT_STRING.name(), heightText);
            store.commit();
            textView.setText(heightCm + " " + getContext().getResources().getString(R.string.height_unit_cm));
            StringBuilder builder = new StringBuilder(" valueH = ");
            builder.append(heightCm);
            Log.d("slc_picker ", builder.toString());
        } else {
            float pickerValue = this.pickerFt.getValue();
            // Integer division gives the feet and the remainder gives the inches, so the default
            // 59 becomes 5 × 30.48 + 11 × 2.54 = 180.34 cm.
            heightCm = (((this.pickerFt.getValue() / 12) + 1) * 30.48f) + (2.54f * (pickerValue % 12.0f));
            PreferenceStore store = PreferenceStore.getInstance();
            // The saved text is the wheel's own label, so it matches what the picker showed.
            String heightText = this.pickerFt.getDisplayedValues()[this.pickerFt.getValue()];
            store.beginEdit();
            store.editor.putString(PreferenceStore.PrefKey.USER_HEIGHT_STRING.name(), heightText);
            store.commit();
            textView.setText(String.valueOf(this.pickerFt.getDisplayedValues()[this.pickerFt.getValue()]));
        }
        StringBuilder feetBuilder = new StringBuilder(" feet = ");
        feetBuilder.append((this.pickerFt.getValue() / 12) + 1);
        feetBuilder.append(" in= ");
        feetBuilder.append(this.pickerFt.getValue() % 12);
        Log.d("slc_picker ", feetBuilder.toString());
        // Both branches assign heightCm, and this float is written whichever unit is active, so
        // USER_HEIGHT_CM always holds centimetres.
        PreferenceStore heightStore = PreferenceStore.getInstance();
        heightStore.beginEdit();
        heightStore.editor.putFloat(PreferenceStore.PrefKey.USER_HEIGHT_CM.name(), heightCm);
        heightStore.commit();
    }

    @Override
    public void initPickers() {
        // Whole centimetres run from 90 to 250, starting at 180, and pickerTwo supplies the
        // decimal.
        this.pickerOne.setMaxValue(250);
        this.pickerOne.setMinValue(90);
        this.pickerOne.setValue(180);
    }

    @Override
    public void initValues() {
        // pickerTwo holds a single tenths digit from 0 to 9.
        this.pickerTwo.setMaxValue(9);
        this.pickerTwo.setMinValue(0);
        this.pickerTwo.setValue(0);
    }
}
