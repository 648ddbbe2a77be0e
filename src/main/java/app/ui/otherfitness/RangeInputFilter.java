/*
 * Accepts an edit only when the field's existing text followed by the new characters parses to an
 * integer inside the range. Otherwise it returns an empty string, which drops the new characters.
 */
package app.ui.otherfitness;

import android.text.InputFilter;
import android.text.Spanned;

public class RangeInputFilter implements InputFilter {

    public int min;

    public int max;

    public RangeInputFilter(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            int value = Integer.parseInt(dest.toString() + source.toString());
            // The bounds may be given in either order: with min 23 and max 0, the second branch
            // tests the same 0 to 23 range.
            if (this.max > this.min) {
                if (value >= this.min && value <= this.max) {
                    return null;
                }
            } else if (value >= this.max && value <= this.min) {
                return null;
            }
        } catch (NumberFormatException e) {
        }
        // Reached on an out-of-range value or on a parse failure, such as text too long for an
        // int.
        return "";
    }
}
