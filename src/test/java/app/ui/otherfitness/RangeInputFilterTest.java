/*
 * Checks RangeInputFilter as an Android InputFilter, where a null result keeps the typed
 * characters and an empty string drops them.
 */
package app.ui.otherfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannableString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RangeInputFilterTest {

    /**
     * Types at the end of the existing text, so dstart and dend both equal its length; "5" then
     * "9" asks whether "59" may stand.
     */
    private static CharSequence type(RangeInputFilter filter, String existing, String typed) {
        return filter.filter(typed, 0, typed.length(), new SpannableString(existing), existing.length(),
                existing.length());
    }

    @Test
    public void keepsInputInsideTheBoundsGivenInEitherOrder() {
        RangeInputFilter minutes = new RangeInputFilter("0", "59");
        assertNull(type(minutes, "5", "9"));
        // "60" is above 59 and is dropped.
        assertEquals("", type(minutes, "6", "0"));

        RangeInputFilter reversed = new RangeInputFilter("23", "0");
        assertNull(type(reversed, "2", "3"));
        // With the bounds given as "23" then "0" the range is still 0 to 23, so "24" is dropped.
        assertEquals("", type(reversed, "2", "4"));
    }

    @Test
    public void dropsANonNumber() {
        assertEquals("", type(new RangeInputFilter("0", "59"), "1", "a"));
    }
}
