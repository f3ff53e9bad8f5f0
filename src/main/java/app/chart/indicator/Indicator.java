/*
 * Base class for chart indicators. It keeps a data source and a renderer, fills preset parameters
 * and reference levels from a numeric code in init, and reads the input columns named in
 * sourceNames through loadData. It gives subclasses average and directional-movement helpers for
 * calculate, and applies a flat int array of user settings to parameters, series styles and level
 * lines. It lays out series labels and draws the level lines. The expected order is: constructor,
 * init, addSeries calls from the subclass, then applyParams, label layout and draw. The series
 * vector is shared with lines from construction on.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Rect;

import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;
import app.chart.options.ChartOptions;
import app.chart.ui.ArrayStats;
import app.chart.ui.ChartUtil;

import java.util.Arrays;
import java.util.Vector;

/**
 * Subclasses supply calculate, prepare and drawContent. Everything here works on the series vector
 * they fill through addSeries.
 */
public abstract class Indicator {

	public ChartData dataSource;

	public ChartRenderer settings;

	/**
	 * Series names in the order they were added, kept by addSeries. release sets this to null, so
	 * addSeries cannot follow release.
	 */
	private Vector<String> names;

	/**
	 * The constructor makes this the same Vector object as series. drawLevels draws every level
	 * line through its first element, the first series added.
	 */
	Vector<ChartSeries> lines;

	private boolean line0Visible = true, line1Visible = true;

	public boolean hidden = false;

	private double[] values;

	private Rect bounds;

	/**
	 * code picks the preset in applyPreset and is set only by init.
	 */
	private int mode = 1, code;

	public String title = "";

	/**
	 * defaultParams and defaultLevels are separate copies taken when the preset is applied, so
	 * later writes to params or levels by applyParams leave the defaults unchanged.
	 */
	public int[] params = null, defaultParams = null, defaultLevels = null;

	public String[] paramLabels = null;

	/**
	 * Reference line values for drawLevels. null means none. The preset sets this only for some
	 * codes, and applyParams can overwrite entries in place.
	 */
	public int[] levels = null;

	protected Vector<ChartSeries> series;

	/**
	 * Column names that loadData reads, one result column per name, in order.
	 */
	String[] sourceNames = { "종가" };

	protected boolean hasLevels = true, overlapping = false;

	public Indicator(ChartRenderer r, ChartData d) {
		dataSource = d;
		settings = r;
		names = new Vector<>(10);
		// getSeries creates the series vector here, so lines and series point at the same object.
		lines = getSeries();

	}

