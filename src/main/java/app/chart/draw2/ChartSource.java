/*
 * Empty marker type; ChartRenderer implements it and ChartEvent takes one as its source.
 */
package app.chart.draw2;

public interface ChartSource {
}
