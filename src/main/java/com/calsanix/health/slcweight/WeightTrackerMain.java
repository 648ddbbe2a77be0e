/*
 * A layout view that inflates weight_main_layout into itself and keeps references to its add
 * button, its last-value text and the shared preference store. The two-argument constructor lets
 * it be declared in layout XML.
 */
package com.calsanix.health.slcweight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.prefs.PreferenceStore;

import com.calsanix.health.R;
import com.calsanix.health.theme.TextViewButtonClick;
import com.calsanix.health.theme.TextViewTheme;

import java.util.Calendar;

public class WeightTrackerMain extends RelativeLayout {

    public Context context;

    public View contentView;

    public PreferenceStore prefs;

    public Calendar calendar;

    public float weight;

    public TextViewButtonClick addButton;

    public TextViewTheme lastValueText;

    public WeightTrackerMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // With this view as root, inflate attaches the layout's views as children and returns this
        // view, so contentView is this view.
        contentView = inflate(context, R.layout.weight_main_layout, this);
        addButton = contentView.findViewById(R.id.add_btn);
        lastValueText = contentView.findViewById(R.id.w_last_value);
        prefs = PreferenceStore.getInstance();
    }
}
