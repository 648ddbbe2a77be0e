/*
 * Robolectric tests of the fitness tab and the chart screen for each type. Entries go in either
 * through the tab's add dialog, driven by addDialog and fill, or straight into the app's content
 * provider through insertFit. The tests then read the tab's rows, the home screen card and the
 * chart's bars. TREADMILL and BOXING serve as the spinner position, the adapter position and the
 * stored typeFit value alike. Each test runs io work on the calling thread, so loads are done once
 * the main looper is idled.
 */
package app.ui.otherfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calsanix.health.AppStart;
import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.slcmain.mainfragment.NewMainFragment;
import com.calsanix.health.slcotherfitness.OtherFitStatisticActivity;
import com.calsanix.health.slcotherfitness.statistic.ChartOtherFit;
import com.calsanix.health.slcotherfitness.statistic.StatisticOtherFitActivity;
import com.calsanix.health.slcweight.ChartWeight;
import com.calsanix.health.sqlite.AppProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** The fitness tab's twelve types with their last entry, the add dialog, and the chart per type. */
@RunWith(RobolectricTestRunner.class)
public class OtherFitnessTest {

    /**
     * Treadmill entries need a score, while boxing entries hide the score field and need none.
     */
    private static final int TREADMILL = 2;
    private static final int BOXING = 1;

    private Application app;
    /**
     * Fixed when the test object is built; the expected dates and bar positions are taken from it.
     */
    private final Calendar today = Calendar.getInstance();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivityStep mainScreen() {
        List<Activity> screens = AppStart.launch(true);
        return (MainActivityStep) screens.get(screens.size() - 1);
    }

    private static OtherFitnessFragment fitnessTab(MainActivityStep main) {
        // The bottom-bar button is pressed with a down and an up touch, and idling lets the
        // fragment switch finish before currentFragment is read.
        View button = main.findViewById(R.id.bot_other_fitness);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        return (OtherFitnessFragment) main.currentFragment;
    }

    /** Opens the add dialog and picks the type; a null day keeps the dialog's today. */
    private static AddFitDialogView addDialog(OtherFitnessFragment tab, int type, Calendar day) {
        tab.addButton.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The form is taken as the first child of the dialog's content frame.
        AddFitDialogView form = (AddFitDialogView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        form.typeSpinner.setSelection(type);
        // Idling lets the spinner's selection listener run, which sets up the fields for the type,
        // such as the score container.
        idle();
        if (day != null) {
            form.dateText.performClick();
            // Tapping the date opens a date picker as the latest dialog, and its positive button
            // applies the chosen day to the form.
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        return form;
    }

    private static void fill(AddFitDialogView form, String hours, String minutes, String score) {
        form.hourInput.setText(hours);
        form.minuteInput.setText(minutes);
        form.scoreInput.setText(score);
        // OK checks the fields; a refused entry shows a toast and leaves the dialog open.
        form.okButton.performClick();
        idle();
    }

    private static FitHistoryAdapter.HistoryViewHolder row(OtherFitnessFragment tab, int type) {
        // A row's adapter position equals its type number.
        return (FitHistoryAdapter.HistoryViewHolder) tab.recyclerView.findViewHolderForAdapterPosition(type);
    }

    /**
     * Finds the bar by its x value rather than its list position, and fails the test if no bar has
     * that x.
     */
    private static float bar(ChartOtherFit chart, int x) {
        IBarDataSet set = chart.chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == x) {
                return set.getEntryForIndex(i).getY();
            }
        }
        throw new AssertionError("no bar at " + x);
    }

    private void insertFit(int type, int minutes, Calendar day) {
        // An entry as the content provider stores it: the day is kept as day of year plus year,
        // and the whole duration goes into minutes with hours set to 0.
        ContentValues fit = new ContentValues();
        fit.put("MODULE", "MODULE_OTHER_FIT");
        fit.put("typeFit", type);
        fit.put("hourOtherFit", 0);
        fit.put("minuteOtherFit", minutes);
        fit.put("repsOtherFit", 0);
        fit.put("dayOfYearOtherFit", day.get(Calendar.DAY_OF_YEAR));
        fit.put("yearOtherFit", day.get(Calendar.YEAR));
        app.getContentResolver().insert(AppProvider.CONTENT_URI, fit);
    }

