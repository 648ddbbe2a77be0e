/*
 * Compound view that inflates the mood_main_view layout into itself as a RelativeLayout and keeps
 * the context and the inflated root in public fields.
 */
package com.calsanix.mood;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.calsanix.health.R;

public class MoodMainView extends RelativeLayout {
    public Context context;
    public View rootView;

    public MoodMainView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        this.rootView = RelativeLayout.inflate(this.context, R.layout.mood_main_view, this);
    }
}
