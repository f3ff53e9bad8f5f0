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
	    anchors = new DoublePair[pointCount];
	  }

	  private void drawGrid(Canvas canvas, int startX, int startY) {
	      int dataSize = host.data.getSize();

	      // Aligns the grid to the passed value modulo spacing, and draw passes the anchor's data
	      // index. For example, index 47 with spacing 20 gives 7, so lines fall at -53, -33, ...,
	      // 47, 67 and onward.
	      int spaceCount =startX % spacing;
	      int right = plotArea.left + plotArea.width();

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
	        host.renderer.drawSegment(canvas, x,  startY, right, (int)(startY - length), color, 1);
	        // 우측 하단
	        host.renderer.drawSegment(canvas, x,  startY, right, (int)(startY + length), color, 1);
	        // 좌측 상단
	        length = x * -slope;
	        host.renderer.drawSegment(canvas, plotArea.left,  (int)(startY - length), x, (int)(startY ), color, 1);
	        // 좌측 하단
	        host.renderer.drawSegment(canvas, plotArea.left,  (int)(startY + length), x, (int)(startY ), color, 1);

	      }
	    }

	  @Override
	  public void draw(Canvas canvas) {
	    plotArea = host.getPlotArea();
	    host.renderer.getBounds();
	    if(points[0] == null) return;

	    int startIndex = toIndex(points[0].first);
	    int startX = indexToX(startIndex);
	    int startY = toY(points[0].second);

	    canvas.save();
	    canvas.clipRect(plotArea.left, plotArea.top,
	        plotArea.left + plotArea.width(),
	        plotArea.top + plotArea.height());

	    // 기본 포인트
	    host.renderer.drawRectOutline(canvas, startX - 2, startY - 2, 5, 5, color);
	    drawGrid(canvas, startIndex, startY);

	    if(selected ) {
	      host.renderer.drawRectOutline(canvas, startX - 2 - handleSize/2,
	          startY - 2 - handleSize/2, handleSize, handleSize, color);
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
	    // plot area, also counts as a hit. It uses plotArea as set by the last draw.
	    Rect gridRect = new Rect(plotArea.left - 2 - handleSize/2, startY - 2 - handleSize/2,
	        plotArea.left - 2 - handleSize/2 + plotArea.left + plotArea.width() ,
	        startY - 2 - handleSize/2 + 10);

	    if(startRect.contains(point.x, point.y) ||
	       gridRect.contains(point.x, point.y)) {
	      // Both areas report hitHandle 0, so this tool is only ever moved as a whole.
	      hitHandle = 0;
	      return true;
	    }

	    return false;
	  }
	}