    private int rows(int type) {
        // Counts the entries of one type, and try-with-resources closes the cursor.
        try (Cursor cursor = app.getContentResolver().query(AppProvider.CONTENT_URI, null, "typeFit=? ",
                new String[]{String.valueOf(type)}, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void anEntryAddedInTheFitnessTabShowsInItsRowAndOnTheHomeCard() {
        MainActivityStep main = mainScreen();
        OtherFitnessFragment tab = fitnessTab(main);
        // The adapter has a row for each of the twelve types, even with no entries.
        assertEquals(12, tab.adapter.getItemCount());

        // One and a half hours with a score of 5, on today's date.
        fill(addDialog(tab, TREADMILL, null), "1", "30", "5");

        assertEquals("1h 30m", row(tab, TREADMILL).durationText.getText().toString());
        // The expected date uses the default locale's month abbreviation, matching the row's
        // format.
        assertEquals(new SimpleDateFormat("MMM dd yyyy").format(today.getTime()),
                row(tab, TREADMILL).dateText.getText().toString());
        NewMainFragment home = main.mainFragment;
        // Pausing and resuming the home fragment makes it reload its card with the new entry,
        // where 90 × 17.4 = 1566 kcal.
        home.onPause();
        home.onResume();
        idle();
        // 90 minutes at the treadmill's MET value of 17.4.
        assertTrue(home.otherFitLayout.currentDay.getText().toString().endsWith(" - 01h 30m  - 1566 kcal"));
    }

    @Test
    public void aTypeTappedInTheListOpensItsChartByWeekMonthAndYear() {
        insertFit(TREADMILL, 20, today);
        OtherFitnessFragment tab = fitnessTab(mainScreen());

        // Tapping a row opens the chart screen with the type passed as TYPE_OTHER_FIT_INT.
        row(tab, TREADMILL).itemView.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TREADMILL, opened.getIntExtra("TYPE_OTHER_FIT_INT", -1));
        StatisticOtherFitActivity chart = Robolectric.buildActivity(StatisticOtherFitActivity.class, opened).setup().get();
        idle();

        assertEquals(app.getString(R.string.fit_treadmill), chart.fitTitle.getText().toString());
        // 20 minutes × 17.4 = 348 kcal, expected at today's bar in each of the three ranges.
        float kcal = 20 * 17.4f;
        // Week bars run from Monday = 1 to Sunday = 7: Calendar's Monday (2) gives (2 + 5) % 7 + 1
        // = 1, and Sunday (1) gives 7.
        assertEquals(kcal, bar(chart.chart, (today.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1), 0.01f);
        chart.timeSpinner.setSelection(1);
        idle();
        // In the month view, each day's bar sits at an x equal to the day of the month.
        assertEquals(kcal, bar(chart.chart, today.get(Calendar.DAY_OF_MONTH)), 0.01f);
        chart.timeSpinner.setSelection(2);
        idle();
        // In the year view, each month's bar sits at Calendar.MONTH + 1, because Calendar counts
        // months from 0.
        assertEquals(kcal, bar(chart.chart, today.get(Calendar.MONTH) + 1), 0.01f);

        // The other statistics screen only shows the weight layout.
        OtherFitStatisticActivity other = Robolectric.buildActivity(OtherFitStatisticActivity.class).setup().get();
        assertTrue(other.findViewById(R.id.chart_w) instanceof ChartWeight);
    }

    @Test
    public void anEmptyDurationOrAMissingScoreIsRefusedAndATypeWithoutScoreNeedsNone() {
        // Built directly from MainActivityStep, without going through the launch path.
        OtherFitnessFragment tab = fitnessTab(Robolectric.buildActivity(MainActivityStep.class).setup().get());

        AddFitDialogView form = addDialog(tab, TREADMILL, null);
        fill(form, "", "", "5");
        assertEquals("Please input information", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes the next check see a new toast rather than the first one.
        ShadowToast.reset();
        fill(form, "", "45", "");
        assertEquals("Please input information", ShadowToast.getTextOfLatestToast());
        // Both refused attempts leave the dialog open and store nothing for the treadmill.
        assertTrue(form.dialog.isShowing());
        assertEquals(0, rows(TREADMILL));

        form = addDialog(tab, BOXING, null);
        assertEquals(View.GONE, form.scoreContainer.getVisibility());
        // Empty hours with 45 minutes are accepted and stored, shown as 0h 45m.
        fill(form, "", "45", "");
        assertEquals(1, rows(BOXING));
        assertEquals("0h 45m", row(tab, BOXING).durationText.getText().toString());
    }

    @Test
    public void eachRowShowsItsNewestEntry() {
        OtherFitnessFragment tab = fitnessTab(Robolectric.buildActivity(MainActivityStep.class).setup().get());
        // Two days before today, picked through the dialog's date picker.
        Calendar earlier = (Calendar) today.clone();
        earlier.add(Calendar.DAY_OF_YEAR, -2);

        fill(addDialog(tab, BOXING, earlier), "0", "20", "");
        fill(addDialog(tab, BOXING, today), "1", "5", "");

        // The later day's entry, 1h 5m, is the one shown; it was also the one added last.
        assertEquals("1h 5m", row(tab, BOXING).durationText.getText().toString());

        // A row reused for a type without entries shows none.
        FitHistoryAdapter.HistoryViewHolder reused = row(tab, BOXING);
        // Binding the treadmill position, which has no entries in this test, into a holder that
        // shows a boxing entry must clear both texts.
        tab.adapter.onBindViewHolder(reused, TREADMILL);
        assertEquals("", reused.durationText.getText().toString());
        assertEquals("", reused.dateText.getText().toString());
    }

    @Test
    public void theChartShowsAWeekOfLastYearAndKeepsItsMonthWhenTheScreenComesBack() {
        Calendar lastYear = (Calendar) today.clone();
        lastYear.add(Calendar.YEAR, -1);
        // A treadmill entry one year back, so the chart must find data outside the current year.
        insertFit(TREADMILL, 20, lastYear);
        ActivityController<StatisticOtherFitActivity> controller = Robolectric.buildActivity(StatisticOtherFitActivity.class,
                new Intent().putExtra("TYPE_OTHER_FIT_INT", TREADMILL)).setup();
        StatisticOtherFitActivity screen = controller.get();
        idle();

        // Passes a copy, so lastYear itself is not handed to the chart; the bar is expected at
        // that date's Monday-first weekday x.
        screen.chart.loadWeekData((Calendar) lastYear.clone(), false);
        assertEquals(20 * 17.4f, bar(screen.chart, (lastYear.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1), 0.01f);

        screen.timeSpinner.setSelection(1);
        idle();
        // A full stop and restart of the screen while the month view is selected.
        controller.pause().stop().restart().start().resume();
        idle();
        // After the restart, the chart still shows the current month, with one entry for each of
        // its days.
        assertEquals(new SimpleDateFormat("MMM yyyy").format(today.getTime()), screen.monthLabel.getText().toString());
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), screen.chart.chart.getData().getDataSetByIndex(0).getEntryCount());
    }
}
