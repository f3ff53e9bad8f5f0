/*
 * Abstract base for one plotted series drawn on an Android Canvas through a shared ChartRenderer.
 * It holds the series' pixel bounds, value range, color arrays and display flags. valueToY maps
 * data values to y pixels from minValue, maxValue, top, bottom and valueScale. Each public draw
 * entry point first derives stepWidth and valueScale, then (except drawScaled) calls updateLayout,
 * then draws the name and hands off to an abstract draw method when active. setBounds,
 * setValueRange and layoutLabel must run before drawing, because the draw paths read bounds, the
 * range and labelBounds.
 */
package app.chart.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;
import app.chart.ui.ArrayStats;
import app.chart.ui.ChartUtil;
import app.chart.ui.TextUtil;
import app.chart.ui.ThemeColors;

public abstract class ChartSeries {
	public String label;
	/**
	 * Horizontal pixels per data column, recomputed at the start of every draw entry point.
	 */
	public float stepWidth;
	/**
	 * bottom and top are the vertical pixel limits valueToY maps into; setBounds may move top
	 * below the top of bounds.
	 */
	public int bottom;
	public int top;
	double minValue;
	double maxValue;
	/**
	 * Pixels per value unit, (bottom - top) / (maxValue - minValue), recomputed on each draw.
	 */
	public float valueScale;
	int index;
	public String name;	
	public String valueLabel;
	int[] colors;
	int[] barColors;
	int[] lineColors;
	int[] fillColors;
	int[] pointColors;
	int[] highlightColors;
	int[] fallbackColors;
	/**
	 * Last array handed to drawLabeledSeries; hitTest reads it and returns false while it is null.
	 */
	double[] values = null;
	double[] range;	
	boolean labelsVisible = true;
	ChartRenderer drawer;
	ChartData model;
	boolean showValues;
	boolean reversed;
	private boolean active = true;
	private boolean showMarkers = true;
	private boolean showLines = true;
	private boolean showBars = true;
	private boolean showPoints = true;
	int seriesIndex;
	// 0 draws the bars of drawGroup (candles or OHLC by series index), 1 the line of drawLine.
	private int drawStyle;
	private Rect bounds;
	Rect labelBounds = new Rect();
	/**
	 * Only element 0 is ever written, by setExtent.
	 */
	public int[] extents = new int[3];
	protected int offset = 0;
	public boolean clipped = false;
	public boolean selectedFlag = false;
	protected boolean filled = false;
	/**
	 * Half-column inset for the first column's x, set by updateLayout and never below 1.
	 */
	public float labelPadding = 1f;
	Rect touchBounds = new Rect();
	boolean logScale = false;
	
	private Paint draw = new Paint();

	/**
	 * Starts every color role from the theme accent arrays; highlightColors shares the same array
	 * object as colors until bind or setColors replaces one of them.
	 */
	public ChartSeries(ChartRenderer drawer, ChartData model) {
		this.drawer = drawer;
		this.model = model;
		colors = ThemeColors.AccentColors[0];
		barColors = ThemeColors.AccentColors[0];
		fillColors = ThemeColors.AccentColors[1];
		lineColors = ThemeColors.AccentColors[1];
		pointColors = ThemeColors.AccentColors[2];
		highlightColors = colors;
		fallbackColors = ThemeColors.AccentColors[2];
	}

	public int[] getPointColors() {
		return pointColors;
	}

	public boolean isLabelsVisible() {
		return labelsVisible;
	}

	public String getName() {
		return name;
	}

	public Rect getLabelBounds() {
		return labelBounds;
	}

	public int[] getColors() {
		return colors;
	}

	public int[] getBarColors() {
		return barColors;
	}

	public String getValueLabel() {
		return valueLabel;
	}
	
	public boolean isShowBars() {
		return showBars;
	}

	public boolean isShowPoints() {
		return showPoints;
	}

	public boolean isShowMarkers() {
		return showMarkers;
	}

	public boolean isShowLines() {
		return showLines;
	}

	public boolean isReversed() {
		return reversed;
	}

	public boolean isShowValues() {
		return showValues;
	}

