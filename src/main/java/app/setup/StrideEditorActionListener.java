/*
 * Receives editor actions from the stride input without handling any of them.
 */
package app.setup;

import android.view.KeyEvent;
import android.widget.TextView;

public class StrideEditorActionListener implements TextView.OnEditorActionListener {

	public StrideEditorActionListener(StrideLengthDialog strideLengthDialog) {
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		// Returning false lets the default handling run.
		return false;
	}

}
