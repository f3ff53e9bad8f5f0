/*
 * Draws the horizontal axis labels of a chart and the vertical dividers at label boundaries,
 * reading label strings from a ChartData series and drawing through a ChartRenderer. Callers set
 * the label strip with setViewRect and the chart row with setRowRect, give the label title with
 * setLabelText, and call refresh so that dataType and labelMode match the series before draw runs.
 * draw copies the visible slice of labels into items, derives itemWidth and centerOffset, then
 * dispatches on labelMode to one of the draw routines. Each routine walks items left to right and,
 * where a field of the label changes and there is room, draws text and calls drawDivider. The
 * field helpers cut fixed two-character positions chosen by dataType, and formatLabel joins those
 * fields with innerSep and outerSep in a shared StringBuffer.
 */
package app.chart2;

import android.graphics.Canvas;
import android.graphics.Rect;

import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;
import app.chart.ui.ChartUtil;
import app.chart.ui.ThemeColors;

/**
 * Holds per-draw state (items, itemCount, startIndex, itemWidth, centerOffset) that draw fills in.
 * indexToX reads it back afterwards, so indexToX reflects the most recent draw.
 */
public class AxisLabelPainter {

	public ChartData series;
	public ChartRenderer chart;
	/**
	 * Selects the routine in draw's switch: values 1 to 8 each map to a routine, and any other
	 * value draws no labels. draw forces 6 whenever the series supplies fixedItems.
	 */
	int labelMode = 1;
	/**
	 * Copied from the series by refresh. It decides which character positions every field helper
	 * cuts, so refresh must run before any formatting.
	 */
	int dataType;
	String title;
	/**
	 * The visible slice of labels, rebuilt on each draw. It stays null until a draw gets past the
	 * early returns.
	 */
	String[] items = null;
	public int itemCount;
	/**
	 * Index of items[0] within the full label column. xToIndexWithCount adds it to turn a pixel
	 * offset into an absolute index.
	 */
	public int startIndex;
	/**
	 * Pixels per item. draw sets it, and xToIndex and xToIndexWithCount also overwrite it, except
	 * for the two labels that draw sizes with scaleRatio.
	 */
	public float itemWidth;
	/**
	 * viewRect is the label strip and rowRect is the whole chart row. Dividers end at rowRect's
	 * bottom minus the strip height. For example, a row at top 0 with height 400 and a 30 px strip
	 * end at y 370.
	 */
	Rect viewRect, rowRect;
	/**
	 * centerOffset is half of one item width minus one, truncated. baseline is the text offset
	 * below viewRect.top: 2 by default, 6 for the honeycomb device type, and replaced by half the
	 * strip height in setViewRect.
	 */
	int centerOffset, baseline = 2;
	/**
	 * Reused by every formatLabel call and cleared at its start. Each result is a new String from
	 * toString, so earlier results stay valid.
	 */
	StringBuffer buffer = new StringBuffer();
	// colour of the vertical divider lines, picked from the palette in drawDivider
	private int[] dividerColors = { 70, 70, 70 };

	/**
	 * formatLabel puts innerSep between the formatPart, getYearPart and extractKey fields, and
	 * outerSep between the getMonthPart, getDayPart and getHourPart fields. Both are set only by
	 * setLabelText. While they are null, StringBuffer.append writes the text null.
	 */
	String innerSep, outerSep;

    /**
     * Keeps references to the series and renderer. viewRect and rowRect stay null until their
     * setters run, and draw returns before labelling while viewRect is null.
     */
    public AxisLabelPainter(ChartData data, ChartRenderer renderer) {
		this.series = data;
		this.chart = renderer;
		// equals is called on ChartUtil.deviceType itself, so that value must be non-null when an
		// instance is built.
		if (ChartUtil.deviceType.equals("honeycomb")) {
			this.baseline = 6;
		}
	}

	/**
	 * The single text path for every label. It replaces the substring 31:00:00 with a fixed text,
	 * applies the page colour, then draws either in a 13 dp bold face when logScale is set or in
	 * the renderer's default label style.
	 */
	private void drawLabel(Canvas canvas, int[] colors, int x, int y,
                           String text) {
        if (text.contains("31:00:00")) {
            text = text.replace("31:00:00", "장마감");
        }
        // The page's text colour, if it gives one.
        colors = ChartUtil.pageColor(ChartUtil.textColor, colors);
		if (chart.logScale) {
			// In logScale mode this replaces the renderer's gridColors array, which every later
			// label and segment in the same pass then reads.
			chart.gridColors = new int[] { 0x22, 0x2a, 0x43 };
			this.chart.drawLabelWithFont(canvas, colors, x, y,
                    text, ChartUtil.dpToPx(13.0F),
					ChartUtil.boldTypeface);
		} else {
			this.chart.drawLabel(canvas, colors, x, y, text);
		}
	}

