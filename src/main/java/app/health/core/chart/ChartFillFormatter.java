/*
 * Extends the filled area under a line chart down to the month chart's left-axis minimum, read at
 * draw time, so the shading reaches the bottom of the axis.
 */
package app.health.core.chart;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.calsanix.health.chart.LineChartCustomMonth;

public class ChartFillFormatter implements IFillFormatter {

    public final LineChartCustomMonth chartMonth;

    public ChartFillFormatter(LineChartCustomMonth chartMonth) {
        this.chartMonth = chartMonth;
    }

    @Override
    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
        return chartMonth.chart.getAxisLeft().getAxisMinimum();
    }
}
