/*
 * Handles a successful Google Fit read of body measurements and saves each value found to the
 * shared preference store. For every data point, height and weight are handled in two separate try
 * blocks, so one can be saved when the other fails. Each block first commits the raw metric
 * number, then commits a display string in the user's chosen unit. All points write the same keys,
 * so the last point that carries a field decides the stored value.
 */
package app.fit;

import android.util.Log;

import app.prefs.PreferenceStore;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnSuccessListener;
import app.ui.material.util.AppUtils;
import com.calsanix.health.R;

public class FitDataReadListener implements OnSuccessListener<DataReadResponse> {
    public final FitManager client;

    public FitDataReadListener(FitManager client) {
        this.client = client;
    }

    @Override
    public void onSuccess(DataReadResponse readDataResponse) {
        // Keys for the display strings; the numeric values use their own keys below.
        PreferenceStore.PrefKey weightStringKey =
            PreferenceStore.PrefKey.USER_WEIGHT_STRING;
        PreferenceStore.PrefKey heightStringKey =
            PreferenceStore.PrefKey.USER_HEIGHT_STRING;
        Log.d("googleFitData", "onSuccess()");
        for (DataSet dataSet : readDataResponse.getDataSets()) {
            for (DataPoint dp : dataSet.getDataPoints()) {
                // If reading or formatting height throws, the exception is only printed and the
                // weight block below still runs for the same point.
                try {
                    float height = dp.getValue(Field.FIELD_HEIGHT).asFloat();
                    // The height field is read in metres and stored in centimetres, e.g. 1.75
                    // becomes 175.0.
                    float heightCm = 100.0F * height;
                    PreferenceStore cmStore = PreferenceStore.getInstance();
                    // The centimetre value is committed before the display string is built, so it
                    // stays saved even if formatting fails.
                    cmStore.beginEdit();
                    cmStore.editor.putFloat(PreferenceStore.PrefKey.USER_HEIGHT_CM.name(), heightCm);
                    cmStore.commit();
                    PreferenceStore heightStore;
                    String heightText;
                    // Unit setting 0, which is also the default when unset, selects feet and
                    // inches; any other value selects centimetres.
                    if (PreferenceStore.getInstance().preferences.getInt(
                        PreferenceStore.PrefKey.USER_HEIGHT_UNIT.name(), 0
                    ) == 0) {
                        heightStore = PreferenceStore.getInstance();
                        heightText = AppUtils.formatHeightFeetInches(heightCm);
                    } else {
                        heightStore = PreferenceStore.getInstance();
                        // The cast truncates, so 175.9 cm is shown as "175" followed by the cm
                        // suffix.
                        heightText = String.valueOf((int) heightCm) + client.activity.getResources()
                                .getString(R.string.height_unit_cm);
                    }
                    heightStore.beginEdit();
                    heightStore.editor.putString(heightStringKey.name(), heightText);
                    heightStore.commit();
                    Log.i("MyAppBody", "\theight : " + height);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    float weight = dp.getValue(Field.FIELD_WEIGHT).asFloat();
                    PreferenceStore kgStore = PreferenceStore.getInstance();
                    kgStore.beginEdit();
                    kgStore.editor.putFloat(PreferenceStore.PrefKey.USER_WEIGHT_KG.name(), weight);
                    kgStore.commit();
                    PreferenceStore weightStore;
                    String weightText;
                    // Pounds are chosen when the mile flag is true or has never been set.
                    if (PreferenceStore.getInstance().preferences.getBoolean(
                        PreferenceStore.PrefKey.USER_UNIT_IS_MILE.name(), true
                    )) {
                        weightStore = PreferenceStore.getInstance();
                        weightText = AppUtils.formatWeightPounds(weight) +
                            client.activity.getResources().getString(R.string.weight_unit_lb);
                    } else {
                        weightStore = PreferenceStore.getInstance();
                        // Kilograms are rounded to the nearest whole number, e.g. 70.6 becomes 71.
                        weightText = Math.round(weight) +
                            client.activity.getResources().getString(R.string.weight_unit_kg);
                    }
                    weightStore.beginEdit();
                    weightStore.editor.putString(weightStringKey.name(), weightText);
                    weightStore.commit();
                    Log.i("MyAppBody", "\tweight : " + weight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
