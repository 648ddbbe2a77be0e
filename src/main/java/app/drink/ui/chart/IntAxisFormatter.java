package app.drink.ui.chart;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Labels the month chart's x axis with whole day numbers, 1 to 31.
 */
public class IntAxisFormatter extends ValueFormatter {
    public final BarChart chart;

    public IntAxisFormatter(BarChart chart) {
        this.chart = chart;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        // Rounds rather than truncates, so a float position of 4.9999 still reads 5.
        return String.valueOf(Math.round(value));
    }
}
