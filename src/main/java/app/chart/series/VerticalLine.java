/*
 * A one-point drawing tool that marks a bar with a vertical line across the full plot height,
 * drawn in leafGreen rather than the tool's own colors. draw also builds a date label for that bar
 * from the host's data, which appears at the bottom only when ChartUtil.showDateLabel is set, and
 * adds a handle box when the tool is selected. hitTest accepts a touch on that handle or on a
 * narrow strip around the line.
 */
package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import app.chart.draw2.ChartRenderer;
import app.chart.host.ChartHost;
import app.chart.ui.ChartUtil;
import app.chart.ui.DoublePair;
import app.chart.ui.ThemeColors;

public class VerticalLine extends BaseTool
{
  /**
   * Holds the text of the last date label built by draw; it stays empty until draw runs with a
   * point placed.
   */
  private String label = "";
  
  public VerticalLine(ChartHost host)
  {
    super(host);
    this.pointCount = 1;
    this.points = new DoublePair[1];
    this.prevPoints = new DoublePair[1];
  }
  
  @Override
  public void draw(Canvas canvas)
  {
    bounds = this.host.getPlotArea();
    this.host.renderer.getBounds();
    if (this.points[0] == null) {
      return;
    }
    int index = toIndex(this.points[0].first);
    int x = indexToX(index);
    canvas.save();
    canvas.clipRect(bounds.left, bounds.top, bounds.right, bounds.top + bounds.height());
    ChartRenderer renderer = this.host.renderer;
    int bottom = bounds.top + bounds.height();
    renderer.drawSegment(canvas, x, bounds.top, x, bottom, ThemeColors.leafGreen, 1.0F);
    // The bar's date: minute keys (MMDDHHMM) as the time axis writes them (format 20), the
    // YYYYMMDD keys of a day or longer as YYYY/MM/DD, tick keys as they stand.
    String date = this.host.data.getValue("자료일자", index);
    int period = this.host.data.getPeriodType();
    this.label = period == 4 ? this.host.labelFormatter.formatLabel(date, 20)
        : period < 4 || period == 8 ? date.replaceFirst("^(\\d{4})(\\d{2})(\\d{2})$", "$1/$2/$3") : date;
    if (ChartUtil.showDateLabel) {
      this.host.renderer.drawLabel(canvas, this.colors, x + 5, bounds.bottom - 15, this.label);
    }
    if (this.selected)
    {
      renderer = this.host.renderer;
      // The handle's top sits at half the plot height, and hitTest checks this same box first.
      int handleLeft = x - 2 - handleSize / 2;
      int handleTop = bounds.height() / 2;
      int size = handleSize;
      renderer.drawRectOutline(canvas, handleLeft, handleTop, size, size, this.colors);
    }
    canvas.restore();
  }
  
  @Override
  public String getName()
  {
    return "수직선";
  }
  
  @Override
  public boolean hitTest(Point point)
  {
    if (this.points[0] == null) {
      return false;
    }
    // bounds here is the one stored by the last draw call.
    int x = toX(this.points[0].first);
    Rect rect = new Rect(x - 2 - handleSize / 2, bounds.height() / 2, x - 2 + handleSize - handleSize / 2, bounds.height() / 2 + handleSize);
    if (rect.contains(point.x, point.y))
    {
      // With only one point, both hit zones set drag index 0.
      this.dragIndex = 0;
      return true;
    }
    // Failing the handle, a 10-pixel-wide strip centred on the line over the full plot height also
    // counts as a hit.
    rect = new Rect(x - 5, bounds.top, x + 5, bounds.top + bounds.height());
    if (rect.contains(point.x, point.y))
    {
      this.dragIndex = 0;
      return true;
    }
    return false;
  }
}
