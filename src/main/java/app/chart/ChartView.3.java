package app.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.chart.series.VerticalLine;
import app.chart.series.BaseTool;
import app.chart.series.ThirdsLine;
import app.chart.series.GannGrid;
import app.chart.series.SlantedLineTool;
import app.chart.series.HorizontalLineTool;
import app.chart.series.TwoPointLineTool;
import app.chart.series.FibonacciArcTool;
import app.chart.series.FibonacciRetracementTool;
import app.chart.series.FibonacciChannelTool;
import app.chart.series.FibonacciTimeZone;
import app.chart.series.RectangleTool;
import app.chart.series.LinearRegressionLine;
import app.chart.series.RegressionChannel;
import app.chart.series.AccelerationArc;
import app.chart.series.FillOverlay;
import app.chart.series.StepOverlay;
import app.chart.series.MeasureOverlay;
import app.chart.series.DotOverlay;
import app.chart.series.LineOverlay;
import app.chart.series.BarOverlay;
import app.chart.series.PitchFork;
import app.chart.series.CycleSection;
import app.chart.series.FourSectionLine;
import app.chart.series.ElliottWave;
import app.chart.series.GannFan;
import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartRenderer;
import app.chart.draw2.ChartListener;
import app.chart.refresh.Refreshable;
import app.chart.draw2.ChartData;
import app.chart.host.ChartHost;
import app.chart.indicator.Indicator;
import app.chart.ui.ChartUtil;
import app.chart.ui.TextUtil;
import app.chart.ui.ThemeColors;
import app.chart.ui.DoublePair;
import app.chart2.AxisLabelPainter;
import app.chart2.YAxisRenderer;
import app.chart.base.ChartTableView;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Draws the crosshair lines and builds the tooltip rows for the column under lastPoint.
 */
public class ChartView extends View implements Refreshable, ChartListener, TextView.OnEditorActionListener
{