	/**
	 * Draws the vertical divider at x from the renderer's leftPad downward. Outside honeycomb and
	 * logScale it also draws a second mark whose form depends on tooltips, dashed and the renderer
	 * kind.
	 */
	private void drawDivider(Canvas canvas, float x) {
		// In honeycomb or logScale mode this draws a single black line, passed 0.13, that ends at
		// the top of the label strip.
		if (this.chart.honeycomb || this.chart.logScale) {
            chart.drawSegment(canvas, x, chart.leftPad, x,
                    rowRect.top + rowRect.height() - viewRect.height(), new int[]{0, 0, 0}, 0.13f);
		} else {
			// Palette index 1 uses paleGray; every other palette uses charcoal.
			this.dividerColors = ThemeColors.charcoal;
			if (chart.paletteIndex == 1) {
				this.dividerColors = ThemeColors.paleGray;
			}

			// With tooltips the first line stops 3 px above the row's bottom, so it crosses the
			// label strip. Without tooltips it ends at the top of the strip.
			if (chart.tooltips) {
                chart.drawThinLine(canvas, x, chart.leftPad, x,
                        rowRect.top + rowRect.height() - 3, new int[]{0, 0, 0}, 0.13f, 4);
			} else {
                chart.drawSegment(canvas, x, chart.leftPad, x,
                        rowRect.top + rowRect.height() - viewRect.height(), this.dividerColors, 0.5f);
			}
			// With tooltips the second pass draws a dashed or thin line over the first. Without
			// tooltips it draws a tick from 1 dp to 5 dp below the strip top, coloured by whether
			// getKind returns 1.
			if (chart.tooltips) {
				if (chart.dashed) {
					this.chart.drawDashedLine(canvas, x, chart.leftPad, x,
							rowRect.top + rowRect.height() - viewRect.height(), new int[]{0xe0, 0xe0, 0xe0},
							1.0f);
				} else {
					this.chart.drawThinLine(canvas, x, chart.leftPad, x,
							rowRect.top + rowRect.height() - 3, new int[]{0, 0, 0}, 0.13f, 4);
				}
			} else if (chart.getKind() == 1) {
				this.chart.drawSegment(canvas, x,
						rowRect.top + rowRect.height() - viewRect.height() + ChartUtil.dpToPx(1.0F), x,
						rowRect.top + rowRect.height() - viewRect.height() + ChartUtil.dpToPx(5.0F),
						new int[]{164, 170, 179}, 0.5f);
			} else {
				this.chart.drawSegment(canvas, x,
						rowRect.top + rowRect.height() - viewRect.height() + ChartUtil.dpToPx(1.0F), x,
						rowRect.top + rowRect.height() - viewRect.height() + ChartUtil.dpToPx(5.0F),
						new int[]{79, 79, 79}, 0.5f);
			}
		}
	}

	public void setLabelMode(int mode) {
		this.labelMode = mode;
	}

	/**
	 * drawDivider and drawYearMarkers read rowRect without a null check, so call this before draw
	 * reaches them.
	 */
	public void setRowRect(int left, int top, int right, int bottom) {
		this.rowRect = new Rect(left, top, right, bottom);
	}

	/**
	 * A null or empty title falls back to a fixed default. draw passes the title to getLabels as
	 * the key of the label column.
	 */
	public void setLabelText(String labelTitle, String innerSeparator, String outerSeparator) {
		this.title = labelTitle;
		if ((labelTitle == null) || (labelTitle.equals(""))) {
			this.title = "자료일자";
		}
		this.innerSep = innerSeparator;
		this.outerSep = outerSeparator;
	}

	public void setPadding(int padding) {
	}

	/**
	 * Call this after the series changes and before draw. Otherwise the field helpers cut
	 * positions for the previous data type.
	 */
	public void refresh() {
		dataType = this.series.getDataType();
		setLabelMode(this.series.getLabelMode());
	}

	/**
	 * Steps run in this order: an optional rule, a visibility gate, null and empty checks, choice
	 * of label source, copy of the visible slice, width derivation, then dispatch.
	 */
	public void draw(Canvas canvas) {
		// The rule sits at the top of the label strip. It is drawn before the gate below, so it
		// appears even when no labels follow.
		if (this.chart.logScale && this.viewRect != null) {
            int[] arrayOfInt = {0x22, 0x2a, 0x43};
			float f = rowRect.top + rowRect.height() - viewRect.height();
			this.chart.drawSegment(canvas, rowRect.left, f, rowRect.right, f, arrayOfInt,
                    0.5f);
		}
		// labels are only drawn in these display states
        if (!((this.chart.glow && this.chart.logScale) || ChartUtil.chartEngine.visible
                || (!this.chart.pulsing && !this.chart.snapping))) {
			// The gate passes when glow and logScale both hold, when the global chartEngine is
			// visible, or when neither pulsing nor snapping is set.
			return;
		}
		if ((this.series == null) || (this.chart == null) || (this.viewRect == null)) {
			return;
		}
		// An empty series draws no labels and leaves items as it was.
		if (this.series.getCount() < 1) {
			return;
		}
		String[] fixedItems = null;
		// Kagi and the second named label read a column keyed by variable_ plus the title; every
		// other label reads the title column directly.
		if ((this.chart.getLabel().equals("Kagi")) || (this.chart.getLabel().equals("스윙"))) {
			fixedItems = this.series.getLabels("variable_" + this.title);
		} else {
			fixedItems = this.series.getLabels(this.title);
		}
		// Series fixedItems override the fetched column. All of them are shown from index 0 in
		// plain mode, splitting the strip evenly; for example, 300 px over 12 items gives 25 px
		// each.
		if (this.series.fixedItems != null) {
			this.itemCount = this.series.fixedItems.length;
			this.startIndex = 0;
			this.items = this.series.fixedItems;
			this.labelMode = 6;
			this.itemWidth = (1.0f * this.viewRect.width() / this.itemCount);
		} else {
			if (fixedItems == null) {
				return;
			}
			// For these two labels the item count is the whole column. For the others it is the
			// renderer's visible count.
			if ((this.chart.getLabel().equals("Kagi")) || (this.chart.getLabel().equals("스윙"))) {
				if (fixedItems != null) {
					this.itemCount = fixedItems.length;
				}
			} else {
				this.itemCount = this.chart.getCount();
			}
			// getDotSize gives the first visible index, which indexToX and xToIndex also use. The
			// slice must fit inside the column: with 100 labels, start 80 and count 30, 110
			// exceeds 100, so draw returns with items full of nulls.
			int i = this.chart.getDotSize();
			this.startIndex = i;
			this.items = new String[this.itemCount];
			if ((fixedItems.length < i + this.itemCount) || (i < 0)) {
				return;
			}
			try {
				// Bounds were checked just above. Any exception is ignored.
				System.arraycopy(fixedItems, i, this.items, 0, this.itemCount);
			} catch (Exception ex) {
			}
            // The two special labels divide the strip width by the item count through scaleRatio.
            // The others take a width from the renderer's scaleValue.
            if (chart.getLabel().equals("Kagi") || chart.getLabel().equals("스윙")) {
                itemWidth = chart.scaleRatio(viewRect.width(), itemCount);
            } else
                this.itemWidth = this.chart.scaleValue(this.viewRect.width());
		}
		// Example: itemWidth 12.0 gives (12 - 1) / 2 = 5.5, truncated to 5.
		this.centerOffset = ((int) ((1.0f * this.itemWidth - 1.0f) / 2.0f));
		if ((this.items == null) || (this.items.length < 1)) {
			return;
		}
		// Mode 1 uses drawDates unless dataType is 10. Mode 4 uses drawCategories only when the
		// series interval is at least 600000 and dataType is 7; otherwise it uses drawDateLabels.
		switch (this.labelMode) {
            case 1:
                if (this.dataType != 10) {
                    drawDates(canvas, this.items);
                    break;
                }
                drawPlainLabels(canvas, this.items);
                break;
            case 2:
                drawMonthLabels(canvas, this.items);
				break;
		    case 3:
			    drawTimeLabels(canvas, this.items);
				break;
            case 4:
                if ((this.series.getInterval() < 600000) || (this.dataType != 7)) {
                    drawDateLabels(canvas, this.items);
				} else {
					drawCategories(canvas, this.items);
				}
				break;
            case 5:
				drawWeekLabels(canvas, this.items);
				break;
            case 6:
				drawPlainLabels(canvas, this.items);
				break;
            case 7:
                drawMonthRow(canvas, this.items);
				break;
            case 8:
                drawStepLabels(canvas, this.items);
				break;
			default:
                break;
		}
	}