	/**
	 * dotSize is taken as an absolute column index and turned into an index into values by
	 * subtracting the renderer's first visible index. A hit is a y within 5 px of that point, or a
	 * point inside the box spanned by the segment to the previous or the next column. The boxes
	 * use x = column * stepWidth + stepWidth / 2 with no bounds.left added, so with stepWidth 10
	 * and column 3 the next-segment box spans x 35 to 45.
	 */
	public boolean hitTest(Point point, int dotSize) {
		int px = -1;
		float py = -1;
		if(values == null) return false;
		if(!this.isActive()) return false;
		px = dotSize - this.drawer.getDotSize();
		if(px < values.length && px >= 0) {
			py = valueToY(values[px]);
			if(point.y > py-5 && point.y < py+5) {
				return true;
			}
			else {
				Rect tmp = null;
				int p1 = px - 1, p2 = px + 1;
				float py_1 = -1, pyn = -1;
				// At either end of the array the neighbor is clamped to the point itself, giving a
				// flat box of zero height.
				if (p1 < 0) {
					p1 = 0;
				}
				if(p2 >= values.length) {
					p2 = values.length - 1;
				}
				py_1 = valueToY(values[p1]);
				pyn = valueToY(values[p2]);
				// segment from the previous point
				if(py_1 > py) {
					tmp = new Rect((int)(p1 * stepWidth + stepWidth/2), (int)py, (int)(p1 * stepWidth + stepWidth/2 + stepWidth), (int)py_1);
				}
				else {
					tmp = new Rect((int)(p1 * stepWidth + stepWidth/2), (int)py_1, (int)(p1 * stepWidth + stepWidth/2 + stepWidth), (int)py);
				}
				if(tmp.contains(point.x, point.y)) {
					return true;
				}
				// segment to the next point
				if(py > pyn) {
					tmp = new Rect((int)(px * stepWidth + stepWidth/2), (int)pyn, (int)(px * stepWidth + stepWidth/2 + stepWidth), (int)py);
				}
				else {
					tmp = new Rect((int)(px * stepWidth + stepWidth/2), (int)py, (int)(px * stepWidth + stepWidth/2 + stepWidth), (int)pyn);
				}
				if(tmp.contains(point.x, point.y)) {
					return true;					
				}
				else {
					return false;					
				}
			}
		}
		return false;
	}

