/*
 * Checks under Robolectric that DbQueries' key-value, step and water helpers and raw
 * ContentResolver calls on AppProvider.CONTENT_URI read and write the same rows. Each insert
 * carries a MODULE value that selects the table. Repeating an insert with the same key, day or
 * value leaves one row, and update and delete act through selections on the same URI.
 */
package com.calsanix.health.sqlite;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.drink.ui.WaterEntry;
import app.fit.StepCountRecord;
import app.storage.DbQueries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Both fields come from the same Robolectric application, so DbQueries calls given this
     * context and resolver calls reach the same provider.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    /**
     * Counts the provider rows that match a selection and its arguments; try-with-resources closes
     * the cursor once the count is read.
     */
    private int count(String selection, String... args) {
        try (Cursor cursor = resolver.query(AppProvider.CONTENT_URI, null, selection, args, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void valuesStoredThroughDbQueriesComeBackThroughTheProvider() {
        DbQueries.putDbInt(context, "STEP_THEME", 1);
        assertEquals(1, DbQueries.getDbInt(context, "STEP_THEME", 0));

        Calendar day = Calendar.getInstance();
        // The 4321 steps stored for this day must come back as the float steps field, compared
        // with zero tolerance.
        DbQueries.putDaySteps(context, new StepCountRecord(4321f, 1), day);
        assertEquals(4321f, DbQueries.loadDayStep(context, day, null).steps, 0f);

        ContentValues water = new ContentValues();
        water.put("MODULE", "MODULE_HISTORY_WATER");
        // The drink time 1_700_000_005_000 lies inside the loaded window from 1_700_000_000_000 to
        // 1_700_000_010_000, so exactly one record is expected.
        water.put("hisWaterDate", 1_700_000_005_000L);
        water.put("hisValueMililit", 250);
        water.put("hisGoalsMililit", 2000);
        resolver.insert(AppProvider.CONTENT_URI, water);
        ArrayList<WaterEntry> drinks = DbQueries.loadWaterRecords(context, 1_700_000_000_000L, 1_700_000_010_000L, null);
        assertEquals(1, drinks.size());
        assertEquals(250, drinks.get(0).value);
        assertEquals(2000, drinks.get(0).goal);
    }

    @Test
    public void aKeyIsInsertedOnceThenUpdated() {
        DbQueries.putDbString(context, "PACKAGE_MUSIC_DEF", "first");
        // The second write to the same key must replace the first instead of adding a row, which
        // the row count below checks.
        DbQueries.putDbString(context, "PACKAGE_MUSIC_DEF", "second");

        assertEquals(1, count("KEY = ?", "PACKAGE_MUSIC_DEF"));
        assertEquals("second", DbQueries.getDbString(context, "PACKAGE_MUSIC_DEF", ""));
    }

    @Test
    public void theTableIsPickedFromTheModuleAndTheSelectionColumns() {
        ContentValues weight = new ContentValues();
        weight.put("MODULE", "MODULE_WEIGHT");
        weight.put("weightValue", 70f);
        weight.put("timeWeightDayOfYear", 10);
        weight.put("timeWeightYear", 2026);
        resolver.insert(AppProvider.CONTENT_URI, weight);
        // Same year and day with a new value: the provider keeps one row for that day, as the
        // count checks.
        weight.put("weightValue", 71f);
        resolver.insert(AppProvider.CONTENT_URI, weight);

        assertEquals(1, count("timeWeightYear = ? AND timeWeightDayOfYear = ?", "2026", "10"));

        ContentValues cup = new ContentValues();
        cup.put("MODULE", "MODULE_CUP");
        cup.put("drinkCupValue", 330);
        resolver.insert(AppProvider.CONTENT_URI, cup);
        // Inserting the identical cup twice still leaves a single row for the value 330.
        resolver.insert(AppProvider.CONTENT_URI, cup);
        assertEquals(1, count("drinkCupValue = ?", "330"));

        ContentValues drink = new ContentValues();
        drink.put("MODULE", "MODULE_HISTORY_WATER");
        drink.put("hisWaterDate", 1_700_000_007_000L);
        drink.put("hisValueMililit", 200);
        resolver.insert(AppProvider.CONTENT_URI, drink);
        ContentValues more = new ContentValues();
        more.put("hisValueMililit", 300);
        // The update matches on the date given as a decimal string, and the window from
        // 1_700_000_007_000 to 1_700_000_007_001 holds only this drink, so its first entry must
        // show the new 300.
        resolver.update(AppProvider.CONTENT_URI, more, "hisWaterDate = ?", new String[]{"1700000007000"});
        assertEquals(300, DbQueries.loadWaterRecords(context, 1_700_000_007_000L, 1_700_000_007_001L, null).get(0).value);

        // Delete goes through the same URI and selection form, leaving no row with 330.
        resolver.delete(AppProvider.CONTENT_URI, "drinkCupValue = ?", new String[]{"330"});
        assertEquals(0, count("drinkCupValue = ?", "330"));

        // A module name built at runtime picks the same table as the literal.
        String module = "MOOD";
        ContentValues mood = new ContentValues();
        mood.put("MODULE", "MODULE_" + module);
        mood.put("MoodValue", 4);
        mood.put("timeMoodDayOfYear", 10);
        mood.put("timeMoodYear", 2026);
        mood.put("timeMoodHourOfDay", 8);
        mood.put("timeMoodMinute", 5);
        resolver.insert(AppProvider.CONTENT_URI, mood);
        assertEquals(1, count("timeMoodYear = ? AND timeMoodDayOfYear = ?", "2026", "10"));
    }
}
