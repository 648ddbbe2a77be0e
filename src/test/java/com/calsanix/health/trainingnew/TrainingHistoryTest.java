/*
 * Seeds four trainings through the provider, each with a serialized route blob that DbQueries
 * stores under its start time. It then drives the history screen, the detail screen and the share
 * card under Robolectric. The seeded times are a minute ago, the tenth of this month, the same day
 * a month back and the last evening of last month, so the month pages and arrows are checked
 * across a month boundary. setUp changes the default time zone through AppStart, and it is
 * restored after each test.
 */
package com.calsanix.health.trainingnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.history.model.RouteData;
import app.history.model.TrainingRecord;
import app.storage.DbQueries;

import com.calsanix.health.AppStart;
import com.calsanix.health.R;
import com.calsanix.health.share.ShareMapTrainingActivity;
import com.calsanix.health.sqlite.AppProvider;
import com.calsanix.health.trainingnew.history.HistoryActivity;
import com.calsanix.health.trainingnew.history.HistoryDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/** Saved trainings: the history pages, a training's detail with its route, and its share card. */
@RunWith(RobolectricTestRunner.class)
public class TrainingHistoryTest {
    private Application app;
    private TimeZone zone;
    /**
     * Start times in milliseconds; each one is also the key of that training's route blob.
     */
    private long thisWeek, thisMonth, lastMonth, lastMonthsLastEvening;

    @Before
    public void setUp() throws IOException {
        // The zone AppStart.atNoon returns is set back as the default after each test.
        zone = AppStart.atNoon();
        app = RuntimeEnvironment.getApplication();
        // A minute before now, so it falls in the current week.
        thisWeek = System.currentTimeMillis() - 60_000;
        Calendar day = Calendar.getInstance();
        // The tenth of the current month at 12 o'clock; minutes, seconds and milliseconds keep the
        // current clock's values.
        day.set(Calendar.DAY_OF_MONTH, 10);
        day.set(Calendar.HOUR_OF_DAY, 12);
        thisMonth = day.getTimeInMillis();
        // One month back from that same tenth at noon.
        day.add(Calendar.MONTH, -1);
        lastMonth = day.getTimeInMillis();
        // Then the last day of that earlier month at 18:00, for example the 30th in a 30-day
        // month; it must still count as last month.
        day.set(Calendar.DAY_OF_MONTH, day.getActualMaximum(Calendar.DAY_OF_MONTH));
        day.set(Calendar.HOUR_OF_DAY, 18);
        day.set(Calendar.MINUTE, 0);
        lastMonthsLastEvening = day.getTimeInMillis();
        // Types 0, 1, 2 and 0 with routes of three, two, two and one point; the detail test reads
        // the three-point and two-point routes back.
        save(thisWeek, 0, 1.25f, 48, 48.001, 48.002);
        save(thisMonth, 1, 3f, 50, 50.01);
        save(lastMonth, 2, 7f, 52, 52.01);
        save(lastMonthsLastEvening, 0, 2f, 53);
    }

    @After
    public void realClock() {
        TimeZone.setDefault(zone);
    }

