package app.chart.toolbar;

/**
 * Owner of the chart toolbar.
 */
public class ToolbarHost {

	private ToolbarHolder holder = new ToolbarHolder();

	public ToolbarHolder getHolder() {
		return holder;
	}
}
