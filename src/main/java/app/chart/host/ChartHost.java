/*
 * Builds a chart block's indicators from a display name, lays out the block's plot area and value
 * axis inside its bounds, and draws them over the column store it shares with the renderer and the
 * other blocks. Each indicator computes into that shared data and owns the series that draw its
 * columns. On every draw, drawContent re-runs layout, finds the lowest and highest visible value
 * across all series, pads it into a scale, and pushes the scale to the axis and every series
 * before drawing them clipped to the plot. The axis is drawn separately by drawScale, so the
 * caller decides the order of the two passes.
 */
package app.chart.host;

import android.graphics.Canvas;
import android.graphics.Rect;

import app.chart.ChartView;
import app.chart.draw.BarSeriesRenderer;
import app.chart.draw.ChartSeries;
import app.chart.draw.PriceChart;
import app.chart.draw.PriceChartRenderer;
import app.chart.draw.RenkoBrickRenderer;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;
import app.chart.indicator.*;
import app.chart.ui.ChartUtil;
import app.chart.ui.ThemeColors;
import app.chart2.AxisLabelPainter;
import app.chart2.YAxisRenderer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One block of the chart (the price block "가격차트", the volume block, an indicator block): its
 * indicators drawn over the shared data in the block's plot area, with a value axis at the right.
 * The block creates its indicators by name; the drawing tools draw through it.
 */
public class ChartHost {

	/**
	 * Shared with every block; supplies the pads, the first visible bar (getDotSize), the visible
	 * count, the spacing and the moving-average enable flags read below.
	 */
	public ChartRenderer renderer;
	/**
	 * Column store the indicators write into and the range scan reads from by series title.
	 */
	public ChartData data;
	// The time axis shared by all blocks; it places the bars horizontally.
	public AxisLabelPainter labelFormatter;
	private ChartView view;
	/**
	 * Kept in legend order; drawn in this order, so later indicators paint over earlier ones.
	 */
	private Vector<Indicator> indicators = new Vector<>();
	/**
	 * Holds the one axis made in the constructor; layout, log mode and drawing all loop over every
	 * entry.
	 */
	private YAxisRenderer[] axes;
	private String name;
	private String title;
	private int type;
	private int index;
	/**
	 * Only the value 1 marks a price block for isPriceBlock; the constructor leaves it at 0 until
	 * setDisplayMode is called.
	 */
	private int displayMode;
	private Rect bounds = new Rect();
	/**
	 * Derived by layout from bounds and the time axis, so it is recomputed rather than set
	 * directly.
	 */
	private Rect plotArea = new Rect();
	private boolean collapsed;
	private boolean hidden;
	private boolean highlighted;
	private boolean locked;
	private boolean active;
	private boolean logMode;
	private boolean pivotMode;
	private boolean delButtonVisible;
	private int labelX;
	private int labelY;
	private Hashtable<String, String> options = new Hashtable<>();

	/**
	 * A block named by its indicator; "가격차트" holds the price.
	 */
	public ChartHost(ChartView view, ChartRenderer renderer, ChartData data, int type, int index, String name) {
		this.view = view;
		this.renderer = renderer;
		this.data = data;
		this.type = type;
		this.index = index;
		this.name = name;
		this.title = name;
		YAxisRenderer axis = new YAxisRenderer(data, renderer);
		// Axis mode 1 for the price block, 2 for every other block.
		axis.configure(name.equals("가격차트") ? 1 : 2, name, 0);
		axis.setVisible(true);
		axes = new YAxisRenderer[]{axis};
		// An empty name gives a block with an axis but no indicator.
		if (name.length() > 0) {
			addIndicator(name.equals("가격차트") ? "일본식봉" : name);
		}
	}

	/**
	 * The indicator of that name in the indicator list (or chart type list) with its series, each
	 * series named by the data column it computes; null for a name no class draws.
	 */
	protected Indicator createIndicator(String name) {
		Indicator indicator;
		ChartSeries series;
		// The price block's candle indicator draws the "종가" column through a PriceChart series.
		if (name.equals("일본식봉")) {
			indicator = new CandleChart(renderer, data);
			series = new PriceChart(renderer, data);
			series.setName("종가");
			series.label = "가격";
		} else if (name.equals("거래량") || name.equals("거래대금")) {
			// The bars of the reply's own column.
			indicator = new Volume(renderer, data);
			series = new BarSeriesRenderer(renderer, data);
			// "거래량" reads the column "기본거래량"; "거래대금" reads the column of its own name, and
			// setSourceNames points the indicator at that column.
			series.setName(name.equals("거래량") ? "기본거래량" : name);
			series.label = name;
			indicator.setSourceNames(new String[]{series.getName()});
		} else {
			// Any other name goes to the table of calculated indicators; a name missing there
			// yields null, which addIndicator ignores.
			return createCalculated(name);
		}
		// Only "거래량" gets the code 30000; the candle chart and "거래대금" get 0.
		indicator.init(1, name, name.equals("거래량") ? 30000 : 0);
		indicator.addSeries(series);
		return indicator;
	}