    /**
     * Treats each label as a number whose last six decimal digits form three two-digit fields. It
     * draws the first label in full, then a label wherever the middle field changes, skipping
     * labels that would overlap.
     */
    public void drawDates(Canvas canvas, String[] labels) {
		if ((labels == null) || (labels.length < 1)) {
			return;
		}
		if ((labels[0] == null) || (labels[0].equals(""))) {
			return;
		}
        float f1 = this.viewRect.left;
		double d = 0.0D;
		int j = 0;
		try {
			d = Double.parseDouble(labels[0]);
			double d1 =
					Double.parseDouble(labels[(labels.length - 1)]);
			// j turns on mid-field marks when the first and last values differ by less than 200.
			j = d1 - d < 200.0D ? 1 : 0;
		} catch (Exception e) {
		}
		// The cast binds before %, so fields come from the integer part. For 240315: k = 24, m =
		// 3, n = 15. A failed parse leaves d at 0 and all three fields at 0.
		int k = (int) d % 1000000 / 10000;

		int m = (int) d % 10000 / 100;
		int n = (int) d % 100;
		String leftLabel = String.format("%02d/%02d/%02d",
				Integer.valueOf(k),
				Integer.valueOf(m),
				Integer.valueOf(n));
		drawLabel(canvas, this.chart.gridColors, (int) f1 + 3, this.baseline + this.viewRect.top,
              leftLabel);
        float f2 = this.chart.measureText(leftLabel) + f1;
        f1 += this.itemWidth;
		float f3 = 0.0F;
		// i1 remembers the middle field whose mid mark (last field at or past 15) has already been
		// placed, or -1 if none.
		int i1 = n >= 15 ? m : -1;
		for (int i = 1; i < labels.length; i++) {
			int i2 = 0;
			try {
				i2 = Integer.parseInt(labels[i]);
			} catch (Exception e) {
			}
			int i3 = i2 % 10000 / 100;
			int i4 = i2 % 100;
            // A boundary occurs when the middle field changes, or on short spans when the last
            // field reaches 15. Example: labels 240301 to 240320 span 19, so j is 1; at 240315 i1
            // is -1, so the mark fires and i1 becomes 3, and 240316 then matches and does not
            // fire.
            if ((i3 != m) || ((j != 0) && (i4 >= 15) && (i1 != m))) {
				int i5 = i2 % 1000000 / 10000;
				// A change in the first field gives a three-field label; otherwise a two-field
				// label is used.
				if (i5 != k) {
                    // f2 is the right end of the first label and f3 the right end of the last one
                    // placed. A new label needs x past both, and it is not drawn if it would run
                    // beyond viewRect.right.
                    if ((f1 > f2) && (f1 > f3)) {
                        String str2 = String.format("%02d/%02d/%02d", Integer.valueOf(i5),
								Integer.valueOf(i3), Integer.valueOf(i4));
                        // This form is unpadded in the first field: 50315 gives 5/03/15 instead of
                        // 05/03/15.
                        if ((this.chart.honeycomb) || (this.chart.logScale)) {
                            str2 = String.format("%d/%02d/%02d", Integer.valueOf(i2 / 10000 % 100),
                                    Integer.valueOf(i3), Integer.valueOf(i4));
						}
						if (f1 < viewRect.right - chart.measureText(str2)) {
                            drawLabel(canvas, this.chart.gridColors,
                                    (int) f1 - (int) ChartUtil.dpToPx(2.0F),
                                    this.viewRect.top + this.baseline, str2);
						}
                        // f3 advances even when the label was not drawn at the right edge.
                        f3 = chart.measureText(str2) + f1;
					}
                    k = i5;
				} else if ((f1 > f2) && (f1 > f3)) {
                    String str1 = String.format("%02d/%02d", Integer.valueOf(i3),
							Integer.valueOf(i4));
                    if (f1 < viewRect.right - chart.measureText(str1)) {
                        drawLabel(canvas, this.chart.gridColors,
								(int) f1 + (int) ChartUtil.dpToPx(1.0F),
								this.viewRect.top + this.baseline, str1);
					}
                    f3 = chart.measureText(str1) + f1
							+ (int) ChartUtil.dpToPx(2.0F);
				}
				if ((!this.chart.honeycomb) && (!this.chart.logScale)) {
                    this.chart.drawSegment(canvas, f1, this.viewRect.top, f1,
                            this.viewRect.top, this.chart.gridColors, 1.0F);
				}
				drawDivider(canvas, f1);
				// Recording the field makes the mid mark fire at most once per middle field.
				if (i4 >= 15) {
					i1 = i3;
				}
            }

			// The final item's two-field label goes 9 dp right of the strip, outside the overlap
			// checks.
			if (i == labels.length - 1) {
                String str1 = String.format("%02d/%02d", Integer.valueOf(i3), Integer.valueOf(i4));
                drawLabel(canvas, this.chart.gridColors,
						this.viewRect.right + (int) ChartUtil.dpToPx(9.0F),
						this.viewRect.top + this.baseline, str1);
			}
            m = i3;
            // x is recomputed from the index instead of being added to, so float error does not
            // accumulate across items.
            f1 = this.viewRect.left + this.itemWidth * (i + 1);
		}
	}