    /** A training and its route stored as the summary's save stores them. */
    private void save(long start, int type, float distance, double... latitudes) throws IOException {
        ContentValues values = new ContentValues();
        values.put("MODULE", "MODULE_HISTORY");
        values.put("typeTraining", type);
        values.put("imageTraining", new byte[]{0});
        // The trailing space is kept as stored; the text helpers trim it before comparing.
        values.put("timeTraining", "12:05 ");
        values.put("distance", distance);
        values.put("distanceUnit", 1);
        values.put("kcalCount", 40f);
        values.put("stepCount", 900f);
        values.put("dateTraining", start);
        values.put("completePercent", 0);
        values.put("speedTraining", 9.5f);
        values.put("sub1", 0f);
        values.put("sub2", 0f);
        app.getContentResolver().insert(AppProvider.CONTENT_URI, values);
        // Every point gets longitude 11.0; only the latitudes differ between trainings.
        RouteData route = new RouteData();
        for (double latitude : latitudes) {
            route.latitudes.add(latitude);
            route.longitudes.add(11.0);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(route);
        // The blob key is the start time as a decimal string, the same key the training test loads
        // a route by.
        DbQueries.putDbBytes(app, String.valueOf(start), bytes.toByteArray());
    }

    /**
     * True when any non-null record in the list starts at the given time; null entries in the
     * adapter lists are skipped.
     */
    private static boolean lists(ArrayList<TrainingRecord> records, long start) {
        for (TrainingRecord record : records) {
            if (record != null && record.dateMillis == start) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads a TextView's text with surrounding whitespace trimmed, so the stored '12:05 ' compares
     * as '12:05'.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    /**
     * Finds the stored record with this start time among all trainings, newest first, and opens
     * the detail with it as the intent extra. If several match, the last one wins; if none match,
     * the extra is null.
     */
    private HistoryDetailActivity detailOf(long start) {
        TrainingRecord record = null;
        for (TrainingRecord saved : DbQueries.loadTrainings(app, 0, Long.MAX_VALUE, "DESC")) {
            if (saved.dateMillis == start) {
                record = saved;
            }
        }
        HistoryDetailActivity detail = Robolectric.buildActivity(HistoryDetailActivity.class,
                new Intent(app, HistoryDetailActivity.class).putExtra("HIS_ITEM_CLICK_INFO", record)).setup().get();
        // Four seconds of main-looper time let posted and delayed main-thread work run before the
        // views and route are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return detail;
    }

    @Test
    public void historyPagesListTheTrainingsOfTheWeekAndTheChosenMonth() {
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Runs the pending main-looper work so the week, month and year lists are filled before
        // they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lists(history.weekAdapter.items, thisWeek));
        assertFalse(lists(history.weekAdapter.items, lastMonth));
        assertTrue(lists(history.monthAdapter.items, thisMonth));
        assertTrue(lists(history.yearAdapter.entries, thisMonth));
        // The newest month has no right arrow; the left one goes a month back.
        assertFalse(history.rightArrow.isClickable());
        // Going back one month must take in the 18:00 training on that month's last day and drop
        // the tenth of this month.
        history.leftArrow.performClick();
        assertTrue(lists(history.monthAdapter.items, lastMonth));
        assertTrue(lists(history.monthAdapter.items, lastMonthsLastEvening));
        assertFalse(lists(history.monthAdapter.items, thisMonth));
        assertTrue(lists(history.yearAdapter.entries, lastMonth));
        assertTrue(lists(history.yearAdapter.entries, lastMonthsLastEvening));
        assertTrue(history.rightArrow.isClickable());
        history.rightArrow.performClick();
        assertTrue(lists(history.monthAdapter.items, thisMonth));

        // Tapping a training of the week opens its detail.
        history.periodSpinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView week = history.findViewById(R.id.week_list_view);
        week.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The started intent comes from the activity's queue, and its extra must carry the record
        // that started a minute ago.
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(HistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(thisWeek, ((TrainingRecord) detail.getSerializableExtra("HIS_ITEM_CLICK_INFO")).dateMillis);
    }

    @Test
    public void detailShowsTheTrainingWithItsStoredRoute() {
        HistoryDetailActivity walk = detailOf(thisWeek);
        // The distance 1.25f shows as '1.25' and 7f shows as '7', so whole values lose the decimal
        // part; the time drops its trailing space.
        assertEquals("1.25", text(walk, R.id.distance));
        assertEquals("12:05", text(walk, R.id.time));
        // The three latitudes saved for this training come back in order, the last one being
        // 48.002.
        assertEquals(3, walk.routeLine.getPoints().size());
        assertEquals(48.002, walk.routeLine.getPoints().get(2).latitude, 0);

        HistoryDetailActivity ride = detailOf(lastMonth);
        assertEquals("7", text(ride, R.id.distance));
        assertEquals(2, ride.routeLine.getPoints().size());
        assertEquals(52.01, ride.routeLine.getPoints().get(1).latitude, 0);
    }

    @Test
    public void shareCardShowsTheTrainingAndSharesItsPicture() {
        // The share button starts the card through the application, so its intent is taken from
        // the application's queue and used to build the card activity.
        detailOf(thisMonth).shareButton.performClick();
        Intent card = shadowOf(app).getNextStartedActivity();
        ShareMapTrainingActivity share = Robolectric.buildActivity(ShareMapTrainingActivity.class, card).setup().get();
        // Distance 3 and pace 9.5 from the saved training appear with two spaces before the unit,
        // and distance unit 1 shows as km.
        assertEquals("3  km", text(share, R.id.distance_value_training));
        assertEquals("9.5  min/km", text(share, R.id.value_pace_training));
        assertEquals("12:05", text(share, R.id.time_training));

        // Without storage permission it is asked for; with it the picture is shared.
        share.shareButton.performClick();
        // The storage request carries code 123.
        assertEquals(123, shadowOf(share).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        share.shareButton.performClick();
        // After the grant the picture goes out as a send intent wrapped in a chooser, and its
        // stream is a content URI under the app's authority and path.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(picture.toString().startsWith("content://com.calsanix.health/step_wolf/"));
    }
}
