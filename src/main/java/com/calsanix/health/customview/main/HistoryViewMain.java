/*
 * Inflates the history row and styles it from MainActivityStep.currentTheme. Theme 0 gets the
 * bg_goal background and a black icon tint; any other value gets the dark background and a white
 * tint.
 */
package com.calsanix.health.customview.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;

public class HistoryViewMain extends RelativeLayout {

    public Context context;
    public View rootView;

    public HistoryViewMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rootView = inflate(context, R.layout.his_main_view, this);
        ImageView historyIcon = rootView.findViewById(R.id.his_icon);

        // The theme is read once here, so changing currentTheme later does not restyle a view that
        // already exists.
        if(MainActivityStep.currentTheme == 0) {
            rootView.findViewById(R.id.container).setBackground(getResources().getDrawable(R.drawable.bg_goal));
            historyIcon.setColorFilter(getResources().getColor(R.color.black));
        } else {
            rootView.findViewById(R.id.container).setBackground(getResources().getDrawable(R.drawable.bg_his_dark));
            historyIcon.setColorFilter(getResources().getColor(R.color.white));
        }
    }
}