	/**
	 * Marks positions where extractKey differs between neighbouring labels. A label is drawn there
	 * unless it would overlap the first one; there is no check against the previous label or the
	 * right edge.
	 */
	public void drawCategories(Canvas canvas, String[] labels) {
		float f1 = this.viewRect.left;
		String str2 = labels[0];
		String str3 = extractKey(str2);
		this.chart.drawSegment(canvas, (int) f1, this.viewRect.top, (int) f1,
				this.viewRect.top, this.chart.gridColors, 1.0F);
		drawLabel(canvas, this.chart.gridColors, (int) f1 + 3,
				this.viewRect.top + this.baseline, str3);
		float f2 = this.chart.measureText(str3) + f1;
		float f3 = this.itemWidth + f1;
		// str3 is cleared and then refilled from labels[0] on the first pass, so the first
		// comparison is against the first label's key.
		str3 = null;
		for (int i = 1; i < labels.length; i++) {
			String str4 = extractKey(labels[i]);
			if (str3 == null) {
				String str5 = extractKey(str2);
				str3 = str5;
			}

			if (!str4.equals(str3)) {
				this.chart.drawSegment(canvas, (int) f3, this.viewRect.top, (int) f3,
						this.viewRect.top, this.chart.gridColors, 1.0F);
				if (f3 > f2) {
					drawLabel(canvas, this.chart.gridColors, (int) f3 + 3,
							this.viewRect.top + this.baseline, str4);
				}
				drawDivider(canvas, (int) f3);
			}
            f3 += this.itemWidth;
			str3 = str4;
		}
	}

	/**
	 * Draws silver lines where extractKey changes. A global switch turns this off.
	 */
	public void drawYearMarkers(Canvas canvas, String[] labels) {
		if (ChartUtil.showYearDividers == false) {
			return;
		}
		float f1 = this.viewRect.left;
		String str2 = labels[0];
		f1 += this.itemWidth;
		String str1 = null;

		// A start key of five or more characters sets the threshold j to its integer value divided
		// by 10000. For example, 123456 gives 12. A shorter or unparsable key leaves j at -1 and
		// selects the plain branch.
		String str3 = this.series.getStartKey();
		int j = -1;
		if ((str3 != null) && (str3.length() >= 5)) {
			try {
				j = Integer.parseInt(str3) / 10000;
			} catch (Exception e) {
			}
		}
		int i = 1;
		if (j > 0) {
			// Here lines run through the plot down to the top of the label strip. Only labels
			// whose getMonthPart value reaches j draw a line or move the reference key.
			while (i < labels.length) {
				String str4 = extractKey(
						labels[i]);
				String str5 = getMonthPart(
						labels[i]);
				int k = -1;
				try {
					k = Integer.parseInt(str5);
				} catch (Exception e) {
				}
				// The reference seeds from the first label only after a value strictly exceeds j.
				// Until then str1 is null, and equals(null) is false, so a label whose value
				// equals j draws a line.
				if ((str1 == null) && (k > j)) {
					String str6 = extractKey(str2);
					str1 = str6;
				}
				if ((!str4.equals(str1)) && (k >= j)) {
					this.chart.drawSegment(canvas, f1, this.chart.leftPad, f1,
							this.rowRect.top + this.rowRect.height() - this.viewRect.height(),
							ThemeColors.silver, 0.5F);
				}
                f1 += this.itemWidth;
				if (k >= j) {
					str1 = str4;
				}
                i++;
            }
		} else {
			// Without a threshold every key change draws a line from leftPad to 5 dp above the
			// strip top.
			while (i < labels.length) {
				String str4 = extractKey(
						labels[i]);
				if (str1 == null) {
					String str5 = extractKey(str2);
					str1 = str5;
				}
				if (!str4.equals(str1)) {
					this.chart.drawSegment(canvas, f1, this.chart.leftPad, f1, this.viewRect.top
							- (int) ChartUtil.dpToPx(5.0F), ThemeColors.silver,
                        0.5F);
                }
                f1 += this.itemWidth;
                str1 = str4;
                i++;
            }
        }
    }

	/**
	 * Labels boundaries where getMonthPart changes. The first label uses format 20, or 19 when
	 * wrapped or snapping.
	 */
	public void drawDateLabels(Canvas canvas, String[] labels) {
        float f1 = getViewRect().left;
		String str1 = labels[0];
		String str2 = formatLabel(str1, 20);
        if ((this.chart.wrapped) || (this.chart.snapping)) {
			str2 = formatLabel(str1, 19);
		}
		this.chart.drawSegment(canvas, (int) f1, getViewRect().top, (int) f1, getViewRect().top,
                this.chart.gridColors, 1.0F);
        drawLabel(canvas, this.chart.gridColors, (int) f1 + 3, this.viewRect.top + this.baseline,
              str2);
        float f2 = f1 + this.itemWidth;
        // f3 is fixed from the first label, and each drawn label moves the next allowed x (f4) to
        // f3 past itself. With left 0, itemWidth 10 and a 60 px first label, f3 is 72, so drawn
        // labels are at least 72 px apart.
        float f3 = this.chart.measureText(str2) + f2 + 2.0F;
		float f4 = f3 + (int) f2;
		// str3 holds the format 4 text of the last label drawn in full. When it still matches, the
		// shorter format 19 is used; otherwise format 20 is used and str3 is updated.
		String str3 = formatLabel(str1, 4);
		String str8 = null;
		int i = 1;
		while (i < labels.length) {
			String str5 = labels[i];
			String str6 = formatLabel(str5, 4);
			String str7 = getMonthPart(
					str5);
            if (str8 == null) {
				str8 = getMonthPart(str1);
			}
			String str9 = getDayPart(str5);
			// A getDayPart value of 99 never starts a boundary.
			if ((!str7.equals(str8)) && (!str9.equals("99"))) {
				if (f2 > f4) {
					this.chart.drawSegment(canvas, (int) f2, getViewRect().top, (int) f2,
							getViewRect().top + 5, this.chart.gridColors, 1.0F);
					if ((this.chart.wrapped) || (this.chart.snapping)) {
						String str10 = formatLabel(str5, 19);
                        if (f2 < viewRect.right - chart.measureText(str10)) {
                            drawLabel(canvas, this.chart.gridColors, (int) f2 + 3,
									this.viewRect.top + this.baseline, str10);
						}
						f4 = f3 + (int) f2;
					} else if (str6.equals(str3)) {
						String str10 = formatLabel(str5, 19);
                        if (f2 < viewRect.right - chart.measureText(str10)) {
                            drawLabel(canvas, this.chart.gridColors, (int) f2 + 3,
									this.viewRect.top + this.baseline, str10);
						}
						f4 = f3 + (int) f2;
					} else {
						String str10 = formatLabel(str5, 20);
                        if (f2 < viewRect.right - chart.measureText(str10)) {
                            drawLabel(canvas, this.chart.gridColors, (int) f2 + 3,
									this.viewRect.top + this.baseline, str10);
						}
						f4 = f3 + (int) f2;
						str3 = str6;
					}
					// Dividers are left out while snapping; the 5 px tick is still drawn.
					if (!this.chart.snapping) {
						drawDivider(canvas, (int) f2);
					}
				}
			}
			if (i == labels.length - 1) {
				String str10 = formatLabel(str5, 19);
				// The trailing label is left out when its text starts with 88 or 99.
				if ((!str10.startsWith("88")) && (!str10.startsWith("99"))) {
                    drawLabel(canvas, this.chart.gridColors,
							this.viewRect.right + (int) ChartUtil.dpToPx(9.0F),
							this.viewRect.top + this.baseline, str10);
				}
			}
            f2 += this.itemWidth;
            str8 = str7;
            i++;
        }
        // Year markers are added only when the renderer's gap differs from the default and
        // snapping is off.
        if ((this.chart.gap != ChartUtil.defaultGap) && (!this.chart.snapping)) {
			drawYearMarkers(canvas, labels);
		}
	}

