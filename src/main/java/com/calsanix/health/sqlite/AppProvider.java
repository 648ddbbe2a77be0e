/*
 * Exposes the app's SQLite store through one content URI and routes each call to one of nine
 * tables by looking at the request, not at the URI path. Inserts choose their table from the
 * MODULE value in the ContentValues. Query, delete and update choose it from column names found as
 * substrings of the selection, so the first matching test in each method wins. DatabaseHelper
 * builds the schema, onCreate() opens a writable database into the static field that every other
 * method reads, and writes notify observers of the caller's URI, which query registers on its
 * cursors.
 */
package com.calsanix.health.sqlite;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;
import app.ui.material.util.AppUtils;

public class AppProvider extends ContentProvider {
    /**
     * Passed to DatabaseHelper as the schema version; raising it makes SQLiteOpenHelper call
     * onUpgrade on databases created at a lower version.
     */
    public static int DATABASE_VERSION = 10;
    public static final Uri CONTENT_URI = Uri.parse("content://com.calsanix.health.AppProvider/cte");
    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // Both the bare path and any single segment under it map to code 1, and the segment is
        // never read, so cte/x reaches exactly the same tables as cte.
        URI_MATCHER.addURI("com.calsanix.health.AppProvider", "cte", 1);
        URI_MATCHER.addURI("com.calsanix.health.AppProvider", "cte/*", 1);
    }
    /**
     * Shared by every provider method and assigned in onCreate(); the cup insert and the water
     * delete test it for null before use, while the other paths call it directly.
     */
    public static SQLiteDatabase database;

    /**
     * Opens the database file named stepcounter at DATABASE_VERSION and creates every table the
     * provider routes to.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, "stepcounter", null, DATABASE_VERSION);
        }
        /**
         * Builds a create statement with an implicit _id key, e.g. name t with columns {A, B} and
         * types {TEXT, INTEGER} gives CREATE TABLE IF NOT EXISTS t(_id INTEGER PRIMARY KEY, A
         * TEXT, B INTEGER).
         */
        public final String createTableForSql(String nameTable , String[] arrName, String[] arrType){
            String sql = "";
            // Column names and types are paired by index; when the arrays differ in length the
            // method returns an empty string instead of throwing.
            if (arrName.length == arrType.length)
            {
                sql += "CREATE TABLE IF NOT EXISTS " + nameTable + "(_id INTEGER PRIMARY KEY, ";
                for (int i = 0; i < arrName.length; i++)
                {
                    // The last pair closes the parenthesis, and earlier pairs add a comma
                    // separator.
                    if (i == (arrName.length - 1))
                    {
                        sql += arrName[i] + " " + arrType[i] + ")";
                    }
                    else
                    {
                        sql += arrName[i] + " " + arrType[i] + ", ";
                    }
                }
            }
            return sql;
        }
        @Override
        public void onCreate(SQLiteDatabase database) {
            // Key/value table: the default insert branch identifies a row by MODULE plus KEY, and
            // the query branch for selections naming KEY reads it back. Unlike the other tables,
            // its key column is ID AUTOINCREMENT, not _id.
            database.execSQL(" CREATE TABLE IF NOT EXISTS stepcounter (ID INTEGER PRIMARY KEY AUTOINCREMENT, KEY TEXT NOT NULL, VALUE TEXT,MODULE TEXT);");

            // Each remaining table carries a MODULE column, so the ContentValues given to insert,
            // which include MODULE for routing, can be stored as they are.
            database.execSQL(createTableForSql("historyTable",
                    new String[]{"MODULE", "typeTraining", "imageTraining", "distance", "distanceUnit", "stepCount", "kcalCount", "timeTraining", "dateTraining", "completePercent", "speedTraining", "sub1", "sub2"},
                    new String[]{"TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"}));

            database.execSQL(createTableForSql("historyWaterTable",
                    new String[]{"MODULE","hisWaterDate", "hisValueMililit","hisGoalsMililit","drinkCupValue"},
                    new String[]{"TEXT","TEXT", "TEXT","TEXT","INTEGER"}));

            database.execSQL(createTableForSql("weatherTable",
                    new String[]{"MODULE", "partOfDayOfWeek", "tempF", "iconCode"},
                    new String[]{"TEXT", "TEXT", "INTEGER", "TEXT"}));

            // SQLite gives the declared type LONG NUMERIC affinity, because it contains none of
            // the substrings INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB.
            database.execSQL(createTableForSql("googleFitDataTable",
                    new String[]{"MODULE", "stepOfActivity", "datetimeOfActivity","bucketBytime"},
                    new String[]{"TEXT", "TEXT", "LONG","TEXT"}));

            database.execSQL(createTableForSql("stepCounterNormalTable",
                    new String[]{"MODULE", "numberOfStep", "timeOfStep","timeDayOfYearStep","timeHourOfDayStep","isDayStep"},
                    new String[]{"TEXT", "TEXT", "INTEGER","INTEGER","INTEGER","TEXT"}));

            database.execSQL(createTableForSql("weightTrackerTable",
                    new String[]{"MODULE", "weightValue", "timeWeightDayOfYear","timeWeightYear"},
                    new String[]{"TEXT", "TEXT", "INTEGER","INTEGER"}));

            database.execSQL(createTableForSql("MoodTrackerTable",
                    new String[]{"MODULE", "MoodValue", "timeMoodDayOfYear","timeMoodYear","timeMoodHourOfDay","timeMoodMinute"},
                    new String[]{"TEXT", "INTEGER", "INTEGER","INTEGER","INTEGER","INTEGER"}));

            database.execSQL(createTableForSql("otherFitTrackerTable",
                    new String[]{"MODULE", "typeFit","hourOtherFit","minuteOtherFit","repsOtherFit","dayOfYearOtherFit","yearOtherFit","dateOtherFit"},
                    new String[]{"TEXT", "INTEGER","INTEGER","INTEGER","INTEGER","INTEGER","INTEGER","LONG"}));

        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // Reruns the create statements. Because each uses IF NOT EXISTS, existing tables and
            // their rows stay as they are. A table newly added to onCreate appears on upgrade, but
            // a column added to an existing table's list does not.
            onCreate(database);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        // selection must be non-null, since routing calls contains on it. Water columns are tested
        // first and stepOfActivity second; any other selection deletes from stepcounter. A
        // selection naming only datetimeOfActivity therefore lands in stepcounter.
        if (selection.contains("drinkCupValue") || selection.contains("hisWaterDate"))
        {
            if (URI_MATCHER.match(uri) != 1) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }

            // Status instead of row count: 1 on success, -1 if the database is unavailable
            count = database == null || database.delete("historyWaterTable", selection, selectionArgs) == -1 ? -1 : 1;
        }
        else if (selection.contains("stepOfActivity")){
            if (URI_MATCHER.match(uri) != 1) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            count = database.delete("googleFitDataTable", selection, selectionArgs);
        }
        else
        {
            if (URI_MATCHER.match(uri) != 1) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }

            count = database.delete("stepcounter", selection, selectionArgs);
        }
        // Observers are notified whenever a branch ran, even if no rows matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Every matched URI reports the same directory MIME type.
        if (URI_MATCHER.match(uri) != 1) {
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return "vnd.android.cursor.dir/cte";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int insertStatus;
        // Branches compare string literals against the MODULE value, so a missing MODULE matches
        // none of them and falls through to the stepcounter branch at the end.
        if ("MODULE_HISTORY".equals(values.get("MODULE"))) {
            insertStatus = AppUtils.insertRow(database, "historyTable", values);
        }
        else if ("MODULE_HISTORY_WATER".equals(values.get("MODULE"))) {
            insertStatus = AppUtils.insertRow(database, "historyWaterTable", values);
        }
        else if ("MODULE_CUP".equals(values.get("MODULE"))) {
            // A cup is inserted only once; 0 means it already exists
            String[] cupArgs = new String[]{values.getAsString("drinkCupValue")};
            if (database == null) {
                insertStatus = -1;
            }
            else if (DatabaseUtils.queryNumEntries(database, "historyWaterTable", "drinkCupValue = ?", cupArgs) != 0L) {
                // Status 0 is not negative, so the caller still gets the URI back and observers
                // are notified even though nothing was written.
                insertStatus = 0;
            }
            else if (database.insert("historyWaterTable", null, values) != -1L) {
                insertStatus = 1;
            }
            else {
                insertStatus = -1;
            }
        }
        else if ("MODULE_WEATHER".equals(values.get("MODULE"))) {
            insertStatus = AppUtils.insertRow(database, "weatherTable", values);
        }
        else if ("MODULE_STEP_COUNTER_NORMAL".equals(values.get("MODULE"))) {
            // The placeholders and the argument array line up in the same order, so one step row
            // is identified by the combination of timeOfStep, day of year, hour of day and
            // isDayStep.
            insertStatus = AppUtils.insertOrUpdateRow(database, "stepCounterNormalTable",
                    "timeOfStep =? AND " +
                            "timeDayOfYearStep =? AND " +
                            "timeHourOfDayStep =? AND " +
                            "isDayStep =? ",
                    new String[]{values.getAsString("timeOfStep"),
                            values.getAsString("timeDayOfYearStep"),
                            values.getAsString("timeHourOfDayStep"),
                            values.getAsString("isDayStep")}, values, null);
        }
        else if ("MODULE_GOOGLE_FIT".equals(values.get("MODULE"))) {
            // Google Fit rows are identified by their datetimeOfActivity value alone.
            insertStatus = AppUtils.insertOrUpdateRow(database, "googleFitDataTable",
                    "datetimeOfActivity = ?",
                    new String[]{values.getAsString("datetimeOfActivity")}, values, null);
        }
        else if ("MODULE_WEIGHT".equals(values.get("MODULE"))) {
            // Weight rows are identified per calendar day, by year plus day of year.
            insertStatus = AppUtils.insertOrUpdateRow(database, "weightTrackerTable",
                    "timeWeightYear =? AND " +
                            "timeWeightDayOfYear =? ",
                    new String[]{values.getAsString("timeWeightYear"),
                            values.getAsString("timeWeightDayOfYear")}, values, null);
        }

        else if ("MODULE_OTHER_FIT".equals(values.get("MODULE"))) {
            // Other-fit entries use a plain insert with no identifying where clause, so repeated
            // values become separate rows.
            insertStatus = AppUtils.insertRow(database, "otherFitTrackerTable", values);
        }

        else if ("MODULE_MOOD".equals(values.get("MODULE"))) {
            // Mood rows are identified down to the minute, by year, day of year, hour and minute.
            insertStatus = AppUtils.insertOrUpdateRow(database, "MoodTrackerTable",
                    "timeMoodYear =? AND " +
                            "timeMoodDayOfYear =? AND " +
                            "timeMoodHourOfDay =? AND " +
                            "timeMoodMinute =? ",
                    new String[]{values.getAsString("timeMoodYear"),
                            values.getAsString("timeMoodDayOfYear"),
                            values.getAsString("timeMoodHourOfDay"),
                            values.getAsString("timeMoodMinute")}, values, null);
        }

        else
        {
            // Anything else goes to the key/value table, matched on MODULE and KEY.
            insertStatus = AppUtils.insertOrUpdateRow(database, "stepcounter", "MODULE = ? AND KEY = ?",
                    new String[]{values.getAsString("MODULE"), values.getAsString("KEY")}, values, null);
        }
        // Only negative statuses count as failure: per the log text, -1 means nothing was inserted
        // or updated, -2 means the data was already there, and other negatives are unknown SQLite
        // errors.
        if (insertStatus < 0)
        {
            Log.d("Uri insert ", insertStatus == -1 ? "Couldn't update or insert data. Uri: " + uri : insertStatus == -2 ? "Data is already inserted, no need to insert here" : "unknown SQLite error");
            Log.d("slc_app", "insert status = " + insertStatus);
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // Returns the request URI itself, not a URI pointing at the new row.
        return uri;
    }

    @Override
    public boolean onCreate() {
        DatabaseHelper helper = new DatabaseHelper(getContext());
        // getWritableDatabase creates or upgrades the file as needed, which runs
        // DatabaseHelper.onCreate or onUpgrade before the handle is stored.
        database = helper.getWritableDatabase();
        return database != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        Cursor cursor;
        // selection must be non-null. Tests run in order and are case-sensitive, so a selection
        // containing KEY always reads stepcounter, whatever other columns it names.
        if (selection.contains("KEY")) {
            builder.setTables("stepcounter");
            if (URI_MATCHER.match(uri) != 1) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            // A null projection map passes the caller's column names through unchanged.
            builder.setProjectionMap(null);

            // Only null or an empty string get the default order.
            if (sortOrder == null || sortOrder.isEmpty()) {
                // Key/value rows default to alphabetical order by KEY.
                sortOrder = "KEY";
            }

            cursor = builder.query(database, projection, selection,
                    selectionArgs, null, null, sortOrder);
        } else if (selection.contains("dateTraining")) {
            builder.setTables("historyTable");
            if (URI_MATCHER.match(uri) != 1) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }

            builder.setProjectionMap(null);

            if (sortOrder == null || sortOrder.isEmpty()) {
                // The other tables default to _id order, which follows insertion order for these
                // integer keys.
                sortOrder = "_id";
            }

            cursor = builder.query(database, projection, selection,
                    selectionArgs, null, null, sortOrder);
        } else if (selection.contains("hisWaterDate") || selection.contains("drinkCupValue")) {
            builder.setTables("historyWaterTable");

            if (URI_MATCHER.match(uri) != 1) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            builder.setProjectionMap(null);
            if (sortOrder == null || sortOrder.isEmpty()) {
                sortOrder = "_id";
            }
            cursor = builder.query(database, projection, selection,
                    selectionArgs, null, null, sortOrder);
        } else if (selection.contains("partOfDayOfWeek")) {
            builder.setTables("weatherTable");

            if (URI_MATCHER.match(uri) != 1) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            builder.setProjectionMap(null);
            if (sortOrder == null || sortOrder.isEmpty()) {
                sortOrder = "_id";
            }
            cursor = builder.query(database, projection, selection,
                    selectionArgs, null, null, sortOrder);
        }

        else if (selection.contains("datetimeOfActivity")) {
            builder.setTables("googleFitDataTable");

            if (URI_MATCHER.match(uri) != 1) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            builder.setProjectionMap(null);
            if (sortOrder == null || sortOrder.isEmpty()) {
                sortOrder = "_id";
            }
            cursor = builder.query(database, projection, selection,
                    selectionArgs, null, null, sortOrder);
        }

        else if (selection.contains("isDayStep")) {
            // Step rows are found only when the selection mentions isDayStep; a selection on
            // timeOfStep alone reaches the final else and throws.
            builder.setTables("stepCounterNormalTable");

            if (URI_MATCHER.match(uri) != 1) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            builder.setProjectionMap(null);
            if (sortOrder == null || sortOrder.isEmpty()) {
                sortOrder = "_id";
            }
            cursor = builder.query(database, projection, selection,
                    selectionArgs, null, null, sortOrder);
        }

        else if (selection.contains("timeWeightDayOfYear")) {
            builder.setTables("weightTrackerTable");

            if (URI_MATCHER.match(uri) != 1) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            builder.setProjectionMap(null);
            if (sortOrder == null || sortOrder.isEmpty()) {
                sortOrder = "_id";
            }
            cursor = builder.query(database, projection, selection,
                    selectionArgs, null, null, sortOrder);
        }

        else if (selection.contains("timeMoodDayOfYear")) {
            builder.setTables("MoodTrackerTable");
            if (URI_MATCHER.match(uri) != 1) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            builder.setProjectionMap(null);
            if (sortOrder == null || sortOrder.isEmpty()) {
                sortOrder = "_id";
            }
            cursor = builder.query(database, projection, selection,
                    selectionArgs, null, null, sortOrder);
        }

        else if (selection.contains("dayOfYearOtherFit") || selection.contains("typeFit")) {
            // Either the day column or typeFit selects this table, so callers can filter by date
            // or by activity type.
            builder.setTables("otherFitTrackerTable");
            if (URI_MATCHER.match(uri) != 1) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            builder.setProjectionMap(null);
            if (sortOrder == null || sortOrder.isEmpty()) {
                sortOrder = "_id";
            }
            cursor = builder.query(database, projection, selection,
                    selectionArgs, null, null, sortOrder);
        }

        else {
            // A valid URI still fails here when the selection names no routed column.
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Registers the cursor on the same URI that insert, update and delete pass to
        // notifyChange, so observers of this cursor hear about those writes.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri,  ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        Log.d("slc_app", "update");
        // Unlike delete, the URI is checked once before routing.
        if (URI_MATCHER.match(uri) != 1) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Only hisWaterDate routes to the water table here; a selection on drinkCupValue alone
        // matches no branch.
        if (selection.contains("hisWaterDate")) {
            count = database.update("historyWaterTable", values, selection, selectionArgs);
        }
        else if (selection.contains("partOfDayOfWeek")) {
            count = database.update("weatherTable", values, selection, selectionArgs);
        }
        else if (selection.contains("timeWeightDayOfYear")) {
            count = database.update("weightTrackerTable", values, selection, selectionArgs);
        }

        else if (selection.contains("timeMoodDayOfYear")) {
            count = database.update("MoodTrackerTable", values, selection, selectionArgs);
        }
        else {
            // Selections for the other five tables return 0 without notifying; their rows change
            // only through insert's upsert branches or through delete.
            return count;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
