/*
 * Draws a five-leg zigzag from two anchors. The first leg joins the anchors. The other three
 * vertices are derived from pixel displacements using the fixed ratios 0.382 (retracementPoint)
 * and 1.618 (extensionPoint). Only the two anchors are stored, so the derived vertices are
 * recomputed on every draw and follow zoom and scroll. hitTest reacts only to the two anchor
 * handles and the first leg, setting dragIndex to 1, 2 or 0.
 */
package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import app.chart.host.ChartHost;
import app.chart.ui.DoublePair;
import app.chart.ui.ThemeColors;

public class ElliottWave extends BaseTool {


	public ElliottWave(ChartHost host) {
		super(host);
	    pointCount = 2;
	    points = new DoublePair[pointCount];
	    prevPoints = new DoublePair[pointCount];
	}

	@Override
	public void draw(Canvas canvas) {
		if(host == null) return;

	        bounds = host.getPlotArea();
	        host.renderer.getBounds();
	        if(points[1] == null) return;

	        // 점들을 픽셀 좌표로 변환
	        int startIndex = toIndex(points[0].first);
	        int startX = indexToX(startIndex);
	        int startY = toY(points[0].second);

	        int endIndex = toIndex(points[1].first);
	        int endX = indexToX(endIndex);
	        int endY = toY(points[1].second);

	        // 그리기 영역 클리핑
	        canvas.save();
	        canvas.clipRect(bounds.left, bounds.top,
	            bounds.left + bounds.width(),
	            bounds.top + bounds.height()
	        );

	        // 첫 번째 파동선 (상승 파동)
	        host.renderer.drawSegment(canvas, startX, startY, endX, endY, ThemeColors.leafGreen, 1);
	        
	        // 첫 번째 파동의 변위
	        int deltaX = endX - startX;
	        int deltaY = endY - startY;
	        
	        // 1차 되돌림 (몸체)
	        Point body = retracementPoint(deltaX, deltaY, endX, endY);
	        host.renderer.drawSegment(canvas, endX, endY, body.x, body.y, ThemeColors.leafGreen, 1);
	        
	        // 1차 연장 (상승)
	        Point ext1 = extensionPoint(deltaX, deltaY, body.x, body.y);
	        host.renderer.drawSegment(canvas, body.x, body.y, ext1.x, ext1.y, ThemeColors.leafGreen, 1);
	        
	        // 2차 되돌림 (조정)
	        Point adjust = retracementPoint(ext1.x - body.x, ext1.y - body.y, ext1.x, ext1.y);
	        host.renderer.drawSegment(canvas, ext1.x, ext1.y, adjust.x, adjust.y, ThemeColors.leafGreen, 1);
	        
	        // 2차 연장 (상승)
	        Point ext2 = extensionPoint(deltaX, deltaY, adjust.x, adjust.y);
	        host.renderer.drawSegment(canvas, adjust.x, adjust.y, ext2.x, ext2.y, ThemeColors.leafGreen, 1);

	        // 포인트 표시
	        host.renderer.drawRect(canvas, startX - 5, startY - 2, 5, 5, colors, 1);
	        host.renderer.drawRect(canvas, endX - 5, endY - 2, 5, 5, colors, 1);

	        // 라벨 표시
	        drawValueLabel(canvas, startX, startY, startIndex, "" + points[0].second);
	        drawValueLabel(canvas, endX, endY, endIndex, "" + points[1].second);

	        // 선택된 경우 핸들 표시
	        if (selected) {
	            host.renderer.drawRectOutline(canvas, startX - 2 - handleSize/2,
	                startY - 2 - handleSize/2, handleSize, handleSize, colors);
	            host.renderer.drawRectOutline(canvas, endX - 2 - handleSize/2,
	                endY - 2 - handleSize/2, handleSize, handleSize, colors);
	        }

	        canvas.restore();
	}

	@Override
	public String getName() {
		return "엘리어트파동선";
	}

	@Override
	public boolean hitTest(Point point) {
		if(points[1] == null) return false;

	      int startX = toX(points[0].first);
	      int endX = toX(points[1].first);
	      int startY = toY(points[0].second);
	      int endY = toY(points[1].second);

	      Rect r1 = new Rect(startX - 2 - handleSize/2, startY - handleSize/2,
	              startX - 2 - handleSize/2 + handleSize, startY - handleSize/2 + handleSize);
	      Rect r2 = new Rect(endX - 2 - handleSize/2, endY - handleSize/2,
	              endX - 2 - handleSize/2 + handleSize, endY - handleSize/2 + handleSize);

	      if(r1.contains(point.x, point.y)) {
	          dragIndex = 1;
	          return true;
	      }
	      if(r2.contains(point.x, point.y)) {
	          dragIndex = 2;
	          return true;
	      }
	      if(isNearSegment(point, startX, startY, endX, endY, false)) {
	          dragIndex = 0;
	          return true;
	      }

	      return false;
	}
	
	/**
	 * The (int) casts truncate toward zero, so 1.618 * -100 gives -161, not -162.
	 */
	public Point extensionPoint(int dx, int dy, int x, int y) {
		return new Point( x + (int)(1.618 * dx) , y + (int)(1.618 * dy));
	}
	/**
	 * Unlike extensionPoint, the y term is subtracted, flipping the vertical direction while x
	 * keeps going the same way.
	 */
	public Point retracementPoint(int dx, int dy, int x, int y) {
		return new Point(x + (int) (0.382 * dx) , y - (int)(0.382 * dy));
	}

}