	private Indicator createCalculated(String name) {
		Indicator indicator;
		int code;
		String[] lines;
		// Each case picks the indicator class, its code and the column names of its series; the
		// two moving averages leave lines null because their series count comes from the
		// indicator's periods.
		switch (name) {
			case "주가이동평균": indicator = new MovingAverage(renderer, data); code = 40006; lines = null; break;
			case "거래량이동평균": indicator = new MovingAverage(renderer, data); code = 40007; lines = null; break;
			case "이격도": indicator = new Disparity(renderer, data); code = 30015; lines = new String[]{"단기이격률", "장기이격률"}; break;
			case "CCI": indicator = new CciIndicator(renderer, data); code = 30019; lines = new String[]{"CCI", "CCI Signal"}; break;
			case "Chaikins OSC": indicator = new ChaikinsOscillatorIndicator(renderer, data); code = 30020; lines = new String[]{name}; break;
			case "Chaikins Volatility": indicator = new ChaikinVolatility(renderer, data); code = 30033; lines = new String[]{name, "CV Signal"}; break;
			case "DMI": indicator = new Dmi(renderer, data); code = 30005; lines = new String[]{"PDI", "MDI"}; break;
			case "LRL": indicator = new TimeSeriesForecast(renderer, data); code = 30041; lines = new String[]{name}; break;
			case "MACD": indicator = new MacdIndicator(renderer, data); code = 30001; lines = new String[]{name, "MACD Signal"}; break;
			case "MACD OSC": indicator = new MacdOscillator(renderer, data); code = 30002; lines = new String[]{name}; break;
			case "ROC": indicator = new RateOfChangeIndicator(renderer, data); code = 30029; lines = new String[]{name}; break;
			case "RSI": indicator = new RelativeStrengthIndex(renderer, data); code = 30008; lines = new String[]{name, "RSI Signal"}; break;
			case "VHF": indicator = new VhfIndicator(renderer, data); code = 30031; lines = new String[]{name}; break;
			case "VROC": indicator = new VrocIndicator(renderer, data); code = 30034; lines = new String[]{name}; break;
			case "VR": indicator = new VrIndicator(renderer, data); code = 30014; lines = new String[]{name}; break;
			case "그물차트": indicator = new MeshChart(renderer, data); code = 40004; lines = new String[]{name}; break;
			case "매물대": indicator = new VolumeProfile(renderer, data); code = 11000; lines = new String[]{name}; break;
			case "Bollinger Band": indicator = new BollingerBandsIndicator(renderer, data); code = 40001; lines = new String[]{"BB상한", "BB중심", "BB하한"}; break;
			case "MAC": indicator = new MovingAverageChannel(renderer, data); code = 30021; lines = new String[]{"MAC상한", "MAC하한"}; break;
			case "Parabolic SAR": indicator = new ParabolicSarIndicator(renderer, data); code = 40000; lines = new String[]{"SAR"}; break;
			case "Price Channel": indicator = new PriceChannel(renderer, data); code = 40009; lines = new String[]{"PC상한", "PC하한"}; break;
			case "심리도": indicator = new Psychology(renderer, data); code = 30016; lines = new String[]{name}; break;
			case "AB Ratio": indicator = new AbRatio(renderer, data); code = 30007; lines = new String[]{"A Ratio", "B Ratio"}; break;
			case "AD Line": indicator = new AdLine(renderer, data); code = 30026; lines = new String[]{name, "AD Line Signal"}; break;
			case "ADX": indicator = new Adx(renderer, data); code = 30006; lines = new String[]{name, "ADX_PDI", "ADX_MDI"}; break;
			case "ATR": indicator = new Atr(renderer, data); code = 30036; lines = new String[]{name}; break;
			case "Mass Index": indicator = new MassIndex(renderer, data); code = 30023; lines = new String[]{name}; break;
			case "MFI": indicator = new Mfi(renderer, data); code = 30022; lines = new String[]{name, "MFI Signal"}; break;
			case "Momentum": indicator = new Momentum(renderer, data); code = 30018; lines = new String[]{name, "Momentum Signal"}; break;
			case "NCO": indicator = new Nco(renderer, data); code = 30039; lines = new String[]{name}; break;
			case "NVI": indicator = new Nvi(renderer, data); code = 30024; lines = new String[]{name, "NVI Signal"}; break;
			case "OBV": indicator = new Obv(renderer, data); code = 30009; lines = new String[]{name, "OBV Signal"}; break;
			case "Price Oscillator": indicator = new Oscillator(renderer, data, "종가"); code = 30037; lines = new String[]{name}; break;
			case "PVT": indicator = new Pvt(renderer, data); code = 30040; lines = new String[]{name, "PVT Signal"}; break;
			case "RCI": indicator = new Rci(renderer, data); code = 30028; lines = new String[]{"RCI1", "RCI2", "RCI3", "RCI4"}; break;
			case "RMI": indicator = new Rmi(renderer, data); code = 30030; lines = new String[]{name}; break;
			case "Sigma": indicator = new Sigma(renderer, data); code = 30035; lines = new String[]{name, "Sigma Signal"}; break;
			case "Sonar": indicator = new Sonar(renderer, data); code = 30011; lines = new String[]{name, "Sonar Signal"}; break;
			case "SROC": indicator = new Sroc(renderer, data); code = 30032; lines = new String[]{name, "SROC Signal"}; break;
			case "Standard Deviation": indicator = new StandardDeviation(renderer, data); code = 30012; lines = new String[]{name}; break;
			case "Stochastic Fast": indicator = new Stochastic(renderer, data); code = 30004; lines = new String[]{"Sto Fast%K", "%D"}; break;
			case "Stochastic Slow": indicator = new Stochastic(renderer, data); code = 30003; lines = new String[]{"Sto %K", "Sto %D"}; break;
			case "TRIX": indicator = new Trix(renderer, data); code = 30025; lines = new String[]{name, "TRIX Signal"}; break;
			case "Volume OSC": indicator = new Oscillator(renderer, data, "기본거래량"); code = 30013; lines = new String[]{name}; break;
			case "Volume Oscillator": indicator = new Oscillator(renderer, data, "기본거래량"); code = 30038; lines = new String[]{name}; break;
			case "Williams R": indicator = new WilliamsR(renderer, data); code = 30017; lines = new String[]{name, "R Signal"}; break;
			case "일목균형표": indicator = new Ichimoku(renderer, data); code = 40003; lines = new String[]{"전환선", "기준선", "후행스팬", "선행스팬1", "선행스팬2"}; break;
			case "Envelope": indicator = new Envelope(renderer, data); code = 40002; lines = new String[]{"Envelope상한", "Envelope중심", "Envelope하한"}; break;
			case "Pivot": indicator = new Pivot(renderer, data); code = 40005; lines = new String[]{"2차저항", "1차저항", "피봇", "1차지지", "2차지지"}; break;
			case "PnF": indicator = new PointAndFigureIndicator(renderer, data); code = 20011; lines = new String[]{name}; break;
			case "렌코": indicator = new RenkoChart(renderer, data); code = 20020; lines = new String[]{name}; break;
			case "역시계곡선": indicator = new ReverseCurve(renderer, data); code = 20021; lines = new String[]{name}; break;
			default: return null;
		}
		// init runs before params is read in the naming loop below.
		indicator.init(1, name, code);
		if (lines == null) {
			// One moving average per period of the preset, shown as the renderer enables them.
			lines = new String[indicator.params.length];
			// For example code 40006 with params {5, 20} names the series "이평 5" and "이평 20"; code
			// 40007 gives "거래량이평5" with no space.
			for (int i = 0; i < lines.length; i++) {
				lines[i] = (code == 40006 ? "이평 " : "거래량이평") + indicator.params[i];
			}
		}
		for (int i = 0; i < lines.length; i++) {
			// The renderer kind follows the code: 11000 draws bars, 20020 draws bricks, every
			// other code draws lines.
			ChartSeries series = code == 11000 ? new BarSeriesRenderer(renderer, data)
					: code == 20020 ? new RenkoBrickRenderer(renderer, data) : new PriceChartRenderer(renderer, data);
			// Colours cycle by series index, so with N palette colours series N reuses the first
			// colour.
			series.bind(i, 0, lines[i], ThemeColors.CategoryColors[i % ThemeColors.CategoryColors.length]);
			// Only codes 40006 and 40007 consult intervalEnabled; a series whose index lies past
			// that array's end stays active, as does every series of any other code.
			series.setActive(code < 40006 || code > 40007 || i >= renderer.intervalEnabled.length || renderer.intervalEnabled[i]);
			indicator.addSeries(series);
		}
		return indicator;
	}

