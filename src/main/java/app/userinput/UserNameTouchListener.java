package app.userinput;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.prefs.PreferenceStore;

import com.calsanix.health.firsttimeuse.FistInputInfomation;

/**
 * Touch listener that, on an ACTION_OUTSIDE event, saves the name field under USER_NAME, hides the
 * keyboard and clears focus, the same steps the editor listener takes. It returns false, so the
 * view still handles every touch.
 */
public class UserNameTouchListener implements View.OnTouchListener {

    public final FistInputInfomation activity;
    public UserNameTouchListener(FistInputInfomation activity) {
        this.activity = activity;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Only ACTION_OUTSIDE triggers the save; every other touch action is ignored here.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
        {
            String name = activity.nameEditText.getText().toString();
            activity.userPrefs.beginEdit();
            activity.userPrefs.editor.putString(PreferenceStore.PrefKey.USER_NAME.name(), name);
            activity.userPrefs.commit();
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.nameEditText.getWindowToken(), 0);
            activity.nameEditText.clearFocus();
        }

        return false;
    }
}