	// Default parameters, their labels and reference levels for each indicator code
	private void applyPreset() {
		// Codes not listed leave params, paramLabels and levels as they were, so with no preset
		// the defaults below stay null. For example, code 30001 sets params {12,26,9} and no
		// levels.
		switch (code) {
			case 11000:
				params = new int[]{10};
				paramLabels = new String[]{"매물대 개수"};
				break;
			case 30001:
				params = new int[]{12, 26, 9};
				paramLabels = new String[]{"단기이동평균", "장기이동평균", "Signal"};
				break;
			case 30002:
				params = new int[]{12, 26, 9};
				paramLabels = new String[]{"단기이동평균", "장기이동평균", "Signal"};
				levels = new int[]{0};
				break;
			case 30003:
				params = new int[]{5, 3, 3};
				paramLabels = new String[]{"기간", "SlowK", "SlowD"};
				levels = new int[]{20, 80};
				break;
			case 30004:
				params = new int[]{5, 3};
				paramLabels = new String[]{"FastK", "FastD"};
				levels = new int[]{20, 80};
				break;
			case 30005:
				params = new int[]{14};
				paramLabels = new String[]{"기간"};
				levels = new int[]{10, 30};
				break;
			case 30006:
				params = new int[]{14, 14};
				paramLabels = new String[]{"MDI기간", "ADX기간"};
				levels = new int[]{20};
				break;
			case 30007:
				params = new int[]{26, 26};
				paramLabels = new String[]{"AR기간", "BR기간"};
				levels = new int[]{100};
				break;
			case 30008:
				params = new int[]{14, 9};
				paramLabels = new String[]{"기간", "signal"};
				levels = new int[]{30, 70};
				break;
			case 30009:
				params = new int[]{9};
				paramLabels = new String[]{"Signal"};
				levels = new int[]{0};
				break;
			case 30010:
				params = new int[]{12};
				paramLabels = new String[]{"기간"};
				break;
			case 30011:
				params = new int[]{20, 9};
				paramLabels = new String[]{"적용기간", "Signal"};
				levels = new int[]{0};
				break;
			case 30012:
				params = new int[]{11};
				paramLabels = new String[]{"이동평균"};
				break;
			case 30013:
				params = new int[]{5, 10};
				paramLabels = new String[]{"단기이동평균", "장기이동평균"};
				break;
			case 30014:
				params = new int[]{20};
				paramLabels = new String[]{"기간"};
				levels = new int[]{100, 400};
				break;
			case 30015:
				params = new int[]{10, 60};
				paramLabels = new String[]{"단기이동평균", "장기이동평균"};
				levels = new int[]{90, 100};
				break;
			case 30016:
				params = new int[]{10};
				paramLabels = new String[]{"기간"};
				levels = new int[]{25, 75};
				break;
			case 30017:
				params = new int[]{14, 3};
				paramLabels = new String[]{"R", "Signal"};
				levels = new int[]{-20, -80};
				break;
			case 30018:
				params = new int[]{14, 9};
				paramLabels = new String[]{"기간", "이동평균"};
				levels = new int[]{100};
				break;
			case 30019:
				params = new int[]{14, 9};
				paramLabels = new String[]{"기간", "Signal"};
				levels = new int[]{-100, 100};
				break;
			case 30020:
				params = new int[]{3, 10};
				paramLabels = new String[]{"단기이동평균", "장기이동평균"};
				levels = new int[]{0};
				break;
			case 30021:
				params = new int[]{5};
				paramLabels = new String[]{"기간"};
				break;
			case 30022:
				params = new int[]{14, 9};
				paramLabels = new String[]{"기간", "Signal"};
				levels = new int[]{20, 80};
				break;
			case 30023:
				params = new int[]{25};
				paramLabels = new String[]{"기간"};
				levels = new int[]{25};
				break;
			case 30024:
				params = new int[]{9};
				paramLabels = new String[]{"Signal"};
				break;
			case 30025:
				params = new int[]{12, 9};
				paramLabels = new String[]{"단기이동평균", "Signal"};
				levels = new int[]{0};
				break;
			case 30026:
				params = new int[]{10};
				paramLabels = new String[]{"Signal"};
				break;
			case 30027:
				params = new int[]{14, 9};
				paramLabels = new String[]{"기간", "Signal"};
				levels = new int[]{20, 80};
				break;
			case 30028:
				params = new int[]{9, 13, 18, 26};
				paramLabels = new String[]{"RCI1", "RCI2", "RCI3", "RCI4"};
				levels = new int[]{20};
				break;
			case 30029:
				params = new int[]{10};
				paramLabels = new String[]{"기간"};
				levels = new int[]{100};
				break;
			case 30030:
				params = new int[]{5, 14};
				paramLabels = new String[]{"적용기간", "이평기간"};
				levels = new int[]{30, 70};
				break;
			case 30031:
				params = new int[]{14};
				paramLabels = new String[]{"기간"};
				levels = new int[]{30, 70};
				break;
			case 30032:
				params = new int[]{10, 20, 8};
				paramLabels = new String[]{"이평기간", "기간", "signal"};
				levels = new int[]{100};
				break;
			case 30033:
				params = new int[]{10, 9};
				paramLabels = new String[]{"기간", "Signal"};
				levels = new int[]{100};
				break;
			case 30034:
				params = new int[]{12};
				paramLabels = new String[]{"기간"};
				levels = new int[]{100};
				break;
			case 30035:
				params = new int[]{20, 9};
				paramLabels = new String[]{"기간", "Signal"};
				break;
			case 30036:
				params = new int[]{14};
				paramLabels = new String[]{"기간"};
				break;
			case 30037:
				params = new int[]{10, 20};
				paramLabels = new String[]{"기간1", "기간2"};
				break;
			case 30038:
				params = new int[]{20, 9};
				paramLabels = new String[]{"기간1", "기간2"};
				break;
			case 30039:
				params = new int[]{10};
				paramLabels = new String[]{"기간"};
				levels = new int[]{0};
				break;
			case 30040:
				params = new int[]{10};
				paramLabels = new String[]{"Signal"};
				levels = new int[]{100};
				break;
			case 30041:
				params = new int[]{14};
				paramLabels = new String[]{"기간"};
				levels = new int[]{20, 80};
				break;
			case 40000:
				params = new int[]{20, 2};
				paramLabels = new String[]{"AF최대값", "AF증가분"};
				break;
			case 40001:
				params = new int[]{20, 200};
				paramLabels = new String[]{"이동평균", "표준편차승수"};
				break;
			case 40002:
				params = new int[]{20, 6, 6};
				paramLabels = new String[]{"기간", "상승율(%)", "하락율(%)"};
				break;
			case 40003:
				params = new int[]{9, 26, 52};
				paramLabels = new String[]{"전환선기간", "기준,후행,선행1기간", "선행스팬2기간"};
				break;
			case 40004:
				params = new int[]{5, 1, 15};
				paramLabels = new String[]{"이동평균 기간", "간격", "개수"};
				break;
			case 40005:
				params = new int[]{0};
				paramLabels = new String[]{""};
				break;
			case 40006:
				// Copies the renderer's interval array, so this case needs settings to be set.
				// Editing params later does not change settings.intervals; applyParams writes both
				// itself.
				params = new int[settings.intervals.length];
				paramLabels = new String[settings.intervals.length];
				for (int i = 0; i < params.length; i++) {
					params[i] = settings.intervals[i];
					paramLabels[i] = "이평" + (i + 1) + "기간";
				}
				break;
			case 40007:
				params = new int[settings.smallIntervals.length];
				paramLabels = new String[settings.smallIntervals.length];
				for (int i = 0; i < params.length; i++) {
					params[i] = settings.smallIntervals[i];
					paramLabels[i] = "이평" + (i + 1) + "기간";
				}
				break;
			case 40008:
				params = new int[]{5};
				paramLabels = new String[]{"변동폭(%)"};
				break;
			case 40009:
				params = new int[]{5};
				paramLabels = new String[]{"기간"};
				break;
		}
		// Copies are taken so that defaults survive later changes to params.
		if (params != null) {
			defaultParams = new int[params.length];
			System.arraycopy(params, 0, defaultParams, 0, params.length);
		}
		if (levels != null) {
			defaultLevels = new int[levels.length];
			System.arraycopy(levels, 0, defaultLevels, 0, levels.length);
		}
	}
	/**
	 * Builds a table of length rows by one column per source name, so data[j][i] is bar j of
	 * column i. skip and length go straight to dataSource.getValues. The loop stops at the first
	 * column that returns null, and the later columns stay 0. For example, names {a,b} with length
	 * 3 give a 3×2 table.
	 */
	public double[][] loadData(int skip, int length) {
		int c = 0;
		if (sourceNames == null) {
			return null;
		}

		c = sourceNames.length;

		double[][] data = new double[length][c];

		for (int i = 0; i < c; i++) {
			double[] values = dataSource.getValues(sourceNames[i], skip, length);
			if (values == null) {
				break;
			}
			int nn = values.length;
			for (int j = 0; j < nn; j++) {
				data[j][i] = values[j];
			}
		}

		return data;
	}

