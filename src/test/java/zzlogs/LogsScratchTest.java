package zzlogs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.prefs.PreferenceStore;

import com.calsanix.health.AppStart;
import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;

import org.junit.After;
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
    public void reset() { PreferenceStore.instance = null; io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(x -> io.reactivex.schedulers.Schedulers.trampoline()); }

    @After
    public void rx() { io.reactivex.plugins.RxJavaPlugins.reset(); }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void mood() {
        List<Activity> screens = AppStart.launch(true);
        MainActivityStep main = (MainActivityStep) screens.get(screens.size() - 1);
        main.findViewById(R.id.mood_view).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("NEXT " + next);
        com.calsanix.mood.MoodStatisticActivity m = Robolectric.buildActivity(com.calsanix.mood.MoodStatisticActivity.class, next).setup().get();
        idle();
        System.out.println("M: " + AppStart.texts(m));
        m.findViewById(R.id.mood_4).performClick();
        m.findViewById(R.id.time_value).performClick();
        android.app.TimePickerDialog t = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        t.updateTime(8, 5);
        t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        m.findViewById(R.id.ok).performClick();
        idle();
        System.out.println("M2: " + AppStart.texts(m));
        com.github.mikephil.charting.interfaces.datasets.ILineDataSet set = m.moodChart.chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++) System.out.print(" " + set.getEntryForIndex(i).getX() + ":" + set.getEntryForIndex(i).getY());
        System.out.println();
        app.mood.month.MonthGridAdapter a = m.monthCalendar.dayAdapter;
        System.out.println("GRID count=" + a.getCount() + " offset=" + a.startOffset + " month=" + a.month + " year=" + a.year + " records=" + a.moodRecords.size() + " childs=" + m.monthCalendar.dayGrid.getChildCount());
        for (int i = 0; i < a.moodRecords.size(); i++) if (a.moodRecords.get(i).size() > 0) System.out.println(" day " + (i + 1) + " moods " + a.moodRecords.get(i).size() + " v=" + a.moodRecords.get(i).get(0).moodValue + " h=" + a.moodRecords.get(i).get(0).hourOfDay + ":" + a.moodRecords.get(i).get(0).minute);
    }

    @Test
    public void fitness() {
        List<Activity> screens = AppStart.launch(true);
        MainActivityStep main = (MainActivityStep) screens.get(screens.size() - 1);
        main.findViewById(R.id.go_btn).performClick();
        idle();
        app.ui.otherfitness.OtherFitnessFragment f = (app.ui.otherfitness.OtherFitnessFragment) main.currentFragment;
        System.out.println("F: " + AppStart.texts(main));
        f.rootView.findViewById(R.id.add_fitness).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        app.ui.otherfitness.AddFitDialogView v = (app.ui.otherfitness.AddFitDialogView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        v.typeSpinner.setSelection(2);
        idle();
        System.out.println("type=" + v.fitType + " score=" + v.scoreContainer.getVisibility());
        v.hourInput.setText("1");
        v.minuteInput.setText("30");
        v.scoreInput.setText("5");
        System.out.println("inputs " + v.hourInput.getText() + " " + v.minuteInput.getText());
        v.okButton.performClick();
        idle();
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " showing=" + dialog.isShowing());
        System.out.println("F2: " + AppStart.texts(main));
        androidx.recyclerview.widget.RecyclerView r = f.recyclerView;
        r.getChildAt(2).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + next.getExtras());
        com.calsanix.health.slcotherfitness.statistic.StatisticOtherFitActivity s = Robolectric.buildActivity(com.calsanix.health.slcotherfitness.statistic.StatisticOtherFitActivity.class, next).setup().get();
        idle();
        System.out.println("S: " + AppStart.texts(s));
        com.github.mikephil.charting.interfaces.datasets.IBarDataSet set = s.chart.chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++) System.out.print(" " + set.getEntryForIndex(i).getX() + ":" + set.getEntryForIndex(i).getY());
        System.out.println();
        s.timeSpinner.setSelection(1);
        idle();
        set = s.chart.chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++) if (set.getEntryForIndex(i).getY() != 0) System.out.print(" M " + set.getEntryForIndex(i).getX() + ":" + set.getEntryForIndex(i).getY());
        System.out.println();
        Robolectric.buildActivity(com.calsanix.health.slcotherfitness.OtherFitStatisticActivity.class).setup();
        main.mainFragment.onPause(); main.mainFragment.onResume();
        idle();
        System.out.println("HOME: " + AppStart.texts(main));
        main.mainFragment.onPause(); main.mainFragment.onResume();
        idle();
        System.out.println("HOME2: " + AppStart.texts(main));
    }

    static void addFit(app.ui.otherfitness.OtherFitnessFragment f, int type, String h, String m, int day) {
        f.rootView.findViewById(R.id.add_fitness).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        app.ui.otherfitness.AddFitDialogView v = (app.ui.otherfitness.AddFitDialogView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        v.typeSpinner.setSelection(type);
        idle();
        v.hourInput.setText(h);
        v.minuteInput.setText(m);
        v.scoreInput.setText("5");
        v.dateText.performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(2026, 11, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        v.okButton.performClick();
        idle();
    }

    @Test
    public void lastEntry() {
        List<Activity> screens = AppStart.launch(true);
        MainActivityStep main = (MainActivityStep) screens.get(screens.size() - 1);
        main.findViewById(R.id.go_btn).performClick();
        idle();
        app.ui.otherfitness.OtherFitnessFragment f = (app.ui.otherfitness.OtherFitnessFragment) main.currentFragment;
        addFit(f, 1, "0", "20", 10);
        addFit(f, 1, "1", "5", 12);
        idle();
        System.out.println("LAST: " + AppStart.texts(main));
    }
}
