/*
 * Checks the add-cup input on every edit, showing errorIcon and a toast when the text is no number
 * or exceeds 1000 ml, and hiding the icon otherwise. SaveCupListener decides whether to save from
 * that icon's visibility.
 */
package app.cup.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.calsanix.health.R;

public class CupValueWatcher implements TextWatcher {

    public final CupAdapter adapter;
    public final ImageView errorIcon;

    public CupValueWatcher(CupAdapter adapter, ImageView errorIcon) {
        this.adapter = adapter;
        this.errorIcon = errorIcon;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // empty function
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // NaN marks unparsable text, so one branch below handles both the exception and the
        // invalid case.
        float value;
        try {
            value = Float.parseFloat(s.toString());
        } catch (NumberFormatException e) {
            value = Float.NaN;
        }
        // Empty text and text that is no number, such as a lone ".", are invalid.
        if (Float.isNaN(value)) {
            errorIcon.setVisibility(View.VISIBLE);
            Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.invalid_number), Toast.LENGTH_SHORT).show();
            return;
        }

        // In millilitre mode the limit applies directly, so 1000 passes and 1000.5 fails; in fl oz
        // mode the value is converted first, so 33.8 * 29.5735 ≈ 999.6 passes while 34 ≈ 1005.5
        // fails.
        if (adapter.unitMode == 0) {

            if (value > 1000) {
                errorIcon.setVisibility(View.VISIBLE);
                Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.invalid_number), Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            // oz unit

            if (value * 29.5735f > 1000) {
                errorIcon.setVisibility(View.VISIBLE);
                Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.invalid_number), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Reached only after every check passes, so an earlier error mark clears as soon as the
        // text becomes valid.
        errorIcon.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // empty function
    }
}
