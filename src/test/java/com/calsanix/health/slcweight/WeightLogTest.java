/*
 * Drives the weight screen through its real views under Robolectric and reads the results back
 * from the chart's bar entries, the content provider rows and the preference store. save() walks
 * the date dialog, the weight field and the Save button in the order a user would. The Rx io
 * scheduler is replaced by a trampoline so saves finish on the test thread, and idle() drains the
 * main looper after each click so posted UI updates land before the asserts. Only the first test
 * starts at the home card; the others open the screen directly.
 */
package com.calsanix.health.slcweight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;

import app.prefs.PreferenceStore;

import com.calsanix.health.AppStart;
import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.slcmain.mainfragment.NewMainFragment;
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

/** The weight log: entry by date in lb or kg, one row a day, the week/month/year chart, the home card. */
@RunWith(RobolectricTestRunner.class)
public class WeightLogTest {

    private Application app;
    /**
     * Read once per test instance, so every save and every expected bar or row in a test refers to
     * the same day.
     */
    private final Calendar today = Calendar.getInstance();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A trampoline runs each io task at once on the calling thread, so database writes are
        // done when performClick returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Undoes the scheduler swap so later tests get the normal io scheduler back.
        RxJavaPlugins.reset();
    }

    private static void idle() {
        // Runs the tasks posted to the main looper, such as the chart reload after a save, which
        // would otherwise not run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void useKilograms() {
        PreferenceStore store = PreferenceStore.getInstance();
        store.beginEdit();
        // Storing false under USER_UNIT_IS_MILE is what the later asserts show switches the weight
        // screen to kilograms.
        store.editor.putBoolean(PreferenceStore.PrefKey.USER_UNIT_IS_MILE.name(), false);
        store.commit();
    }

    private static StatisticWeightActivity weightScreen() {
        // setup() takes the activity through create, start and resume, and idle() then lets its
        // first chart load finish.
        StatisticWeightActivity screen = Robolectric.buildActivity(StatisticWeightActivity.class).setup().get();
        idle();
        return screen;
    }

    /** Picks the day in the date dialog, types the weight and presses Save. */
    private static void save(StatisticWeightActivity screen, Calendar day, String weight) {
        // A null day skips the date dialog entirely, which is how the tests leave the date
        // unchosen.
        if (day != null) {
            screen.dateText.performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        screen.weightValue.setText(weight);
        screen.okButton.performClick();
        idle();
    }

    /**
     * Looks a bar up by its x value rather than by index, because the data set's entry order need
     * not match the day or month number.
     */
    private static float bar(ChartWeight chart, int x) {
        IBarDataSet set = chart.chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == x) {
                return set.getEntryForIndex(i).getY();
            }
        }
        // Failing with the x value tells which day or month had no bar.
        throw new AssertionError("no bar at " + x);
    }

    private int rows(String selection, int... args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            // Selection arguments must be strings, so each int is turned into its decimal text.
            values[i] = String.valueOf(args[i]);
        }
        // Try-with-resources closes the cursor even when getCount throws.
        try (Cursor cursor = app.getContentResolver().query(AppProvider.CONTENT_URI, null, selection, values, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void aWeightSavedFromTheHomeCardShowsInTheWeekChartAndOnTheCard() {
        List<Activity> screens = AppStart.launch(true);
        // The last activity launch() returns is the main screen, whose fragment holds the home
        // card.
        NewMainFragment home = ((MainActivityStep) screens.get(screens.size() - 1)).mainFragment;
        home.weightLayout.performClick();
        // The home card's click only records an intent; the test builds the activity from that
        // intent itself.
        StatisticWeightActivity screen = Robolectric.buildActivity(StatisticWeightActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        // With no unit preference stored, the screen starts in pounds.
        assertEquals(app.getString(R.string.weight_unit_lb), screen.weightUnitText.getText().toString());

        save(screen, today, "150");

        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // After a successful save the date field returns to its prompt, so the next entry needs a
        // new date.
        assertEquals(app.getString(R.string.choose_date), screen.dateText.getText().toString());
        // Pounds are kept in kg (x 0.453592) and drawn in pounds again, Monday at x = 1.
        int weekday = (today.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        // For a Sunday, DAY_OF_WEEK is 1, so (1 + 5) % 7 + 1 = 7 and the bar is the last of the
        // week.
        assertEquals(150f, bar(screen.chart, weekday), 0.01f);

        screen.finish();
        // Pausing and resuming the fragment is what makes the home card read the saved weight
        // again.
        home.onPause();
        home.onResume();
        idle();
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(today.getTime()) + " - 150lb",
                home.weightLayout.lastValueText.getText().toString());
    }

    @Test
    public void kilogramsAreKeptAsTypedOneRowADayAndAnEarlierDayLeavesTheLastWeight() {
        useKilograms();
        StatisticWeightActivity screen = weightScreen();
        assertEquals(app.getString(R.string.weight_unit_kg), screen.weightUnitText.getText().toString());

        save(screen, today, "70");
        // A second save on the same day replaces the first, so one row remains for today.
        save(screen, today, "72.5");
        Calendar earlier = (Calendar) today.clone();
        earlier.add(Calendar.DAY_OF_YEAR, -3);
        // Three days back may fall in the previous year, which is why the row check uses earlier's
        // own year.
        save(screen, earlier, "80");

        String day = "timeWeightYear=? AND timeWeightDayOfYear=?";
        assertEquals(1, rows(day, today.get(Calendar.YEAR), today.get(Calendar.DAY_OF_YEAR)));
        // The earlier day's 80 kg does not overwrite the last weight, since today's entry is
        // newer.
        assertEquals(72.5f, PreferenceStore.getInstance().preferences.getFloat("LAST_WEIGHT_VALUE", 0f), 0f);
        assertEquals(today.get(Calendar.DAY_OF_YEAR), PreferenceStore.getInstance().preferences.getInt("DAY_LAST_WEIGHT", 0));
        assertEquals(1, rows(day, earlier.get(Calendar.YEAR), earlier.get(Calendar.DAY_OF_YEAR)));
    }

    @Test
    public void anEmptyOrZeroWeightOrNoDateIsRefused() {
        useKilograms();
        StatisticWeightActivity screen = weightScreen();

        // Weight given but no date chosen.
        save(screen, null, "70");
        assertEquals(app.getString(R.string.weight_requst_input), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        save(screen, today, "");
        assertEquals(app.getString(R.string.weight_requst_input), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        save(screen, null, "0");
        assertEquals(app.getString(R.string.weight_requst_input), ShadowToast.getTextOfLatestToast());

        // Day of year is at least 1, so this counts every row of the current year.
        assertEquals(0, rows("timeWeightYear=? AND timeWeightDayOfYear>=?", today.get(Calendar.YEAR), 1));
        // YEAR_LAST_WEIGHT still at its default of 0 means no last weight was recorded.
        assertEquals(0, PreferenceStore.getInstance().preferences.getInt("YEAR_LAST_WEIGHT", 0));
    }

    @Test
    public void theMonthViewHasABarOnEachDayAndTheYearViewTheMonthsAverage() {
        useKilograms();
        StatisticWeightActivity screen = weightScreen();
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        Calendar last = (Calendar) today.clone();
        // The first and last days of the current month give the month view bars at both ends.
        last.set(Calendar.DAY_OF_MONTH, today.getActualMaximum(Calendar.DAY_OF_MONTH));
        save(screen, first, "70");
        save(screen, last, "80");

        // Spinner position 1 is the month view and 2 the year view.
        screen.timeSpinner.setSelection(1);
        idle();
        assertEquals(70f, bar(screen.chart, 1), 0.01f);
        assertEquals(80f, bar(screen.chart, last.get(Calendar.DAY_OF_MONTH)), 0.01f);

        screen.timeSpinner.setSelection(2);
        idle();
        // Calendar.MONTH counts from 0, so the month's bar sits at MONTH + 1, holding (70 + 80) /
        // 2 = 75.
        assertEquals(75f, bar(screen.chart, today.get(Calendar.MONTH) + 1), 0.01f);
    }

    @Test
    public void aWeekOfLastYearIsChartedAndTheMonthStaysWhenTheScreenComesBack() {
        useKilograms();
        ActivityController<StatisticWeightActivity> controller = Robolectric.buildActivity(StatisticWeightActivity.class).setup();
        StatisticWeightActivity screen = controller.get();
        idle();
        Calendar lastYear = (Calendar) today.clone();
        lastYear.add(Calendar.YEAR, -1);
        save(screen, lastYear, "70");

        // A copy is passed so lastYear stays the date it was saved with.
        screen.chart.loadWeekData((Calendar) lastYear.clone(), false);
        assertEquals(70f, bar(screen.chart, (lastYear.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1), 0.01f);

        screen.timeSpinner.setSelection(1);
        idle();
        // Leaves and returns to the screen without recreating it, so the chosen month view must
        // survive onStop and onRestart.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(new SimpleDateFormat("MMM yyyy").format(today.getTime()), screen.monthText.getText().toString());
        // The month view holds one entry per day of the month, even on days with no weight.
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), screen.chart.chart.getData().getDataSetByIndex(0).getEntryCount());
    }
}
