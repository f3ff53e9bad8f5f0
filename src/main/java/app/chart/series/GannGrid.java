package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import app.chart.host.ChartHost;
import app.chart.ui.DoublePair;

/**
 * Single-anchor grid of angled lines placed every spacing indices. Each line runs up and down to
 * both plot edges.
 */
public class GannGrid extends BaseTool {
	double angle;
	int spacing;

	public GannGrid(ChartHost host) {
	    super(host);
	    angle = 45; // 기본 각도
	    spacing = 20; // 기본 간격
	    pointCount = 1;
	    points = new DoublePair[pointCount];
	    prevPoints = new DoublePair[pointCount];
	  }

	  private void drawGrid(Canvas canvas, int startX, int startY) {
	      int dataSize = host.data.getCount();

	      // Aligns the grid to the passed value modulo spacing, and draw passes the anchor's data
	      // index. For example, index 47 with spacing 20 gives 7, so lines fall at -53, -33, ...,
	      // 47, 67 and onward.
	      int spaceCount =startX % spacing;
	      int right = bounds.left + bounds.width();

	      double slope =  Math.tan(angle * Math.PI / 180);
	      // Starts three spacings before the data and ends three spacings past it, so lines whose
	      // origins are off-chart still cross the visible area.
	      int extraSpace = spacing * 3; // 왼쪽으로 확장할 공간

	      for(int i = spaceCount  -extraSpace; i < dataSize + extraSpace ; i+= spacing) {
	        int x = indexToX(i);
	        // The right-hand pair of lines rises and falls by this much on its way to the right
	        // edge.
	        double length = Math.abs(right - x) * slope;

	        // 우측 상단
	        host.renderer.drawSegment(canvas, x,  startY, right, (int)(startY - length), colors, 1);
	        // 우측 하단
	        host.renderer.drawSegment(canvas, x,  startY, right, (int)(startY + length), colors, 1);
	        // 좌측 상단
	        length = (x - bounds.left) * -slope;
	        host.renderer.drawSegment(canvas, bounds.left,  (int)(startY - length), x, (int)(startY ), colors, 1);
	        // 좌측 하단
	        host.renderer.drawSegment(canvas, bounds.left,  (int)(startY + length), x, (int)(startY ), colors, 1);

	      }
	    }

	  @Override
	  public void draw(Canvas canvas) {
	    bounds = host.getPlotArea();
	    host.renderer.getBounds();
	    if(points[0] == null) return;

	    int startIndex = toIndex(points[0].first);
	    int startX = indexToX(startIndex);
	    int startY = toY(points[0].second);

	    canvas.save();
	    canvas.clipRect(bounds.left, bounds.top,
	        bounds.left + bounds.width(),
	        bounds.top + bounds.height());

	    // 기본 포인트
	    host.renderer.drawRectOutline(canvas, startX - 2, startY - 2, 5, 5, colors);
	    drawGrid(canvas, startIndex, startY);

	    if(selected ) {
	      host.renderer.drawRectOutline(canvas, startX - 2 - handleSize/2,
	          startY - 2 - handleSize/2, handleSize, handleSize, colors);
	    }
	    canvas.restore();
	  }

	  @Override
	  public String getName() {
	    return "갠그리드";
	  }

	  @Override
	  public boolean hitTest(Point point) {
	    if(points[0] == null) return false;

	    int startX = toX(points[0].first);
	    int startY = toY(points[0].second);


	    Rect startRect = new Rect(startX - 2 - handleSize/2, startY - 2 - handleSize/2,
	        startX - 2 - handleSize/2 + handleSize,
	        startY - 2 - handleSize/2 + handleSize);

	    // Besides the handle, a band 10 px high along the anchor's y, starting just left of the
	    // plot area, also counts as a hit. It uses bounds as set by the last draw.
	    Rect gridRect = new Rect(bounds.left - 2 - handleSize/2, startY - 2 - handleSize/2,
	        bounds.left - 2 - handleSize/2 + bounds.left + bounds.width() ,
	        startY - 2 - handleSize/2 + 10);

	    if(startRect.contains(point.x, point.y) ||
	       gridRect.contains(point.x, point.y)) {
	      // Both areas report dragIndex 0, so this tool is only ever moved as a whole.
	      dragIndex = 0;
	      return true;
	    }

	    return false;
	  }
	}