	private void drawCrosshair(Canvas g)
	{
		final Rect rect = settings.getBounds();

		if (mainBlock.getAxisCount() == 2)
		{
			YAxisRenderer y0 = mainBlock.getAxes()[0];
			YAxisRenderer y1 = mainBlock.getAxes()[1];

			// With two axes the data area is shifted right by the second axis's width, so the clip
			// rectangle is shifted by the same amount.
			clipRect.set(dataSet.getViewRect().left + y1.bounds.width(), rect.top, dataSet.getViewRect().right + y1.bounds.width(), rect.bottom);
		} else
		{
			clipRect.set(dataSet.getViewRect().left, rect.top, dataSet.getViewRect().right, rect.bottom);
		}
		if (!clipRect.contains(lastPoint.x, lastPoint.y))
		{
			// In sorted mode a point outside the data area is moved to its top-right corner and
			// still drawn. Otherwise no crosshair is drawn.
			if (settings.sorted)
			{
				lastPoint.x = clipRect.right;
				lastPoint.y = clipRect.top;
			} else
			{
				return;
			}
		}

		int cx = toPixels(lastPoint.x);
		int px = (int) dataSet.indexToX(cx);

		if (mainBlock.getAxisCount() == 2)
		{
			YAxisRenderer y0 = mainBlock.getAxes()[0];
			YAxisRenderer y1 = mainBlock.getAxes()[1];
			// With two axes the column index is found after removing the second axis's width, and
			// the vertical line stays at the raw touch x.
			cx = toPixels(lastPoint.x - y1.bounds.width());
			px = lastPoint.x;
			if (y1.getBounds().contains(lastPoint.x, lastPoint.y)) return;
		}
		// A negative index means no data column under the point, so nothing is drawn.
		if (cx < 0) return;

		settings.maxIndex = cx;
		String[] row = chartController.getRow(cx);
		String txt;
		if (row.length < 1) return;


		YAxisRenderer y = mainBlock.getAxes()[0];
		double y0 = 0;

		if (settings.gap != ChartUtil.tableMode)
		{
			txt = chartController.getValue("\uC885\uAC00", cx);
			y0 = (txt.length() > 0) ? Double.parseDouble(txt) : 0;
			// In scale modes 14 to 16 the value is scaled by 10000 before converting it to a
			// pixel, so 1.2345 becomes 12345.
			if (y.scaleMode == 14 || y.scaleMode == 15 || y.scaleMode == 16)
			{
				y0 = y0 * 10000;
			}
		}
		float zz;
		try
		{
			zz = y.toPixel(y0);
		} catch (Exception ex)
		{
			// If the value cannot be placed on the axis, the horizontal line falls back to y 0.
			zz = 0;
		}

		if (settings.gap == ChartUtil.tableMode)
		{
			// In table mode the horizontal line follows the finger instead of a data value.
			zz = lastPoint.y;
		}
		if (!analysisOn)
		{
			if (!settings.sorted)
			{
				return;
			}
		}
		if (chart2 != null)
		{
			// The rows are rebuilt on every call. Each block of chart type 2 clears the list, so
			// rows added by earlier blocks are dropped.
			dataRows = new Vector<Hashtable<String, String>>();


			int bx = blocks.size();
			for (int ilx = 0; ilx < bx; ilx++)
			{
				ChartHost block = blocks.get(ilx);
				if (block.getChartType() == 2)
				{
					int pcount = block.getIndicators().size();
					int jx;
					dataRows.clear();
					for (int i1x = 0; i1x < pcount; i1x++)
					{
						Indicator pane = block.getIndicators().get(i1x);
						for (int i = 0; i < pane.getSeries().size(); i++)
						{
							ChartSeries term = pane.getSeries().get(i);
							if (term.getName().equals("Kagi") || term.getName().equals("\uC2A4\uC719"))
							{
								double[] data = chartController.getDoubles("variable_close");
								String[] dates = chartController.getStrings("variable_\uC790\uB8CC\uC77C\uC790");
								int len = data.length;
								// The index is rescaled to this series' own length and clamped to
								// its last element. cx keeps the rescaled value for the blocks
								// after this one.
								cx = toScaledPixels(lastPoint.x, len);
								jx = cx;
								if (jx >= len) jx = len - 1;
								if (dates != null) dataRows.add(newTooltipEntry("\uB0A0\uC9DC", dates[jx]));
								if (data != null) dataRows.add(newTooltipEntry("\uAC00\uACA9", data[jx] + ""));
							}
						}
					}
				} else if (block.isPriceBlock() == true)
				{
					int pcount = block.getIndicators().size();
					for (int i1x = 0; i1x < pcount; i1x++)
					{
						Indicator pane = block.getIndicators().get(i1x);
						for (int i = 0; i < pane.getSeries().size(); i++)
						{
							ChartSeries term = pane.getSeries().get(i);
							if (!settings.honeycomb && !settings.logScale)
							{
								if (term.getName().equals("\uC885\uAC00"))
								{
									dataRows.add(newTooltipEntry(row[0], ""));
									double vol = 0;
									try
									{
										// Thousands separators are removed first, so "1,234"
										// parses as 1234. A parse failure leaves 0, which leaves
										// out the three extra price rows and the row[5] row.
										vol = Double.parseDouble(row[1].replace(",", ""));
									} catch (Exception ex)
									{}
									// A change rate needs the previous row, which only exists when
									// cx > 0.
									if (cx > 0)
									{
										String[] prow1 = chartController.getPrices(cx);
										String[] prow0 = chartController.getPrices(cx - 1);
										if (settings.wrapped)
										{
											// With more than two '|'-separated fields, the first
											// field is the base for the rate. Otherwise the whole
											// string is used.
											String[] pair = chartController.header.referencePrice.split("\\|");
											if (pair.length > 2) dataRows.add(newTooltipEntry("\uC885\uAC00", row[4] + "(" + ChartUtil.formatChangeRate(prow1[4], pair[0]) + ")"));
											else dataRows.add(newTooltipEntry("\uC885\uAC00", row[4] + "(" + ChartUtil.formatChangeRate(prow1[4], chartController.header.referencePrice) + ")"));
										} else
										{
											if (prow1 != null && prow0 != null) dataRows.add(newTooltipEntry("\uC885\uAC00", row[4] + "(" + ChartUtil.formatChangeRate(prow1[4], prow0[4]) + ")"));
										}

										// Rows 1 to 3 are compared with index 4 of the previous
										// row.
										if (!settings.wrapped && vol > 0)
										{
											dataRows.add(newTooltipEntry("\uC2DC\uAC00", row[1] + "(" + ChartUtil.formatChangeRate(prow1[1], prow0[4]) + ")"));
											dataRows.add(newTooltipEntry("\uACE0\uAC00", row[2] + "(" + ChartUtil.formatChangeRate(prow1[2], prow0[4]) + ")"));
											dataRows.add(newTooltipEntry("\uC800\uAC00", row[3] + "(" + ChartUtil.formatChangeRate(prow1[3], prow0[4]) + ")"));
										}
									} else
									{
										dataRows.add(newTooltipEntry("\uC885\uAC00", row[4]));
										if (vol > 0)
										{
											dataRows.add(newTooltipEntry("\uC2DC\uAC00", row[1]));
											dataRows.add(newTooltipEntry("\uACE0\uAC00", row[2]));
											dataRows.add(newTooltipEntry("\uC800\uAC00", row[3]));
										}
									}
									if (!settings.wrapped && vol > 0) dataRows.add(newTooltipEntry("\uAC70\uB798\uB7C9", row[5]));
								} else if (settings.gap == ChartUtil.tableMode)
								{
									chart2.highlight = true;
									// The heading row is added only with the first series. Column
									// names are cut to 8 characters.
									if (i == 0) dataRows.add(newTooltipEntry(row[0], ""));
									txt = row[0];
									if (i < columnNames.size()) txt = columnNames.get(i);
									if (txt.length() > 8) txt = txt.substring(0, 8);
									dataRows.add(newTooltipEntry(txt, term.formatTooltip(cx) + "(" + term.formatLabel(cx) + ")"));
								} else if (settings.animated || settings.mirrored)
								{
									// The heading row is added once for each series of the first
									// indicator.
									if (i1x == 0) dataRows.add(newTooltipEntry(row[0], ""));
									if (!term.isActive()) continue;
									dataRows.add(newTooltipEntry(term.label, term.formatTooltip(cx)));
								} else
								{
									if (!term.isActive()) continue;
									dataRows.add(newTooltipEntry(ChartUtil.normalizeChartType(term.getName()), term.formatTooltip(cx)));
								}

							} else
							{
								String[] prow1 = chartController.getPrices(cx);
								String[] prow0 = chartController.getPrices(cx - 1);
								dataRows.add(newTooltipEntry("\uB0A0\uC9DC", row[0]));
								if (prow1 != null && prow0 != null) dataRows.add(newTooltipEntry("\uC885\uAC00", row[4] + "(" + ChartUtil.formatChangeRate(prow1[4], prow0[4]) + ")"));
							}
						}
					}
				}
			}
		}

		if (settings.honeycomb || settings.logScale)
		{
			// Honeycomb and log-scale modes draw markers at the point instead of crosshair lines.
			int zy = (int) zz;
			drawDownMarkers(g, px, zy, rect, dataRows);
			positionTooltip(px + settings.rightPad, zy);
		} else
		{
			settings.drawSegment(g, px, rect.top, px, rect.bottom, ThemeColors.orange, 1f);
			// With two axes only the vertical line is drawn.
			if (mainBlock.getAxisCount() != 2) settings.drawSegment(g, rect.left, zz, rect.right, zz, ThemeColors.orange, 1f);
			positionTooltip(px + settings.rightPad, (int) zz);
		}
		chart2.setRows(null, dataRows);
	}

