package zzlogs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import app.prefs.PreferenceStore;

import com.calsanix.health.AppStart;
import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.slcweight.StatisticWeightActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogsScratchTest {
    @Before
    public void reset() { PreferenceStore.instance = null; }

    @Test
    public void weight() {
        List<Activity> screens = AppStart.launch(true);
        MainActivityStep main = (MainActivityStep) screens.get(screens.size() - 1);
        System.out.println("MAIN: " + AppStart.texts(main));
        main.findViewById(R.id.weight_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("NEXT " + next);
        StatisticWeightActivity w = Robolectric.buildActivity(StatisticWeightActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("W: " + AppStart.texts(w));
        w.findViewById(R.id.date_value).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(2025, 0, 31);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) w.findViewById(R.id.weight_value)).setText("150");
        w.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("W2: " + AppStart.texts(w));
        com.github.mikephil.charting.interfaces.datasets.IBarDataSet set = w.chart.chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++) System.out.print(" " + set.getEntryForIndex(i).getX() + ":" + set.getEntryForIndex(i).getY());
        System.out.println();
        main = Robolectric.buildActivity(MainActivityStep.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("MAIN2: " + AppStart.texts(main));
    }
}
