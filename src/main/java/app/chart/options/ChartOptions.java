package app.chart.options;

/**
 * Default options handed to Indicator.applyOptions.
 */
public class ChartOptions {
}
