package app.drink.ui.chart;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Labels an axis held in millilitres in US fluid ounces, e.g. 500 ml shows as 16.9.
 */
public class FlOzAxisFormatter extends ValueFormatter {
    public final BarChart chart;
    /**
     * "#.#" keeps at most one decimal and drops a trailing zero.
     */
    public final DecimalFormat format = new DecimalFormat("#.#");

    public FlOzAxisFormatter(BarChart chart) {
        this.chart = chart;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        // Uses the drink card's 0.033814 factor, so 1000 ml reads 33.8 and 0 reads 0.
        return format.format(value * 0.033814f);
    }
}
