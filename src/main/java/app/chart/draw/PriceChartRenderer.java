/*
 * Draws one price or volume series onto an Android Canvas in several styles, using the drawer,
 * colors, scaling and layout fields inherited from ChartSeries. drawLine is the main entry: it
 * picks a visible index window from the drawer, skips leading zeros, then dispatches on
 * getSeriesIndex() to volume bars (7), ticks (5), stepped bars (6) or one batched polyline.
 * drawBar, drawGroup and drawBand walk consecutive value pairs and hand each segment to
 * drawBarByStyle or drawHalfColoredBar, which color it by its side of a baseline y. When
 * drawer.indexed is set, drawLine, drawBar and drawVolumeBars add a last-value tag at the right
 * edge and then clear the flag.
 */
package app.chart.draw;

import android.graphics.Canvas;
import java.util.Arrays;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;
import app.chart.ui.ChartUtil;
import app.chart.ui.TextUtil;
import app.chart.ui.ThemeColors;

public class PriceChartRenderer extends ChartSeries {

	/**
	 * Sets offset to 1 after the super call; offset is the stroke width used by drawBarByStyle and
	 * the drawLine polyline, and it also enlarges the drawTick dot.
	 */
	public PriceChartRenderer(ChartRenderer r, ChartData d) {
		super(r, d);
		setLineWidth(getSeriesIndex());

		offset = 1;
	}

	/**
	 * Colors a segment by its side of baseline aY0: canvas y grows downward, so y above the
	 * baseline uses colors and y below uses fillColors. A segment whose ends lie on opposite sides
	 * is split into two pieces joined at (x1 + computeIndex(...), aY0). Example: y1 120, y2 80,
	 * aY0 100 takes the else branch at the next check, giving a fillColors piece up to the
	 * baseline and a colors piece after it.
	 */
	private void drawSplitBar(Canvas aCanvas, int x1, int y1, int x2, int y2,
			int aY0) {
		if (y2 < aY0) {
			if (y1 < aY0) {
				drawer.drawSegment(aCanvas, x1, y1, x2, y2, colors, 1);
			} else {
				int index = computeIndex(aY0, x1, x2, y1, y2);
				drawer.drawSegment(aCanvas, x1, y1, x1
						+ computeIndex(aY0, x1, x2, y1, y2), aY0, fillColors, 1);
				drawer.drawSegment(aCanvas, x1 + computeIndex(aY0, x1, x2, y1, y2),
						aY0, x2, y2, colors, 1);
			}
		} else {
			// An end exactly on aY0 counts as the down side here, so y1 equal to aY0 takes the
			// split path with a flat first piece.
			if (y1 > aY0) {
				drawer.drawSegment(aCanvas, x1, y1, x2, y2, fillColors, 1);
			} else {
				int index = computeIndex(aY0, x1, x2, y1, y2);

				drawer.drawSegment(aCanvas, x1, y1, x1
						+ computeIndex(aY0, x1, x2, y1, y2), aY0, colors, 1);
				drawer.drawSegment(aCanvas, x1 + computeIndex(aY0, x1, x2, y1, y2),
						aY0, x2, y2, fillColors, 1);
			}
		}
	}

	/**
	 * Style comes from getSeriesIndex(): 1 and 2 split at the y of extents[0], 3 uses the
	 * background-colored split, 4 passes 0.5 instead of 1 as the last drawSegment argument, 5
	 * draws a dot at the start shifted left by labelPadding, and 0 or any other value draws a
	 * plain segment.
	 */
	private void drawBarByStyle(Canvas canvas, int x1, int y1, int x2, int y2) {
		drawer.setStrokeWidth2(offset);
		int style = this.getSeriesIndex();
		switch (style) {
		case 1:
			drawSplitBarAlt(canvas, x1, y1, x2, y2, (int) valueToY(extents[0]));
			break;
		case 2:
			drawSplitBar(canvas, x1, y1, x2, y2, (int) valueToY(extents[0]));
			break;
		case 3:
			drawHalfColoredBar(canvas, x1, y1, x2, y2,
					(int) valueToY(extents[0]));
			break;
		case 4:
			drawer.drawSegment(canvas, x1, y1, x2, y2, colors, 0.5f);
			break;
		case 5:
			drawTick(canvas, x1 - (int) labelPadding, y1);
			break;
		case 0:
		default:
			drawer.drawSegment(canvas, x1, y1, x2, y2, colors, 1);
			break;
		}
		// Restores width 1 so later draws through the shared drawer do not keep the wider stroke.
		drawer.setStrokeWidth2(1);
	}