	/**
	 * The last character of term selects the unit. With the first suffix the number before it is
	 * multiplied by 60000, so a prefix of 5 gives 300000. With the other two suffixes the number
	 * is used as is.
	 */
	private void setRealTerm(String term)
	{
		currDateType = term;
		// An empty term still replaces currDateType but leaves the interval unchanged.
		if (term.length() < 1) return;
		String type = new String(term.substring(term.length() - 1, term.length()));
		int interval = 0;
		try
		{
			if (type.equals("\uBD84"))
			{
				interval = Integer.parseInt(new String(term.substring(0, term.length() - 1))) * 60000;
			} else if (type.equals("\uD2F1") || type.equals("\uCD08"))
			{
				interval = Integer.parseInt(new String(term.substring(0, term.length() - 1)));
			}
		} catch (NumberFormatException ex)
		{}
		chartController.setRealInterval(interval);
	}

	private void setUseRealData(String[] codes)
	{
		autoScroll = true;
		chartController.setRealCodes(codes);
	}

	private void removeLastOverlay()
	{
		if (drawTools == null || drawTools.size() <= 0) return;

		BaseTool tool = drawTools.get(drawTools.size() - 1);
		// A measure overlay is released before it leaves the list.
		if (tool instanceof MeasureOverlay) ((MeasureOverlay) tool).release();

		drawTools.remove(drawTools.size() - 1);
		if (leftPanel != null) showSubToolBar(false, bottomLayoutParams);
	}