	// Linearly weighted moving average: the newest value weighs nCycle, the oldest 1
	public double[] weightedAverage(double[] date, int nCycle) {
		int count = date.length;
		double[] result = new double[count];
		if (count <= nCycle) {
			return result;
		}

		for (int i = nCycle; i < count; i++) {
			double dSum = 0.0D;
			int weightSum = 0;
			int weight = nCycle;
			for (int k = i; k > i - nCycle; k--) {
				dSum += date[k] * weight;
				weightSum += weight;
				weight--;
			}
			result[i] = dSum / weightSum;
		}
		return result;
	}

	public abstract void calculate();
	/**
	 * Only series whose getIndex is 1 and whose series index is 0 or 7 get the new extent.
	 * applyParams passes the first visible level's value, or 0.
	 */
	public void updateSeriesValue(int seriesVal) {

		for (int i = 0; i < series.size(); i++) {
			ChartSeries s = series.elementAt(i);
			if (1 == s.getIndex()) {
				if (0 == s.getSeriesIndex() || 7 == s.getSeriesIndex()) {
					s.setExtent(seriesVal);
				}
			}
		}
	}

	/**
	 * Indexes other than 0 and 1 are ignored.
	 */
	public void setLineVisible(int index, boolean b) {
		if (index == 0) {
			line0Visible = b;
		} else if (1 == index) {
			line1Visible = b;
		}
	}

	public void setSeriesBounds(int top, int bottom, int left, int right) {
		for (int i = 0; i < series.size(); i++) {
			ChartSeries s = series.elementAt(i);
			s.setBounds(top, bottom, left, right);
		}
	}

	/**
	 * Drops empty names and keeps the rest in order. For example, {"x","","y"} becomes {"x","y"}.
	 * Elements must not be null, since equals is called on each one.
	 */
	public void setSourceNames(String[] s) {
		String[] names = new String[s.length];
		int c = 0;
		for (int i = 0; i < s.length; i++) {
			if (s[i].equals("") == false) {
				names[c] = s[i];
				c++;
			}
		}
		sourceNames = new String[c];
		System.arraycopy(names, 0, sourceNames, 0, c);
	}

	/**
	 * Option 1 changes nothing. Otherwise only the series at position index is changed, and only
	 * when its index is 1 and its series index is 0 or 7. A new value other than 0 or 7 takes it
	 * out of reach of later updateSeriesValue and setSeriesOption calls.
	 */
	public void setSeriesOption(int option, int index) {
		if (option == 1)
			return;

		for (int i = 0; i < series.size(); i++) {
			if (i == index) {
				ChartSeries s = series.elementAt(i);

				if (1 == s.getIndex()) {
					if (0 == s.getSeriesIndex() || 7 == s.getSeriesIndex()) {

						s.setSeriesIndex(option);

					}
				}
				break;
			}
		}
	}

	/**
	 * Builds each series' label text with its formatted value at bar pos. Active series are placed
	 * left to right from x, and bounds gets the summed width and a height of 15.
	 */
	public void layoutLabels(int x, int y, int pos) {

		int c = series.size();
		String s = null;
		int px = 0;

		for (int i = 0; i < c; i++) {

			ChartSeries t = series.elementAt(i);
			s = t.formatTooltip(pos);

			if (ChartUtil.stripParams(t.label).endsWith("Signal")) {
				s = "Signal(" + s + ")";
			} else if (t.label.startsWith("거래량이평")) {
				// volume moving averages show the bare value
			} else {
				if (t.name.startsWith("매수매도거래량")) {

					// When a 매도거래량 column exists, the label shows both the 매도거래량 and 매수거래량 values
					// at pos instead of this series' own value.
					if (dataSource.getColumn("매도거래량") != null) {
						String sell = dataSource.getValueText("매도거래량", pos);
						String sell2 = dataSource.getValueText("매수거래량", pos);
						s = String.format("매도거래량(%s) 매수거래량(%s)", sell, sell2);

					} else {
						s = t.label + "(" + s + ")";
					}

				} else {
					s = t.label + "(" + s + ")";
				}
			}

			t.setValueLabel(s);
			t.clipped = true;
			if (t.isActive()) {
				t.layoutLabel(x + px, y);
				px += t.getLabelBounds().width();
			}
		}
		bounds = new Rect(x, y, px, 15);
	}

