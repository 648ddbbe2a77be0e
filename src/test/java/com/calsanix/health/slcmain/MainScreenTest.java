/*
 * Drives the app's main screen under Robolectric. Each test either launches the whole start
 * sequence through AppStart and takes its last activity, or builds the main activity directly. It
 * then clicks or taps views and checks which fragment is current, which activity or intent was
 * started, which dialog is latest and what the cards show. Preferences and provider rows are
 * written before launch so the screen's first load reads them. setUp swaps the io scheduler for a
 * trampoline and tearDown restores it, so loads finish when the main looper is idled; that is why
 * many checks follow an idle call.
 */
package com.calsanix.health.slcmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.drink.ui.DrinkWaterFragment;
import app.goals.setup.GoalSetupFragment;
import app.prefs.PreferenceStore;
import app.setup.RatingDialog;
import app.storage.DbQueries;
import app.summary.TotalInfoFragment;
import app.ui.otherfitness.OtherFitnessFragment;

import com.calsanix.health.AppStart;
import com.calsanix.health.R;
import com.calsanix.health.countstep.CountStepService;
import app.fit.StepCountRecord;
import com.calsanix.health.customview.main.CircleView;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.slcmain.mainfragment.NewMainFragment;
import com.calsanix.health.sqlite.AppProvider;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** The main host, its bottom navigation and quit dialog, the home cards and the 7-day strip. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The Robolectric application, used to read queued activity and service starts and to reach
     * the content resolver.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The loaders' io work runs where it is subscribed, so a looper idle completes the chain.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so the trampoline swap does not reach later test
        // classes.
        RxJavaPlugins.reset();
    }

    /**
     * Writes one preference through the shared store's edit session. Integer and Float go to their
     * typed setters and any other value is cast to Boolean, so only those three types work. Tests
     * call it before launch so the first load sees the value.
     */
    private static void put(String key, Object value) {
        PreferenceStore store = PreferenceStore.getInstance();
        store.beginEdit();
        if (value instanceof Integer) {
            store.editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            store.editor.putFloat(key, (Float) value);
        } else {
            store.editor.putBoolean(key, (Boolean) value);
        }
        store.commit();
    }

    private static MainActivityStep mainScreen() {
        // The launch returns the activities it started, in order; the last one is the main screen,
        // and the cast fails if the sequence ends anywhere else.
        List<Activity> screens = AppStart.launch(true);
        return (MainActivityStep) screens.get(screens.size() - 1);
    }

    private static void idle() {
        // Runs everything posted to the main looper so far, including the fragment transactions
        // and loader results that clicks schedule.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
        // A down event then an up event at the view's origin, dispatched as touches rather than
        // through performClick, so views that act in their touch handling receive them; the idle
        // then lets the resulting work run.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    private String opened() {
        // Takes the oldest unread start; with nothing queued the intent is null and the next line
        // throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Explicit intents are named by their class, implicit ones by action and data joined with
        // a space, e.g. the view action followed by a market Uri.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void bottomButtonsSwitchTabsAndBackAsksBeforeQuitting() {
        MainActivityStep main = mainScreen();
        // The step service the splash started, as Android runs it; the My tab reads from it.
        Robolectric.buildService(CountStepService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The home fragment is current before any tab is pressed.
        assertTrue(main.currentFragment instanceof NewMainFragment);

        tap(main.findViewById(R.id.bot_other_fitness));
        assertTrue(main.currentFragment instanceof OtherFitnessFragment);
        // A non-home tab makes the fragment container visible; going home sets it back to
        // INVISIBLE further down.
        assertEquals(View.VISIBLE, main.fragmentContainer.getVisibility());
        tap(main.findViewById(R.id.bot_water));
        assertTrue(main.currentFragment instanceof DrinkWaterFragment);
        tap(main.findViewById(R.id.bot_my));
        assertTrue(main.currentFragment instanceof TotalInfoFragment);
        tap(main.findViewById(R.id.main_btn));
        assertTrue(main.currentFragment instanceof GoalSetupFragment);
        // Checks that the container really holds the goal setup fragment, not only the
        // currentFragment field.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_layout_parent) instanceof GoalSetupFragment);
        tap(main.findViewById(R.id.bot_home));
        assertTrue(main.currentFragment instanceof NewMainFragment);
        assertEquals(View.INVISIBLE, main.fragmentContainer.getVisibility());

        // Back asks first: cancel closes the dialog and keeps the activity, while a second back
        // followed by OK finishes it.
        main.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        quit.findViewById(R.id.cancel_btn).performClick();
        assertFalse(quit.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theTrainingWidgetOpensTheTrainingTabAtOnce() {
        // Built directly with the widget extra, skipping the start sequence; after one idle the
        // training setup is current without any tab press.
        MainActivityStep main = Robolectric.buildActivity(MainActivityStep.class,
                new Intent(app, MainActivityStep.class).putExtra("WIDGET_INTENT_SLC", true)).setup().get();
        idle();
        assertTrue(main.currentFragment instanceof GoalSetupFragment);
    }

    @Test
    public void homeCardsOpenTheirScreens() {
        MainActivityStep main = mainScreen();
        NewMainFragment home = main.mainFragment;
        // Drops the starts made during launch, so each opened() call reads the start caused by the
        // click just before it.
        shadowOf(app).clearNextStartedActivities();

        home.stepLayout.performClick();
        assertEquals("com.calsanix.health.slcmain.stepstatistic.StepStatisticActivity", opened());
        home.weightLayout.addButton.performClick();
        assertEquals("com.calsanix.health.slcweight.StatisticWeightActivity", opened());
        home.sleepLayout.performClick();
        assertEquals("com.calsanix.health.sleeping.SleepyTimeActivity", opened());
        home.moodLayout.performClick();
        assertEquals("com.calsanix.mood.MoodStatisticActivity", opened());
        home.historyLayout.historyButton.performClick();
        assertEquals("com.calsanix.health.trainingnew.history.HistoryActivity", opened());
        home.settingButton.performClick();
        assertEquals("com.calsanix.health.slcsetting.AppSettingActivity", opened());
        // The drink card's setting area is reached with a touch, not with performClick.
        tap(home.drinkLayout.settingCon);
        assertEquals("com.calsanix.health.slcdrink.setting.SettingDrink", opened());
        home.policyLayout.performClick();
        // The policy card opens a web page with the view action; only the start of the Uri is
        // checked.
        assertTrue(opened().startsWith(Intent.ACTION_VIEW + " https://docs.google.com/"));
        home.noAdsButton.performClick();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.example.health.pro", opened());

        // These three cards switch the main screen's fragment instead of starting activities, and
        // the idle runs each transaction before the check.
        home.drinkLayout.performClick();
        idle();
        assertTrue(main.currentFragment instanceof DrinkWaterFragment);
        home.otherFitLayout.goButton.performClick();
        idle();
        assertTrue(main.currentFragment instanceof OtherFitnessFragment);
        home.historyLayout.newButton.performClick();
        idle();
        assertTrue(main.currentFragment instanceof GoalSetupFragment);
    }

    @Test
    public void homeCardsShowWhatIsStored() {
        // All values go in before launch, so the cards show them on their first load.
        put(PreferenceStore.PrefKey.USER_DAILY_GOALS.name(), 8000);
        put("GOAL_DRINK", 2000);
        put("CUP_VALUE_MILILIT_INT", 250);
        Calendar today = Calendar.getInstance();
        // The last weight is dated today by year and day of year, which the card shows as today's
        // date in dd/MM/yyyy form.
        put("YEAR_LAST_WEIGHT", today.get(Calendar.YEAR));
        put("DAY_LAST_WEIGHT", today.get(Calendar.DAY_OF_YEAR));
        put("LAST_WEIGHT_VALUE", 70f);
        put(PreferenceStore.PrefKey.USER_UNIT_IS_MILE.name(), false);
        ContentValues fit = new ContentValues();
        fit.put("MODULE", "MODULE_OTHER_FIT");
        fit.put("typeFit", 4);
        fit.put("hourOtherFit", 0);
        fit.put("minuteOtherFit", 45);
        fit.put("repsOtherFit", 0);
        fit.put("dayOfYearOtherFit", today.get(Calendar.DAY_OF_YEAR));
        fit.put("yearOtherFit", today.get(Calendar.YEAR));
        // One fitness row for today, inserted through the app's provider: 45 minutes of type 4,
        // which the card shows as 00h 45m and 315 kcal.
        app.getContentResolver().insert(AppProvider.CONTENT_URI, fit);

        MainActivityStep main = mainScreen();
        NewMainFragment home = main.mainFragment;
        // Nothing has been drunk yet against the 2000 goal; the expected text ends with a space.
        assertEquals("0/2000 ", home.drinkLayout.valueText.getText().toString());
        assertEquals("250", home.drinkLayout.cupValueText.getText().toString());
        assertEquals("8000", home.stepLayout.goalsText.getText().toString());
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(today.getTime()) + " - 70kg",
                home.weightLayout.lastValueText.getText().toString());
        String fitText = home.otherFitLayout.currentDay.getText().toString();
        // The message argument prints the whole text if the check fails.
        assertTrue(fitText, fitText.contains("00h 45m") && fitText.endsWith(" 315 kcal"));

        // Back on the home screen everything is read again: the fitness totals are not added to,
        // and the weight follows a change to imperial units.
        put(PreferenceStore.PrefKey.USER_UNIT_IS_MILE.name(), true);
        // Pause then resume, as a return to the screen does, followed by an idle so the reloads
        // finish.
        home.onPause();
        home.onResume();
        idle();
        // Unchanged text shows the row was read again rather than added to the earlier total,
        // which would have doubled the minutes.
        assertEquals(fitText, home.otherFitLayout.currentDay.getText().toString());
        // 70 kg times about 2.2046 is 154.32, shown rounded to one decimal as 154.3lb.
        assertTrue(home.weightLayout.lastValueText.getText().toString().endsWith(" - 154.3lb"));
    }

    @Test
    public void rateAndFeedbackDialogs() {
        MainActivityStep main = mainScreen();
        NewMainFragment home = main.mainFragment;
        // Clears the launch starts so the rating result can be read as the next started activity.
        shadowOf(app).clearNextStartedActivities();

        home.rateLayout.rateButton.performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof RatingDialog);
        ((RatingBar) rating.findViewById(R.id.dialog_rating_rating_bar)).setRating(5);
        rating.findViewById(R.id.dialog_rating_button_ok).performClick();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + app.getPackageName(), opened());
        home.rateButton.performClick();
        rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.dialog_rating_rating_bar)).setRating(3);
        rating.findViewById(R.id.dialog_rating_button_ok).performClick();
        assertFalse(rating.isShowing());
        assertEquals("Thank you!", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getNextStartedActivity() == null);

        home.feedbackLayout.performClick();
        // The feedback dialog is an AlertDialog, so its positive button can be fetched.
        AlertDialog feedback = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("Nice app");
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The send intent is wrapped in a chooser and read back from the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Nice app", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theRatingIsAskedOnTheThirdAndEighthOpening() {
        // A stored count of 3 before launch makes this opening show the rating dialog and raises
        // the count to 4.
        put("lunch_count", 3);
        mainScreen();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        assertEquals(4, PreferenceStore.getInstance().preferences.getInt("lunch_count", 0));
    }

    @Test
    public void pausingTheStepCounterShowsTheResumeCardUntilResumed() {
        NewMainFragment home = mainScreen().mainFragment;
        // Each call removes one queued start, so after the loop the next read returns the start
        // made by the pause click.
        while (shadowOf(app).getNextStartedService() != null) {
            // the starts made on the way to the home screen
        }
        home.stepLayout.pauseIcon.performClick();
        // Pausing stores the flag as false, shows the resume card and sends the toggle action,
        // carrying the same flag, to the step service.
        assertFalse(PreferenceStore.getInstance().preferences.getBoolean("IS_COUNTER_STEP_ENABLE", true));
        assertEquals(View.VISIBLE, home.continueCounterLayout.getVisibility());
        Intent toService = shadowOf(app).getNextStartedService();
        assertEquals("TURN_ON_OFF_STEP_COUNTER", toService.getAction());
        assertFalse(toService.getBooleanExtra("IS_COUNTER_STEP_ENABLE", true));

        // The resume button stores the flag as true and hides the card with GONE, not INVISIBLE.
        home.rootView.findViewById(R.id.btn_continue_counter).performClick();
        idle();
        assertTrue(PreferenceStore.getInstance().preferences.getBoolean("IS_COUNTER_STEP_ENABLE", false));
        assertEquals(View.GONE, home.continueCounterLayout.getVisibility());
    }

    @Test
    public void theStepCardHearsTheServiceOnlyWhileShown() {
        NewMainFragment home = mainScreen().mainFragment;
        // Lets delayed work from launch run before the receiver is tested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);

        // While the fragment is paused its receiver is off, so 500 is ignored and the text stays
        // 0.
        home.onPause();
        broadcasts.sendBroadcast(new Intent("SERVICE_BROADCAST").putExtra("SERVICE_STEP_BR", 500f));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("0", home.stepLayout.stepCountText.getText().toString());

        // After resume the broadcast float 600 is shown as the whole number 600.
        home.onResume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        broadcasts.sendBroadcast(new Intent("SERVICE_BROADCAST").putExtra("SERVICE_STEP_BR", 600f));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("600", home.stepLayout.stepCountText.getText().toString());
    }

    @Test
    public void theWeekStripMarksTheDaysThatReachedTheGoal() {
        // With a goal of 5000, today's 6200 reaches it and yesterday's 2500 is half of it.
        put(PreferenceStore.PrefKey.USER_DAILY_GOALS.name(), 5000);
        Calendar day = Calendar.getInstance();
        DbQueries.putDaySteps(app, new StepCountRecord(6200, 1), day);
        day.add(Calendar.DAY_OF_YEAR, -1);
        DbQueries.putDaySteps(app, new StepCountRecord(2500, 1), day);

        MainActivityStep main = mainScreen();
        // One second of looper time lets the strip finish loading the stored days.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DailyComplete strip = main.findViewById(R.id.daily_complete);
        // The strip holds seven day items, the oldest at 0 and today at 6.
        View today = strip.listDayItem.get(6);
        // A day at or over the goal shows its second child and hides the ring in its first.
        assertEquals(View.VISIBLE, ((android.view.ViewGroup) today).getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, ((android.view.ViewGroup) today).getChildAt(0).getVisibility());
        // A day under the goal keeps its ring, filled to the day's steps out of the goal.
        CircleView yesterday = (CircleView) strip.listDayItem.get(5).getChildAt(0);
        assertEquals(View.VISIBLE, yesterday.getVisibility());
        assertEquals(2500f, yesterday.currentValue, 0f);
        assertEquals(5000f, yesterday.maxValue, 0f);
        // Nothing is stored for six days ago, so that ring reads 0.
        assertEquals(0f, ((CircleView) strip.listDayItem.get(0).getChildAt(0)).currentValue, 0f);
        // The third child holds the short weekday name, here today's.
        assertEquals(new SimpleDateFormat("EEE").format(Calendar.getInstance().getTime()),
                ((android.widget.TextView) strip.listDayItem.get(6).getChildAt(2)).getText().toString());
    }
}