	/**
	 * Reads a polyline buffer laid out as four floats per segment (x1, y1, x2, y2) and puts a dot
	 * on the first segment's start and on each segment's end: an outer 4dp-radius dot in the
	 * series colors, then a 2dp dot in the fixed color array on top.
	 */
	private void drawMarkers(Canvas aCanvas, float[] pointsX, float[] pointsY) {
		int color[] = { 255, 255, 255 };
		int offsetX = (int) (ChartUtil.dpToPx(4));
		int markerWidth = (int) (ChartUtil.dpToPx(2));

		// Steps by four floats; reading index i + 3 requires the length to be a multiple of 4.
		for (int i = 0; i < pointsX.length; i += 4) {

			if (i == 0)
				drawer.drawOval(aCanvas, (int) pointsX[i] - offsetX,
						(int) pointsX[i + 1] - offsetX, pointsX[i] + offsetX,
						pointsX[i + 1] + offsetX, true, colors);
			drawer.drawOval(aCanvas, (int) pointsX[i + 2] - offsetX,
					(int) pointsX[i + 3] - offsetX, pointsX[i + 2] + offsetX,
					pointsX[i + 3] + offsetX, true, colors);
			if (i == 0)
				drawer.drawOval(aCanvas, (int) pointsX[i] - markerWidth,
						(int) pointsX[i + 1] - markerWidth, pointsX[i]
								+ markerWidth, pointsX[i + 1] + markerWidth,
						true, color);
			drawer.drawOval(aCanvas, (int) pointsX[i + 2] - markerWidth,
					(int) pointsX[i + 3] - markerWidth, pointsX[i + 2]
							+ markerWidth, pointsX[i + 3] + markerWidth, true,
					color);
		}
	}

	/**
	 * Segments wholly above aY0 use colors and wholly below use fillColors; for a crossing segment
	 * the part above uses colors and the part below ThemeColors.backgroundDark, so the fill color
	 * appears only on segments fully below the baseline.
	 */
	private void drawHalfColoredBar(Canvas aCanvas, int x1, int y1, int x2,
			int y2, int aY0) {

		if (y2 < aY0) { // draw up bar
			if (y1 < aY0) {
				drawer.drawSegment(aCanvas, x1, y1, x2, y2, colors, 1);
			} else {
				drawer.drawSegment(aCanvas, x1, y1,
						x1 + computeIndex(aY0, x1, x2, y1, y2), aY0,
						ThemeColors.backgroundDark, 1);
				drawer.drawSegment(aCanvas, x1 + computeIndex(aY0, x1, x2, y1, y2),
						aY0, x2, y2, colors, 1);
			}
		} else { // draw down bar
			if (y1 > aY0) {
				drawer.drawSegment(aCanvas, x1, y1, x2, y2, fillColors, 1);
			} else {
				drawer.drawSegment(aCanvas, x1, y1,
						x1 + computeIndex(aY0, x1, x2, y1, y2), aY0, colors, 1);
				drawer.drawSegment(aCanvas, x1 + computeIndex(aY0, x1, x2, y1, y2),
						aY0, x2, y2, ThemeColors.backgroundDark, 1);
			}

		}
	}

