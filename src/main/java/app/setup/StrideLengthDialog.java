/*
 * Shows and saves the user's stride length. The constructor reads the stored stride and shows it
 * in the unit selected by USER_HEIGHT_UNIT, then attaches the focus listener, which hides the
 * keyboard when the field loses focus. saveStride parses the edited text and stores it as typed
 * when the unit is 1, or multiplied by 2.54 otherwise. It commits the value to PreferenceStore and
 * then hides the keyboard.
 */
package app.setup;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.prefs.PreferenceStore;

import app.ui.material.util.AppUtils;

import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.theme.TextViewTheme;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class StrideLengthDialog extends RelativeLayout {

	public TextView okButton;
	public TextView cancelButton;
	public TextViewTheme unitLabel;
	public EditText strideInput;
	private Context context;
	private View contentView;

	private PreferenceStore settings;

	public StrideLengthDialog(Context context) {
		super(context);
		this.context = context;
		this.settings = PreferenceStore.getInstance();
		contentView = inflate(context, R.layout.stride_length_dialog, this);
		okButton = contentView.findViewById(R.id.ok_btn);
		cancelButton = contentView.findViewById(R.id.cancel_btn);
		strideInput = contentView.findViewById(R.id.stride_length);
		unitLabel = contentView.findViewById(R.id.unit_stride);
		if(MainActivityStep.currentTheme == 1){
			RelativeLayout container = contentView.findViewById(R.id.container);
			container.setBackground(getResources().getDrawable(R.drawable.bg_picker_dark));
			okButton.setTextColor(getResources().getColor(R.color.dark_sub_color));
			cancelButton.setTextColor(getResources().getColor(R.color.dark_sub_color));
		}

		strideInput = findViewById(R.id.stride_length);

		// stride length display; height unit 1 means centimetres
		float stride = settings.preferences.getFloat(PreferenceStore.PrefKey.USER_STRIDE_LENGHT.name(), 0f);
		// Height unit 1 shows centimetres with at most one decimal, so 72.46 appears as "72.5".
		// Any other unit shows the value formatted by AppUtils.formatCmToInches with the label "inch".
		if (PreferenceStore.getInstance().preferences.getInt(PreferenceStore.PrefKey.USER_HEIGHT_UNIT.name(), 0) == 1) {
			DecimalFormat formatter = new DecimalFormat("#.#");
			strideInput.setText(formatter.format(stride));
			unitLabel.setText(getResources().getString(R.string.height_unit_cm));
		} else {
			strideInput.setText(AppUtils.formatCmToInches(stride));
			unitLabel.setText("inch");
		}
		strideInput.setOnEditorActionListener(new StrideEditorActionListener(this));

		strideInput.setOnFocusChangeListener(new StrideFocusListener(this));

	}

	/**
	 * Save stride length value
	 */
	public void saveStride() {
		PreferenceStore.PrefKey key;
		key = PreferenceStore.PrefKey.USER_STRIDE_LENGHT;
		// The unit is read again at save time, so the conversion follows the current
		// USER_HEIGHT_UNIT rather than the one in effect when the dialog was built.
		int heightUnit = PreferenceStore.getInstance().preferences.getInt(PreferenceStore.PrefKey.USER_HEIGHT_UNIT.name(), 0);
		float strideValue;
		try {
			String strideText = strideInput.getText().toString();
			// Spaces are stripped and a comma becomes a decimal point, so the input "7 2,5" parses
			// as 72.5 with Float.parseFloat.
			if (strideText.contains(" ")) {
				strideText = strideText.replace(" ", "");
			}
			if (strideText.contains(",")) {
				strideText = strideText.replace(",", ".");
			}

			strideValue = Float.parseFloat(strideText);
			if (heightUnit == 1) {

				settings.beginEdit();
				settings.editor.putFloat(key.name(), strideValue);

			} else {

				settings.beginEdit();
				// Any unit other than 1 multiplies by 2.54, so an entry of 30 is stored as 76.2.
				settings.editor.putFloat(key.name(), strideValue * 2.54F);
			}
			// The commit comes after the parse inside the try, so nothing is written if
			// Float.parseFloat throws.
			settings.commit();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// This fallback parses the raw text with the default locale's NumberFormat, which
				// reads the leading number and ignores what follows; for example, "72abc" gives
				// 72.
				Number num = NumberFormat.getInstance().parse(strideInput.getText().toString());
				strideValue = num.floatValue();

				if (heightUnit == 1) {

					settings.beginEdit();
					settings.editor.putFloat(key.name(), strideValue);

				} else {

					settings.beginEdit();
					settings.editor.putFloat(key.name(), strideValue * 2.54F);
				}
				settings.commit();
			} catch (Exception e2) {
				// When both parses fail, nothing is stored and the user sees a toast.
				Toast.makeText(context, "Invalid value. Please use US keyboard", Toast.LENGTH_LONG).show();
				e2.printStackTrace();
			}

		}

		// The keyboard is hidden and focus is cleared whether or not the save worked.
		hideKeyboard();
		strideInput.clearFocus();
	}

	/**
	 * Hides the soft keyboard.
	 */
	public final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The input's window token selects the window whose soft keyboard is hidden.
		imm.hideSoftInputFromWindow(strideInput.getWindowToken(), 0);
	}
}
