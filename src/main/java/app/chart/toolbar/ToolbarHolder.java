package app.chart.toolbar;

/**
 * The chart toolbar's buttons, in the smallest form ChartUtil needs.
 */
public class ToolbarHolder {
}
