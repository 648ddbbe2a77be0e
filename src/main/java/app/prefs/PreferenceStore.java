/*
 * Wraps the private SharedPreferences file "STEP_PREFERENCE" and keeps one lazily created instance
 * built from StepApp.appContext. Writes are batched: beginEdit creates the editor, callers put
 * values through the public editor field, and commit writes them and clears the editor. Using
 * editor without beginEdit first dereferences null.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.calsanix.health.StepApp;

public class PreferenceStore {

    public static PreferenceStore instance;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    /**
     * The first call creates the instance; every later call returns that same object.
     */
    public static PreferenceStore getInstance(){
        if (instance == null){
            instance = new PreferenceStore(StepApp.appContext);
        }
        return instance;
    }

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("STEP_PREFERENCE", Context.MODE_PRIVATE);
    }

    /**
     * commit() writes synchronously. Clearing editor makes the next beginEdit start a new batch.
     * Without a prior beginEdit, this call does nothing.
     */
    public final void commit(){
        if (editor != null){
            editor.commit();
            editor = null;
        }
    }

    /**
     * Reuses an open editor, so nested beginEdit calls add to the same batch.
     */
    public final void beginEdit() {
        if (editor == null) {
            editor = preferences.edit();
        }
    }

    public boolean getBoolean(String key, boolean defVal) {
        return preferences.getBoolean(key, defVal);
    }

    /**
     * Reads by enum constant name and returns 0 when the key is absent. SharedPreferences throws
     * ClassCastException if the key holds a non-float value.
     */
    public float getFloat(PreferenceStore.PrefKey key) {
        return preferences.getFloat(key.name(), 0);
    }

    /**
     * The constant names themselves are the stored keys, so renaming a constant leaves its saved
     * value unreachable.
     */
    public enum PrefKey {
        SUPPORT_SENSOR_STEP,
        FIRST_USE,
        COUNT_LAUNCH,
        USER_GENDER,
        NEED_SHOW_WEATHER_GUIDE,
        USER_DAILY_GOALS,
        FIST_INIT_SETTING,
        USER_NAME,
        USER_UNIT_IS_MILE,
        USER_HEIGHT_STRING,
        USER_HEIGHT_CM,
        USER_HEIGHT_UNIT,
        USER_WEIGHT_STRING,
        USER_WEIGHT_KG,
        USER_STRIDE_LENGHT,
        MODE_TRAINING_IS_WALK,
        TIME_START_TRAINING,
        TIME_LATEST_TRAINING,
        DISTANCE_LATEST_TRAINING,
        DATE_LATEST_TRAINING,
        TYPE_LATEST_TRAINING,
        PACE_LATEST_TRAINING,
        IS_TRAINING,
        IS_PAUSE_TRAINING,
        TIME_TRAINING,
        TIME_TRAINING_FLAG,
        TRAINING_MODE,
        TRAINING_TYPE,
        NEED_SHOW_SYM_TUTORIAL,
        STEP_REAL_TIME_DATE,
        STEP_SAVE_REAL_TIME,
        STEP_HOUR_SAVE_REAL_TIME,
        TIME_STEP_SAVE_REAL_TIME,
        TODAY_REWARD_RESET_MONDAY,
        TOTAL_COINS,
        SET_MORE_GOALS,
        THEME_SETTING_ID
    }

}