	/**
	 * Groups labels by formatPart with mode 100 and labels each new group with its key in format
	 * 100, beginning with the first label in format 2.
	 */
	public void drawTimeLabels(Canvas canvas, String[] labels) {
		float f1 = getViewRect().left;
		String str1 = labels[0];
		String str2 = formatLabel(str1, 2);
		drawLabel(canvas, this.chart.gridColors, (int) f1 + 3,
				this.viewRect.top + this.baseline, str2);
        float f2 = f1 + this.itemWidth;
		float f3 = this.chart.measureText(str2) + f2;
		float f4 = 0.0F;
		String str3 = null;
		for (int i = 1; i < labels.length; i++) {
			String str4 = labels[i];
			String str5 = formatPart(str4, 100);
			if (str3 == null) {
				String str6 = formatPart(str1, 100);
				str3 = str6;
			}
			if (!str5.equals(str3)) {
                this.chart.drawSegment(canvas, (int) f2, getViewRect().top, (int) f2,
                        getViewRect().top, this.chart.gridColors, 1.0F);
                // Unlike drawDates, the previous label's end (f4) moves only when a label is
                // actually drawn.
                if ((f2 > f3)
                        && (f2 > f4)) {
                    String str7 = formatLabel(str5, 100);
                    if (f2 < viewRect.right - this.chart.measureText(str7)) {
                        drawLabel(canvas, this.chart.gridColors, (int) f2 + 3,
                                this.viewRect.top + this.baseline, str7);
                        f4 = f2 + this.chart.measureText(str7);
                    }
                }
                drawDivider(canvas, (int) f2);
            }
            if (i == labels.length - 1) {
                drawLabel(canvas, this.chart.gridColors,
						this.viewRect.right + (int) ChartUtil.dpToPx(9.0F),
						this.viewRect.top + this.baseline, formatLabel(str4, 2));
			}
            f2 = this.viewRect.left + this.itemWidth * (i + 1);
            str3 = str5;
		}
	}

	/**
	 * Labels boundaries where getMonthPart changes, in format 7, and draws a 5 px tick and a
	 * divider at each one. Spacing follows the same fixed f3 scheme as drawDateLabels.
	 */
	public void drawMonthRow(Canvas canvas, String[] labels) {
		float f1 = getViewRect().left;
		String str1 = labels[0];
		String str2 = formatLabel(str1, 7);
		this.chart.drawSegment(canvas, (int) f1, getViewRect().top, (int) f1,
				getViewRect().top, this.chart.gridColors, 1.0F);
		drawLabel(canvas, this.chart.gridColors, (int) f1 + 3,
				this.viewRect.top + this.baseline, str2);
        f1 += this.itemWidth;
        float f3 = this.chart.measureText(str2) + f1 + 2.0F;
        float f4 = f3 + (int) f1;
        String str3 = null;
		for (int i = 1; i < labels.length; i++) {
			String str4 = labels[i];
			String str5 = getMonthPart(str4);
			if (str3 == null) {
				String str6 = getMonthPart(str1);
				str3 = str6;
			}
			if (!str5.equals(str3)) {
				this.chart.drawSegment(canvas, (int) f1, getViewRect().top, (int) f1,
						getViewRect().top + 5, this.chart.gridColors, 1.0F);
				if (f1 > f4) {
					drawLabel(canvas, this.chart.gridColors, (int) f1 + 3,
							this.viewRect.top + this.baseline, formatLabel(str4, 7));
                    f4 = (int) f1 + f3;
                }
				drawDivider(canvas, (int) f1);
			}
            f1 += this.itemWidth;
            str3 = str5;
        }
    }

	/**
	 * Draws every item with no overlap check: a 3 px tick in axisColors at its centre and its text
	 * 16 px below the strip top.
	 */
	public void drawPlainLabels(Canvas canvas, String[] labels) {
		int i = this.viewRect.top;
		float f = this.viewRect.left + this.centerOffset;
		for (int j = 0; j < labels.length; j++) {
			this.chart.drawSegment(canvas, (int) f, i, (int) f, i + 3,
					this.chart.axisColors, 1.0F);
			drawLabel(canvas, this.chart.gridColors, (int) f, i + 16,
					labels[j]);
			f += this.itemWidth;
		}
	}