	float dragStartY;
	int lastIndex;
	public ChartTableView chart2;
	protected AxisLabelPainter dataSet;
	public Vector<ChartHost> blocks;
	public Vector<BaseTool> drawTools;
	public Vector<String> names;
	public ChartHost mainBlock;
	private ChartHost dragBlock;
	private Thread workerThread;
	Point anchorPoint;
	private ChartSeries dragTerm;
	public BaseTool activeOverlay;
	public Vector<BaseTool> eventListeners;
	protected Point downPoint;
	public boolean drawTarget;

	private int mode = 0;
	private int dataCount = 0;
	private String currDateType = "";

	public Vector<Indicator> graphs = new Vector<Indicator>();
	public Vector<ChartHost> hiddenBlocks = null;
	private ChartHost[] changeableBlocks = new ChartHost[2];

	protected Point lastPoint = new Point();

	public boolean autoScroll = false;

	public Rect bounds = new Rect();

	boolean dragging = false;

	public boolean drawing = false;

	String action = "";

	private boolean analysisOn = false;

	Animation fadeAnim = new AlphaAnimation(1f, 0f);

	private int scrollOffset = 0;

	private long lastTouchTime = 0;

	private float lastTouchX = 0;

	protected Vector<String> columnNames = null;
	protected Vector<String> termNames = null;

	private Bitmap buffer = null;

	boolean compactMode = false;

	private boolean realtimePlaying = false;

	Vector<Hashtable<String, String>> dataRows = null;
	Rect clipRect = new Rect();
	int touchMode = 0;

	ImageView coverImage;
	Button actionButton, closeButton2;
	Button menuButton;

	Button confirmButton;

	LinearLayout leftPanel;

	LinearLayout rightPanel;

	RelativeLayout.LayoutParams topLayoutParams;
	RelativeLayout.LayoutParams bottomLayoutParams;

	private float scaleFactor;
	boolean busy;
	private double accumulatedOffset;
	private int lastIndex2;

	public RelativeLayout parentLayout;

	public Handler uiHandler;
	public Handler timerHandler;
	public Handler hideHandler;
	public Handler dataHandler;

	public ChartData chartController;

	public ChartRenderer settings;

	private int stepCount;
	Bitmap bufferA, bufferB;

	/**
	 * Maps a tool code to a new overlay bound to block b. Codes without a case, such as 50014,
	 * return null.
	 */
	private BaseTool createOverlay(int type, ChartHost b)
	{
		switch (type)
		{
			case 50001:
				return new LineOverlay(b);
			case 50002:
				return new HorizontalLineTool(b);
			case 50003:
				return new VerticalLine(b);
			case 50004:
				return new RectangleTool(b);
			case 50005:
				return new BarOverlay(b);
			case 50006:
				return new TwoPointLineTool(b);
			case 50007:
				return new ThirdsLine(b);
			case 50008:
				return new FourSectionLine(b);
			case 50009:
				return new StepOverlay(b);
			case 50010:
				return new FibonacciRetracementTool(b);
			case 50011:
				return new FibonacciChannelTool(b);
			case 50012:
				return new FibonacciTimeZone(b);
			case 50013:
				return new PitchFork(b);
			case 50016:
				return new MeasureOverlay(b);
			case 50018:
				return new FibonacciArcTool(b);
			case 50019:
				return new GannFan(b);
			case 50020:
				// 50020 is the same fan as 50019, drawn reversed.
				GannFan line = new GannFan(b);
				line.setReversed(true);
				return line;
			case 50022:
				return new SlantedLineTool(b);
			case 50023:
				return new AccelerationArc(b);
			case 50024:
				return new FillOverlay(b);
			case 50025:
				return new CycleSection(b);
			case 50026:
				return new ElliottWave(b);
			case 50027:
				return new LinearRegressionLine(b);
			case 50028:
				return new RegressionChannel(b);
			case 50030:
				return new DotOverlay(b);
			case 50031:
				return new GannGrid(b);
		}
		return null;
	}

	/**
	 * Each tooltip row is its own one-key table, so the Vector keeps the row order that a single
	 * Hashtable would lose.
	 */
	private Hashtable<String, String> newTooltipEntry(String k, String v)
	{
		Hashtable<String, String> data = new Hashtable<String, String>();
		data.put(k, v);
		return data;
	}

