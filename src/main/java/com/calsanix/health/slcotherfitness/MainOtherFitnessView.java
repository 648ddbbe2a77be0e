/*
 * Custom RelativeLayout that inflates main_other_fit_layout into itself and keeps handles to its
 * current_day label and go_btn view, so callers can set the label text and the click handling
 * after construction.
 */
package com.calsanix.health.slcotherfitness;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsanix.health.R;
import com.calsanix.health.theme.TextViewTheme;

public class MainOtherFitnessView extends RelativeLayout {
    public View rootView;
    public Context context;
    public TextViewTheme currentDay;
    public TextView goButton;
    public int fitValue = 0;
    public float fitProgress = 0f;

    public MainOtherFitnessView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Passing this as the root attaches the inflated children to this layout, so the returned
        // view is this layout itself and the lookups below search its children.
        rootView = inflate(getContext(), R.layout.main_other_fit_layout,this);
        currentDay = rootView.findViewById(R.id.current_day);
        goButton = rootView.findViewById(R.id.go_btn);
    }

}
