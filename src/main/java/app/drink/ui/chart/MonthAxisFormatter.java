package app.drink.ui.chart;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DateFormatSymbols;

/**
 * Labels the year chart's x axis, whose bars sit at 1 (January) to 12 (December), with the
 * locale's short month names. Values outside the year get no label.
 */
public class MonthAxisFormatter extends ValueFormatter {
    public final BarChart chart;
    /**
     * Read once, in the default locale at construction. months[0] is January.
     */
    public final String[] months = new DateFormatSymbols().getShortMonths();

    public MonthAxisFormatter(BarChart chart) {
        this.chart = chart;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        int month = Math.round(value);
        // An axis padded past the bars asks for positions such as 0 or 13. These get an empty
        // label; position 0 would otherwise index months[-1].
        if (month < 1 || month > 12) {
            return "";
        }
        return months[month - 1];
    }
}
