package app.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.chart.base.ChartTableView;
import app.chart.comp.SettingsDialog;
import app.chart.block.ChartHost;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartListener;
import app.chart.draw2.ChartRenderer;
import app.chart.event.Refreshable;
import app.chart.series.BaseTool;
import app.chart.ui.ChartUtil;
import app.chart.ui.TextUtil;
import app.chart.ui.ThemeColors;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 차트 뷰 컨트롤.
 */
public class ChartView extends View implements Refreshable,
		ChartListener,
		TextView.OnEditorActionListener {

	Vector<BaseTool> blockTypes;

	float highlightY;

	private RelativeLayout overlayLayout;

	private Button closeButton;

	public ChartTableView chart2;

	public Vector<BaseTool> drawTools;

	public ChartHost mainBlock;

	Point savedPoint;

	public Vector<BaseTool> eventListeners;

	protected Point downPoint;

	private int mode = 0;

	private int dataCount = 0;

	protected Point lastPoint = new Point();

	public Rect bounds = new Rect();

	private boolean analysisOn = false;

	Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);

	private int scrollOffset = 0;

	private long lastTouchTime = 0;

	protected Vector<String> dateLabels = null;
	Vector<Hashtable<String,String>> dataRows = null;

	ChartHost dragSeries = null;

	Rect bounds2 = null;

	int lastIndex = 0;

	LinearLayout leftPanel;
	LinearLayout rightPanel;
	RelativeLayout.LayoutParams topLayoutParams;
	RelativeLayout.LayoutParams bottomLayoutParams;

	boolean busy;

	private boolean isInitialized;

	private double priceOffset;

	private int lastDataLength;

	public ChartData chartController;

	public ChartRenderer settings;

	Bitmap bufferA;
	Bitmap bufferB;

	/**
	 * Where the date part changes between two rows, shifts the earlier prices by the gap
	 * between the later row's open and the earlier row's close.
	 * With forBounds0 all rows are processed, otherwise only the rows added since the last call.
	 */
	private void adjustPrices(boolean forBounds0) {
		// Also records the flag in isInitialized. Nothing is adjusted while it is off.
		if(!(isInitialized = settings.showGrid))
			return;
		else if (chartController.getColumn("자료일자") == null )
			return;
		int periodType = chartController.getPeriodType() ;
		if (periodType != 7 && periodType != 20)
			return;

		chartController.getColumn("시가");
		chartController.getColumn("고가");
		chartController.getColumn("저가");
		chartController.getColumn("종가");

		double[] open = chartController.getValues("시가");
		double[] high = chartController.getValues("고가");
		double[] low = chartController.getValues("저가");
		double[] close = chartController.getValues("종가");


		String[] date = chartController.getLabels("자료일자");

		if (open == null || high == null || low == null || close == null)
			return;

		int temp = close.length;

		int counter1;
		int previousDate;
		int nextDate = 0;
		int dummy = 0;
		int offset = 0;
		int time = 0;
		double newOpen, newHigh, newLow, newClose;
		double accumulatedOffset = 0.0;
		boolean adjusted = false;
		boolean firstTime = true;
		if (forBounds0) {
			counter1 = temp - 1;
			previousDate = -1;
		}
		else {
			// Continues from the offset saved by the previous call, so earlier rows keep the same
			// shift.
			accumulatedOffset = priceOffset;
			// Added rows sit below the previously processed ones, so the pass runs from just below
			// them down to 0. It uses the oldest processed row as the later neighbour.
			counter1 = temp - lastDataLength - 1;
			previousDate = counter1 + 1;
			firstTime = false;

			if (accumulatedOffset != 0)
				adjusted = true;
			// With type 20, "151030" gives date part 15 and time 103000. With type 7, "15103000"
			// gives the same.
			int value = Integer.parseInt(date[previousDate]);
			if (periodType == 20) {
				nextDate = value / 10000;
				dummy = value % 10000 * 100;
			}
			else if (periodType == 7) {
				nextDate = value / 1000000;
				dummy = value % 1000000;
			}
		}
		// Saved before the loop so the next incremental call knows where the new rows start.
		lastDataLength = temp;

		for (; counter1 >= 0; counter1--) {
			int value = Integer.parseInt(date[counter1]);
			if (periodType == 20) {
				offset = value / 10000;
				time = value % 10000 * 100;
			}
			else if (periodType == 7) {
				offset = value / 1000000;
				time = value % 1000000;
			}
			if (firstTime)
				firstTime = false;

			// Together these fire when the date part changes with a non-zero time, or when the
			// time is negative. Nothing fires while the previous time is negative. A date change
			// at time 0 does not fire.
			boolean b = (offset != nextDate && time > 0 && dummy >= 0);
			boolean plus = offset == nextDate && time < 0 && dummy >= 0;
			boolean offs = offset != nextDate && time < 0 && dummy >= 0;

			// The newest row has no later row to compare with. This guard also keeps the first
			// full-pass step from reading open[-1].
			if ((b || plus || offs)
					&& counter1 != temp - 1) {
				// apply the adjustment of the last entry to all prior
				accumulatedOffset += (open[previousDate] - accumulatedOffset - close[counter1]);
				priceOffset = accumulatedOffset;
				adjusted = true;
			}
			// Once any boundary is found, every earlier row is shifted by the running offset.
			if (adjusted) {
				newOpen = open[counter1] + accumulatedOffset;
				newHigh = high[counter1] + accumulatedOffset;
				newLow = low[counter1] + accumulatedOffset;
				newClose = close[counter1] + accumulatedOffset;
				open[counter1] = newOpen;
				high[counter1] = newHigh;
				low[counter1] = newLow;
				close[counter1] = newClose;
			}
			// This row becomes the later neighbour for the next, earlier row.
			previousDate = counter1;
			nextDate = offset;
			dummy = time;

		}

	}

	private void positionTooltip(int displayPoint_x, int index) {
		if(!analysisOn && !settings.sorted)
			return;

		// Twelve dp per data row plus 8 dp padding, so three rows give 44 dp.
		int h = (int) ChartUtil.dpToPx(12) * dataRows.size() + (int) ChartUtil.dpToPx(8);
		int w = (int) ChartUtil.dpToPx(130);
		if (settings.gap == ChartUtil.MODE_WIDE)
			w = (int) ChartUtil.dpToPx(130);
		// The tooltip goes 10 dp left of the touch, flips right when there is no room, and falls
		// back to x = 0 if it would pass the right edge.
		int x = displayPoint_x - w - (int)ChartUtil.dpToPx(10);
		if (displayPoint_x < w)
			x = displayPoint_x + (int)ChartUtil.dpToPx(10);
		if ((x + w) > bounds.width()) {
			x = 0;
		}

		// The layout params must be MarginLayoutParams, or this cast throws.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();

		Rect bound = null;

		// In this layout the box is a fixed 175 by 33.5 dp. It is centred on the touch, kept 2 dp
		// inside both edges and placed 5 dp below the top margin.
		if(settings.honeycomb || settings.logScale) {
			w = (int)ChartUtil.dpToPx(175);
			h = (int)ChartUtil.dpToPx(32.0f + 1.5f);
			x = displayPoint_x - w / 2;
			if(displayPoint_x < (w / 2))
				x = (int)ChartUtil.dpToPx(2);
			else if (displayPoint_x > (bounds.width() - w / 2))
				x = bounds.width() - w - (int)ChartUtil.dpToPx(2);
			bound = new Rect(x,
					params.topMargin + (int)ChartUtil.dpToPx(5),
					x + w,
					params.topMargin + (int)ChartUtil.dpToPx(5) + h);
		} else {
			bound = new Rect(x + params.leftMargin,
					params.topMargin,
					x + w + params.leftMargin,
					params.topMargin + h);
		}

		chart2.setBounds(bound);
	}

	private void showSettingsDialog() {

		new SettingsDialog(ChartUtil.hostActivity, this).show();
		if(leftPanel != null)
			showSubToolBar(false, bottomLayoutParams);
	}

	/**
	 * draws a down marker on the chart panel at the given x coordinate
	 */
	private void drawDownMarkers(Canvas g, int x, int y, Rect panelRect,
			Vector<Hashtable<String,String>> dateRow) {
		// Drawing failures are ignored, so a missing bitmap leaves the marker undrawn without
		// stopping the frame.
		try {
			int width = (int) ChartUtil.dpToPx(22);
			int height = (int) ChartUtil.dpToPx(22);

			settings.drawBitmap(g,
					x - (int)ChartUtil.dpToPx(1), (int)ChartUtil.dpToPx(25),
					(int)ChartUtil.dpToPx(2), panelRect.height() - settings.margin - (int)ChartUtil.dpToPx(25),
					bufferA, 255);
			settings.drawBitmap(g, x - width / 2, panelRect.bottom - (settings.margin) + (int)ChartUtil.dpToPx(4), width, height,
					bufferB, 255);
		} catch (Exception e) {
		}
	}

	private int measureWidth(int size) {
		return View.MeasureSpec.getSize(size);
	}

	/**
	 * draws an up marker on the chart panel at the given x coordinate
	 */
	private void drawUpMarkers(Canvas g, int x, int y, Rect panelRect) {
		try {
			int width = (int) ChartUtil.dpToPx(22);
			int height = (int) ChartUtil.dpToPx(22);

			settings.drawBitmap(g,
					x - (int)ChartUtil.dpToPx(1), 0,
					(int)ChartUtil.dpToPx(2), panelRect.height() - (int)ChartUtil.dpToPx(15), bufferA, 255);
			settings.drawBitmap(g, x - width / 2, panelRect.bottom - (settings.margin) + (int)ChartUtil.dpToPx(4), width, height,
					bufferB, 255);
		} catch (Exception e) {
		}

	}

	private int measureHeight(int size) {
		return View.MeasureSpec.getSize(size);
	}

	private boolean isInsideChart(int x) {
		return x >= settings.getBounds().left + settings.rightPad
				&& x <= settings.getBounds().width() + 1;
	}

	private int deltaX(Point p1, Point p2) {
		return toPixels(p1.x) - toPixels(p2.x);
	}

	// making the layers
	private void drawLayers(Canvas g) {
		if (settings == null)
			return;

		// When a label is shown, no layer is drawn.
		if(settings.getHasLabel()){
			return;
		}

		if (drawTools != null) {
			try {
				// Each group has its own try block, so a failing tool skips only the rest of its
				// group. Groups are drawn in order, with later ones on top.
				for (int i = 0, size = drawTools.size(); i < size; i++) {
					drawTools.elementAt(i).draw(g);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(eventListeners != null) {
			try {
				for(int i = 0, size = eventListeners.size(); i < size; i++) {
					eventListeners.elementAt(i).draw(g);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(blockTypes != null) {
			try {
				for(int i = 0, size = blockTypes.size(); i < size; i++) {
					blockTypes.elementAt(i).draw(g);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void drawInteraction(Canvas g) {
		Rect r;
		if (settings.getHighlighted()) {
			settings.drawRect(g, 1 , highlightY, bounds.width() - mode, 4, ThemeColors.silver, .5f);
		} else {
			if(settings.isRangeMode()) {
				int dragStartY = -1;

				// The block under the pointer is looked up once per drag. From then on only the
				// current y moves the silver outline.
				if (dragSeries == null) {
					dragSeries = findBlockAt(lastPoint);
					if (dragSeries != null) {

						bounds2 = dragSeries.getRect();
					}
				} else {

					dragStartY = lastPoint.y;
				}

				if(bounds2 != null) {

					settings.drawRectOutline(g, bounds2.left, bounds2.top, bounds2.right, bounds2.height(), ThemeColors.green);
					if(dragStartY > -1)
						settings.drawRectOutline(g, bounds2.left, dragStartY, bounds2.right, bounds2.height(), ThemeColors.silver);
				}
			} else {

				r = settings.getBounds();
				Rect rect;
				Point startP;
				Point endP;
				switch (settings.getMode()) {
				case 50007:
				case 50008:
					// Needs at least one draw tool, because lastElement throws on an empty vector.
					rect = drawTools.lastElement().frame.getDrawRect();
					settings.drawSegment(g, downPoint.x, rect.top, downPoint.x, rect.top + rect.height(), ThemeColors.silver, 1f);
					settings.drawSegment(g, lastPoint.x, rect.top, lastPoint.x, rect.top + rect.height(), ThemeColors.silver, 1f);
					break;

				case 50004:
					{
						startP = downPoint;
						endP = lastPoint;
						int startX = startP.x;
						int endX = endP.x;
						int startY = startP.y;
						int endY = endP.y;
						// Normalises the corners so width and height are never negative. A drag
						// from (50,80) to (20,30) gives a box at (20,30) of size 30 by 50.
						if (startX > endX) {
							if(startY > endY)
								settings.drawRectOutline(g, endX, endY, startX - endX, startY - endY, ThemeColors.leafGreen);
							else
								settings.drawRectOutline(g, endX, startY, startX - endX, endY - startY, ThemeColors.leafGreen);
						} else {
							if(startY > endY)
								settings.drawRectOutline(g, startX, endY, endX - startX, startY - endY, ThemeColors.leafGreen);
							else
								settings.drawRectOutline(g, startX, startY, endX - startX, endY - startY, ThemeColors.leafGreen);
						}
					}
					break;

				case 50003:
				case 50012:
					settings.drawSegment(g, lastPoint.x, r.top, lastPoint.x, r.bottom, ThemeColors.silver, 1f);
					break;

				case 50005:
					settings.drawSegment(g, lastPoint.x + settings.rightPad, r.top, lastPoint.x + settings.rightPad, r.bottom, ThemeColors.leafGreen, 1f);
					settings.drawSegment(g, r.left + settings.rightPad, lastPoint.y,
							r.left + r.right - mode - (settings.rightPad + settings.bottomPad), lastPoint.y, ThemeColors.leafGreen, 1f);
					break;

				case 50006:
					settings.drawLine(g, downPoint.x, downPoint.y, lastPoint.x, lastPoint.y, false, ThemeColors.leafGreen);
					break;

				case 50013:
					drawTools.lastElement().draw(g);
					break;

				// horizontal line with its value label
				case 50002:
				case 60001:
					{
						int to_x = r.left + r.right - mode;
						int start_x = settings.rightPad;
						// The line ends short of the right side by both paddings and by mode.
						int end_x = to_x - (settings.bottomPad + start_x);
						int tx = r.left + start_x + (int)ChartUtil.dpToPx(10);
						int[] colors = (settings.getKind() == 0 ? ThemeColors.white : ThemeColors.backgroundDark);
						settings.drawSegment(g, r.left + settings.rightPad, lastPoint.y, end_x , lastPoint.y, colors, 1f);

						// The value shown is the first series' value at the pointer's y, in the
						// chart's number format.
						String msg = TextUtil.formatText("" + mainBlock.getSeries()[0].formatValue(lastPoint.y), chartController.getFormat());
						int h1 = (int)ChartUtil.dpToPx(15);
						settings.drawLabel(g, colors, tx, lastPoint.y + (h1 / 2), msg);
					}
					break;

				case 50030:
					startP = downPoint;
					endP = lastPoint;
					if (startP.x > endP.x)
						settings.drawArrow(g, endP.x, startP.y, startP.x - endP.x, endP.y - startP.y, ThemeColors.leafGreen);
					else
						settings.drawArrow(g, startP.x, startP.y, endP.x - startP.x, endP.y - startP.y, ThemeColors.leafGreen);
					break;

				case 50001:
				case 50009:
				case 50010:
				case 50011:
				case 50018:
					drawAngleMeasure(g, downPoint, lastPoint);
					break;

				default:
					break;
				}
			}
		}
	}

}