	/**
	 * Takes the indicator of that title out of the block, and its series out of the data.
	 */
	public void removeIndicator(String name) {
		// Walks backwards so remove(i) does not skip the next entry; every indicator with that
		// title is released and removed, not just the first.
		for (int i = indicators.size() - 1; i >= 0; i--) {
			if (indicators.elementAt(i).getTitle().equals(name)) {
				indicators.remove(i).release();
			}
		}
	}

	public void addIndicator(String name) {
		Indicator indicator = createIndicator(name);
		if (indicator != null) {
			indicators.addElement(indicator);
			// With no bars yet the indicator is kept but not computed; refresh computes it once
			// data arrives.
			if (data.getCount() > 0) {
				indicator.calculate();
			}
		}
	}

	public Vector<Indicator> getIndicators() {
		return indicators;
	}

	public String getName() {
		return name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitle(String title, int kind, int zoom) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void assignIndex(int index, int nameIndex) {
		this.index = index;
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	public boolean isPriceBlock() {
		return displayMode == 1;
	}

	public YAxisRenderer[] getAxes() {
		return axes;
	}

	public int getAxisCount() {
		return axes.length;
	}

	/**
	 * Right axis by default: 0 is left, 2 both.
	 */
	public int getScalePosition() {
		return 1;
	}

	/**
	 * The block; the plot area leaves the legend row above and the axis at the right.
	 */
	public void setBounds(int left, int top, int right, int bottom, boolean scaled) {
		// Recomputes the plot area and axis bounds at once so they follow the new block rectangle.
		bounds.set(left, top, right, bottom);
		layout();
	}

	public void setVerticalBounds(int top, int height) {
		// Keeps the current left and right edges; only the vertical extent changes.
		setBounds(bounds.left, top, bounds.right, top + height, true);
	}

	private void layout() {
		// Falls back to the block edges inset by the renderer's pads; once the shared time axis
		// has a view rect, its left and right win so every block lines bars up at the same x.
		int left = bounds.left + renderer.rightPad;
		int right = bounds.right - renderer.bottomPad;
		if (labelFormatter != null && labelFormatter.getViewRect() != null) {
			left = labelFormatter.getViewRect().left;
			right = labelFormatter.getViewRect().right;
		}
		// Leaves 16 dp at the top for the legend row and 2 dp at the bottom.
		plotArea.set(left, bounds.top + (int) ChartUtil.dpToPx(16), right, bounds.bottom - (int) ChartUtil.dpToPx(2));
		for (int i = 0; i < axes.length; i++) {
			// The axis spans from the plot's right edge to 8 dp short of the block's right edge,
			// while its labels are bounded by the plot area.
			axes[i].setBounds(right, plotArea.top, bounds.right - (int) ChartUtil.dpToPx(8), plotArea.bottom);
			axes[i].setLabelBounds(plotArea.left, plotArea.top, plotArea.right, plotArea.bottom);
		}
	}

	public Rect getBlockRect() {
		return bounds;
	}

	public Rect getPlotArea() {
		return plotArea;
	}

	/**
	 * The block's title row above the plot, where a block is taken to move it.
	 */
	public Rect getArea() {
		// A new Rect each call, so callers may change it without touching the block.
		return new Rect(bounds.left, bounds.top, plotArea.right, plotArea.top);
	}

	/**
	 * The strip along the block's bottom edge that is dragged to resize it.
	 */
	public Rect getDividerRect() {
		// Ten dp tall, centred on the bottom edge, so it reaches 5 dp into the block below.
		int half = (int) ChartUtil.dpToPx(5);
		return new Rect(bounds.left, bounds.bottom - half, bounds.right, bounds.bottom + half);
	}

	public int getLeft() {
		return bounds.left;
	}

	public int getTop() {
		return bounds.top;
	}

	public int getRight() {
		return bounds.right;
	}

	public int getBottom() {
		return bounds.bottom;
	}

	public int getHeight() {
		return bounds.height();
	}

	public void setDataSet(AxisLabelPainter labelFormatter) {
		this.labelFormatter = labelFormatter;
		// The time axis's view rect changes the plot's left and right, so layout runs again.
		layout();
	}

	public void setPosition(int x, int y) {
		labelX = x;
		labelY = y;
	}

	/**
	 * Where the block's title label goes, in the parent's coordinates.
	 */
	public void setLabelAt(int x, int y, String name) {
		setPosition(x, y);
	}

	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setVisible(boolean visible) {
		this.hidden = !visible;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setDelButtonVisible(boolean visible) {
		this.delButtonVisible = visible;
	}

	public void setPivotMode(boolean pivotMode) {
		this.pivotMode = pivotMode;
	}

	public void setLogMode(boolean logMode) {
		this.logMode = logMode;
		// Axes switch now; series pick up the mode on the next drawContent.
		for (int i = 0; i < axes.length; i++) {
			axes[i].setLogScale(logMode);
		}
	}

	public void setOption(String option, String value) {
		options.put(option, value);
	}

	/**
	 * Shows or hides the series of that name in every indicator of the block.
	 */
	public void setVisible(String name, boolean visible) {
		// Matches by series name across all indicators, so same-named series in several indicators
		// change together.
		for (int i = 0; i < indicators.size(); i++) {
			Vector<ChartSeries> series = indicators.elementAt(i).getSeries();
			for (int k = 0; k < series.size(); k++) {
				if (series.elementAt(k).getName().equals(name)) {
					series.elementAt(k).setActive(visible);
				}
			}
		}
	}

	/**
	 * Computes every indicator again from the data.
	 */
	public void refresh() {
		// With no bars there is nothing to compute from.
		if (data.getCount() < 1) {
			return;
		}
		for (int i = 0; i < indicators.size(); i++) {
			indicators.elementAt(i).calculate();
		}
	}

	/**
	 * The legends show the values of the bar at index.
	 */
	public void updateValues(int index) {
		// Legends start 5 dp right of the plot's left edge and 1 dp below the block top, each
		// placed right after the previous one's total width.
		int x = plotArea.left + (int) ChartUtil.dpToPx(5);
		int y = bounds.top + (int) ChartUtil.dpToPx(1);
		for (int i = 0; i < indicators.size(); i++) {
			indicators.elementAt(i).layoutLabels(x, y, index);
			x += indicators.elementAt(i).getTotalWidth();
		}
	}

	public void drawBase(Canvas canvas) {
		renderer.drawRectOutline(canvas, bounds.left, bounds.top, bounds.width(), bounds.height(), ThemeColors.paleGray);
	}

	/**
	 * Scales the series and the axis to the visible bars, then draws the indicators inside the plot
	 * area with their legends.
	 */
	public void drawContent(Canvas canvas) {
		if (hidden || data.getCount() < 1) {
			return;
		}
		// Laid out again because the time axis's view rect may have changed since the last
		// setBounds.
		layout();
		double[] range = getVisibleRange();
		if (range == null) {
			return;
		}
		// A flat range gets a height of its own (1 at zero), so its values stand in the middle.
		double pad = (range[1] > range[0] ? range[1] - range[0] : Math.max(Math.abs(range[0]), 1)) * 0.05;
		// For example range [100, 120] gives pad 1 and scale [99, 121]; a flat [50, 50] gives pad
		// 2.5 and [47.5, 52.5]; [0, 0] gives pad 0.05. Bar blocks keep the unpadded lower bound,
		// already at or below 0, so bars rise from the base without a gap.
		double[] scale = {hasBars() ? range[0] : range[0] - pad, range[1] + pad};
		for (int i = 0; i < axes.length; i++) {
			// Mode and title are taken again on every draw from the block's first series column.
			axes[i].setScaleMode(getScaleMode(), scaleTitle());
			axes[i].setRange(new double[]{scale[0], scale[1]});
		}
		int lx = plotArea.left + (int) ChartUtil.dpToPx(5);
		for (int i = 0; i < indicators.size(); i++) {
			Indicator indicator = indicators.elementAt(i);
			Vector<ChartSeries> series = indicator.getSeries();
			for (int k = 0; k < series.size(); k++) {
				ChartSeries s = series.elementAt(k);
				// Every series gets the same plot rectangle, the padded scale and the unpadded
				// data range.
				s.setBounds(plotArea.left, plotArea.top, plotArea.right, plotArea.bottom);
				s.setLogScale(logMode);
				s.setValueRange(scale);
				s.setRange(range);
			}
			// Same legend origin as updateValues, so both passes place legends alike.
			indicator.arrangeSeries(lx, bounds.top + (int) ChartUtil.dpToPx(1));
			lx += indicator.getTotalWidth();
		}
		canvas.save();
		// The clip runs from the block's left edge to the plot's right edge, keeping series out of
		// the axis column; save and restore undo it for later drawing.
		canvas.clipRect(bounds.left, bounds.top, plotArea.right, bounds.bottom);
		for (int i = 0; i < indicators.size(); i++) {
			indicators.elementAt(i).draw(canvas);
		}
		canvas.restore();
	}

	/**
	 * Not clipped and independent of drawContent, so the caller decides whether the axis lands
	 * over or under the content.
	 */
	public void drawScale(Canvas canvas) {
		if (hidden) {
			return;
		}
		for (int i = 0; i < axes.length; i++) {
			axes[i].draw(canvas);
		}
	}

	private boolean hasBars() {
		// The 매물대 bars over the price stand beside it, not on zero.
		if (isPriceBlock()) {
			return false;
		}
		for (int i = 0; i < indicators.size(); i++) {
			Vector<ChartSeries> series = indicators.elementAt(i).getSeries();
			for (int k = 0; k < series.size(); k++) {
				// A single bar series anywhere in the block makes its scale start at zero.
				if (series.elementAt(k) instanceof BarSeriesRenderer) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The column the axis is scaled and labelled by: the close for the price block, otherwise the
	 * first series.
	 */
	private String scaleTitle() {
		// Decided by the block's name, whereas getVisibleRange decides by displayMode.
		if (name.equals("가격차트")) {
			return "종가";
		}
		for (int i = 0; i < indicators.size(); i++) {
			if (indicators.elementAt(i).getSeries().size() > 0) {
				return indicators.elementAt(i).getSeries().elementAt(0).getName();
			}
		}
		return name;
	}

	/**
	 * The scale mode of the block's first series column, 11 ("× 1") when it has none.
	 */
	private int getScaleMode() {
		String column = scaleTitle();
		// The type is IndicatorData.getType, the index of the column's scale label; a missing
		// column counts as "× 1".
		return data.getColumn(column) == null ? 11 : data.getColumn(column).getType();
	}

	/**
	 * Lowest and highest value of the block's series over the visible bars; for the price the
	 * highs and lows, for bars from 0. Null when there is none.
	 */
	private double[] getVisibleRange() {
		// Start is the renderer's first visible bar clamped at 0; end adds the visible count and
		// spacing and is clamped to the bar count, so start 10, count 50, spacing 2 with 40 bars
		// gives end 40.
		int start = Math.max(renderer.getDotSize(), 0);
		int end = Math.min(start + renderer.getCount() + renderer.spacing, data.getCount());
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		boolean bars = hasBars(), zero = false;
		Vector<String> columns = new Vector<>();
		for (int i = 0; i < indicators.size(); i++) {
			Vector<ChartSeries> series = indicators.elementAt(i).getSeries();
			for (int k = 0; k < series.size(); k++) {
				// Columns are looked up by series title; the price block adds "고가" and "저가" so the
				// extremes cover the highs and lows.
				columns.add(series.elementAt(k).getTitle());
			}
		}
		if (isPriceBlock()) {
			columns.add("고가");
			columns.add("저가");
		}
		for (int c = 0; c < columns.size(); c++) {
			double[] values = data.getValues(columns.elementAt(c));
			// Over the price, a series that is not one value a bar (the 매물대 bins) keeps its own scale.
			if (isPriceBlock() && values != null && values.length != data.getCount()) {
				continue;
			}
			for (int i = start; values != null && i < end && i < values.length; i++) {
				// Outside bar blocks a zero is treated as a gap and left out of the range, only
				// noted in the zero flag.
				if (values[i] == 0 && !bars) {
					zero = true;
					continue;
				}
				min = Math.min(min, values[i]);
				max = Math.max(max, values[i]);
			}
		}
		// The sentinels stay crossed when no value was taken: all zeros give [0, 0], no values at
		// all give null, and drawContent then draws nothing.
		if (max < min) {
			// A series at zero throughout draws at zero.
			return zero ? new double[]{0, 0} : null;
		}
		if (bars) {
			// Bar blocks always include 0, so an all-positive range [5, 9] becomes [0, 9].
			min = Math.min(min, 0);
		}
		return new double[]{min, max};
	}

	public void release() {
		// Each indicator releases its own resources before the list is cleared, leaving the block
		// empty.
		for (int i = 0; i < indicators.size(); i++) {
			indicators.elementAt(i).release();
		}
		indicators.removeAllElements();
	}
}
