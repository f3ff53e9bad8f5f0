/*
 * Feeds a pie chart from parallel lists indexed by position: values give each slice's percent,
 * legends its text, labels its count, item and numeric subtext, and colors its color, optionally
 * looked up through colorIndexes. configureSlice reuses or creates a slice, then sets color,
 * percent, start angle, text and subtext in turn. formatNumber builds that subtext with a
 * DecimalFormat created on first use and kept for later calls.
 */
package app.chart.adapter;

import android.content.Context;

import piechart.views.PieChartView;
import piechart.views.PieSliceDrawable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

public class PieSliceAdapter extends BaseSliceAdapter {
	private Context context;
	private List<String> labels;
	private List<Float> values;
	private List<String> legends;
	private List<Integer> colors;
	/**
	 * Maps a position to an index into colors; positions at or beyond its size, or all positions
	 * when it is null, read colors directly at the position.
	 */
	private List<Integer> colorIndexes;
	private DecimalFormat decimalFormat = null;
	
	public PieSliceAdapter(Context context, List<String> labels, List<Float> values, List<String> legends,
			List<Integer> colors, List<Integer> colorIndexes) {
		initData(context, labels, values, legends, colors, colorIndexes);
	}
	
	private void initData(Context context, List<String> labels, List<Float> values, List<String> legends,
			List<Integer> colors, List<Integer> colorIndexes) {
		this.context = context;
		this.labels   = labels;
		this.values = values;
		this.legends = legends;
		this.colors   = colors;
		this.colorIndexes = colorIndexes; 
	}
	
	public float getValue(int position)
	{
		return this.values.get(position);
	}
	
	public PieSliceDrawable configureSlice(PieChartView pieChartView, PieSliceDrawable currentSlice, int position, float angle)
	{
		int count = 0;
		PieSliceDrawable slice ;
		if (currentSlice == null)
			slice = new PieSliceDrawable(pieChartView, this.context);
		else {
			slice = currentSlice;
		}
		if (this.colorIndexes != null)
			count = this.colorIndexes.size();
		int color;
		// Example: with colorIndexes [2, 0], position 1 takes colors[0], while position 3 falls
		// back to colors[3].
		if (count > position) {
			color = this.colors.get(colorIndexes.get(position).intValue());
		} else
			color = colors.get(position).intValue();
		slice.setColor(color);
		slice.setPercent(this.values.get(position));
		slice.setStartAngle(angle);
		slice.setText(this.legends.get(position));
		double value;
		try {
			// Labels hold numeric text. A label that does not parse leaves the subtext empty,
			// so a reused slice does not keep its previous one.
			value = Double.parseDouble(this.labels.get(position));
			slice.setSubText(formatNumber(value, 2, 3));
		} catch (Exception e) {
			slice.setSubText("");
		}
		return slice;
	}
	
	public int getCount()
	{
		return this.labels.size();
	}
	
	public Object getItem(int position) {
		return this.labels.get(position);
	}
	
	/**
	 * fractionDigits fixes the fraction digits and groupingSize the grouping size. For example,
	 * (1234567.5, 2, 3) gives 1,234,567 plus .50 with the default-locale decimal separator.
	 */
	public String formatNumber(double value, int fractionDigits, int groupingSize)
	{
		// A tiny upward nudge before rounding, so a value stored just below a rounding half, such
		// as 2.675, comes out as 2.68.
		value += 1.0E-009D;
		// Grouping size and separator are fixed by the first call, and later groupingSize
		// arguments have no effect; fraction digits are set again on every call.
		if (this.decimalFormat == null) {
			this.decimalFormat = new DecimalFormat();
			this.decimalFormat.setGroupingSize(groupingSize);
			this.decimalFormat.setGroupingUsed(true);
			// Symbols come from the default locale, with only the grouping separator forced to a
			// comma.
			DecimalFormatSymbols symbols = new DecimalFormatSymbols();
			symbols.setGroupingSeparator(',');
			this.decimalFormat.setDecimalFormatSymbols(symbols);
		}
		this.decimalFormat.setMinimumFractionDigits(fractionDigits);
		this.decimalFormat.setMaximumFractionDigits(fractionDigits);
		return this.decimalFormat.format(value);
	}
}
