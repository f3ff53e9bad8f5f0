package app.chart.base;

/**
 * Reloads a list after its rows changed, such as the saved setups after a delete.
 */
public interface DataRefresher {

	void refresh();
}