	private boolean hitTestOverlay(Point p)
	{

		// Holds the same lock as drawChart in drawBackground, so the overlay list is not walked
		// while it is being drawn.
		synchronized (this)
		{

			try
			{
				if (drawTools == null) return false;

				// Created on first use at 100 x 38 dp.
				if (bottomLayoutParams == null) bottomLayoutParams = new RelativeLayout.LayoutParams((int) ChartUtil.dpToPx(100), (int) ChartUtil.dpToPx(38));

				int length = drawTools.size();
				// The first overlay in list order that contains the point wins.
				for (int i = 0; i < length; i++)
				{
					BaseTool tool = drawTools.elementAt(i);
					if (tool.contains(p))
					{
						tool.selected = true;
						activeOverlay = tool;
						DoublePair[] dataPoints = tool.points;
						if (dataPoints.length > 0)
						{
							DoublePair dp = dataPoints[0];
							int tleft = tool.toX(dp.first);
							int ttop = tool.toY(dp.second);
							ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
							// The sub toolbar is placed at the overlay's first point plus this
							// view's margins.
							bottomLayoutParams.leftMargin = tleft + lp.leftMargin;
							bottomLayoutParams.topMargin = ttop + lp.topMargin;
							showSubToolBar(true, bottomLayoutParams);
						}
						return true;
					}
				}
				// A miss clears the selection and hides the sub toolbar.
				activeOverlay = null;
				showSubToolBar(false, bottomLayoutParams);
				return false;

			} catch (Exception ex)
			{
				// Any exception is reported as no hit.
				return false;
			}
		}
	}

	private boolean hitTestTerm(Point p)
	{
		ChartHost b = null;
		int bcount = blocks.size();
		for (int i = 0; i < bcount; ++i)
		{
			b = blocks.elementAt(i);
			if (b.getArea().contains(p.x, p.y)) break;
		}

		if (b == null) return false;

		Vector<Indicator> panes = b.getIndicators();
		// Indicators are searched from last to first. The first active series whose label or line
		// is hit becomes the drag target.
		for (int pcount = panes.size(), a = pcount - 1; a >= 0; --a)
		{
			Indicator pane = panes.elementAt(a);
			Vector<ChartSeries> terms = pane.getSeries();
			for (int i = 0; i < terms.size(); i++)
			{
				ChartSeries term = terms.elementAt(i);
				if (term.isActive() && (term.getLabelBounds().contains(p.x, p.y) || term.hitTest(p, toPixels(p.x))))
				{
					term.setShowValues(true);
					dragTerm = term;
					return true;
				}
			}
		}
		dragTerm = null;
		return false;
	}

	private void drawBackground(Canvas canvas)
	{

		if (settings == null) return;
		if (settings.rotated)
		{
			// A rotated chart is cleared to transparent rather than filled.
			canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
		} else
		{
			if (settings.getKind() == 0)
			{
				// Kind 0 uses a dark fill. Other kinds use white or a light grey.
				int color = Color.rgb(0x23, 0x25, 0x26);
				canvas.drawColor(color);
			} else if (ChartUtil.osVersionName.equals("honeycomb") || !settings.expanded)
			{
				canvas.drawColor(0xFFFFFFFF);
			} else
			{
				int color = Color.rgb(0xFB, 0xFB, 0xFB);
				canvas.drawColor(color);
			}
		}
		synchronized (this)
		{
			drawChart(canvas);
		}
		// The drag overlay or crosshair is drawn after the chart so that it appears on top.
		if (dragging)
		{
			if (action == "drawAnalTool_MouseDrag")
			{
				drawInteraction(canvas);
			} else if (action == "drawAnalTool_MouseMove")
			{
				if (analysisOn || settings.sorted) drawCrosshair(canvas);
			}
		}
		if (settings.getKind() != 0)
		{
			if (drawing)
			{
				settings.setStrokeWidth2(6);
				settings.drawRectOutline(canvas, bounds.left, bounds.top, bounds.width(), bounds.height(), ThemeColors.orange);
			} else
			{
				if (!settings.expanded && !settings.mirrored) return;
				settings.setRawStrokeWidth(ChartUtil.dpToPx(2));
				settings.drawRectOutline(canvas, bounds.left, bounds.top, bounds.width() - 1, bounds.height() - 1, new int[] { 0xd6, 0xd6, 0xd6 });
			}
		} else
		{
			if (settings.getKind() != 0 || !drawing) return;
			settings.setStrokeWidth2(2);
			settings.drawRectOutline(canvas, bounds.left, bounds.top, bounds.width() - 1, bounds.height() - 1, ThemeColors.yellow);
		}
		// Restores the default stroke width for later drawing.
		settings.setStrokeWidth2(1);
	}

