package app.chart.legend;

/**
 * A legend the chart view keeps for its blocks.
 */
public interface LegendItem {
}
