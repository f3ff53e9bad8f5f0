package app.chart.ui;

/**
 * Names of the indicators the user defined; none are defined.
 */
public class UserIndicators {

	public static String[] names = {};
}
