/*
 * Themed activity that runs the base class setup and then shows the weight_statistic_activity
 * layout, with no behaviour beyond that.
 */
package com.calsanix.health.slcotherfitness;

import android.os.Bundle;

import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.BaseThemeActivity;

public class OtherFitStatisticActivity extends BaseThemeActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weight_statistic_activity);
    }
}