	/**
	 * Samples about i evenly spaced items, where i is how many slots three times the first label's
	 * width fit in viewRect.right. For example, a 40 px label gives 120 px slots, so right 600
	 * gives i = 5.
	 */
	public void drawWeekLabels(Canvas canvas, String[] labels) {
		String str1 = labels[0];
		String str2 = formatLabel(str1, this.dataType);
        if (str2.contains("31:00:00")) {
            str2 = str2.replace("31:00:00", "장마감");
		}
		float f1 = this.chart.measureText(str2) * 3;
        int i = (int) (getViewRect().right / f1);
		// A label wider than a third of viewRect.right gives i = 0, and nothing is drawn.
		if (i == 0) {
			return;
		}
        float f3 = getViewRect().left;
        int j = labels.length;
        float f2 = f3;
        this.chart.drawSegment(canvas, (int) f3, getViewRect().top, (int) f2, getViewRect().top, this.chart.gridColors, 1.0F);
		// With fewer items than slots, only the first label is drawn.
		if (j < i) {
            drawLabel(canvas, this.chart.gridColors, (int) f2 + 3, this.viewRect.top + this.baseline,
					str2);
		} else {
            drawLabel(canvas, this.chart.gridColors, (int) f2 + 3, this.viewRect.top + this.baseline,
					str2);

			// step through the items so that about i labels fit across the view
			float f4 = j / i;
            // j / i is integer division before the float conversion, so the stride is whole items.
            // For example, 23 items and 5 slots give a stride of 4, visiting indexes 0, 4, 8, 12
            // and 16.
            int k = 0;
            String str3 = getDayPart(str1);
			for (int m = 0; m < i; m++) {
				String str4 = labels[k];
				String str5 = getDayPart(str4);
				// Index 0 is compared with itself on the first pass, so sampling adds labels only
				// where getDayPart differs from the last one drawn.
				if (!str3.equals(str5)) {
                    this.chart.drawSegment(canvas, (int) f2, getViewRect().top, (int) f2,
                            getViewRect().top, this.chart.gridColors, 1.0F);
					drawLabel(canvas, this.chart.gridColors, (int) f2 + 3,
							this.viewRect.top + this.baseline,
							formatLabel(labels[k], this.dataType));
					drawDivider(canvas, (int) f2);
					str3 = getDayPart(labels[k]);
				}
                k = (int) (k + f4);
                f2 += this.itemWidth * f4;
            }
            if (labels.length > 0) {
                String str4 = formatLabel(labels[(labels.length - 1)], 8);
                if ((!str4.startsWith("88")) && (!str4.startsWith("99"))) {
                    drawLabel(canvas, this.chart.gridColors,
							this.viewRect.right + (int) ChartUtil.dpToPx(9.0F),
							this.viewRect.top + this.baseline, str4);
				}
			}
		}
        if (this.chart.gap != ChartUtil.defaultGap) {
			drawYearMarkers(canvas, labels);
		}
	}

    public void drawMonthLabels(Canvas canvas, String[] labels) {
		int j = 0;
		int k = 0;
		double d1 = 0.0D;
		try {
			d1 = Double.parseDouble(labels[0]);
			double d2 =
					Double.parseDouble(labels[(labels.length - 1)]);
			// A span of 20000 or more between the first and last value hands the whole strip to
			// drawTimeLabels. For example, 230101 to 250101 differ by exactly 20000.
			j = d2 - d1 >= 20000.0D ? 1 : 0;
		} catch (Exception e) {
		}
        if (j != 0) {
            drawTimeLabels(canvas, labels);
            return;
        }
        String str1 = labels[0];
		float f1 = getViewRect().left;
		String str2 = formatLabel(str1, 1);
        drawLabel(canvas, this.chart.gridColors, (int) f1 + 3, this.viewRect.top + this.baseline,
              str2);
        float f2 = f1 + this.itemWidth;
        float f3 = this.chart.measureText(str2) + f2;
        // m is the middle two digits of the first label, and k tracks the previous label's middle
        // field.
        int m = (int) d1 % 10000 / 100;
        k = m;
        float f4 = 0.0F;
		for (int i = 1; i < labels.length; i++) {
			int i2 = 0;
			try {
				i2 = Integer.parseInt(labels[i]);
			} catch (Exception e) {
			}
			int i1 = i2 % 10000 / 100;
			String str3 = labels[i];

			// quarter starts (months 1, 4, 7, 10)
			if ((i1 % 3 == 1) && (i1 != k)) {
                this.chart.drawSegment(canvas, (int) f2, getViewRect().top, (int) f2,
                        getViewRect().top, this.chart.gridColors, 1.0F);
                if ((f2 > f3) && (f2 > f4)) {
					String str5 = null;
					// Field 1 shows the leading digits with it: 250101 gives 25/01. Other quarter
					// fields show alone, so 240401 gives 04.
					if (i1 == 1) {
						str5 = String.format("%d/%02d", Integer.valueOf(i2 / 10000),
								Integer.valueOf(i1));
					} else {
						str5 = String.format("%02d", Integer.valueOf(i1));
                    }
					if (f2 < viewRect.right - chart.measureText(str5)) {
						drawLabel(canvas, this.chart.gridColors, (int) f2 + 3,
								this.viewRect.top + this.baseline, str5);
                        f4 = f2 + this.chart.measureText(str5);
                    }
                }
				drawDivider(canvas, (int) f2);
			}
			if (i == labels.length - 1) {
				// The final item is labelled in format 4, 9 dp right of the strip.
				String str4 = formatLabel(str3, 4);
				drawLabel(canvas, this.chart.gridColors,
						this.viewRect.right + (int) ChartUtil.dpToPx(9.0F),
						this.viewRect.top + this.baseline, str4);
			}
			k = i1;
			f2 += this.itemWidth;
		}
	}

