package app.chart.draw2;

import app.chart.ChartView;
import app.chart.ui.ChartInfo;
import app.chart.ui.ChartUtil;
import app.chart.ui.TextUtil;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The chart's data: named columns of one value per bar (prices, volumes and every computed
 * indicator series) and the label columns (자료일자), oldest bar first. TR records come in as
 * fixed-width fields laid out by the column table, real-time ticks update the last bar, and the
 * attached view is told of each change through ChartEvent.
 */
public class ChartData implements ChartSource {

	public ChartInfo info = new ChartInfo();
	// Info of the market the chart is compared against (the "BaseMarket" series).
	public ChartInfo base = new ChartInfo();
	// Every numeric column by name, price columns and indicator results alike.
	public Hashtable<String, IndicatorData> indicators = new Hashtable<>();
	// Rows "date;매수;매도..." of the buy/sell signals, one per bar, read for the trade arrows.
	public Vector<String> tradeLog = new Vector<>();
	public Vector signalRows;
	public boolean textEnabled;
	// Positive when indicator results carry no "× 0.01" scale label.
	public int scaleMode;
	// Positive when indicator results are indexed against their first value.
	public int indexBase;
	public int unitScale = 1;
	public int priceMode;
	public int selectedIndex = -1;
	public String[] seriesKeys = {"", "", "", "", ""};
	public String[] fixedItems;

	private Hashtable<String, String[]> labels = new Hashtable<>();
	private String[][] columnTable = ChartUtil.stockColumns;
	private ChartView view;
	private int count;
	private int dataType;
	private int marketKind;
	private int step;
	private int labelMode = 1;
	private int interval;
	private int displayCount;
	private int startIndex;
	private int endIndex;
	private int updateIndex = -1;
	private int pending;
	private boolean prepend;
	private boolean paused;
	private int state;
	private String[] realCodes;
	private static final List<String> PRICES = Arrays.asList("시가", "고가", "저가", "종가");
	// Trades in the last bar of a tick chart since a tick started it (-1: a reply's bar).
	private int barTrades = -1;

	/**
	 * The view is told of new data (onRedraw) and of moved points (onPointsChanged).
	 */
	public void attach(ChartView view) {
		this.view = view;
	}

	public void pause() {
		paused = true;
	}

	public int getCount() {
		return count;
	}

	public double[] getValues(String name) {
		IndicatorData data = indicators.get(name);
		return data == null ? null : data.values();
	}

	/**
	 * length values from skip on; values past the end stay 0.
	 */
	public double[] getValues(String name, int skip, int length) {
		double[] values = getValues(name);
		if (values == null) {
			return null;
		}
		double[] part = new double[Math.max(length, 0)];
		for (int i = 0; i < part.length && skip + i < values.length; i++) {
			part[i] = values[skip + i];
		}
		return part;
	}