	/**
	 * Sets parameter-based label text for the series without values, then lays the labels out in
	 * rows starting at (lx, ty).
	 */
	public void arrangeSeries(int lx, int ty) {
		int c = series.size();
		String s = null;
		int px = lx;
		int h = 0, y = ty;

		int pc = params != null ? params.length : 0;

		// With no series or no parameters, each label is just its stripped text.
		if (c <= 0 || pc <= 0) {
			for (int i = 0; i < c; i++) {
				ChartSeries t = series.get(i);
				t.setValueLabel(ChartUtil.stripParams(t.label));
				t.clipped = false;
			}
		} else {
			if (title.equals("거래량이동평균")) {
				for (int i = 0; i < c; i++) {
					ChartSeries t = series.elementAt(i);
					// Drops the first five characters. For example, a label 거래량이평20 becomes 20.
					s = t.label.substring(5);
					t.setValueLabel(s);
					t.clipped = false;
				}

			} else if (title.equals("주가이동평균")) {
				// price moving averages keep their labels
			} else {
				for (int i = 0; i < c; i++) {
					ChartSeries t = series.elementAt(i);
					s = ChartUtil.stripParams(t.label);

					// These series each take the last parameter not yet used, and pc counts down
					// so the first label lists only what remains. For example, with params
					// {12,26,9}, a stripped label ending in Signal gets Signal(9), and pc becomes
					// 2.
					if (s.endsWith("Signal") || s.equals("%D") || s.equals("Sto %D") || s.equals("장기이격률") || s.equals("B Ratio") || s.equals("MDI")
							|| s.equals("ADX_PDI") || s.equals("ADX_MDI") || s.equals("DownDI")) {

						if (s.endsWith("Signal")) {
							s = "Signal(" + params[pc - 1] + ")";
						} else {
							s = s + "(" + params[pc - 1] + ")";
						}

						t.setValueLabel(s);
						t.clipped = false;
						pc--;
					} else if (s.startsWith("RCI")) {
						// RCI series take the parameter at their own position and also use one up
						// from pc.
						s = s + "(" + params[i] + ")";
						t.setValueLabel(s);
						t.clipped = false;
						pc--;

					} else {

						if (s.startsWith("투자자별")) {

							if (s.endsWith("_기관계")) {
								s = "기관";
							} else if (s.endsWith("_외국인")) {
								s = "외국인";
							} else if (s.endsWith("_기타법인")) {

								s = "기타법인";

							}
						} else {
							// Other series keep whatever value label they already had.
							continue;
						}
						t.setValueLabel(s);
						t.clipped = false;

					}

				}

				// Overwrite first label
				ChartSeries t = series.elementAt(0);
				s = ChartUtil.stripParams(t.label);
				if (t.label.equals("BaseMarket")) {
					s = dataSource.base.symbol;
				} else if (t.label.startsWith("RCI")) {
					s = t.label + "(" + params[0] + ")";
				} else {

					// A first parameter of 0, as in preset 40005, adds no parentheses.
					if (pc > 0 && params[0] != 0) {
						s += "(";
						for (int i = 0; i < pc; i++) {
							// Parabolic SAR and Bollinger Band keep these parameters in hundredths

							if (title.equals("Parabolic SAR") && (i == 0 || 1 == i)) {
								// Preset {20,2} shows as 0.20,0.02, and Bollinger preset {20,200}
								// shows as 20,2.00.
								float value = params[i] / 100.0f;
								s += String.format("%.2f", value);
							} else if (title.equals("Bollinger Band") && 1 == i) {
								float value = params[i] / 100.0f;
								s += String.format("%.2f", value);
							} else {
								s += params[i];
							}
							if (i != pc - 1)
								s += ",";
						}
						s += ")";

					}
				}
				t.setValueLabel(s);
				t.clipped = false;
			}
		}

		// h is the offset within the current row. A label wraps when it would reach the right edge
		// of its own series bounds. On a wrap, px resets to 5dp, y moves down 15dp and h returns
		// to 0. With no bounds, innerRight is 0 and labels never wrap.
		int w = 0;
		for (int i = 0; i < c; i++) {
			ChartSeries t = series.elementAt(i);

			if (t.isActive()) {
				int labelWidth = 0;
				Rect bb = t.getBounds();
				int innerRight = bb != null ? bb.left + bb.width() : 0;

				String t2 = t.getValueLabel();
				if (t2 == null) {
					t2 = t.getName();
				}

				labelWidth = settings.measureText(t2);
				w = labelWidth;
				int newPx = px + h + w;
				// wrap to a new row when the label would pass the right edge
				if (innerRight > 0 && newPx >= innerRight) {
					newPx = px + w;
					px = (int) ChartUtil.dpToPx(5.0f);
					y += (int) (ChartUtil.dpToPx(15.0f));
					h = 0;
				}
				// Set for each active series, so the final value only says whether the last placed
				// label ends within 17 pixels of the right edge.
				if (innerRight > 0 && innerRight > newPx && innerRight - newPx < 17) {
					overlapping = true;
				} else {
					overlapping = false;
				}

				t.layoutLabel(px + h, y);
				// Returns before bounds is updated when a label could not be laid out.
				if (t.getLabelBounds() == null)
					return;
				h += t.getLabelBounds().width();

			}
		}

		// Because h resets on each wrap, the width stored here is that of the last row only.
		bounds = new Rect(lx, ty, h, 15);
	}

