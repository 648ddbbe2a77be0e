/*
 * Reads and writes the app's stored data through the single content provider URI
 * AppProvider.CONTENT_URI, and the column names in each selection pick which kind of row a call
 * means. One group of methods stores typed values under a KEY in a VALUE column, with a constant
 * MODULE tag on writes. Another group reads health records (moods, exercises, steps, weight,
 * trainings, water) filtered by year and day-of-year columns or by a half-open millisecond range.
 * Step rows written by putDaySteps are read back as day totals by loadDayStep and loadMonthSteps
 * and as hourly values by loadDayHourSteps. Every method catches its own exceptions and falls back
 * to a default value, an empty or partly filled result, or null.
 */
package app.storage;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import app.drink.ui.WaterEntry;
import app.fit.StepCountRecord;
import app.fit.TimedStepRecord;
import app.history.model.TrainingRecord;
import app.model.Measurement;
import app.mood.MoodTimestamp;
import app.ui.otherfitness.FitRecord;

import com.calsanix.health.sqlite.AppProvider;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * All members are static and keep no state, so each call opens, reads and closes its own cursor
 * and calls may run in any order.
 */
public class DbQueries {

    /**
     * Reads the byte array stored under KEY in the db.
     */
    public static byte[] loadBlob(Context context, String key) {
        // Stays null when the resolver returns no cursor, so the caller gets null in that case.
        byte[] values = null;
        try {
            String[] projection = {"VALUE"};
            Cursor cursor = context.getContentResolver().query(
                    AppProvider.CONTENT_URI,
                    projection,
                    "KEY=?",
                    new String[]{key},
                    null
            );
            if (cursor != null) {
                // Only the first matching row is read; with no matching row the move fails,
                // getBlob throws, and the catch returns null.
                cursor.moveToNext();
                values = cursor.getBlob(cursor.getColumnIndex("VALUE"));
                cursor.close();
            }
            return values;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns every mood row for the calendar's year and day-of-year, in the order the provider
     * returns them.
     */
    @SuppressLint("Range")
    public static ArrayList<MoodTimestamp> loadMoods(Context context, Calendar calendar, String userId) {
        ArrayList<MoodTimestamp> model = new ArrayList<MoodTimestamp>();
        try {
            String[] projection = null;
            // The year and day-of-year strings fill the two placeholders in the order they appear
            // in the selection.
            String[] argument = {
                    String.valueOf(calendar.get(Calendar.YEAR)),
                    String.valueOf(calendar.get(Calendar.DAY_OF_YEAR))
            };
            Cursor cursor = context.getContentResolver().query(
                    AppProvider.CONTENT_URI,
                    projection,
                    "timeMoodYear=? AND timeMoodDayOfYear=?",
                    argument,
                    null
            );
            if (cursor != null) {
                // The do-while reads a row before it checks the move, so with zero rows the first
                // getInt throws and the catch returns the list still empty.
                cursor.moveToNext();
                do {
                    // Starts from the current time and overwrites only year, day of year, hour and
                    // minute, so seconds and milliseconds keep the current clock values.
                    Calendar calendarItem = Calendar.getInstance();
                    calendarItem.set(Calendar.YEAR, cursor.getInt(cursor.getColumnIndex("timeMoodYear")));
                    calendarItem.set(Calendar.DAY_OF_YEAR, cursor.getInt(cursor.getColumnIndex("timeMoodDayOfYear")));
                    calendarItem.set(Calendar.HOUR_OF_DAY, cursor.getInt(cursor.getColumnIndex("timeMoodHourOfDay")));
                    calendarItem.set(Calendar.MINUTE, cursor.getInt(cursor.getColumnIndex("timeMoodMinute")));

                    MoodTimestamp mood = new MoodTimestamp(calendarItem,
                            cursor.getInt(cursor.getColumnIndex("MoodValue"))
                    );
                    model.add(mood);
                } while (cursor.moveToNext());
                cursor.close();
            }
            Log.d("slc_mood_get", "size = " + model.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Returns exercise rows of one type for the calendar's day, or of all types when fitType is
     * negative.
     */
    public static ArrayList<FitRecord> loadOtherFits(Context context, int fitType, Calendar calendar, String userId) {
        ArrayList<FitRecord> model = new ArrayList<>();
        try {
            String[] projection = null;
            Uri uri = AppProvider.CONTENT_URI;
            String selection = "typeFit=? AND yearOtherFit=? AND dayOfYearOtherFit=?";
            String[] selectionArgs = {
                    String.valueOf(fitType),
                    String.valueOf(calendar.get(Calendar.YEAR)),
                    String.valueOf(calendar.get(Calendar.DAY_OF_YEAR))
            };
            // This cursor is filtered on typeFit as well as the day, and it is the one read when
            // fitType is zero or more.
            Cursor cursor = context.getContentResolver().query(uri, projection, selection,
                    selectionArgs, null);
            // fitType < 0: every type of exercise on that day
            if (fitType < 0) {
                // The cursor from this second query replaces the first one, so with a negative
                // fitType only rows matched by year and day are read.
                String[] selectionArguments = {
                        String.valueOf(calendar.get(Calendar.YEAR)),
                        String.valueOf(calendar.get(Calendar.DAY_OF_YEAR))
                };
                cursor = context.getContentResolver().query(uri, projection, "yearOtherFit=? AND dayOfYearOtherFit=?",
                        selectionArguments, null);
            }
            if (cursor != null) {
                cursor.moveToNext();
                do {

                    // The constructor takes type, hour, minute, reps, day of year, year and the
                    // dateOtherFit long, in that order.
                    FitRecord fitRecord = new FitRecord(
                            cursor.getInt(cursor.getColumnIndex("typeFit")),
                            cursor.getInt(cursor.getColumnIndex("hourOtherFit")),
                            cursor.getInt(cursor.getColumnIndex("minuteOtherFit")),
                            cursor.getInt(cursor.getColumnIndex("repsOtherFit")),
                            cursor.getInt(cursor.getColumnIndex("dayOfYearOtherFit")),
                            cursor.getInt(cursor.getColumnIndex("yearOtherFit")),
                            cursor.getLong(cursor.getColumnIndex("dateOtherFit"))
                    );
                    model.add(fitRecord);
                } while (cursor.moveToNext());
                cursor.close();
            }
            Log.d("slc_other_fit_get_day", "size = " + model.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Returns the day-total step row for the calendar's year and day-of-year.
     */
    public static StepCountRecord loadDayStep(Context context, Calendar calendar, String userId) {
        // This default of 0 steps with source type 1 is what the caller gets when no row matches
        // or the read fails.
        StepCountRecord model = new StepCountRecord(0, 1);
        try {
            String[] projection = null;
            String[] argument = {String.valueOf(calendar.get(Calendar.YEAR)),
                    String.valueOf(calendar.get(Calendar.DAY_OF_YEAR))};
            // The literal isDayStep = 1 selects the day-total rows that putDaySteps writes for a
            // record with sourceType 1; timeOfStep holds the year.
            Cursor cursor = context.getContentResolver().query(
                    AppProvider.CONTENT_URI,
                    projection,
                    "timeOfStep=? AND timeDayOfYearStep=? AND isDayStep = " + 1,
                    argument,
                    null
            );
            if (cursor != null) {
                cursor.moveToNext();
                // Each row replaces model, so if several day rows match, the last one in provider
                // order is returned.
                do {
                    model = new StepCountRecord(
                            cursor.getFloat(cursor.getColumnIndex("numberOfStep")),
                            cursor.getInt(cursor.getColumnIndex("isDayStep"))
                    );
                } while (cursor.moveToNext());
                cursor.close();
            }
            Log.d("slc_step_db_get_day", "step = " + (model.steps) + " time = " + (calendar.get(Calendar.DAY_OF_YEAR)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * The step counter's hour rows of the calendar's day, by hour of day; an hour without a row is 0.
     */
    public static float[] loadDayHourSteps(Context context, Calendar calendar) {
        // One slot per HOUR_OF_DAY value 0 to 23; Java zero-fills the array, so hours without a
        // row stay 0.
        float[] hours = new float[24];
        try {
            String[] argument = {String.valueOf(calendar.get(Calendar.YEAR)),
                    String.valueOf(calendar.get(Calendar.DAY_OF_YEAR))};
            // isDayStep = 0 picks the hourly rows, which putDaySteps stores with their hour of day
            // in timeHourOfDayStep.
            Cursor cursor = context.getContentResolver().query(AppProvider.CONTENT_URI, null,
                    "timeOfStep=? AND timeDayOfYearStep=? AND isDayStep = 0", argument, null);
            if (cursor != null) {
                // A while loop that checks the move first, so zero rows simply return the all-zero
                // array.
                while (cursor.moveToNext()) {
                    // If two rows share an hour, the later one replaces the earlier; an hour
                    // outside 0 to 23 throws, and the catch returns the slots filled so far.
                    hours[cursor.getInt(cursor.getColumnIndex("timeHourOfDayStep"))] =
                            cursor.getFloat(cursor.getColumnIndex("numberOfStep"));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hours;
    }

    /**
     * Returns the weight row for the calendar's year and day-of-year, or a Measurement of zeros
     * when none is read.
     */
    public static Measurement loadDayWeight(Context context, Calendar calendar, String userId) {
        Measurement model = new Measurement(0, 0, 0);
        try {
            String[] projection = null;
            String[] argument = {String.valueOf(calendar.get(Calendar.YEAR)),
                    String.valueOf(calendar.get(Calendar.DAY_OF_YEAR))};
            Cursor cursor = context.getContentResolver().query(
                    AppProvider.CONTENT_URI,
                    projection,
                    "timeWeightYear=? AND timeWeightDayOfYear=?",
                    argument,
                    null
            );
            if (cursor != null) {
                cursor.moveToNext();
                // Each row replaces model, so the last matching row in provider order wins.
                do {
                    model = new Measurement(
                            cursor.getFloat(cursor.getColumnIndex("weightValue")),
                            cursor.getInt(cursor.getColumnIndex("timeWeightDayOfYear")),
                            cursor.getInt(cursor.getColumnIndex("timeWeightYear"))
                    );
                } while (cursor.moveToNext());
                cursor.close();
            }
            Log.d("slc_weight_get", "w = " + (model.value) + " time = " + (model.dayOfYear));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Returns the VALUE stored under key as a float, or defValue when there is no cursor, no row
     * or any failure.
     */
    public static float getDbFloat(Context context, String key, float defValue) {
        float values = defValue;
        try {
            String[] projection = {"VALUE"};
            Cursor cursor = context.getContentResolver().query(
                    AppProvider.CONTENT_URI,
                    projection,
                    "KEY=?",
                    new String[]{key},
                    null
            );
            if (cursor != null) {
                // With no row the move fails and getFloat throws; the empty catch leaves values at
                // defValue.
                cursor.moveToFirst();
                float value = cursor.getFloat(cursor.getColumnIndex("VALUE"));
                cursor.close();
                values = value;
            }
        } catch (Exception e) {
        }
        return values;
    }

    /**
     * Returns step rows with bucketBytime = 1 whose datetimeOfActivity is at least timeStart and
     * below timeEnd.
     */
    public static ArrayList<TimedStepRecord> loadActivitySteps(Context context, long timeStart, long timeEnd, String userId) {
        ArrayList<TimedStepRecord> listDataSet = new ArrayList<TimedStepRecord>();
        try {
            String[] projection = null;
            // The range is half-open, so a row stamped exactly at timeEnd belongs to the next
            // range, not this one.
            String[] argument = {String.valueOf(timeStart), String.valueOf(timeEnd)};

            Cursor cursor = context.getContentResolver().query(
                    AppProvider.CONTENT_URI,
                    projection,
                    "datetimeOfActivity>=? AND datetimeOfActivity<? AND bucketBytime = 1",
                    argument,
                    null
            );
            Log.d("slc_fit_db", "timeStart = " + timeStart + " timeEnd = " + timeEnd);
            if (cursor != null) {
                cursor.moveToNext();
                do {
                    TimedStepRecord stepCountRecordTimes = new TimedStepRecord(
                            cursor.getFloat(cursor.getColumnIndex("stepOfActivity")),
                            cursor.getLong(cursor.getColumnIndex("datetimeOfActivity")));
                    listDataSet.add(stepCountRecordTimes);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listDataSet;
    }

    /**
     * Same half-open range as loadActivitySteps, but selects rows with bucketBytime = 0, the ones
     * this method reads as hourly values.
     */
    public static ArrayList<TimedStepRecord> loadHourlySteps(Context context, long timeStart, long timeEnd, String userId) {
        ArrayList<TimedStepRecord> listDataSet = new ArrayList<TimedStepRecord>();
        try {
            String[] projection = null;
            String[] argument = {String.valueOf(timeStart), String.valueOf(timeEnd)};

            Cursor cursor = context.getContentResolver().query(
                    AppProvider.CONTENT_URI,
                    projection,
                    "datetimeOfActivity>=? AND datetimeOfActivity<? AND bucketBytime= 0",
                    argument,
                    null
            );
            Log.d("slc_fit_db", "timeStart = " + timeStart + " timeEnd = " + timeEnd);
            if (cursor != null) {
                cursor.moveToNext();
                do {
                    TimedStepRecord stepCountRecordTimes = new TimedStepRecord(
                            cursor.getFloat(cursor.getColumnIndex("stepOfActivity")),
                            cursor.getLong(cursor.getColumnIndex("datetimeOfActivity")));
                    Log.d("slc_fit_db_get_hour", "hour = " + stepCountRecordTimes.timestamp + " step = " + stepCountRecordTimes.steps);
                    listDataSet.add(stepCountRecordTimes);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listDataSet;
    }

    /**
     * Returns trainings whose dateTraining is at least timeStart and below timeEnd; unlike the
     * other list readers it returns null on any failure.
     */
    public static ArrayList<TrainingRecord> loadTrainings(Context context, long timeStart, long timeEnd, String sort) {
        try {
            ArrayList<TrainingRecord> listDataSet = new ArrayList<TrainingRecord>();
            String[] projection = null;
            String[] argument = {String.valueOf(timeStart), String.valueOf(timeEnd)};
            // A non-null sort is appended to the column name, so "DESC" gives "dateTraining DESC";
            // a null sort passes null and leaves the order to the provider.
            Cursor cursor = context.getContentResolver().query(
                    AppProvider.CONTENT_URI,
                    projection,
                    "dateTraining>=? AND dateTraining<?",
                    argument,
                    null != sort ? "dateTraining "+sort : sort
            );
            Log.d("slc_his_db", "timeStart = " + timeStart + " timeEnd = " + timeEnd);
            if (cursor != null) {
                // With zero rows the first read throws, so the caller gets null rather than an
                // empty list.
                cursor.moveToNext();
                do {
                    // The twelve arguments are read by column name, so the column order in the
                    // table does not matter, only that each named column exists.
                    TrainingRecord data = new TrainingRecord(
                            cursor.getBlob(cursor.getColumnIndex("imageTraining")),
                            cursor.getInt(cursor.getColumnIndex("typeTraining")),
                            cursor.getString(cursor.getColumnIndex("timeTraining")),
                            cursor.getLong(cursor.getColumnIndex("dateTraining")),
                            cursor.getFloat(cursor.getColumnIndex("stepCount")),
                            cursor.getFloat(cursor.getColumnIndex("distance")),
                            cursor.getInt(cursor.getColumnIndex("distanceUnit")),
                            cursor.getFloat(cursor.getColumnIndex("kcalCount")),
                            cursor.getInt(cursor.getColumnIndex("completePercent")),
                            cursor.getFloat(cursor.getColumnIndex("speedTraining")),
                            cursor.getFloat(cursor.getColumnIndex("sub1")),
                            cursor.getFloat(cursor.getColumnIndex("sub2"))
                    );
                    listDataSet.add(data);
                } while (cursor.moveToNext());
                cursor.close();
            }
            return listDataSet;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the VALUE under key as an int, falling back to defValue in the same cases as
     * getDbFloat.
     */
    public static int getDbInt(Context context, String key, int defValue) {
        int values = defValue;
        try {
            String[] projection = {"VALUE"};
            Cursor cursor = context.getContentResolver().query(
                    AppProvider.CONTENT_URI,
                    projection,
                    "KEY=?",
                    new String[]{key},
                    null
            );
            if (cursor != null) {
                cursor.moveToFirst();
                int value = cursor.getInt(cursor.getColumnIndex("VALUE"));
                cursor.close();
                values = value;
            }
        } catch (Exception e) {
        }
        return values;
    }

    /**
     * Builds a "dayOfYear/month/year" string; MONTH is zero-based, so day 46 of a year Y, in
     * February, gives "46/1/Y".
     */
    public static String getDayKey(Calendar calendar) {
        Log.d("slc_db_getKeyDay", " " + calendar.get(Calendar.DAY_OF_YEAR)
                + "/" + calendar.get(Calendar.MONTH)
                + "/" + calendar.get(Calendar.YEAR));
        return calendar.get(Calendar.DAY_OF_YEAR)
                + "/" + calendar.get(Calendar.MONTH)
                + "/" + calendar.get(Calendar.YEAR);
    }

    /**
     * Gives "month/year" with the zero-based MONTH, so January of a year Y gives "0/Y"; this key
     * has two parts where getDayKey has three.
     */
    public static String getMonthKey(Calendar calendar) {
        return calendar.get(Calendar.MONTH)
                + "/" + calendar.get(Calendar.YEAR);
    }

    /**
     * Returns the VALUE under key as a string; a null VALUE, no row, no cursor or any failure all
     * give defValue.
     */
    public static String getDbString(Context context, String key, String defValue) {
        try {
            String[] projection = {"VALUE"};
            Cursor cursor = context.getContentResolver().query(
                    AppProvider.CONTENT_URI,
                    projection,
                    "KEY=?",
                    new String[]{key},
                    null
            );
            if (cursor != null) {
                cursor.moveToFirst();
                // With no row getString throws, and the empty catch falls through to return
                // defValue.
                String value = cursor.getString(cursor.getColumnIndex("VALUE"));
                cursor.close();

                if (value == null) {
                    return defValue;
                } else {
                    return value;
                }
            }
        } catch (Exception e) {
        }
        return defValue;
    }

    /**
     * Returns the VALUE under key as a long, falling back to defValue in the same cases as
     * getDbFloat.
     */
    public static long getDbLong(Context context, String key, long defValue) {
        long values = defValue;
        try {
            String[] projection = {"VALUE"};
            Cursor cursor = context.getContentResolver().query(
                    AppProvider.CONTENT_URI,
                    projection,
                    "KEY=?",
                    new String[]{key},
                    null
            );
            if (cursor != null) {
                cursor.moveToFirst();
                long value = cursor.getLong(cursor.getColumnIndex("VALUE"));
                cursor.close();
                values = value;
            }
        } catch (Exception e) {
        }
        return values;
    }

    /**
     * Returns the day-total step rows of the calendar's whole month, and leaves the caller's
     * calendar moved to the last day of that month.
     */
    public static ArrayList<StepCountRecord> loadMonthSteps(Context context, Calendar calendar, String userId) {
        ArrayList<StepCountRecord> model = new ArrayList<StepCountRecord>();
        try {
            String[] projection = null;
            // The first and last dates give the day-of-year bounds; a 30-day month starting on day
            // 91 gives 91 and 120, both included by the selection.
            calendar.set(Calendar.DATE, 1);
            String dayOfYearStart = String.valueOf(calendar.get(Calendar.DAY_OF_YEAR));
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            String dayOfYearEnd = String.valueOf(calendar.get(Calendar.DAY_OF_YEAR));
            // The year is read after the move to the month's last day, which is still in the same
            // year, so it matches both bounds.
            String[] argument = {String.valueOf(calendar.get(Calendar.YEAR)),
                    dayOfYearStart, dayOfYearEnd};
            Cursor cursor = context.getContentResolver().query(
                    AppProvider.CONTENT_URI,
                    projection,
                    "timeOfStep=? AND timeDayOfYearStep>=? AND timeDayOfYearStep<=? AND isDayStep = " + 1,
                    argument,
                    null
            );
            if (cursor != null) {
                // With zero rows the first read throws and the catch returns the empty list.
                cursor.moveToNext();
                do {
                    model.add(new StepCountRecord(
                            cursor.getFloat(cursor.getColumnIndex("numberOfStep")),
                            cursor.getInt(cursor.getColumnIndex("isDayStep"))
                    ));
                } while (cursor.moveToNext());
                cursor.close();
            }
            Log.d("slc_step_db_get_month", "step = " + (model.size()) + " time = " + (calendar.get(Calendar.MONTH)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Returns water entries whose hisWaterDate is at least timeStart and below timeEnd, each with
     * its amount and goal in millilitres.
     */
    public static ArrayList<WaterEntry> loadWaterRecords(Context context, long timeStart, long timeEnd, String userId) {
        ArrayList<WaterEntry> listDataSet = new ArrayList<>();
        try {
            String[] projection = null;
            String[] argument = {String.valueOf(timeStart), String.valueOf(timeEnd)};
            Cursor cursor = context.getContentResolver().query(
                    AppProvider.CONTENT_URI,
                    projection,
                    "hisWaterDate>=? AND hisWaterDate<?",
                    argument,
                    null
            );
            Log.d("slc_his_db", "timeStart = " + timeStart + " timeEnd = " + timeEnd);
            if (cursor != null) {
                cursor.moveToNext();
                do {
                    WaterEntry waterModel = new WaterEntry(
                            cursor.getLong(cursor.getColumnIndex("hisWaterDate")),
                            cursor.getInt(cursor.getColumnIndex("hisValueMililit")),
                            cursor.getInt(cursor.getColumnIndex("hisGoalsMililit"))
                    );
                    listDataSet.add(waterModel);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listDataSet;
    }

    /**
     * Stores value under key with the MODULE tag; the value is read back by getDbFloat with the
     * same key.
     */
    public static void putDbFloat(Context context, String key, float value) {
        try {
            ContentValues values = new ContentValues();
            values.put("KEY", key);
            values.put("MODULE", "ADTRUESTEP");
            values.put("VALUE", value);
            context.getContentResolver().insert(AppProvider.CONTENT_URI, values);
            Log.d("slc_db", "putDbFloat" + key + "  " + value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a long under key, read back by getDbLong.
     */
    public static void putDbLong(Context context, String key, long value) {
        try {
            ContentValues values = new ContentValues();
            values.put("KEY", key);
            values.put("MODULE", "ADTRUESTEP");
            values.put("VALUE", value);
            context.getContentResolver().insert(AppProvider.CONTENT_URI, values);
            Log.d("", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores an int under key, read back by getDbInt.
     */
    public static void putDbInt(Context context, String key, int value) {
        try {
            ContentValues values = new ContentValues();
            values.put("KEY", key);
            values.put("MODULE", "ADTRUESTEP");
            values.put("VALUE", value);
            context.getContentResolver().insert(AppProvider.CONTENT_URI, values);
            Log.d("", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one step row for the calendar's day, storing record.sourceType in isDayStep so the
     * readers can tell day totals from hourly rows.
     */
    public static void putDaySteps(Context context, StepCountRecord record, Calendar calendar) {
        try {
            ContentValues values = new ContentValues();
            values.put("MODULE", "MODULE_STEP_COUNTER_NORMAL");
            values.put("numberOfStep", record.steps);
            values.put("isDayStep", record.sourceType);
            // Day totals (sourceType 1) get hour -1 so they never match an hour slot; any other
            // source type stores the hour, e.g. a record at 14:xx fills hours[14] in
            // loadDayHourSteps.
            values.put("timeHourOfDayStep", record.sourceType == 1 ? -1 : (calendar.get(Calendar.HOUR_OF_DAY)));
            values.put("timeDayOfYearStep", calendar.get(Calendar.DAY_OF_YEAR));
            // The year goes into timeOfStep, the column that the step readers compare with the
            // calendar's year.
            values.put("timeOfStep", calendar.get(Calendar.YEAR));
            context.getContentResolver().insert(AppProvider.CONTENT_URI, values);
            Log.d("slc_step_db_put", "step = " + (record.steps) + " time = " + (record.sourceType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores raw bytes under key, the form that loadBlob reads back.
     */
    public static void putDbBytes(Context context, String key, byte[] value) {
        try {
            ContentValues values = new ContentValues();
            values.put("KEY", key);
            values.put("MODULE", "ADTRUESTEP");
            values.put("VALUE", value);
            context.getContentResolver().insert(AppProvider.CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a string under key, read back by getDbString, which turns a stored null into its
     * default.
     */
    public static void putDbString(Context context, String key, String value) {
        try {
            ContentValues values = new ContentValues();
            values.put("KEY", key);
            values.put("MODULE", "ADTRUESTEP");
            values.put("VALUE", value);
            context.getContentResolver().insert(AppProvider.CONTENT_URI, values);
            Log.d("", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
