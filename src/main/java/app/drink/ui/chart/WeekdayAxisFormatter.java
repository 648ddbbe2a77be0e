package app.drink.ui.chart;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DateFormatSymbols;

/**
 * Labels the week chart's x axis, whose bars sit at 1 (Monday) to 7 (Sunday), with the locale's
 * short weekday names. Values outside the week get no label.
 */
public class WeekdayAxisFormatter extends ValueFormatter {
    public final BarChart chart;
    // Indexed by Calendar.DAY_OF_WEEK, 1 (Sunday) to 7 (Saturday)
    public final String[] weekdays = new DateFormatSymbols().getShortWeekdays();

    public WeekdayAxisFormatter(BarChart chart) {
        this.chart = chart;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        // Rounded so a position near a bar still labels it. For example, 5.98 gives 6, which is
        // Saturday at weekdays[7].
        int day = Math.round(value);
        // Positions 0 or 8 from axis padding get no label. weekdays[0] is never read.
        if (day < 1 || day > 7) {
            return "";
        }
        // 1..6 are Monday..Saturday (DAY_OF_WEEK 2..7), 7 is Sunday (DAY_OF_WEEK 1)
        return weekdays[day % 7 + 1];
    }
}