	/**
	 * Passes b to setReadOnly on every series.
	 */
	public void setSeriesVisible(boolean b) {
		if (series != null) {
			for (int i = 0; i < series.size(); i++) {
				ChartSeries t = series.get(i);
				t.setReadOnly(b);
			}
		}
	}

	/**
	 * Each of these setters changes only the series at position pos. An out-of-range pos changes
	 * nothing.
	 */
	public void setSeriesColors(int[] rgb, int pos) {
		for (int i = 0; i < series.size(); i++) {
			ChartSeries s = series.elementAt(i);
			if (i == pos) {
				s.setColors(rgb);
				break;
			}
		}
	}

	public void setSeriesThickness(int w, int pos) {
		for (int i = 0; i < series.size(); i++) {
			ChartSeries s = series.elementAt(i);
			if (i == pos) {
				s.setBarOffset(w);
				break;
			}
		}
	}

	/**
	 * Sets the series' active flag. Inactive series are skipped by label layout and getTotalWidth.
	 */
	public void setSeriesFilled(boolean b, int pos) {
		for (int i = 0; i < series.size(); i++) {
			ChartSeries s = series.elementAt(i);
			if (i == pos) {
				s.setActive(b);
				break;
			}
		}
	}

	// Set initial values
	public void setValues(double[] inputValues) {
		// The same array goes to every series' setValueRange.
		this.values = inputValues;

		if (getSeries().size() > 0) {
			for (int i = 0; i < getSeries().size(); i++) {
				ChartSeries cs = getSeries().elementAt(i);
				cs.setValueRange(this.values);
			}
		}
	}

	/**
	 * Does nothing in this class.
	 */
	public void applyOptions(ChartOptions defOptions) {

	}

	/**
	 * Must come before applyParams and layout, since it is what fills params, labels and levels.
	 */
	public void init(int mode, String title, int code) {
		this.mode = mode;
		this.title = title;
		this.code = code;
		applyPreset();

	}

	public void setHasLevels(boolean hasLevels) {
		this.hasLevels = hasLevels;
	}

	public abstract void prepare();

	/**
	 * When the title has a '*' after its first character, the part from '*' on is appended to
	 * every series name except 기본거래량. For example, title a*2 turns series X into X*2.
	 */
	public void addSeries(ChartSeries series) {
		if (this.series == null) {
			this.series = new Vector<>();
		}
		int index = title.indexOf("*");
		if (index > 0) {
			if (!series.getName().equals("기본거래량")) {

				String suffix = title.substring(index);
				String newName = series.getName() + suffix;
				series.setName(newName);
			}
		}
		this.series.addElement(series);
		names.addElement(series.getName());

	}

