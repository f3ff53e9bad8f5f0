/*
 * Draws a fan of rays from one anchor to the right edge of the plot area. Each ray is at a fixed
 * angle from the horizontal, taken from angles. The reversed flag, set through setReversed,
 * mirrors the rays below the anchor and also changes the name getName returns. Only the anchor
 * handle is hit-testable.
 */
package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import app.chart.host.ChartHost;
import app.chart.ui.DoublePair;

public class GannFan extends BaseTool{
	/**
	 * Angles are in degrees, steepest first; 45 gives a rise equal to the horizontal run.
	 */
	double angles[] = {82.5,75.0,71.25,63.75,45.0,26.25,18.75,15.0,7.5};
	boolean reversed;
	
	public GannFan(ChartHost host) {
	    super(host);
	    pointCount = 1;
	    points = new DoublePair[pointCount];
	    prevPoints = new DoublePair[pointCount];
	    reversed = false;
	}
	private void drawFan(Canvas canvas, int x, int y) {
        // Despite its name, this holds the x of the plot area's right edge, where every ray ends.
        int width = bounds.left + bounds.width();
        int dx = Math.abs(width - x);
        
        for (int i = 0; i < angles.length; i++) {
            // The rise is the horizontal run times tan(angle). For example, a run of 200 px at 45
            // degrees ends about 200 px above the anchor.
            double length = dx * Math.tan(angles[i] * Math.PI / 180);
           
            // Screen y grows downward, so a negated length puts the ray's end below the anchor.
            if(reversed) length *= -1;
            
                host.renderer.drawSegment(canvas, x, y, width, 
                    (int)(y - length), colors, 1);
            
            
        }
    }
	    @Override
	    public void draw(Canvas canvas) {
	        bounds = host.getPlotArea();
	        host.renderer.getBounds();
	        // Nothing is drawn until the single anchor is placed.
	        if (points[0] == null) return;
	        
	        int index = toIndex(points[0].first);
	        int startX = indexToX(index);
	        int startY = toY(points[0].second);
	        
	        canvas.save();
	        canvas.clipRect(bounds.left, bounds.top, 
	            bounds.left + bounds.width(), 
	            bounds.top + bounds.height());
	        
	        // 팬 그리기
	        drawFan(canvas, startX, startY);
	        
	        // 시작점 핸들
	        host.renderer.drawRectOutline(canvas, startX - 2, startY - 2, 5, 5, colors);
	        
	        // 가격 레이블
	        drawValueLabel(canvas, startX, startY, index, ""+points[0].second);
	        
	        if (selected) {
	            // 핸들 표시
	            host.renderer.drawRectOutline(canvas, startX - 2 - handleSize/2, 
	                startY - 2 - handleSize/2, handleSize, handleSize, colors);
	        }
	        
	        canvas.restore();
	    }
	@Override
	public String getName() {
		return reversed ? "하향갠팬" : "갠팬";
	}

	@Override
	public boolean hitTest(Point point) {
	    if (points[0] == null) return false;
	    
	    int x = toX(points[0].first);
	    int y = toY(points[0].second);
	    
	    Rect startHandle = new Rect(x - 2 - handleSize/2, y - 2 - handleSize/2,
	                              x - 2 - handleSize/2 + handleSize,
	                              y - 2 - handleSize/2 + handleSize);
	    
	    if (startHandle.contains(point.x, point.y)) {
	        // With one anchor, a hit on its handle reports 1, and there is no whole-tool case.
	        dragIndex = 1;
	        return true;
	    }
	    
	    return false;
	}
	/**
	 * 하향 팬 설정
	 */
	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

}
