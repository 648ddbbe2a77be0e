package app.ui.otherfitness;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Allows an edit only while the resulting number stays inside the range; the bounds may be given
 * in either order.
 */
public class RangeInputFilter implements InputFilter {

    public int min;

    public int max;

    public RangeInputFilter(String str, String str2) {
        this.min = Integer.parseInt(str);
        this.max = Integer.parseInt(str2);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Uses the existing text followed by the new input, which is correct only for input
            // typed at the end; a non-number, empty text included, is rejected.
            int parseInt = Integer.parseInt(dest.toString() + source.toString());
            if (this.max > this.min) {
                if (parseInt >= this.min && parseInt <= this.max) {
                    return null;
                }
            } else if (parseInt >= this.max && parseInt <= this.min) {
                return null;
            }
        } catch (NumberFormatException e) {
        }
        // Returning an empty string drops the typed input; returning null keeps it.
        return "";
    }
}