	private void drawAngleMeasure(Canvas canvas, Point p1, Point p2)
	{
		ChartRenderer c = settings;
		c.drawSegment(canvas, p1.x, p1.y, p2.x, p2.y, ThemeColors.leafGreen, 1f);

		// The horizontal reference line has the same length as the horizontal distance between the
		// points and always runs to the right of p1.
		int gap = Math.abs(p1.x - p2.x);
		c.drawSegment(canvas, p1.x, p1.y, p1.x + gap, p1.y, ThemeColors.leafGreen, 1f);

		int angle = TextUtil.angleBetween(p1, p2);

		c.drawLabel(canvas, c.gridColors, p1.x, p1.y + ((int) ChartUtil.dpToPx(5)), (angle) + "degree");
	}

	private void updateTermValues()
	{
		int cx = toPixels(lastPoint.x);
		int bcount = blocks.size();
		for (int i = 0; i < bcount; ++i)
		{
			ChartHost b = blocks.get(i);
			// Only blocks that are not price blocks get their values updated.
			if (b.isPriceBlock() == false)
				b.updateValues(cx);
		}
	}

	/**
	 * Starts a drag or enters crosshair mode at downPoint. Does nothing while settings are locked.
	 */
	private void beginPress()
	{
		if (settings.locked) return;
		ChartHost block = findResizableBlockAt(lastPoint = downPoint);
		// presses on a price axis (plus a small margin) do not start a drag or the crosshair
		if (mainBlock.getAxisCount() == 1)
		{
			YAxisRenderer axis = mainBlock.getAxes()[0];
			Rect area = new Rect(axis.getBounds().left, axis.getBounds().top - (int) ChartUtil.dpToPx(10), axis.getBounds().right,
					axis.getBounds().bottom + (int) ChartUtil.dpToPx(10));
			if (area.contains(downPoint.x, downPoint.y)) return;
		} else if (mainBlock.getAxisCount() == 2)
		{
			YAxisRenderer axis = mainBlock.getAxes()[0];
			Rect area = new Rect(axis.getBounds().left, axis.getBounds().top - (int) ChartUtil.dpToPx(10), axis.getBounds().right,
					axis.getBounds().bottom + (int) ChartUtil.dpToPx(10));
			if (area.contains(downPoint.x, downPoint.y)) return;
			YAxisRenderer axis2 = mainBlock.getAxes()[1];
			Rect area2 = new Rect(axis2.getBounds().left, axis2.getBounds().top - (int) ChartUtil.dpToPx(10), axis2.getBounds().right,
					axis2.getBounds().bottom + (int) ChartUtil.dpToPx(10));
			if (area2.contains(downPoint.x, downPoint.y)) return;
		}
		// A drag starts only with more than one data point, when not scrolling or zooming, and
		// when the press lands on a resizable block.
		if (chartController.getCount() > 1 && !settings.isScrolling() && block != null && !settings.isZooming())
		{
			dragging = true;
			dragStartY = lastPoint.y;
			dragBlock = block;
			action = "drawAnalTool_MouseDrag";
			settings.setDragMode(true);
			refresh();
			uiHandler.removeMessages(2);
			return;
		}
		// Any other press turns on crosshair mode.
		analysisOn = true;
		if (ChartUtil.chartMode != ChartUtil.tableMode && !ChartUtil.inlineInfo)
		{
			showCrosshairPanel();
		} else if (!settings.sorted)
		{
			View tooltip = chart2;
			if (tooltip != null) tooltip.setVisibility(View.VISIBLE);
		}
		refresh();
	}

	/**
	 * Each control fades out and is then removed from layout. Exceptions are ignored, for example
	 * when actionButton or closeButton2 is null.
	 */
	private void hideButtons()
	{
		try
		{
			timerHandler.removeMessages(3);
			actionButton.startAnimation(fadeAnim);
			closeButton2.startAnimation(fadeAnim);
			if (confirmButton != null) confirmButton.startAnimation(fadeAnim);
			if (menuButton != null) menuButton.startAnimation(fadeAnim);
			actionButton.setVisibility(View.GONE);
			closeButton2.setVisibility(View.GONE);
			if (confirmButton != null) confirmButton.setVisibility(View.GONE);
			if (menuButton != null) menuButton.setVisibility(View.GONE);
		} catch (Exception ex)
		{}
	}

	private void hideCoverImage()
	{
		// Cancels the pending message 3 first, so it cannot act on the cover image after it is
		// hidden.
		dataHandler.removeMessages(3);
		if (coverImage != null)
		{
			coverImage.startAnimation(fadeAnim);
			coverImage.setVisibility(View.GONE);
		}
	}
}
