/*
 * Saves the name field when the user presses Enter or the IME Done action. It writes the text
 * under USER_NAME through a PreferenceStore batch, hides the soft keyboard and clears focus. It
 * returns false, so the default editor handling still runs.
 */
package app.userinput;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.prefs.PreferenceStore;

import com.calsanix.health.firsttimeuse.FistInputInfomation;

public class UserNameEditorListener implements TextView.OnEditorActionListener {

    public final FistInputInfomation activity;
    public UserNameEditorListener(FistInputInfomation activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
    {
        // Runs for every editor action, not only the ones that save.
        activity.nameEditText.setCursorVisible(true);
        // IME actions such as Done arrive with a null event, so event is checked before reading
        // its key code.
        if ( (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE)
        {
            String name = activity.nameEditText.getText().toString();
            // beginEdit must come first, because editor is null until it is called.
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
