package app.chart.refresh;

/**
 * A view that can be asked to repaint.
 */
public interface Refreshable {

	void refresh();

}