	/**
	 * The oval spans from (aX0, aY0) to 4 + offset pixels right and down, so with offset 1 it is 5
	 * pixels across.
	 */
	private void drawTick(Canvas aCanvas, int aX0, int aY0) {
		int markerWidth = 4 + offset;
		drawer.drawOval(aCanvas, aX0, aY0, aX0 + markerWidth, aY0 + markerWidth,
				true, colors);
	}

	/**
	 * Same branches and colors as drawSplitBar; drawBarByStyle routes style 1 here and style 2
	 * there.
	 */
	private void drawSplitBarAlt(Canvas aCanvas, int x1, int y1, int x2,
			int y2, int aY0) {
		if (y2 < aY0) {
			if (y1 < aY0) {
				drawer.drawSegment(aCanvas, x1, y1, x2, y2, colors, 1);
			} else {
				int index = computeIndex(aY0, x1, x2, y1, y2);

				drawer.drawSegment(aCanvas, x1, y1, x1
						+ computeIndex(aY0, x1, x2, y1, y2), aY0, fillColors, 1);
				drawer.drawSegment(aCanvas, x1 + computeIndex(aY0, x1, x2, y1, y2),
						aY0, x2, y2, colors, 1);
			}
		} else {
			if (y1 > aY0) {
				drawer.drawSegment(aCanvas, x1, y1, x2, y2, fillColors, 1);
			} else {
				int index = computeIndex(aY0, x1, x2, y1, y2);

				drawer.drawSegment(aCanvas, x1, y1, x1
						+ computeIndex(aY0, x1, x2, y1, y2), aY0, colors, 1);
				drawer.drawSegment(aCanvas, x1 + computeIndex(aY0, x1, x2, y1, y2),
						aY0, x2, y2, fillColors, 1);
			}
		}
	}