	/**
	 * Marks every k-th item, where k is 15 for 50 or more items, 10 for 30 or more, and 5
	 * otherwise. For example, 42 items give marks at indexes 1, 11, 21, 31 and 41.
	 */
	public void drawStepLabels(Canvas canvas, String[] labels) {
		String str = labels[0];
        float f1 = getViewRect().left;
		float f2 = f1;
        drawLabel(canvas, this.chart.gridColors, (int) f2 + 3, this.viewRect.top + this.baseline,
               str);
        f2 += this.itemWidth;
        f1 = f2 + this.chart.measureText(str);

        int k = labels.length >= 50 ? 15 : labels.length >= 30 ? 10 : 5;
		for (int j = 1; j < labels.length; ) {
            this.chart.drawSegment(canvas, (int) f2, getViewRect().top, (int) f2,
                    getViewRect().top, this.chart.gridColors, 1.0F);

            // f1 is the right end of the first label only, so later labels are checked against it
            // and not against each other.
            if (f2 > f1) {
                drawLabel(canvas, this.chart.gridColors, (int) f2 + 3,
                        this.viewRect.top + this.baseline, labels[j]);
            }
			drawDivider(canvas, (int) f2);
            j += k;
            f2 = this.viewRect.left + this.itemWidth * j;
        }
    }

	public Rect getViewRect() {
		return this.viewRect;
	}

	/**
	 * Maps an absolute index to pixels: left + (index - first visible) * itemWidth + centerOffset.
	 * For example, left 10, first 80, index 83, width 12 and offset 5 give 10 + 36 + 5 = 51.
	 */
	public float indexToX(int index) {
		return this.viewRect.left
                + (index - this.chart.getDotSize()) * this.itemWidth + this.centerOffset;
	}

	/**
	 * Cuts a two-character field chosen by dataType. For dataType 0, 12345678 gives 78. For 4 and
	 * 20, a 7-character value shifts the window left by one; for 5 to 7, it takes only the first
	 * character. Values too short for substring throw StringIndexOutOfBoundsException.
	 */
	public String extractKey(String value) {
		if ((value == null) || (value.length() < 2)) {
			return "";
		}
		switch (this.dataType) {
		case 0:
			if (value.length() < 8) {
				return value;
			}
			return new String(value.substring(6, 8));
		case 1:
			return new String(value.substring(4, 6));
		case 4:
		case 20:
			if (value.length() == 7) {
				return new String(value.substring(1, 3));
			}
			return new String(value.substring(2, 4));
		case 5:
		case 6:
		case 7:
			if (value.length() == 7) {
				return new String(value.substring(0, 1));
			}
			return new String(value.substring(0, 2));
		default:
			return value;
		}
	}

	/**
	 * Odd lengths get a leading zero first, so 1234567 is cut as 01234567. dataType 20 returns 00
	 * below eight characters, and 5 to 7 return 00 below four.
	 */
	public String getMonthPart(String value) {
		if ((value != null) && (value.length() % 2 != 0)) {
			value = "0" + value;
		}
		if ((value == null) || (value.length() < 2)) {
			return "";
		}
		switch (this.dataType) {
		case 20:
			try {
				if (value.length() < 8) {
					return "00";
				}
				return new String(value.substring(4, 6));
			} catch (Exception e) {
				System.out.println(e.getMessage());
				return value;
			}
		case 8:
		case 9:
			return new String(value.substring(0, 2));
		case 5:
		case 6:
		case 7:
			if (value.length() < 4) {
				return "00";
			}
			return new String(value.substring(2, 4));
		default:
			return value;
		}
	}

	/**
	 * Pads odd lengths like getMonthPart does. dataType 20 returns an empty string below eight
	 * characters, and 6 and 7 return one below six. drawDateLabels treats a result of 99
	 * specially.
	 */
	public String getDayPart(String value) {
		String str = "";
		if ((value == null) || (value.equals(""))) {
			return str;
		}
		if (value.length() % 2 != 0) {
			value = "0" + value;
		}
		switch (this.dataType) {
		case 20:
			try {
				if ((value != null) && (value.length() >= 8)) {
					return new String(value.substring(6, 8));
				}
			} catch (Exception e) {
				System.out.println(value + "####"
						+ e.getMessage());
			}
			return "";
		case 8:
		case 9:
			str = new String(value.substring(2, 4));
			break;
		case 6:
		case 7:
			if (value.length() < 6) {
				return str;
			}
			str = new String(value.substring(4, 6));
			break;
		default:
			str = value;
		}
		return str;
	}

	/**
	 * Unlike the month, day and hour helpers, this does not pad odd lengths. Only dataType 0 and 2
	 * guard against short values.
	 */
	public String getYearPart(String value) {
		String str = "";
		if ((value == null) || (value.equals(""))) {
			return str;
		}
		switch (this.dataType) {
		case 20:
		case 4:
			str = new String(value.substring(0, 2));
			break;
		case 1:
		case 3:
			str = new String(value.substring(2, 4));
			break;
		case 0:
		case 2:
			if (value.length() < 6) {
				return value;
			}
			str = new String(value.substring(4, 6));
			break;
		default:
			str = value;
		}
		return str;
	}

	/**
	 * dataType 20 always yields 00. For dataType 7, 01234567 gives 67.
	 */
	public String getHourPart(String value) {
		String str = "";
		if ((value == null) || (value.equals(""))) {
			return str;
		}
		if (value.length() % 2 != 0) {
			value = "0" + value;
		}
		switch (this.dataType) {
		case 20:
			str = "00";
			break;
		case 8:
		case 9:
			if (value.length() < 6) {
				str = "00";
			} else {
				str = new String(value.substring(4, 6));
			}
			break;
		case 7:
			if (value.length() < 8) {
				str = "00";
			} else {
				str = new String(value.substring(6, 8));
			}
			break;
		default:
			str = value;
		}
		return str;
	}

	/**
	 * Turns a pixel x into an absolute index, clamped to the range 0 to count - 1. For example,
	 * first 80, left 10, x 51 and width 12 give 80 + 3.4, truncated to 83. With a count of 0, any
	 * non-negative raw index comes back as -1.
	 */
	public int xToIndex(float x) {
		int i = this.chart.getDotSize();

		if ((this.chart.getLabel().equals("Kagi"))
				|| (this.chart.getLabel().equals("스윙"))) {
		} else {
            // This overwrites the shared itemWidth, which later indexToX calls also use.
            this.itemWidth = this.chart.getScale();
		}

		int j = (int) (i + (x - this.viewRect.left) / this.itemWidth);
		int k = 0;

		if ((this.chart.getLabel().equals("Kagi"))
				|| (this.chart.getLabel().equals("스윙"))) {
			k = this.itemCount;
		} else {
			k = this.series.getCount();
		}

		if (j < 0) {
			j = 0;
		} else if (j > k - 1) {
			j = k - 1;
		}
		return j;
	}

