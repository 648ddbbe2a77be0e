/*
 * Checks the label each chart axis formatter gives for sample axis values: millilitres as US fluid
 * ounces, whole day numbers, and weekday and month abbreviations. The default locale is pinned to
 * US English during each test, so the names don't depend on the machine running it.
 */
package app.drink.ui.chart;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AxisFormattersTest {
    private Locale previous;

    @Before
    public void useEnglishNames() {
        previous = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void restoreLocale() {
        // Restoring the saved default keeps the locale change from leaking into later tests in the
        // same run.
        Locale.setDefault(previous);
    }

    @Test
    public void flOzConvertsMillilitres() {
        FlOzAxisFormatter formatter = new FlOzAxisFormatter(null);
        assertEquals("0", formatter.getAxisLabel(0f, null));
        // 250 / 29.57 ≈ 8.45 prints as 8.5, and 1000 / 29.57 ≈ 33.81 prints as 33.8, with one
        // decimal place.
        assertEquals("8.5", formatter.getAxisLabel(250f, null));
        assertEquals("33.8", formatter.getAxisLabel(1000f, null));
    }

    @Test
    public void intPrintsWholeDays() {
        IntAxisFormatter formatter = new IntAxisFormatter(null);
        assertEquals("1", formatter.getAxisLabel(1f, null));
        assertEquals("15", formatter.getAxisLabel(15f, null));
        // 30.9999 gives 31, so the value is rounded to the nearest whole number, not cut.
        assertEquals("31", formatter.getAxisLabel(30.9999f, null));
    }

    @Test
    public void weekdayRunsMondayToSunday() {
        WeekdayAxisFormatter formatter = new WeekdayAxisFormatter(null);
        assertEquals("Mon", formatter.getAxisLabel(1f, null));
        assertEquals("Sat", formatter.getAxisLabel(6f, null));
        assertEquals("Sun", formatter.getAxisLabel(7f, null));
        // 1 is Monday and 7 is Sunday; 0 falls outside that range and gives an empty label.
        assertEquals("", formatter.getAxisLabel(0f, null));
    }

    @Test
    public void monthRunsJanuaryToDecember() {
        MonthAxisFormatter formatter = new MonthAxisFormatter(null);
        assertEquals("Jan", formatter.getAxisLabel(1f, null));
        assertEquals("Dec", formatter.getAxisLabel(12f, null));
        assertEquals("", formatter.getAxisLabel(13f, null));
    }
}