	public boolean isFilled() {
		return filled;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * bounds must already be set by setBounds, or bounds.width() fails; updateLayout then pushes
	 * stepWidth into the renderer before anything is drawn.
	 */
	public void drawSeries(Canvas canvas, double[] values) {
		stepWidth = drawer.scaleValue(this.bounds.width());
		valueScale = (bottom-top) * 1.0f / (float)(maxValue - minValue);
		updateLayout();
		if (isActive()) {
			drawName(canvas);
			drawLine(canvas, values);
		}
	}

	public void drawBandSeries(Canvas canvas, double[] values,
			double[] values2) {
		stepWidth = drawer.scaleValue(this.bounds.width());
		valueScale = (bottom-top) * 1.0f / (float)(maxValue - minValue);
		updateLayout();
		if (isActive()) {
			drawName(canvas);
			drawBand(canvas, values, values2);
		}
	}

	/**
	 * The series banded against a level, threshold[0], on every bar.
	 */
	public void drawThresholdSeries(Canvas canvas, double[] values, double[] threshold) {
		double[] level = new double[values.length];
		java.util.Arrays.fill(level, threshold[0]);
		drawBandSeries(canvas, values, level);
	}

	public void drawMatrix(Canvas canvas, double[][] matrix) {
		stepWidth = drawer.scaleValue(this.bounds.width());
		valueScale = (bottom-top) * 1.0f / (float)(maxValue - minValue);
		this.updateLayout();
		if (this.isActive()) {
			this.drawName(canvas);
			this.drawGroup(canvas, matrix);
		}
	}

	public void drawPoints(Canvas canvas, double[] values) {
		stepWidth = drawer.scaleValue(this.bounds.width());
		valueScale = (bottom-top) * 1.0f / (float)(maxValue - minValue);
		this.updateLayout();
		if (this.isActive()) {
			this.drawName(canvas);
			this.drawBar(canvas, values);
		}
	}
	
	public void drawScaled(Canvas canvas, double[] values) {
		// Unlike the other entry points this derives stepWidth from the data, dividing the width
		// less 5 px by element 1 of the minMax result, and skips updateLayout, so labelPadding and
		// the renderer scale keep earlier values.
		double[] result = ArrayStats.minMax(values);
		double vstep = (this.bounds.width() - 5f) / result[1];
		stepWidth = (float)vstep;
		valueScale = (bottom-top) * 1.0f / (float)(maxValue - minValue);
		if (this.isActive()) {
			this.drawName(canvas);
			this.drawDots(canvas, values);
		}
	}
	
	public void invalidate() {
	}
	
	public void setSelectedFlag(boolean flag) {
		this.selectedFlag = flag;
	}

	public void setRange(double[] range) {
		this.range = null;
		this.range = range;
	}	
	
	/**
	 * The name must be set first, since equals is called on it. In wrapped mode the series named
	 * "기본거래량" has top lowered by 30% of its height: top 100, bottom 200 gives top 130, while
	 * bounds keeps the full rectangle.
	 */
	public void setBounds(int left, int top, int right, int bottom) {
		bounds = new Rect(left, top, right, bottom);		
		this.bottom = bottom;		
		this.top = top;
		if (this.drawer.wrapped && this.getName().equals("기본거래량")) {
			this.top += (int)((this.bottom-this.top)*0.3);
		}
	}

	public void setFillColors(int[] fillColors) {
		this.fillColors = fillColors;
	}

	/**
	 * Writes 16 floats starting at i, four endpoint pairs in drawLines order that trace the
	 * rectangle's four edges; rect needs at least i + 16 elements.
	 */
	public void putQuad(float[] rect, int i, float x1, float y1, float x2, float y2) {
		rect[i++] = x1;
		rect[i++] = y1;
		rect[i++] = x1;
		rect[i++] = y2;
		rect[i++] = x2;
		rect[i++] = y2;
		rect[i++] = x2;
		rect[i++] = y1;
		rect[i++] = x2;
		rect[i++] = y2;
		rect[i++] = x1;
		rect[i++] = y2;
		rect[i++] = x2;
		rect[i++] = y1;
		rect[i++] = x1;
		rect[i++] = y1;
	}

	public void setLineColors(int[] lineColors) {
		this.lineColors = lineColors;
	}

	public void putLine(float[] lines, int i, float x1, float y1, float x2,
			float y2) {
		lines[i++] = x1;
		lines[i++] = y1;
		lines[i++] = x2;
		lines[i++] = y2;
	}

	/**
	 * labelPadding is half a column less half a pixel: stepWidth 9 gives 4. Narrow columns are
	 * raised to a floor of 2 px when 1 dp is at least 3 px, else 1 px, so stepWidth 3 gives 1 and
	 * then 2 on dense screens.
	 */
	public void updateLayout() {
		drawer.setScale(stepWidth);
		labelPadding = (stepWidth-1) / 2;
		int px = (int)ChartUtil.dpToPx(1f);
		if(px >= 3) {		
			if(labelPadding < 2) labelPadding = 2;
		}
		else {	
			if(labelPadding < 1) labelPadding = 1;
		}
	}

	/**
	 * With maxValue 100, minValue 0, top 0 and bottom 200, valueScale is 2 and value 75 maps to y
	 * 50, or 150 when reversed. In log mode a nonzero value becomes ln(value) * 1000 to match the
	 * range stored by setValueRange; zero is left as 0.
	 */
	public float valueToY(double value) {
		if(this.logScale 
				&& value != 0f) {
			value = Math.log(value)*1000;
		}
		double offset = (maxValue - value) * valueScale;
		if (this.isReversed()) {
			return bottom - (float) offset;			
		}
		else {
			return top + (float) offset;
		}
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void release() {
	}

	public void setSeriesIndex(int seriesIndex) {
		this.seriesIndex = seriesIndex;
	}

	public abstract void drawValue(Canvas canvas, double value);

	public void setShowBars(boolean showBars) {
		this.showBars = showBars;
	}

	public abstract void drawLine(Canvas canvas, double[] values);

	public void setShowPoints(boolean showPoints) {
		this.showPoints = showPoints;
	}

	public abstract void drawBand(Canvas canvas, double[] b1, double[] b2);

	public void setShowMarkers(boolean showMarkers) {
		this.showMarkers = showMarkers;
	}

	public abstract void drawGroup(Canvas canvas, double[][] matrix);

	public void setShowLines(boolean showLines) {
		this.showLines = showLines;
	}

	public abstract void drawBar(Canvas canvas, double[] values);

	public void setReadOnly(boolean readOnly) {
	}

	/**
	 * Marks columns where the b1 line crosses the b2 line in screen space. Marks appear only when
	 * the previous and current b1 y both lie within top - 1 and bottom. Crossing to above b2 draws
	 * a bar and triangle below the point in AccentColors[0]. Crossing to below b2 draws them above
	 * the point in AccentColors[1].
	 */
	public void drawBandMarkers(Canvas canvas, double[] b1, double[] b2) {
		if(b1 == null || b1.length < 1) return;
		int firstIndex = this.drawer.getDotSize();
		int startIndex = firstIndex;
		if(startIndex < 0) {
			startIndex = 0;
		}
		// The range runs from the first visible index through count plus spacing columns, clamped
		// to the array length.
		int endIndex = this.drawer.getCount() + firstIndex + this.drawer.spacing;
		if(endIndex > b1.length) endIndex = b1.length;
		float x = this.getBounds().left + this.labelPadding, r1 = 0f, r2 = 0f;
		float py1 = -1, py2 = -1;
		// skip leading empty values
		for(int i = startIndex; i < endIndex; i++) {
			if(i < endIndex && b1[i] != 0f) {
				// Moves x to the column of the first nonzero b1 value, truncated to whole pixels.
				x = (int)(x + (i - firstIndex) * this.stepWidth);
				startIndex = i;
				break;
			}
		}
		if(startIndex >= b1.length) return;
		py1 = this.valueToY(b1[startIndex]);
		py2 = this.valueToY(b2[startIndex]);
		
		for(int i = startIndex + 1; i < endIndex; i++) {
			r1 = this.valueToY(b1[i]);
			r2 = this.valueToY(b2[i]);
			if(py1 >= this.top-1 && r1 >= this.top-1 
					&& py1 <= this.bottom && r1 <= this.bottom) {
				if(py1 >= py2 && r1 < r2) {
					// down
					int x2 = (int) (x + this.stepWidth);
					float x1 = x2-ChartUtil.dpToPx(2f);
					this.drawer.drawRect(canvas, x1, r1 + ChartUtil.dpToPx(5f), 
							ChartUtil.dpToPx(2f), ChartUtil.dpToPx(3f), 
							ThemeColors.AccentColors[0], 1.0f);
					this.drawer.drawTriangleDown(canvas, x2-ChartUtil.dpToPx(4f), r1 + ChartUtil.dpToPx(2f), 
							ChartUtil.dpToPx(6f), (int)ChartUtil.dpToPx(3f), ThemeColors.AccentColors[0]);
				}
				if(py1 <= py2 && r1 > r2) {
					// up
					int x2 = (int) (x + this.stepWidth);
					float x1 = x2-ChartUtil.dpToPx(2f);
					this.drawer.drawRect(canvas, x1, r1 - ChartUtil.dpToPx(8f), 
							ChartUtil.dpToPx(2f), ChartUtil.dpToPx(3f), 
							ThemeColors.AccentColors[1], 1.0f);
					// The same triangle call as the other mark, given a negative height.
					this.drawer.drawTriangleDown(canvas, x2-ChartUtil.dpToPx(4f), r1 - ChartUtil.dpToPx(5f), 
							ChartUtil.dpToPx(6f), (int)ChartUtil.dpToPx(-3f), ThemeColors.AccentColors[1]);
				}
			}
			x = x + this.stepWidth;
			py1 = r1;
			py2 = r2;
		}
	}

	public void setBarOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * Draws values as a line split by a base line at lastValue; a lastValue that does not parse
	 * leaves the base at value 0. Segments above the base use one color and segments below use
	 * another. In snapping mode the segment coordinates are collected into upper and lower arrays
	 * instead, and drawn later as lines with gradient fills. It also stores values for hitTest and
	 * sets the bar offset to 2.
	 */
	public void drawLabeledSeries(Canvas canvas, double[] values, String lastValue) {
		if(values==null || values.length<1)return;
		double value2 = 0;
		try {
			value2 = Double.parseDouble(lastValue);
		} catch (Exception e) {
		}
		int baseY = (int)(this.valueToY(value2));
		this.values = values;
		float px = this.getBounds().left + this.labelPadding;
		this.offset = 2; 
		int startIndex = drawer.getDotSize();
		int endIndex = startIndex + drawer.getCount();
		if(endIndex > values.length) { 
			endIndex = values.length;
		}
		// Each segment adds at most four floats to each array, since a crossing segment splits
		// into one half per array, so (visible points - 1) * 4 is enough capacity.
		int cn = Math.max(0, (endIndex - startIndex - 1) * 4);
		if(endIndex == 1) {
			cn = 4; // a single segment
		}
		float[] upper = new float[cn];
		float[] lower = new float[cn];
		int upperCount = 0;
		int lowerCount = 0;
		// A single point draws a flat dash offset (2) pixels long instead of a line.
		if(endIndex == 1) {
			float py1 = (int)(this.valueToY(values[0]));
			float px11 = (int)(px + this.offset);
			float py0 = (int)py1;
			drawer.drawSegment(canvas, (int)px, py0, px11, py0, ThemeColors.LuxStrike, 1.0f);
		}
		else {
			drawer.setStrokeWidth2(2.0f);
			if(drawer.snapping == false) {
				if(baseY >= this.top && baseY <= this.bottom) {
					drawer.drawSegment(canvas, this.getBounds().left, 
							baseY, this.getBounds().right, baseY, ThemeColors.graphite, 1.0f);
				}
			}
			int lastSlope = 2;
			for(int i = startIndex; i < endIndex - 1; i++) {
				float py1 = (int)(this.valueToY(values[i]));
				int r1 = i + 1;
				float py2 = (int)(this.valueToY(values[r1]));
				// Segments with a zero endpoint or a y below bottom are skipped, but px still
				// advances so later columns stay aligned.
				if(values[i] != 0 && values[r1] != 0
						&& py1 <= this.bottom && py2 <= this.bottom) {
					// slope per two columns, rounded away from zero
					double slope = ((double)py2 - (double)py1) / (double)(this.stepWidth * 2f);
					int steps;
					if(slope < 0) {
						steps = Math.abs((int)((slope - 0.99) * -1));
					}
					else {
						steps = (int)(slope + 0.99);
					}
					if(steps <= lastSlope) {
						steps = this.offset;
					}
					float step = this.stepWidth;
					double nextX = px + step;
					double dy = py2 - py1;
					double x = px;
					float base = baseY;
					// x where the segment crosses the base line
					double dx = (base - py1) / (dy / (x - nextX));
					double b;
					if(dx > 0) {
						b = x + dx;
					}
					else {
						b = x - dx;
					}
					// Smaller y is higher on screen, so this case has both endpoints at or above
					// the base line.
					if(py1 <= base && py2 <= base) {
						// up
						if(drawer.snapping) {
							upper[upperCount++] = px;
							upper[upperCount++] = py1;
							upper[upperCount++] = step + px;
							upper[upperCount++] = py2;						
						}
						else {
							drawer.drawSegment(canvas, (int)px, (int)py1, (int)(step + px), (int)py2, ThemeColors.LuxStrike, 1.0f);							
						}
					}
					else if(py1 > base && py2 > base) {
						// down
						if(drawer.snapping) {
							lower[lowerCount++] = px;
							lower[lowerCount++] = py1;
							lower[lowerCount++] = step + px;
							lower[lowerCount++] = py2;						
						}
						else {
							drawer.drawSegment(canvas, (int)px, (int)py1, (int)(step + px), (int)py2, ThemeColors.EmeraldGlow, 1.0f);											
						}
					}
					else if(py1 > base && py2 <= base) {
						// middle
						if(drawer.snapping) {
							lower[lowerCount++] = px;
							lower[lowerCount++] = py1;
							float b3 = lower[lowerCount++] = (int)b;
							lower[lowerCount++] = base;
							upper[upperCount++] = b3;
							upper[upperCount++] = base;
							upper[upperCount++] = step + px;
							upper[upperCount++] = py2;						
						}
						else {
							float b3 = (int)b;
							drawer.drawSegment(canvas, (int)px, (int)py1, b3, base, ThemeColors.EmeraldGlow, 1.0f);
							drawer.drawSegment(canvas, b3, base, (int)(this.stepWidth + px), (int)py2, ThemeColors.LuxStrike, 1.0f);						
						}
					}
					else if(py1 <= base && py2 > base) {
						// middle
						if(drawer.snapping) {
							upper[upperCount++] = (int)px;
							upper[upperCount++] = py1;
							float b3 = upper[upperCount++] = (int)b;
							upper[upperCount++] = base;
							lower[lowerCount++] = b3;
							lower[lowerCount++] = base;
							lower[lowerCount++] = step + px;
							lower[lowerCount++] = py2;						
						}
						else {
							float b3 = (int)b;
							drawer.drawSegment(canvas, (int)px, (int)py1, b3, base, ThemeColors.LuxStrike, 1.0f);
							drawer.drawSegment(canvas, b3, base, (int)(this.stepWidth + px), (int)py2, ThemeColors.EmeraldGlow, 1.0f);						
						}
					}
					else {
						drawer.drawSegment(canvas, (int)px, (int)py1, (int)(step + px), (int)py2, ThemeColors.MintGreenAccent, 1.0f);						
					}
					// When showValues is set, every fifth index gets a 5 px outline box at the
					// segment start.
					if(this.isShowValues() && (i % 5) == 0) {
						drawer.drawRectOutline(canvas, (int)px, (int)py1, 5f, 5f, ThemeColors.LuxStrike);
					}
					lastSlope = steps;
				}
				px += this.stepWidth;
			}
			drawer.setStrokeWidth2(1.0f);
		}
		if(drawer.snapping) {
			drawer.setRawStrokeWidth(2f);
			int[] color = new int[3];
			int[] lightColor = new int[3];
			// baseY is clamped into the plot before the fills, so the gradient areas never extend
			// past top or bottom. This also keeps the lastValue label below in range.
			if(baseY > bottom) {
				baseY = bottom;
			}
			if(baseY < top) {
				baseY = top;
			}
			if(upperCount > 0) {
				// up
				color[0] = 203;
				color[1] = 29;
				color[2] = 118;
				drawer.drawLines(canvas, upper, color, 1.0f);
				lightColor[0] = 203;
				lightColor[1] = 29;
				lightColor[2] = 118;
				drawer.drawGradientArea(canvas, upper, baseY, lightColor, 200, upperCount, top);
			}
			if(lowerCount > 0) {
				// down
				color[0] = 62;
				color[1] = 100;
				color[2] = 166;
				drawer.drawLines(canvas, lower, color, 1.0f);
				lightColor[0] = 62;
				lightColor[1] = 100;
				lightColor[2] = 166;
				drawer.drawGradientArea(canvas, lower, baseY, lightColor, 200, lowerCount, top);
			}
		}
		if(baseY >= this.top && baseY <= this.bottom) {
			// The label goes 7 dp above the base line when placing it below would reach bottom,
			// otherwise 7 dp below.
			if((int)ChartUtil.dpToPx(7f) + baseY >= this.bottom) {
				drawer.drawLabel(canvas, ThemeColors.graphite, this.getBounds().left, baseY - (int)ChartUtil.dpToPx(7f), TextUtil.truncate(lastValue, model.getLabelLimit()));
			}
			else {
				drawer.drawLabel(canvas, ThemeColors.graphite, this.getBounds().left, baseY + (int)ChartUtil.dpToPx(7f), TextUtil.truncate(lastValue, model.getLabelLimit()));
			}
		}
		// Draws a tag at the right edge for the last visible value, in the up color when it
		// exceeds the base value and the down color otherwise. Clearing drawer.indexed makes this
		// a single draw until the flag is set again.
		if(drawer.indexed) {
			int lastIndex = endIndex - 1;
			double value = values[lastIndex];
			String label = this.formatTooltip(lastIndex);
			float py1 = this.valueToY(value);
			float l = drawer.getBounds().left + drawer.getBounds().width() - drawer.bottomPad + (int)ChartUtil.dpToPx(1f);
			int r = (int)ChartUtil.dpToPx(52f);
			float r2 = ChartUtil.dpToPx(4f);
			float r3 = (int)ChartUtil.dpToPx(14f);
			if(value > value2) {
				drawer.drawTriangleUp(canvas, l, py1, r2, r3, ThemeColors.LuxStrike);
				drawer.drawRect(canvas, l + (int)ChartUtil.dpToPx(4f), py1 - (int)ChartUtil.dpToPx(7f), r, (int)ChartUtil.dpToPx(14f), ThemeColors.LuxStrike, 1f);		
			}
			else {
				drawer.drawTriangleUp(canvas, l, py1, r2, r3, ThemeColors.EmeraldGlow);
				drawer.drawRect(canvas, l + (int)ChartUtil.dpToPx(4f), py1 - (int)ChartUtil.dpToPx(7f), r, (int)ChartUtil.dpToPx(14f), ThemeColors.EmeraldGlow, 1f);		
			}				
			int labelWidth = drawer.measureText(label);
			drawer.drawLabel(canvas, ThemeColors.white, (int)l + r - labelWidth + (int)ChartUtil.dpToPx(2f), (int)py1, label);			
			drawer.indexed = false;
		}
		// Leaves the renderer at stroke width 2 whichever branch ran.
		drawer.setStrokeWidth2(2.0f);
	}

	public void setLogScale(boolean logScale) {
		this.logScale = logScale;
	}

	/**
	 * Draws nothing when the renderer is in any of the four early-return modes. The fit tests
	 * compare labelBounds from layoutLabel with the series bounds, so layoutLabel must have run.
	 * Because setValueLabel turns null into "", valueLabel is null only when it was never set. An
	 * empty valueLabel draws nothing at all.
	 */
	public void drawName(Canvas canvas) {		
		if(drawer.gap== ChartUtil.offMode || drawer.snapping || drawer.tooltips || drawer.pulsing) return;
		Rect bounds = getLabelBounds();
		if(bounds == null) return;
		int[] color = colors;
		if(drawer.wrapped && this.getName().equals("기본거래량")) {
			color = ThemeColors.ashGray;			
		}
		if(valueLabel != null) {
			if(valueLabel.length() > 0) {
				if(clipped == false) {
					if((labelBounds.left + labelBounds.width())
							< (this.bounds.left + this.bounds.width())) {
						// This series name gets two fixed captions, one in fillColors at the left
						// and one in colors at the right, in place of valueLabel.
						if(this.getName().equals("매수매도거래량")) {			
							drawer.drawRect(canvas, bounds.left, bounds.top+(int)ChartUtil.dpToPx(7f), (int)ChartUtil.dpToPx(6f), 
									(int)ChartUtil.dpToPx(6f), fillColors,  1f);
							drawer.drawLabel(canvas, fillColors, bounds.left+(int)ChartUtil.dpToPx(9f), bounds.top+(int)ChartUtil.dpToPx(9f),
									"매도거래량");
							drawer.drawLabel(canvas, colors, bounds.right - (int)ChartUtil.dpToPx(9f), 
									bounds.top+(int)ChartUtil.dpToPx(9f), "매수거래량");
						}
						else {
							drawer.drawRect(canvas, bounds.left, bounds.top+(int)ChartUtil.dpToPx(7f), (int)ChartUtil.dpToPx(6f), 
									(int)ChartUtil.dpToPx(6f), color,  1f);
							drawer.drawLabel(canvas, color, bounds.left+(int)ChartUtil.dpToPx(9f), bounds.top+(int)ChartUtil.dpToPx(9f), valueLabel);
						}
					}
				}
				else {
					// When clipped, the label is drawn as white text over a translucent graphite
					// box spanning the label width less 6 dp, with no fit test.
					drawer.drawRect(canvas, bounds.left, bounds.top+(int)ChartUtil.dpToPx(3f),
							bounds.width() - (int)ChartUtil.dpToPx(6f), (int)ChartUtil.dpToPx(13f), ThemeColors.graphite, 0.5f);
					drawer.drawLabel(canvas, ThemeColors.white, bounds.left+(int)ChartUtil.dpToPx(3f),
							bounds.top+(int)ChartUtil.dpToPx(9f), ChartUtil.stripParams(valueLabel));
				}
			}
		}
		else {
			// Without a valueLabel the plain label is drawn only for "PRICE" or when the renderer
			// is not sorted. The swatch is skipped for an empty label but the text call still
			// runs.
			if(label.equals("PRICE") || !drawer.sorted) {
				if((labelBounds.left + labelBounds.width())
						< (this.bounds.left + this.bounds.width())) {
					if(label.length() > 0) {											
						drawer.drawRect(canvas, bounds.left, bounds.top+(int)ChartUtil.dpToPx(7f), (int)ChartUtil.dpToPx(6f), 
								(int)ChartUtil.dpToPx(6f), color,  1f);
					}
					drawer.drawLabel(canvas, color, bounds.left+(int)ChartUtil.dpToPx(9f), bounds.top+(int)ChartUtil.dpToPx(9f), label);
				}
			}
		}
	}

	/**
	 * range[0] becomes the minimum and range[1] the maximum. Call setLogScale first, since the log
	 * transform is chosen here and must match the one in valueToY.
	 */
	public void setValueRange(double[] range) {
		if(this.logScale) {
			minValue = Math.log(range[0])*1000;
			maxValue = Math.log(range[1])*1000;
		}
		else {
			minValue = range[0];
			maxValue = range[1];
		}
	}

	public abstract void drawDots(Canvas canvas, double[] values);

	/**
	 * The label is the name with stripParams applied. Unless the renderer is mirrored it is cut to
	 * the part after the first slash, so "A/B" yields "B". It is then normalized. colors and
	 * highlightColors end up as the same array.
	 */
	public void bind(int index, int seriesIndex, String name, int[] colors) {
		this.index = index;
		this.seriesIndex = seriesIndex;
		label = name;
		this.name = name;
		this.label = ChartUtil.stripParams(name);
		// keep the part after the slash unless mirrored
		if(this.drawer.mirrored == false 
				&& (name.indexOf("/") >= 0)) {
			this.label = new String(this.label.substring(this.label.indexOf("/") + 1));			
		}
		this.label = ChartUtil.normalizeGraphName(this.label);
		this.colors = colors;
		this.highlightColors = colors;
	}

	/**
	 * Returns -1 when no range has been set; getRangeMin below does the same.
	 */
	public double getRangeMax() {
		if (range == null) {
			return -1;
		} else {
			return range[1];
		}
	}

	public void setPointColors(int[] pointColors) {
		this.pointColors = pointColors;
	}

	public double getRangeMin() {
		if (range == null) {
			return -1;
		} else {
			return range[0];
		}
	}

	public void setShowValues(boolean showValues) {
		this.showValues = showValues;
	}

	public Rect getBounds() {
		return bounds;
	}

	public void setLabelsVisible(boolean labelsVisible) {
		this.labelsVisible = labelsVisible;
	}

	public String formatLabel(int index) {
		// Looks up the model entry keyed by name plus "_1" at the given index and formats it with
		// arguments 2 and 3.
		String key = name + "_" + "1";
		String labelValue = model.getValue(key, index);
		labelValue = ChartUtil.formatNumberString(labelValue, 2, 3);
		return labelValue;
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	/**
	 * The parameters shadow the fields of the same names. With x 150, bottom 100, top 0, scale 20
	 * and offset 0 this gives 50 / (100 / 20) = 10, truncated toward zero.
	 */
	public int computeIndex(int x, float scale, float offset, int top, int bottom) {
		int index = (int)((x - bottom) / ((bottom - top) / (scale - offset)));
		return index;
	}

	public void setExtent(int extent) {
		extents[0] = extent;
	}

	public int[] getHighlightColors() {
		return highlightColors;
	}
	
	/**
	 * Unlike bind, this keeps the text after the first slash without stripParams or normalization,
	 * so "A/B/C" gives "B/C".
	 */
	public void setName(String name) {
		this.name = name;
		this.label = name;
		// keep the part after the slash
		if(name.indexOf("/") >= 0) {
			this.label = new String(this.name.substring(name.indexOf("/") + 1));			
		}
	}

	public int[] getFillColors() {
		return fillColors;
	}

	public String formatTooltip(int index) {
		return model.getValueText(name, index);
	}

	/**
	 * Width is the measured text plus 13 dp, room for the 6 dp swatch and the 9 dp text offset
	 * used in drawName. An empty valueLabel gives width 0, so drawName's fit test still passes but
	 * nothing is drawn. Height is a fixed 15 pixels, not scaled by density.
	 */
	public void layoutLabel(int x, int y) {		
		int w = drawer.measureText(label)+2;		
		if(valueLabel != null) {
			if(valueLabel.equals("")) {
				w = 0;
			}
			else {
				w = drawer.measureText(ChartUtil.stripParams(valueLabel))+(int)ChartUtil.dpToPx(13f);
			}
		}
		else {
			if(label != null && label.length() > 0)	{
				w = drawer.measureText(label)+(int)ChartUtil.dpToPx(13f);
			}
		}
		int h = 15;
		labelBounds.set(x, y, x+w, y+h);
	}

	public int[] getLineColors() {
		return lineColors;
	}

	public void setColors(int[] color) {
		this.colors = color;
	}

	public int getIndex() {
		return index;
	}

	public void setBarColors(int[] color) {
		this.barColors = color;
	}

	public int getSeriesIndex() {
		return this.seriesIndex;
	}

	/**
	 * Null is stored as "", which sends drawName down the valueLabel branch where an empty string
	 * draws no label.
	 */
	public void setValueLabel(String label) {
		if(label == null) {
			label = "";
		}
		this.valueLabel = label;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getDrawStyle() {
		return drawStyle;
	}

	public void setDrawStyle(int drawStyle) {
		this.drawStyle = drawStyle;
	}

	public int getBarOffset() {
		return this.offset;
	}

	public String getTitle() {
		return name;
	}
}