    /**
     * Sets itemWidth to the strip width over count + 1, for example 300 / 25 = 12, and offsets
     * from startIndex. The result is not clamped.
     */
    public int xToIndexWithCount(float x, int count) {
		if ((this.chart.getLabel().equals("Kagi"))
				|| (this.chart.getLabel().equals("스윙"))) {
		} else {
			this.itemWidth = (1.0F * getViewRect().width() / (count + 1));
		}
		return (int) (this.startIndex + (x - this.viewRect.left) / this.itemWidth);
	}

	/**
	 * dataType 1 and 3 take the first two characters. 0 and 2 take four characters for mode 100
	 * and characters 2 to 4 otherwise, returning the whole value when it is shorter than four.
	 */
	public String formatPart(String value, int mode) {
		if ((value == null) || (value.equals(""))) {
			return "";
		}
		String str = "";
		switch (this.dataType) {
		case 1:
		case 3:
			str = new String(value.substring(0, 2));
			break;
		case 0:
		case 2:
			if (value.length() < 4) {
				str = value;
			} else if (mode == 100) {
				str = new String(value.substring(0, 4));
			} else {
				str = new String(value.substring(2, 4));
			}
			break;
		default:
            str = value;
		}
		return str;
	}

	/**
	 * Returns 0 for null, for fewer than four characters after trimming, for non-integers
	 * (including values past int range, which make parseInt throw), and for zero. Unknown formats
	 * return an empty string.
	 */
	public String formatLabel(String value, int format) {
		if (value == null) {
            return "0";
        }
		value = value.trim();
		try {
			if (value.length() < 4) {
                return "0";
			}
			if (Integer.parseInt(value) == 0) {
                return "0";
			}
		} catch (Exception e) {
            return "0";
		}

		if (value.length() % 2 != 0) {
			value = "0" + value;
		}
		if (this.buffer.length() > 0) {
			this.buffer.delete(0, this.buffer.length());
		}
		// With format 19 and series typeCode 0, 4 or 5, a getMonthPart of 20 or 21 returns a fixed
		// text in place of the date. series.info.typeCode must be non-null here.
		if (format == 19) {
			if ((getMonthPart(value).equals("20"))
					&& ((this.series.info.typeCode.equals("0"))
					|| (this.series.info.typeCode.equals("4")) || (this.series.info.typeCode
					.equals("5")))) {
				this.buffer.append("장종료");
				return this.buffer.toString();
			}
			if ((getMonthPart(value).equals("21"))
					&& ((this.series.info.typeCode.equals("0"))
					|| (this.series.info.typeCode.equals("4")) || (this.series.info.typeCode
					.equals("5")))) {
				this.buffer.append("시간외");
				return this.buffer.toString();
			}
		}

		switch (format) {
		case 1:
			try {
				this.buffer.append(formatPart(value, 101));
				this.buffer.append(this.innerSep);
				this.buffer.append(getYearPart(value));
				this.buffer.append(this.innerSep);
				this.buffer.append(extractKey(value));
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
			break;
		case 2:
			this.buffer.append(formatPart(value, 100));
			this.buffer.append(this.innerSep);
			this.buffer.append(getYearPart(value));
			break;
		case 3:
			this.buffer.append(formatPart(value, 101));
			this.buffer.append(this.innerSep);
			this.buffer.append(getYearPart(value));
			break;
		case 4:
			this.buffer.append(getYearPart(value));
			this.buffer.append(this.innerSep);
			this.buffer.append(extractKey(value));
			break;
		case 5:
			this.buffer.append(extractKey(value));
			this.buffer.append(this.innerSep);
			this.buffer.append(getMonthPart(value));
			break;
		// Formats 6 and 7 fall through into 8 after prefixing extractKey and a dash. For dataType
		// 7 and outerSep ':', 1234567 pads to 01234567, so format 7 gives 01-23:45:67 and format 8
		// gives 23:45:67.
		case 6:
		case 7:
			this.buffer.append(extractKey(value));
			this.buffer.append("-");
		case 8:
			this.buffer.append(getMonthPart(value));
			this.buffer.append(this.outerSep);
			this.buffer.append(getDayPart(value));
			this.buffer.append(this.outerSep);
			this.buffer.append(getHourPart(value));
			break;
		case 19:
			this.buffer.append(getMonthPart(value));
			this.buffer.append(this.outerSep);
			this.buffer.append(getDayPart(value));
			break;
		case 20:
			this.buffer.append(getYearPart(value));
			this.buffer.append(this.innerSep);
			this.buffer.append(extractKey(value));
			this.buffer.append(" ");
			this.buffer.append(getMonthPart(value));
			this.buffer.append(this.outerSep);
			this.buffer.append(getDayPart(value));
			break;
		case 100:
			this.buffer.append(formatPart(value, 100));
			break;
		case 101:
			this.buffer.append(formatPart(value, 101));
			break;
		case 102:
			this.buffer.append(getYearPart(value));
			break;
		case 104:
			this.buffer.append(getMonthPart(value));
			break;
		case 106:
			this.buffer.append(getDayPart(value));
			this.buffer.append(this.outerSep);
			this.buffer.append(getHourPart(value));
			break;
		case 107:
			this.buffer.append(value);
			break;
		default:
			break;
		}
		return this.buffer.toString();
	}

	public void setViewRect(int left, int top, int right, int bottom) {
		// In filled mode the right edge becomes half of right minus bottomPad, and the bottom
		// coordinate becomes bottom - top. The baseline below is then half of the resulting
		// height, replacing the constructor's value.
		if (this.chart.getFilled()) {
			this.viewRect = new Rect(left, top,
					(right - this.chart.bottomPad) / 2, bottom - top);
		} else {
			this.viewRect = new Rect(left, top, right, bottom);
		}
		this.baseline = (this.viewRect.height() / 2);
	}
}