	/**
	 * The array layout depends on the title. Volume takes 10 ints: precision, then three groups of
	 * three colors. Candles take at least 20 ints, with indexes 0 and 1 unused here. Every other
	 * title takes the parameter values first, then 5 or 6 ints per series (thickness, three
	 * colors, filled flag, option), then 2 ints per level (visible flag, value), then a has-levels
	 * flag.
	 */
	public void applyParams(int[] params) {

		if (getTitle().equals("거래량") || getTitle().indexOf("거래량*") != -1) {
			if (params.length < 10) {
				return;
			}
			settings.setPrecision(params[0]);
			ChartSeries s = this.series.elementAt(0);
			s.setColors(new int[]{params[1], params[2], params[3]});
			s.setFillColors(new int[]{params[4], params[5], params[6]});
			s.setPointColors(new int[]{params[7], params[8], params[9]});

		} else if (getTitle().indexOf("일본식봉") != -1) {
			if (params.length < 20)
				return;

			ChartSeries s = this.series.elementAt(0);
			s.setColors(new int[]{params[2], params[3], params[4]});
			s.setBarColors(new int[]{params[5], params[6], params[7]});
			s.setLineColors(new int[]{params[8], params[9], params[10]});
			s.setFillColors(new int[]{params[11], params[12], params[13]});
			s.setShowMarkers(params[14] == 1);
			s.setShowLines(params[15] == 1);
			s.setShowPoints(params[16] == 1);
			s.setShowBars(params[17] == 1);
			settings.setGridStep(params[18]);
			settings.setLabelStep(params[19]);
		} else {
			// A shorter array than params, or no series, leaves everything unchanged.
			if (params != null && this.params != null && params.length >= this.params.length && this.series != null) {

				for (int i = 0; i < this.params.length; i++) {
					this.params[i] = params[i];

					if (getTitle().indexOf("이동평균") != -1) {
						if (getTitle().indexOf("주가") != -1) {
							// Moving-average titles also write into the renderer's interval
							// arrays, which presets 40006 and 40007 copy on the next init.
							settings.intervals[i] = params[i];
						} else {
							settings.smallIntervals[i] = params[i];
						}
					}
				}

				if (getTitle().indexOf("이동평균") != -1) {
					for (int i = 0; i < series.size(); i++) {
						ChartSeries s = series.elementAt(i);
						// Reads this.params[i] for each series, so the series count must not
						// exceed the parameter count.
						s.setValueLabel(this.params[i] + "");
						if (getTitle().indexOf("주가") != -1) {
							s.setName("이평 " + this.params[i]);
						} else {
							s.setName("거래량이평" + this.params[i]);
						}
					}

					try {
						// Digits and step count follow the 6-item series block. An array too short
						// for them is ignored by the catch.
						if (params.length > (43)) {
							settings.setDigits(params[this.params.length + series.size() * 6]);
							settings.setStepCount(params[this.params.length + series.size() * 6 + 1]);
						}
					} catch (Exception e) {

					}
				}
				// Up to three groups of 5 follow the parameters. Group i sets thickness and the
				// filled flag on series i, while its colors go to the first series as colors,
				// point colors and fill colors in turn. The int after the three groups sets
				// setFilled on the first series. Levels are not read.
				if (getTitle().indexOf("매물대") != -1) {

					ChartSeries s0 = this.series.elementAt(0);
					for (int i = 0; i < 3; i++) {
						if (params.length > this.params.length + (i * 5)) {
							setSeriesThickness(params[this.params.length + (i * 5)], i);
							int[] data = new int[]{params[this.params.length + (i * 5) + 1], params[this.params.length + (i * 5) + 2],
									params[this.params.length + (i * 5) + 3]};
							if (i == 0) {
								s0.setColors(data);
							} else if (i == 1) {
								s0.setPointColors(data);
							} else if (i == 2) {
								s0.setFillColors(data);
							}
							setSeriesFilled(params[this.params.length + (i * 5) + 4] == 1, i);
						} else {
							break;
						}
					}
					if (params.length > this.params.length + 15) {
						s0.setFilled(params[this.params.length + 15] == 1);
					}
					return;
				}

				// Picks the per-series size from the array length. Below the 6-item size it tries
				// 5 items, and below the 5-item size it returns.
				if (params.length < this.params.length + series.size() * 6) {
					if (params.length < this.params.length + series.size() * 5)
						return;

					for (int i = 0; i < this.series.size(); i++) {
						setSeriesThickness(params[this.params.length + (i * 5)], i);
						int[] data = new int[]{params[this.params.length + (i * 5) + 1], params[this.params.length + (i * 5) + 2],
								params[this.params.length + (i * 5) + 3]};
						setSeriesColors(data, i);
						setSeriesFilled(params[this.params.length + (i * 5) + 4] == 1, i);
					}

					if (this.levels == null)
						return;

					int offset = this.params.length + (this.series.size() * 5);

					for (int j = 0; j < levels.length; j++) {
						// A level is updated only when both of its ints are present.
						if (offset + (j * 2) + 1 < params.length) {
							setLineVisible(j, params[offset + (j * 2)] == 1);
							this.levels[j] = params[offset + (j * 2) + 1];
						}
					}

					offset += (levels.length * 2);

					// When the trailing flag is missing, the exception is swallowed and control
					// reaches setHasLevels(true) below.
					try {
						setHasLevels(params[offset] == 1);
						return;
					} catch (Exception ex) {

					}
				} else {
					// With no levels, 6 items are read per series, and the method returns without
					// touching hasLevels.
					if (this.levels == null) {
						for (int i = 0; i < this.series.size(); i++) {
							setSeriesThickness(params[this.params.length + (i * 6)], i);
							int[] data = new int[]{params[this.params.length + (i * 6) + 1], params[this.params.length + (i * 6) + 2],
									params[this.params.length + (i * 6) + 3]};
							setSeriesColors(data, i);
							setSeriesFilled(params[this.params.length + (i * 6) + 4] == 1, i);
							setSeriesOption(params[this.params.length + (i * 6) + 5], i);
						}
						return;
					}
					// Uses 6 items only when the array also holds all levels and the flag. For
					// example, with 3 params, 2 series and 1 level, 18 ints are needed. A length
					// of 15 to 17 falls to 5 items, and the flag check at the end then fails.
					int nSeriesItems = 6;
					if (params.length < this.params.length + (this.series.size() * (nSeriesItems)) + (this.levels.length * 2) + 1) {
						nSeriesItems--;
					}
					for (int i = 0; i < this.series.size(); i++) {
						setSeriesThickness(params[this.params.length + (i * nSeriesItems)], i);
						int[] data = new int[]{params[this.params.length + (i * nSeriesItems) + 1], params[this.params.length + (i * nSeriesItems) + 2],
								params[this.params.length + (i * nSeriesItems) + 3]};
						setSeriesColors(data, i);
						setSeriesFilled(params[this.params.length + (i * nSeriesItems) + 4] == 1, i);
						if (nSeriesItems > 5) {
							setSeriesOption(params[this.params.length + (i * nSeriesItems) + 5], i);
						}
					}
					int offset = this.params.length + (this.series.size() * (nSeriesItems));
					boolean valueSet = false;
					for (int j = 0; j < levels.length; j++) {
						if (offset + (j * 2) + 1 < params.length) {
							setLineVisible(j, params[offset + (j * 2)] == 1);
							this.levels[j] = params[offset + (j * 2) + 1];
							// The first visible level sets the series extent. If none is visible,
							// 0 is used.
							if (params[offset + (j * 2)] == 1 && !valueSet) {
								updateSeriesValue(this.levels[j]);
								valueSet = true;
							}
						}
					}
					if (valueSet == false)
						updateSeriesValue(0);
					offset += (levels.length * 2);
					if ((params.length >= this.params.length + (this.series.size() * 6) + (this.levels.length * 2) + 1)) {
						setHasLevels(params[offset] == 1);
						return;
					}
				}
				// Reached when the trailing has-levels flag is absent.
				setHasLevels(true);
				return;
			}
		}
	}