	/**
	 * Draws one vertical bar per visible value between the y of extents[0] and the value's y.
	 * Values at or above extents[0] go into the up buffer, the rest into the down buffer, and each
	 * buffer is drawn with a single drawRects call.
	 */
	public void drawVolumeBars(Canvas canvas, final double[] aValues) {
		if (aValues == null)
			return;

		values = aValues;
		model.getValues("시가");
		model.getValues("고가");
		model.getValues("종가");

		float x = getBounds().left + labelPadding;
		int y0 = bottom;

		int first = drawer.getDotSize();
		if (first >= model.getCount())
			first = 0;
		// Window end, e.g. first 10, getCount() 50, spacing 2 gives 62, cut to 40 if only 40
		// values exist.
		int last = first + drawer.getCount() + drawer.spacing;
		if (last > aValues.length)
			last = aValues.length;

		// Bar width is twice labelPadding with a 1-pixel minimum; labelPadding 0.3 gives 0, raised
		// to 1.
		int upStep = (int) (2 * this.labelPadding);
		upStep = (upStep < 1) ? 1 : upStep;

		// An empty or inverted window gives a size of 0 or less and returns before anything is
		// drawn.
		int bufferSize = 4 * 3 * (last - first);
		if (bufferSize <= 0)
			return;
		float[] buffer = new float[bufferSize];
		float[] up = new float[bufferSize];
		float[] dn = new float[bufferSize];
		int upIndex = 0, dnIndex = 0;

		drawer.getPrecision();
		float y = 0;
		
		int nowColor = -1;
		for (int i = first; i < last; i++) {
			// Indices before the data only advance x, so later bars keep their column positions.
			if (i < 0) {
				x += this.stepWidth;
				continue;
			}
			// If valueToY throws, y keeps the previous bar's value.
			try {
				y = valueToY(aValues[i]);
			} catch (Exception e) {
			}
			
			int dir = y0 - y < 0 ? -1 : y0 - y == 0 ? 0 : 1;
			
			// The bar starts one pixel left of x - labelPadding and is upStep pixels wide.
			int left = (int) (x - this.labelPadding - 1);
			int right = (int) left + upStep;
			// Baseline y, clamped into [top, bottom]; the value y on the next lines is clamped the
			// same way.
			int bot = (int) valueToY(extents[0]);
			if (bot > bottom)
				bot = bottom;
			else if (bot < this.top)
				bot = this.top;

			int top = (int) y > bottom ? bottom : (int) y < this.top ? this.top : (int) y;
			
			// A zero-height bar is stretched by one pixel, upward for up bars and downward for
			// down bars, so it still shows. nowColor records the direction of the last bar for the
			// tag color.
			if (aValues[i] >= extents[0]) {				
				top = bot == top ? top - 1 : top;
				
				putLine(up, upIndex, left, top, right, bot);
				upIndex += 4;
				nowColor = 1;
			} else {
				top = bot == top ? top + 1 : top;
				
				putLine(dn, dnIndex, left, bot, right, top);
				dnIndex += 4;
				nowColor = 2;
			}
			x += this.stepWidth;
		}

		// Only the filled prefix is drawn. snapping uses one fixed color array for both
		// directions, mirrored uses accent colors 14 and 15, otherwise up bars use colors and down
		// bars a fixed color array.
		if (upIndex > 0) {
			float[] myBuffer = new float[upIndex];
			System.arraycopy(up, 0, myBuffer, 0, upIndex);
			
			if (drawer.snapping)
				drawer.drawRects(canvas, myBuffer, new int[]{31, 76, 115}, 1);				
			else if (drawer.mirrored)
				drawer.drawRects(canvas, myBuffer, ThemeColors.AccentColors[14], 1);
			else
				drawer.drawRects(canvas, myBuffer, colors, 1);				
		}

		if (dnIndex > 0) {
			float[] myBuffer = new float[dnIndex];
			System.arraycopy(dn, 0, myBuffer, 0, dnIndex);
			
			if (drawer.snapping)
				drawer.drawRects(canvas, myBuffer, new int[]{31, 76, 115}, 1);				
			else if (drawer.mirrored)
				drawer.drawRects(canvas, myBuffer, ThemeColors.AccentColors[15], 1);
			else
				drawer.drawRects(canvas, myBuffer, new int[] { 120, 120, 120 }, 1);
			
		}
		
		// In snapping or wrapped mode no tag is drawn and drawer.indexed stays set.
		if (drawer.indexed && !drawer.snapping && !drawer.wrapped) {
			double cur = aValues[last - 1];
			String oriV = formatTooltip(last - 1);
			String vlString = oriV;

			// For "기본거래량" with maxValue of at least 10,000,000 the tag shows the last value
			// divided by 1000 and truncated, e.g. 12,345,678 becomes 12345, padded to width 11.
			if (getName().equals("기본거래량") && maxValue >= 10000000) {
				vlString = TextUtil.padLeft((int)(cur/1000) + "", 11);
			}
				
			
			float dy = valueToY(cur);

			int right = getBounds().right;

			// Tag anchor: the drawer's right bounds edge minus bottomPad plus 1dp; the triangle
			// points at (cx, dy) and the 52dp box begins 4dp right of it, from dy - 7dp with
			// height 14dp.
			int cx = drawer.getBounds().left + drawer.getBounds().width() - drawer.bottomPad;
			cx = cx + (int) ChartUtil.dpToPx(1);
			int width = (int) ChartUtil.dpToPx(52);
			
			// Tag color follows the last bar: up uses accent 14, down accent 15; nowColor stays -1
			// only if every index was negative.
			if (nowColor == 1) {						
				drawer.drawTriangleUp(canvas, cx, dy, ChartUtil.dpToPx(4), (int) ChartUtil.dpToPx(14), ThemeColors.AccentColors[14]);
				drawer.drawRect(canvas, (int) ChartUtil.dpToPx(4) + cx, dy - (int) ChartUtil.dpToPx(7), width, (int) ChartUtil.dpToPx(14),	ThemeColors.AccentColors[14], 1);
			} else if (nowColor == 2) {
				drawer.drawTriangleUp(canvas, cx, dy, ChartUtil.dpToPx(4), (int) ChartUtil.dpToPx(14),	ThemeColors.AccentColors[15]);
				drawer.drawRect(canvas, cx + (int) ChartUtil.dpToPx(4), dy - (int) ChartUtil.dpToPx(7), width, (int) ChartUtil.dpToPx(14),	ThemeColors.AccentColors[15], 1);
			} else {
				if (getName().equals("기본거래량")) {
					drawer.drawTriangleUp(canvas, cx, dy, ChartUtil.dpToPx(4), (int) ChartUtil.dpToPx(14),	ThemeColors.AccentColors[2]);
					drawer.drawRect(canvas, cx + (int) ChartUtil.dpToPx(4), dy - (int) ChartUtil.dpToPx(7), width, (int) ChartUtil.dpToPx(14),	ThemeColors.AccentColors[2], 1);
				} else {
					drawer.drawTriangleUp(canvas, cx, dy, ChartUtil.dpToPx(4), (int) ChartUtil.dpToPx(14),	colors);
					drawer.drawRect(canvas, cx + (int) ChartUtil.dpToPx(4), dy - (int) ChartUtil.dpToPx(7), width, (int) ChartUtil.dpToPx(14),	colors, 1);
				}
			}			
			
			int len = drawer.measureText(vlString);
			// Right-aligns the text so it ends 2dp before the box's right edge.
			drawer.drawLabel(canvas, ThemeColors.white, cx + width - len + (int) ChartUtil.dpToPx(2), (int) dy, vlString);
			drawer.indexed = false;			
		}
	}
	
