/*
 * Lets the user pick body weight as a whole number on pickerOne plus a tenths digit on pickerTwo.
 * The unit is pounds or kilograms according to the USER_UNIT_IS_MILE preference, which defaults to
 * true (pounds). The constructor sets the wheel range for the current unit and initListeners fixes
 * pickerThree to the unit label. saveWeight writes a display string and a kilogram float to
 * PreferenceStore and shows the value on a TextView.
 */
package com.calsanix.health.userinfor.body;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.prefs.PreferenceStore;
import app.health.ui.picker.BasePickerView;

import com.calsanix.health.R;

public class WeightPickerView extends BasePickerView {

    @Override
    public void initValues() {
        this.pickerTwo.setMaxValue(9);
        this.pickerTwo.setMinValue(0);
        this.pickerTwo.setValue(0);
    }

    public WeightPickerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The ranges depend on the unit preference as read at this moment.
        initPickers();
    }

    @Override
    public void initPickers() {
        // Kilograms span 20 to 250 and start at 78; pounds span 4 to 799 and start at 176.
        if (!PreferenceStore.getInstance().preferences.getBoolean(PreferenceStore.PrefKey.USER_UNIT_IS_MILE.name(), true)) {
            this.pickerOne.setMaxValue(250);
            this.pickerOne.setMinValue(20);
            this.pickerOne.setValue(78);
            return;
        }
        this.pickerOne.setMaxValue(799);
        this.pickerOne.setMinValue(4);
        this.pickerOne.setValue(176);
    }

    @Override
    public void initListeners() {
        String[] units;
        if (PreferenceStore.getInstance().preferences.getBoolean(PreferenceStore.PrefKey.USER_UNIT_IS_MILE.name(), true)) {
            units = new String[]{getContext().getResources().getString(R.string.weight_unit_lb)};
        } else {
            units = new String[]{getContext().getResources().getString(R.string.weight_unit_kg)};
        }
        this.pickerThree.setMaxValue(0);
        this.pickerThree.setMinValue(0);
        this.pickerThree.setDisplayedValues(units);
    }

    public void saveWeight(TextView textView) {
        float weightKg;
        String unit;
        if (!PreferenceStore.getInstance().preferences.getBoolean(PreferenceStore.PrefKey.USER_UNIT_IS_MILE.name(), true)) {
            unit = getContext().getResources().getString(R.string.weight_unit_kg);
            // Kilograms need no conversion, so 78 and 3 on the wheels give 78.3 kg.
            weightKg = (this.pickerOne.getValue() + (this.pickerTwo.getValue() * 0.1f)) * 1.0f;
            textView.setText((this.pickerOne.getValue() + (this.pickerTwo.getValue() * 0.1f)) + " " + unit);
            PreferenceStore store = PreferenceStore.getInstance();
            store.beginEdit();
            // The stored string puts the unit straight after the number with no space, unlike the
            // text view.
            store.editor.putString(PreferenceStore.PrefKey.USER_WEIGHT_STRING.name(), this.pickerOne.getValue() + (this.pickerTwo.getValue() * 0.1f) + unit);
            store.commit();
        } else {
            unit = getContext().getResources().getString(R.string.weight_unit_lb);
            // A pound is 0.453592 kg, so 176.0 lb is stored as 79.83 kg.
            weightKg = (this.pickerOne.getValue() + (this.pickerTwo.getValue() * 0.1f)) * 0.453592f;
            textView.setText((this.pickerOne.getValue() + (this.pickerTwo.getValue() * 0.1f)) + " " + unit);
            PreferenceStore store = PreferenceStore.getInstance();
            store.beginEdit();
            store.editor.putString(PreferenceStore.PrefKey.USER_WEIGHT_STRING.name(), this.pickerOne.getValue() + (this.pickerTwo.getValue() * 0.1f) + unit);
            store.commit();
        }
        // The kilogram float is saved for both units, so USER_WEIGHT_KG is always metric whatever
        // the display unit.
        PreferenceStore weightStore = PreferenceStore.getInstance();
        weightStore.beginEdit();
        weightStore.editor.putFloat(PreferenceStore.PrefKey.USER_WEIGHT_KG.name(), weightKg);
        weightStore.commit();
    }
}