	/*
	 * Delete existing series; a series that shows a column it reads (the reply's volume bars)
	 * leaves that column in the data.
	 */
	public void release() {

		if (this.series != null) {
			for (int i = 0; i < this.series.size(); i++) {
				ChartSeries cs = this.series.elementAt(i);
				cs.release();
				if (!Arrays.asList(sourceNames).contains(cs.getName())) {
					dataSource.releaseSource(cs.getName());
				}
			}
			this.series.removeAllElements();
			// After this, getSeries would create a new vector, while lines still refers to the
			// old, now emptied one.
			this.series = null;
		}

		names.removeAllElements();
		names = null;
	}

	public void draw(Canvas canvas) {
		// Nothing is drawn while the data source has no rows.
		if (dataSource.getCount() > 0) {
			drawContent(canvas);
		}
	}

	public void drawLevels(Canvas canvas) {
		ChartSeries series = lines.elementAt(0);
		if (levels != null) {
			for (int i = 0; i < levels.length; i++) {
				if (isLineVisible(i)) {
					series.drawValue(canvas, levels[i]);
				}
			}
		}
	}

	public abstract void drawContent(Canvas canvas);

	/**
	 * The smoothing factor is 2/(period+1); for example, period 9 gives 0.2. The average is seeded
	 * with date[0] and runs from index 1. If the length is at most the period, the result is all
	 * zeros.
	 */
	public double[] ema(double[] date, int avgperiod) {

		if (date == null)
			return null;
		double t = 2.0;
		double t1 = avgperiod + 1;

		double EMA = t / t1;

		double[] sum = new double[date.length];
		double[] result = new double[date.length];
		if (date.length <= avgperiod)
			return result;
		result[0] = date[0];
		sum[0] = date[0];
		for (int i = 1; i < date.length; i++) {
			sum[i] = sum[i - 1] + (EMA * (date[i] - sum[i - 1]));
			result[i] = sum[i];
		}

		return result;
	}

	/**
	 * Same average as ema, then the first avgOff + avgperiod − 1 entries are zeroed. For example,
	 * period 9 with offset 26 clears 34 entries.
	 */
	public double[] emaOffset(double[] date, int avgperiod, int avgOff) {
		if (date == null)
			return null;
		int min = date.length;

		double t = 2.0;
		double t1 = avgperiod + 1;

		double EMA = t / t1;

		double[] sum = new double[min];
		double[] result = new double[min];
		if (min <= avgperiod)
			return result;

		result[0] = date[0];
		sum[0] = date[0];
		for (int i = 1; i < min; i++) {
			sum[i] = sum[i - 1] + (EMA * (date[i] - sum[i - 1]));

			result[i] = sum[i];
		}

		for (int i = 0; i < avgOff + avgperiod - 1; i++) {
			if (i < date.length) {
				result[i] = 0;
			}

		}

		return result;

	}

	/**
	 * Each bar's directional movement against the one before, {+DM, -DM, true range}; index 0
	 * stays 0.
	 */
	protected double[][] directionalMovement(double[] high, double[] low, double[] close) {
		int count = close.length;
		double[] pdi = new double[count];
		double[] ndi = new double[count];
		double[] d = new double[3];
		double[] tr = new double[count];

		for (int i = 1; i < count; i++) {
			// +DM counts only when the up move beats the down move, -DM only the reverse, and a
			// tie gives 0 to both. For example, highs 10→12 and lows 8→7 give +DM 2 and -DM 0.
			// high and low must be at least as long as close.
			if (high[i] > high[i - 1]
					&& (high[i] - high[i - 1]) > (low[i - 1] - low[i]))
				pdi[i] = high[i] - high[i - 1];
			else
				pdi[i] = 0;
			if (low[i] < low[i - 1]
					&& (high[i] - high[i - 1]) < (low[i - 1] - low[i]))
				ndi[i] = low[i - 1] - low[i];
			else
				ndi[i] = 0;

			d[0] = Math.abs(high[i] - low[i]);
			d[1] = Math.abs(close[i - 1] - high[i]);
			d[2] = Math.abs(close[i - 1] - low[i]);

			// The three candidate ranges for this bar go to ArrayStats.largestNonZero.
			tr[i] = ArrayStats.largestNonZero(d);
		}
		return new double[][]{pdi, ndi, tr};
	}