	public void setLineWidth(int aWidth) {

	}

	// Draw y-value
	@Override
	public void drawValue(Canvas aCanvas, double aValue) {
		// Draws a guide line and the value's Double.toString text (1500 shows as "1500.0"), only
		// when y is within one pixel of [top, bottom].
		float y = valueToY(aValue);

		if (y >= top - 1 && y <= bottom + 1) {
			drawer.drawSegment(aCanvas, getBounds().left, y, getBounds().right, y, ThemeColors.dimGray, 1);
			String fm = "" + aValue;
			drawer.drawLabel(aCanvas, ThemeColors.dimGray, getBounds().left, (int) y, fm);
		}
	}

	// Draw line chart
	@Override
	public void drawLine(Canvas canvas, final double[] aValues) {
		if (aValues == null || aValues.length < 1)
			return;
		// With text enabled and a non-empty referencePrice, the method always returns here: the
		// '|'-split part used is index 2 for "2일전주가", 1 for "전일주가", else 0, and with fewer than
		// three parts nothing is drawn.
		if (model.textEnabled) {
			String titles = model.info.referencePrice;
			if (titles != null && titles.length() > 0) {
				String[] array = model.info.referencePrice.split("\\|");
				if (array.length > 2)
					this.drawLabeledSeries(canvas, aValues, 
							getName().equals("2일전주가") ? array[2] : getName().equals("전일주가") ? array[1] : array[0]
							);				
				return;
			}
		}
		values = aValues;
		int hasZero = 0;
		int first = drawer.getDotSize();
		// first may be negative; first1 is the clamped array index while first keeps the offset
		// used for x positions.
		int first1 = first < 0 ? 0 : first;

		int last = first + drawer.getCount() + drawer.spacing;
		if (last > aValues.length)
			last = aValues.length;

		float x = getBounds().left + labelPadding;

		// Unless mirrored, leading zeros are skipped and x advanced by (i - first) steps,
		// truncated to whole pixels. Example: first 0, first non-zero at 3, stepWidth 10, start x
		// 5 gives x 35. With no non-zero value, first1 and x stay unchanged.
		if(!drawer.mirrored) {
			for (int i = first1; i < last; i++) {
				if (last > i && aValues[i] != 0) {
					x = (int)(x + (i - first) * stepWidth);
					first1 = i;
					break;
				}
			}
		}
		
		// Also guards the aValues[first1] read below.
		if (first1 >= aValues.length)
			return;

		float y = valueToY(aValues[first1]);
		
		int idx = getSeriesIndex();
		switch (idx) {
		case 7: {
			drawVolumeBars(canvas, aValues);
			break;
		}
		// Both ends of each call are at py, and with series index 5 drawBarByStyle draws a dot at
		// x - labelPadding; the check compares the previous y and py against [top - 1, bottom].
		case 5: {
			while (first1 < last) {
				float py = valueToY(aValues[first1]);
				if (y >= top - 1 && py >= top - 1 && y <= bottom
						&& py <= bottom) {
					drawBarByStyle(canvas, (int) x, (int) py,
							(int) (x + stepWidth), (int) py);
				}
				x += stepWidth;
				first1++;
				y = py;
			}			
			break;
		}
		// first1 is incremented before use, so the segment ends at x = (index + 1) * stepWidth,
		// e.g. index 4 with stepWidth 10 gives 50. x and y move only when both ends are at or
		// above bottom.
		case 6: {
			while (first1 < last) {
				float py = valueToY(aValues[first1++]);
				if (y <= bottom && py <= bottom) {
					int horizontal = (int) (first1 * stepWidth);
					drawBarByStyle(canvas, (int) x, (int) y,
							horizontal, (int) py);
					x = horizontal;
					y = py;

					if (isShowValues()) {
						if ((first1 - 1) % 5 != 0) {
							continue;
						}
					}
				}
			}
			break;
		}
		default: {
			// One buffer slot of four floats per consecutive pair, filled only with visible
			// segments and drawn by one drawLines call.
			float[] buffer = new float[(last - first1 - 1) * 4];
			int k = 0;
			for (int i = first1 + 1; i < last; i++) {
				// With drawer.clamped, a zero final value stops the walk and sets hasZero so the
				// tag shows the value before it.
				if (drawer.clamped && i == last - 1 && aValues[i] == 0) {
					hasZero = 1;
					break;
				}
				// With selectedFlag, zeros are skipped without moving x or y; the next segment
				// starts at the last drawn point and ends at its own index's column, (i - first)
				// steps from the left edge.
				if (aValues[i] == 0 && selectedFlag) {
					continue;
				}

				float py = valueToY(aValues[i]);
				// Segments are kept only with both ends within a pixel of [top, bottom]; x and y
				// still advance for dropped ones so later segments stay aligned.
				if (y >= top - 1 && py >= top - 1 && y < bottom + 1
						&& py < bottom + 1) {
					buffer[k++] = (float) x;
					buffer[k++] = y;
					
					if (isShowValues()) {
						if (i % 5 == 0) {
						}
					}
					if (selectedFlag)
						buffer[k++] = getBounds().left + labelPadding + (i - first)
								* stepWidth;
					else
						buffer[k++] = x + stepWidth;
					buffer[k++] = py;
				}
				
				if (selectedFlag)
					x = getBounds().left + labelPadding + (i - first)
							* stepWidth;
				else
					x += stepWidth;
				
				y = py;
			}			

			if (k > 0) {
				// Drawn at stroke width offset, reset to 1 after. Vertex dots are added only when
				// mirrored, under 50 visible points, and neither dotted nor dashed.
				drawer.setStrokeWidth2(offset);
				drawer.drawLines(canvas, Arrays.copyOf(buffer, k), colors, 1);
				if (drawer.mirrored)
					if (drawer.getCount() < 50 && !drawer.dotted
							&& !drawer.dashed)
						this.drawMarkers(canvas, Arrays.copyOf(buffer, k), null);
				drawer.setStrokeWidth2(1);
			}										
			break;
		}
		}// switch

		// In case 7 drawVolumeBars may already have drawn the tag and cleared drawer.indexed,
		// which stops a second tag here.
		if (drawer.indexed) {
			double cur = aValues[last - 1];
			String oriV = this.formatTooltip(last - 1);
			String vlString = oriV;
			// hasZero is set only at i = last - 1, which is above first1, so index last - 2
			// exists.
			if (hasZero == 1 && aValues[last - 2] != 0) {
				cur = aValues[last - 2];
				oriV = this.formatTooltip(last - 2);
				vlString = oriV;
			}

			// Text longer than 9 characters is replaced by a scaled value. Example: 123,456,789 is
			// at least 1e7 but below 1e10, so dividing by 1e6 and rounding gives 123, padded to 11
			// characters plus "M".
			if (oriV.toString().length() - 9 > 0) {
				double div;
				String unit;

				double ab = Math.abs(cur);
				if (ab >= 1.0E13) {
					div = 1.0E12;
					unit = "T";
				} else if (ab >= 1.0E10) {
					div = 1.0E9;
					unit = "G";
				} else if (ab >= 1.0E7) {
					div = 1.0E6;
					unit = "M";
				} else {
					div = 1000.0;
					unit = "K";
				}

				vlString = TextUtil.padLeft(Math.round(cur / div) + "", 11) + unit;
			}
			
			// Same anchor as the volume tag but always in the series colors; the text ends about
			// 3.5dp before the box's right edge.
			float dy = valueToY(cur);
			float cx = drawer.getBounds().left + drawer.getBounds().width() - drawer.bottomPad;
			cx = cx + (int) ChartUtil.dpToPx(1);			
			int width = (int) ChartUtil.dpToPx(52);

			drawer.drawTriangleUp(canvas, cx, dy, ChartUtil.dpToPx(4), (int) ChartUtil.dpToPx(14), colors);
			drawer.drawRect(canvas, cx + (int) ChartUtil.dpToPx(4), dy - (int) ChartUtil.dpToPx(7), width, (int) ChartUtil.dpToPx(14), colors, 1);
			int len = drawer.measureText(vlString);
			drawer.drawLabel(canvas, ThemeColors.white, (int) cx + width - len + (int) ChartUtil.dpToPx(0.5f), (int) dy, vlString);		
			drawer.indexed = false;
		}
	}