	/**
	 * count values of the visible window from start, taken from the end of the series as offset
	 * says; used by charts whose series is shorter than the bars.
	 */
	public double[] getValueRange(String name, int start, int count, int offset) {
		double[] values = getValues(name);
		if (values == null) {
			return null;
		}
		double[] part = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			int from = i + offset - start;
			part[i] = from >= 0 && from < values.length && i >= start && i < start + count ? values[from] : 0;
		}
		return part;
	}

	public void setValues(String name, double[] values) {
		IndicatorData data = indicators.get(name);
		if (data == null) {
			indicators.put(name, data = new IndicatorData(name));
		}
		data.setValues(values);
		if (values != null && values.length > count && labels.isEmpty()) {
			count = values.length;
		}
	}

	public String[] getLabels(String name) {
		return labels.get(name);
	}

	public void setLabels(String name, String[] values) {
		labels.put(name, values);
		count = values.length;
	}

	public IndicatorData getColumn(String name) {
		return indicators.get(name);
	}

	public void releaseSource(String name) {
		indicators.remove(name);
	}

	/**
	 * Rescales the series so that its first non-zero value reads 100.
	 */
	public void indexSeries(String name) {
		double[] values = getValues(name);
		if (values == null) {
			return;
		}
		for (int i = 0; i < values.length; i++) {
			if (values[i] != 0) {
				double first = values[i];
				for (int j = i; j < values.length; j++) {
					values[j] = values[j] * 100 / first;
				}
				break;
			}
		}
	}

	public void setScaleLabel(String name, String label) {
		IndicatorData data = getColumn(name);
		if (data != null) {
			data.setScaleLabel(label);
		}
	}

	public void clearScaleLabel(String name) {
		setScaleLabel(name, "× 1");
	}

	/**
	 * Scale label of the four price columns, e.g. "× 0.01".
	 */
	public void setFormat(String label) {
		String[] prices = {"시가", "고가", "저가", "종가"};
		for (int i = 0; i < prices.length; i++) {
			setScaleLabel(prices[i], label);
		}
	}

	/**
	 * Prices in that many decimals: their columns take the label "× 0.01" for 2.
	 */
	public void setUnitLabel(String label, int type, int decimals) {
		setFormat(decimals > 0 && 12 + decimals < TextUtil.unitLabels.length ? TextUtil.unitLabels[12 + decimals] : label);
	}

	/**
	 * Real-time feeds of the chart: its real type (S31, SC0) and the tick fields it reads.
	 */
	public Vector<ChartRow> getRows() {
		Vector<ChartRow> rows = new Vector<>();
		if (info.codeType.length() > 0) {
			rows.add(new ChartRow(info.codeType, new String[]{"time", "open", "high", "low", "price", "volume"}));
		}
		return rows;
	}

	/**
	 * Scale label of the close column, the unit prices are shown in.
	 */
	public String getUnit() {
		IndicatorData close = getColumn("종가");
		return close == null ? "× 1" : close.getScaleLabel();
	}

	public int getDecimals() {
		return TextUtil.decimalsOf(getUnit());
	}

	public int getDrawStyle(String name) {
		IndicatorData data = getColumn(name);
		return data == null ? 0 : data.getDrawStyle();
	}

	public int getOption(String name) {
		IndicatorData data = getColumn(name);
		return data == null ? 0 : data.getType();
	}

	/**
	 * The label of a label column, or the value of a numeric column in its scale's decimals; ""
	 * outside the data.
	 */
	public String getValueText(String name, int index) {
		String[] texts = labels.get(name);
		if (texts != null) {
			return index >= 0 && index < texts.length ? texts[index] : "";
		}
		IndicatorData data = getColumn(name);
		if (data == null || data.values() == null || index < 0 || index >= data.values().length) {
			return "";
		}
		return TextUtil.formatValue(data.values()[index], data.getScaleLabel());
	}

	/**
	 * The label, or the plain number of a numeric column, at a bar; "" outside the data.
	 */
	public String getValue(String name, int index) {
		String[] texts = labels.get(name);
		if (texts != null) {
			return index >= 0 && index < texts.length ? texts[index] : "";
		}
		double[] values = getValues(name);
		return values == null || index < 0 || index >= values.length ? "" : TextUtil.plain(values[index]);
	}

	/**
	 * The plain text of the last bar of a column, null before any data.
	 */
	public String getValue(String name) {
		return count > 0 ? getValue(name, count - 1) : null;
	}

	/**
	 * Date, open, high, low, close and volume of a bar, or null outside the data.
	 */
	public String[] getRow(int index) {
		if (index < 0 || index >= count) {
			return null;
		}
		return new String[]{getValueText("자료일자", index), getValueText("시가", index), getValueText("고가", index),
				getValueText("저가", index), getValueText("종가", index), getValueText("기본거래량", index)};
	}

	/**
	 * Width of the close field in the TR record, the longest price text.
	 */
	public int getLabelLimit() {
		for (int i = 0; i < columnTable.length; i++) {
			if (columnTable[i][0].equals("종가")) {
				return Integer.parseInt(columnTable[i][1]);
			}
		}
		return 10;
	}

	public String getStartKey() {
		String[] dates = labels.get("자료일자");
		return dates == null || dates.length == 0 ? null : dates[0];
	}

	public void addBoundary(String name, int start, int count) {
		if (getColumn(name) == null) {
			setValues(name, new double[this.count]);
		}
	}

	/**
	 * The period of the bars, the reply's UD: 1 day, 2 week, 3 month, 4 minute, 5 tick, 8 year.
	 */
	public int getPeriodType() {
		return dataType;
	}

	/**
	 * The shape of the bars' date keys as AxisLabelPainter reads them: minute bars, keyed MMDDHHMM,
	 * are type 20 (month, day, hour, minute); the other periods go by their own code.
	 */
	public int getDataType() {
		return dataType == 4 ? 20 : dataType;
	}

	public void setDataStep(int dataType) {
		this.dataType = dataType;
	}

	public int getMarketKind() {
		return marketKind;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getLabelMode() {
		return labelMode;
	}

	public void setLabelStyle(int labelMode) {
		this.labelMode = labelMode;
	}

	public int getInterval() {
		return interval;
	}

	public void setRealInterval(int interval) {
		this.interval = interval;
	}

	public void setRealCodes(String[] codes) {
		this.realCodes = codes;
	}

	public void setDisplayCount(int displayCount) {
		this.displayCount = displayCount;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getFirstIndex() {
		return startIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public int getStopIndex() {
		return count;
	}

	public int getState() {
		return state;
	}

	public void resetStatus(String status) {
		state = 0;
	}

	/**
	 * Heading of the value scale (option "× 10"); the numeric columns take it as their label.
	 */
	public void setHeader(String label) {
		for (Enumeration<IndicatorData> e = indicators.elements(); e.hasMoreElements(); ) {
			e.nextElement().setScaleLabel(label);
		}
	}

	/**
	 * A fresh reply of n records: the next records replace the data.
	 */
	public void loadRange(int n) {
		prepend = false;
		barTrades = -1;
		pending = n;
		paused = false;
	}

	/**
	 * A continued reply of n older records: the next records go in front of the data.
	 */
	public void setTicks(int n) {
		prepend = count > 0;
		pending = n;
	}

	/**
	 * Reads n fixed-width records, each laid out by the column table (name, byte width, scale
	 * label). Numbers are scaled by their label, "× 0.01" turning 24550 into 245.5.
	 */
	public void setRawData(int n, byte[] data) {
		String[][] table = columnTable = info.codeType.equals("SC0") ? ChartUtil.decimalPriceColumns : ChartUtil.stockColumns;
		int width = 0;
		for (int c = 0; c < table.length; c++) {
			width += Integer.parseInt(table[c][1]);
		}
		if (width > 0 && data.length / width < n) {
			n = data.length / width;
		}
		String[] dates = new String[n];
		double[][] values = new double[table.length][n];
		int offset = 0;
		for (int r = 0; r < n; r++) {
			for (int c = 0; c < table.length; c++) {
				int len = Integer.parseInt(table[c][1]);
				String text = ChartUtil.bytesToString(data, offset, len).trim();
				offset += len;
				if (c == 0) {
					dates[r] = text;
				} else {
					try {
						values[c][r] = Double.parseDouble(text) * TextUtil.scaleOf(table[c][2]);
					} catch (NumberFormatException e) {
					}
				}
			}
		}
		boolean front = prepend;
		String[] old = labels.get(table[0][0]);
		setLabels(table[0][0], front && old != null ? join(dates, old) : dates);
		for (int c = 1; c < table.length; c++) {
			double[] previous = getValues(table[c][0]);
			setValues(table[c][0], front && previous != null ? join(values[c], previous) : values[c]);
			getColumn(table[c][0]).setScaleLabel(table[c][2]);
		}
		prepend = false;
		pending = 0;
		if (view != null && !paused) {
			view.onRedraw(new ChartEvent(this, null, 1));
		}
	}

	/**
	 * After a continued reply the view keeps showing the bars it showed.
	 */
	public void applyCount() {
		if (view != null) {
			view.onPointsChanged(new ChartEvent(this, null, 3));
		}
	}

	private static String[] join(String[] first, String[] second) {
		String[] all = new String[first.length + second.length];
		System.arraycopy(first, 0, all, 0, first.length);
		System.arraycopy(second, 0, all, first.length, second.length);
		return all;
	}

	private static double[] join(double[] first, double[] second) {
		double[] all = new double[first.length + second.length];
		System.arraycopy(first, 0, all, 0, first.length);
		System.arraycopy(second, 0, all, first.length, second.length);
		return all;
	}

	public void setUpdateIndex(int index) {
		updateIndex = index;
	}

	public int getLastIndex() {
		return count - 1;
	}

	/**
	 * A tick {time, open, high, low, price, volume, ...}: fields from..to (open to price) update
	 * the bar at the update index, the price also widening its high and low. Bars shorter than a
	 * day (minute 4, tick 5, 7) take only the price and add the tick's volume, since the tick's
	 * open, high and low are the day's; on a minute or tick chart a tick past the last bar's period
	 * (getStep minutes, or getStep trades) starts a new bar.
	 */
	public void updateRealData(String[] tick, int from, int to) {
		int index = updateIndex < 0 ? count - 1 : updateIndex;
		if (index < 0) {
			return;
		}
		boolean intraday = dataType == 4 || dataType == 5 || dataType == 7;
		String key = index == count - 1 ? nextBarKey(tick[0]) : null;
		if (key != null) {
			appendBar(key, tick);
			return;
		}
		String[] names = {"자료일자", "시가", "고가", "저가", "종가", "기본거래량"};
		for (int i = Math.max(from, 1); i <= to + 1 && i < names.length && i < tick.length; i++) {
			double[] column = getValues(names[i]);
			if (column == null || index >= column.length || tick[i] == null || tick[i].length() == 0 || intraday && i < 4) {
				continue;
			}
			try {
				double value = Double.parseDouble(tick[i]);
				if (value != 0) {
					column[index] = intraday && i == 5 ? column[index] + value : value;
				}
			} catch (NumberFormatException e) {
			}
		}
		double[] close = getValues("종가");
		double[] high = getValues("고가");
		double[] low = getValues("저가");
		if (close != null && high != null && low != null && index < close.length) {
			high[index] = Math.max(high[index], close[index]);
			low[index] = low[index] == 0 ? close[index] : Math.min(low[index], close[index]);
		}
		if (view != null) {
			view.onPointsChanged(new ChartEvent(this, tick, 1));
		}
	}

	/**
	 * The key of the bar that a tick at time (HHMMSS) starts, or null when it falls in the last
	 * bar: minute bars (MMDDHHMM) on the last bar's grid of getStep minutes, tick bars (DDHHMMSS)
	 * after getStep trades; a reply's last tick bar counts as full.
	 */
	private String nextBarKey(String time) {
		String[] dates = labels.get("자료일자");
		if (dates == null || dates.length < count || time == null || time.length() < 6) {
			return null;
		}
		String last = dates[count - 1];
		int unit = Math.max(step, 1);
		try {
			if (dataType == 4 && last.length() >= 8) {
				int lastMinute = Integer.parseInt(last.substring(4, 6)) * 60 + Integer.parseInt(last.substring(6, 8));
				int minute = Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(2, 4));
				minute = lastMinute + (minute - lastMinute) / unit * unit;
				return minute > lastMinute ? last.substring(0, 4) + String.format("%02d%02d", minute / 60, minute % 60) : null;
			}
		} catch (NumberFormatException e) {
			return null;
		}
		if (dataType != 5 || last.length() < 2) {
			return null;
		}
		if (barTrades >= 0 && barTrades < unit) {
			barTrades++;
			return null;
		}
		barTrades = 1;
		return last.substring(0, 2) + time.substring(0, 6);
	}

	/**
	 * A new last bar under key: open, high, low and close at the tick's price (the last close when
	 * the tick has none), its volume the tick's; every other column gets 0, and the view follows
	 * the new end (kind 3).
	 */
	private void appendBar(String key, String[] tick) {
		double[] close = getValues("종가");
		double price = close != null && count > 0 && count <= close.length ? close[count - 1] : 0, volume = 0;
		try {
			price = Double.parseDouble(tick[4]);
		} catch (RuntimeException e) {
		}
		try {
			volume = Double.parseDouble(tick[5]);
		} catch (RuntimeException e) {
		}
		for (Enumeration<String> e = labels.keys(); e.hasMoreElements(); ) {
			String name = e.nextElement();
			labels.put(name, join(labels.get(name), new String[]{name.equals("자료일자") ? key : ""}));
		}
		for (Enumeration<IndicatorData> e = indicators.elements(); e.hasMoreElements(); ) {
			IndicatorData column = e.nextElement();
			double[] values = column.values();
			if (values != null && values.length == count) {
				String name = column.getName();
				double value = name.equals("기본거래량") ? volume : PRICES.contains(name) ? price : 0;
				column.setValues(join(values, new double[]{value}));
			}
		}
		count++;
		state = 4;
		if (view != null) {
			view.onPointsChanged(new ChartEvent(this, tick, 3));
		}
	}

	/**
	 * A tick {time, open, high, low, price, volume, value, buy, remain} of the extra columns.
	 */
	public void updateExtraData(String[] tick) {
		updateRealData(tick, 0, 4);
	}

	/**
	 * Adds a bar to a column (a compared symbol's price under its code).
	 */
	public void appendValue(String name, String value) {
		String[] texts = labels.get(name);
		if (texts != null) {
			labels.put(name, join(texts, new String[]{value}));
			count = texts.length + 1;
			return;
		}
		double[] values = getValues(name);
		double v = 0;
		try {
			v = Double.parseDouble(value);
		} catch (NumberFormatException e) {
		}
		setValues(name, join(values == null ? new double[0] : values, new double[]{v}));
	}

	public void sendRequest(String request) {
		ChartUtil.requestData(request);
	}

	public void clear() {
		indicators.clear();
		labels.clear();
		tradeLog.clear();
		count = 0;
	}

	public void release() {
		clear();
		view = null;
	}

	public String[] getRealCodes() {
		return realCodes;
	}
}