	/**
	 * Returns the live array, so changes by the caller affect drawLevels.
	 */
	public int[] getLevels() {
		return levels;
	}

	// type 0 takes the range from the renderer, type 1 all values of the data source
	public double[][] getData(int type) {

		int startIndex = 0;
		int endIndex = 0;

		switch (type) {
			case 0:
				endIndex = settings.getCount();
				startIndex = settings.getDotSize();
				break;
			case 1:
				endIndex = this.dataSource.getCount();
				break;
		}

		return loadData(startIndex, endIndex);
	}

	/**
	 * Creates the vector on first use, so callers never get null.
	 */
	public Vector<ChartSeries> getSeries() {
		if (series == null) {
			this.series = new Vector<>();
		}
		return series;

	}

	/**
	 * Only active series whose labels have been laid out are counted.
	 */
	public int getTotalWidth() {
		int chartWidth = 0;
		for (int i = 0; i < series.size(); i++) {
			ChartSeries cs = series.elementAt(i);
			if (cs.isActive() && cs.getLabelBounds() != null) {
				chartWidth += cs.getLabelBounds().width();
			}
		}

		return chartWidth;
	}

	public String[] getSourceNames() {
		return sourceNames;
	}

	public String getTitle() {
		return title;
	}

	public Rect getBounds() {
		return bounds;
	}

	public int getMode() {
		return this.mode;
	}

	public String getDescription() {
		return "";
	}

	public boolean isLineVisible(int index) {
		if (index == 0) {
			return line0Visible;
		} else if (1 == index) {
			return line1Visible;
		}
		return false;
	}

	public boolean isOverlapping() {
		return this.overlapping;
	}

	public boolean isLevelsEnabled() {
		return this.hasLevels;
	}

	/**
	 * Window of nCy values ending at each index, with the first nCy − 1 entries left 0. For
	 * example, nCy 3 on {1,2,3,4} gives {0,0,2,3}, and fewer than nCy values give all zeros.
	 */
	public double[] sma(double date[], int nCy) {
		int count = date.length;
		int iVar = 0;
		double result[] = new double[count];

		if (count < nCy) {
			return result;
		}

		for (iVar = nCy - 1; iVar < count; iVar++) {
			double dVar = 0;
			if (iVar < nCy - 1) {
				result[iVar] = 0;
				continue;
			}
			for (int k = iVar; k > iVar - nCy; k--)
				dVar += date[k];
			result[iVar] = dVar / ((double) nCy);
		}
		return result;
	}

	/**
	 * The seed at k is the plain sum of up to 2·nCycle values ending at k, stopping at index 0.
	 * Each later entry is (previous·(nCycle−1) + value)/nCycle, and entries before k stay 0. k
	 * must be below the array length.
	 */
	public double[] smoothedAverage(double[] date, int nCycle, int k) {
		if (date == null)
			return null;
		double[] result = new double[date.length];
		if (date.length <= nCycle)
			return result;

		double ySum = 0.0D;
		for (int i = k; i > k - nCycle * 2 && i >= 0; i--) {
			ySum += date[i];
		}
		result[k] = ySum;
		for (k++; k < date.length; k++) {
			result[k] = (result[(k - 1)] * (nCycle - 1) + date[k]) / nCycle;
		}

		return result;
	}

	/**
	 * Unlike sma, output starts at index nCycle. For example, nCycle 3 on {1,2,3,4} gives
	 * {0,0,0,3}, and count ≤ nCycle gives all zeros.
	 */
	public double[] simpleAverage(double[] date, int nCycle) {
		int count = date.length;
		double[] result = new double[count];
		if (count <= nCycle) {
			return result;
		}

		for (int i = nCycle; i < count; i++) {
			double dSum = 0.0D;
			for (int k = i; k > i - nCycle; k--)
				dSum += date[k];
			result[i] = (dSum / nCycle);
		}
		return result;
	}

	/**
	 * The seed at k is the mean of the nCycle values ending at k, so k must be at least nCycle −
	 * 1. The rest follows the same recurrence as smoothedAverage.
	 */
	public double[] smoothedAverageOffset(double[] date, int nCycle, int k) {

		if (date == null)
			return null;
		double[] result = new double[date.length];
		if (date.length <= nCycle) {
			return result;
		}

		double ySum = 0.0D;
		for (int i = k; i > k - nCycle; i--) {
			ySum += date[i];
		}
		result[k] = ySum / nCycle;
		for (k++; k < date.length; k++) {
			result[k] = (result[(k - 1)] * (nCycle - 1) + date[k]) / nCycle;
		}

		return result;
	}

}