	// Draw band
	@Override
	public void drawBand(Canvas aCanvas, final double[] aHighCurve,
			final double[] aLowCurve) {
		// Draws aHighCurve against one baseline: baseY becomes the y of aLowCurve's last element,
		// a gray line is drawn there, and each segment is split at it by drawHalfColoredBar. An
		// empty aLowCurve leaves baseY at 0, the canvas top.
		if (aHighCurve == null || aHighCurve.length < 1)
			return;

		float x = getBounds().left + labelPadding;
		float baseY = 0;
		for (int i = 0; i < aLowCurve.length; i++)
			baseY = valueToY(aLowCurve[i]);
		drawer.drawSegment(aCanvas, getBounds().left, baseY, getBounds()
				.left + getBounds().width(), baseY, ThemeColors.gray, 1);

		float y = valueToY(aHighCurve[0]);
		for (int i = 1; i < aHighCurve.length; i++) {
			float py = valueToY(aHighCurve[i]);

			// Clipping
			if (y > bottom || py > bottom) {
				x += stepWidth;
				y = py;
				continue;
			}

			drawHalfColoredBar(aCanvas, (int) x, (int) y,
					(int) (x + stepWidth), (int) py, (int) baseY);
			// With values shown, every fifth index gets a 5x5 outline at the segment start.
			if (isShowValues()) {
				if (i % 5 != 0) {
					x += stepWidth;
					y = py;
					continue;
				}
				drawer.drawRectOutline(aCanvas, (int) x - 2, y, 5, 5, ThemeColors.gray);
			}
			x += stepWidth;
			y = py;
		}
	}

