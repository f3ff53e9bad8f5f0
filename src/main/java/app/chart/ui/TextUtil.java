package app.chart.ui;

import android.graphics.Paint;
import android.graphics.Point;

/**
 * Number and label texts of the chart: values in the decimals of their scale label, padded and
 * cut texts, and the codes of the reply's option keys and date formats.
 */
public class TextUtil {

	/**
	 * Scale labels by scale mode (YAxisRenderer.setScaleMode); modes below 11 have none.
	 */
	public static final String[] unitLabels = {"", "", "", "", "", "", "", "", "", "", "",
			"× 1", "× 1000", "× 0.1", "× 0.01", "× 0.001", "× 0.0001", "%", "× 10"};

	// Option keys of the reply's "key=value@" list, by the case ChartView.applyOption handles.
	private static final String[] optionKeys = {"UM", "UD", "UT", "", "RDATET", "PREVPRICE", "", "", "", "BOUNDMARK"};

	// Date formats of the RDATET option, by AxisLabelPainter label mode.
	private static final String[] dateFormats = {"", "YYYYMMDD", "YYYYMM", "HHMMSS", "MMDDHHMM", "", "", "YYYY", "DDHHMMSS"};

	/**
	 * Decimals a scale label implies: "× 0.01" gives 2, "× 1" 0.
	 */
	public static int decimalsOf(String label) {
		int dot = label == null ? -1 : label.indexOf('.');
		return dot < 0 ? 0 : label.length() - dot - 1;
	}

	/**
	 * The factor of a scale label, 0.01 for "× 0.01"; 1 when there is none.
	 */
	public static double scaleOf(String label) {
		try {
			return Double.parseDouble(label.replace("×", "").trim());
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * A value without grouping or a trailing ".0": 1234.0 gives "1234".
	 */
	public static String plain(double value) {
		return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
	}

	public static String formatValue(double value, String unitLabel) {
		return ChartUtil.formatNumber(value, decimalsOf(unitLabel), 3);
	}

	public static String formatValue(String value, int decimals) {
		return ChartUtil.formatNumberString(value, decimals, 3);
	}

	public static String formatText(String value, String unitLabel) {
		return formatValue(value, decimalsOf(unitLabel));
	}

	public static String formatPrice(double value, int decimals) {
		return ChartUtil.formatNumber(value, decimals, 3);
	}

	/**
	 * A whole number with grouping, cut to width characters.
	 */
	public static String formatNumber(double value, int width) {
		return truncate(ChartUtil.formatNumber(value, 0, 3), width);
	}

	public static String formatDigits(String value, int width) {
		return truncate(ChartUtil.formatNumberString(value, 0, 3), width);
	}

	/**
	 * A price label of a drawing tool: grouped, with at most two decimals.
	 */
	public static String fit(String value, Paint paint) {
		String text = ChartUtil.formatNumberString(value, 2, 3);
		return text.endsWith(".00") ? text.substring(0, text.length() - 3) : text;
	}

	public static String truncate(String value, int length) {
		if (value == null || value.length() <= length) {
			return value;
		}
		return value.substring(0, length);
	}

	public static String padLeft(String value, int width) {
		StringBuilder text = new StringBuilder(value);
		while (text.length() < width) {
			text.insert(0, ' ');
		}
		return text.toString();
	}

	/**
	 * Angle of the line from p1 to p2 above the horizontal, in whole degrees (screen y grows
	 * downward).
	 */
	public static int angleBetween(Point p1, Point p2) {
		return (int) Math.round(Math.toDegrees(Math.atan2(p1.y - p2.y, p2.x - p1.x)));
	}

	/**
	 * The case of an option key, -1 for keys the chart does not read.
	 */
	public static int typeOf(String key) {
		for (int i = 0; i < optionKeys.length; i++) {
			if (optionKeys[i].length() > 0 && optionKeys[i].equals(key)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The label mode of an RDATET date format, 0 for an unknown one.
	 */
	public static int parseCode(String format) {
		for (int i = 0; i < dateFormats.length; i++) {
			if (dateFormats[i].length() > 0 && dateFormats[i].equals(format)) {
				return i;
			}
		}
		return 0;
	}
}
