/*
 * A three-point drawing tool on the chart's plot area. Until the third point is set, draw only
 * marks the points already placed with crosses. Once all three exist, it clips to the plot area
 * and draws three parallel lines out to one side edge, one from each point, and marks each point
 * with a small box. When the tool is selected, draw adds handles and value labels, and hitTest
 * maps a touch on a handle to a drag index.
 */
package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import app.chart.host.ChartHost;
import app.chart.ui.DoublePair;

public class PitchFork
  extends BaseTool
{
  public PitchFork(ChartHost host)
  {
    super(host);
    this.pointCount = 3;
    // A null slot means that point is not placed yet; draw and hitTest check the last slot to tell
    // whether the tool is complete.
    this.points = new DoublePair[3];
    this.prevPoints = new DoublePair[3];
  }
  
  // Draws a line through each point, with the slope from the pivot to the midpoint of the other two, out to the plot edge.
  private void drawFanLines(Canvas canvas, int x0, int y0, int x1, int y1, int x2, int y2)
  {
    // Integer division truncates, so points at x 3 and 6 give midX 4.
    int midX = (x1 + x2) / 2;
    int midY = (y1 + y2) / 2;
    int left = bounds.left;
    int right = bounds.right;
    // One gradient, from the pivot to the midpoint of the other two points, is reused for all
    // three lines, so the lines are parallel.
    float gradient = slope(x0, y0, midX, midY);
    // The lines go toward the side the midpoint lies on: a pivot right of it draws to the left
    // edge, and otherwise, including equal x, to the right edge.
    if (x0 > midX)
    {
      // The end y is the start y minus the distance to the left edge times the gradient. For
      // example, x0 100, left 0 and gradient 0.5 give y0 minus 50.
      this.host.renderer.drawSegment(canvas, x0, y0, left, (int)(y0 - (x0 - left) * gradient), this.colors, 1.0F);
      this.host.renderer.drawSegment(canvas, x1, y1, left, (int)(y1 - (x1 - left) * gradient), this.colors, 1.0F);
      this.host.renderer.drawSegment(canvas, x2, y2, left, (int)(y2 - (x2 - left) * gradient), this.colors, 1.0F);
      return;
    }
    this.host.renderer.drawSegment(canvas, x0, y0, right, (int)(y0 + (right - x0) * gradient), this.colors, 1.0F);
    this.host.renderer.drawSegment(canvas, x1, y1, right, (int)(y1 + (right - x1) * gradient), this.colors, 1.0F);
    this.host.renderer.drawSegment(canvas, x2, y2, right, (int)(y2 + (right - x2) * gradient), this.colors, 1.0F);
  }
  
  @Override
  public void draw(Canvas canvas)
  {
    bounds = this.host.getPlotArea();
    this.host.renderer.getBounds();
    if (this.points[2] == null)
    {
      // Mark the points placed so far with a cross.
      if (this.points[0] != null)
      {
        int x = indexToX(toIndex(this.points[0].first));
        int y = toY(this.points[0].second);
        // Each cross is two diagonals running from 5 pixels before the point to 6 pixels after it.
        this.host.renderer.drawSegment(canvas, x - 5, y + 5, x + 6, y - 6, this.colors, 1.0F);
        this.host.renderer.drawSegment(canvas, x - 5, y - 5, x + 6, y + 6, this.colors, 1.0F);
      }
      if (this.points[1] != null)
      {
        int x = indexToX(toIndex(this.points[1].first));
        int y = toY(this.points[1].second);
        this.host.renderer.drawSegment(canvas, x - 5, y + 5, x + 6, y - 6, this.colors, 1.0F);
        this.host.renderer.drawSegment(canvas, x - 5, y - 5, x + 6, y + 6, this.colors, 1.0F);
      }
      return;
    }
    canvas.save();
    // The clip cuts the lines and labels at the plot area when their computed end y falls above or
    // below it.
    canvas.clipRect(bounds.left, bounds.top, bounds.right, bounds.top + bounds.height());
    int index0 = toIndex(this.points[0].first);
    int x0 = indexToX(index0);
    int y0 = toY(this.points[0].second);
    int index1 = toIndex(this.points[1].first);
    int x1 = indexToX(index1);
    int y1 = toY(this.points[1].second);
    int index2 = toIndex(this.points[2].first);
    int x2 = indexToX(index2);
    int y2 = toY(this.points[2].second);
    drawFanLines(canvas, x0, y0, x1, y1, x2, y2);
    this.host.renderer.drawRectOutline(canvas, x0 - 2, y0 - 2, 5.0F, 5.0F, this.colors);
    this.host.renderer.drawRectOutline(canvas, x1 - 2, y1 - 2, 5.0F, 5.0F, this.colors);
    this.host.renderer.drawRectOutline(canvas, x2 - 2, y2 - 2, 5.0F, 5.0F, this.colors);
    if (this.selected)
    {
      // Handles are handleSize squares around the point shifted 2 pixels up and left, matching the
      // small boxes.
      this.host.renderer.drawRectOutline(canvas, x0 - 2 - handleSize / 2, y0 - 2 - handleSize / 2, handleSize, handleSize, this.colors);
      this.host.renderer.drawRectOutline(canvas, x1 - 2 - handleSize / 2, y1 - 2 - handleSize / 2, handleSize, handleSize, this.colors);
      this.host.renderer.drawRectOutline(canvas, x2 - 2 - handleSize / 2, y2 - 2 - handleSize / 2, handleSize, handleSize, this.colors);
      drawValueLabel(canvas, x0, y0, index0, "" + this.points[0].second);
      drawValueLabel(canvas, x1, y1, index1, "" + this.points[1].second);
      drawValueLabel(canvas, x2, y2, index2, "" + this.points[2].second);
    }
    canvas.restore();
  }
  
  @Override
  public String getName()
  {
    return "앤드류스피치포크";
  }
  
  @Override
  public boolean hitTest(Point point)
  {
    // No hit is possible until all three points are placed.
    if (this.points[2] == null) {
      return false;
    }
    // Points are tried in order 0 to 2, so where handles overlap, the earlier point wins.
    int index = 0;
    while (index < this.points.length)
    {
      int x = toX(this.points[index].first);
      int y = toY(this.points[index].second) - 2;
      // Rect.contains counts the left and top edges in and the right and bottom edges out. For
      // example, handleSize 10, x 100 and shifted y 50 give a hit box from (93, 45) to (103, 55).
      Rect rect = new Rect(x - 2 - handleSize / 2, y - handleSize / 2, x - 2 + handleSize - handleSize / 2, y - handleSize / 2 + handleSize);
      if (rect.contains(point.x, point.y))
      {
        // dragIndex is 1-based here: 1 to 3 for the three points.
        this.dragIndex = (index + 1);
        return true;
      }
      index += 1;
    }
    return false;
  }
}