	// Draw group data
	@Override
	public void drawGroup(Canvas aCanvas, final double[][] aValues) {
		// Uses only column 0 of each row, with the same bottom clipping and every-fifth outline as
		// drawBand, here in the series colors.
		if (aValues == null || aValues.length < 1)
			return;

		float x = getBounds().left + labelPadding;
		float y = valueToY(aValues[0][0]);
		for (int i = 1; i < aValues.length; i++) {
			float py = valueToY(aValues[i][0]);
			// Clipping
			if (y > bottom || py > bottom) {
				x += stepWidth;
				y = py;
				continue;
			}

			drawBarByStyle(aCanvas, (int) x, (int) y, (int) (x + stepWidth),
					(int) py);
			if (isShowValues()) {
				if (i % 5 != 0) {
					x += stepWidth;
					y = py;
					continue;
				}
				drawer.drawRectOutline(aCanvas, (int) x - 2, y, 5, 5, colors);
			}
			x += stepWidth;
			y = py;
		}
	}

	// Draw bar chart (column)
	@Override
	public void drawBar(Canvas aCanvas, final double[] aValues) {
		// The window is the whole array. When labels are hidden, leading zeros are skipped and x
		// advanced by i steps.
		if (aValues == null || aValues.length < 1)
			return;
		values = aValues;
		int n = aValues.length;
		int first = 0, last = n;
		float x = getBounds().left + labelPadding;

		if (!this.isLabelsVisible())
			for (int i = 0; i < n; i++) {
				if (n > i && aValues[i] != 0) {
					first = i;
					x = (int)(x + i * stepWidth);
					break;
				}
			}
		
		float y = valueToY(aValues[first]);

		switch (getSeriesIndex()) {
		// Zero values and points below bottom are skipped without moving x or y; a segment ends at
		// x = (i + 1) * stepWidth, e.g. i 2 with stepWidth 8 gives 24.
		case 6: {
			for (int i = first; i < last; i++) {
				float py = valueToY(aValues[i]);
				if (y > bottom || py > bottom || 0 == aValues[i]) {
					continue;
				}

				int horizontal = (int) ((i + 1) * stepWidth);
				drawBarByStyle(aCanvas, (int) x, (int) y, horizontal,
						(int) py);
				if (isShowValues()) {
					if (i % 5 != 0) {
						x = horizontal;
						y = py;
						continue;
					}
				}
				x = horizontal;
				y = py;
			}

			break;
		}
		default: {
			// Pairs outside [top - 1, bottom] are skipped but still advance x, keeping later
			// segments in their columns.
			for (int i = first + 1; i < last; i++) {
				float py = valueToY(aValues[i]);
				// Clipping
				if (y < top - 1 || py < top - 1 || y > bottom
						|| py > bottom) {
					x += stepWidth;
					y = py;
					continue;
				}

				drawBarByStyle(aCanvas, (int) x, (int) y, (int) (x + stepWidth),
						(int) py);
				if (isShowValues()) {
					if (i % 5 != 0) {
						x += stepWidth;
						y = py;
						continue;
					}
				}
				x += stepWidth;
				y = py;
			}
			break;
		}
		}// switch

		if (drawer.indexed) {
			double cur = aValues[last - 1];
			String vlString = this.formatTooltip(last - 1);

			float dy = valueToY(cur);
			// The box starts at cx, 6 pixels right of the bounds edge minus bottomPad, with the
			// triangle drawn 4dp left of it; the text ends flush with the box's right edge.
			float cx = drawer.getBounds().left
					+ drawer.getBounds().width() - drawer.bottomPad + 6;
			int width = (int) ChartUtil.dpToPx(51);

			drawer.drawTriangleUp(aCanvas, cx - ChartUtil.dpToPx(4), dy, ChartUtil.dpToPx(4), (int) ChartUtil.dpToPx(14), colors);
			drawer.drawRect(aCanvas, cx, dy - (int) ChartUtil.dpToPx(7), width, (int) ChartUtil.dpToPx(14), colors, 1);
			int len = drawer.measureText(vlString);
			drawer.drawLabel(aCanvas, ThemeColors.white, (int) cx + width - len, (int) dy, vlString);
			drawer.indexed = false;
		}
	}

	@Override
	public void drawDots(Canvas aCanvas, final double[] aValues) {
	}
}
