/*
 * Hides the soft keyboard through the owning StrideLengthDialog when the stride input loses focus;
 * gaining focus does nothing.
 */
package app.setup;

import android.view.View;

public class StrideFocusListener implements View.OnFocusChangeListener {

	private final StrideLengthDialog dialog;

	public StrideFocusListener(StrideLengthDialog strideLengthDialog) {
		this.dialog = strideLengthDialog;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus) {
			// focus lost
			dialog.hideKeyboard();
		}
	}

}
