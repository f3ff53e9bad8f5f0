package piechart.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import app.chart.adapter.BaseSliceAdapter;
import app.chart.ui.ChartUtil;

/**
 * A spider chart of the adapter's items, fed as the pie is (setAdapter): one axis for each,
 * clockwise from the top in its colour with its name at the end, and the polygon of the values
 * (each its part of the largest value along its axis) in the first item's colour.
 */
public class SpiderChartView extends PieChartView {

	public SpiderChartView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		BaseSliceAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		int count = adapter.getCount();
		float max = BarChartView.largest(adapter);
		float x = getWidth() / 2f, y = getHeight() / 2f, radius = Math.min(x, y) - ChartUtil.dpToPx(24);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(ChartUtil.dpToPx(1));
		paint.setTextSize(ChartUtil.dpToPx(12));
		paint.setTextAlign(Paint.Align.CENTER);
		Path polygon = new Path();
		int fill = 0;
		for (int i = 0; i < count; i++) {
			PieSliceDrawable item = adapter.configureSlice(this, null, i, 0);
			double angle = Math.toRadians(-90 + 360.0 * i / count);
			float dx = (float) Math.cos(angle), dy = (float) Math.sin(angle), r = radius * adapter.getValue(i) / max;
			paint.setColor(item.getColor());
			canvas.drawLine(x, y, x + dx * radius, y + dy * radius, paint);
			paint.setColor(Color.BLACK);
			float name = radius + ChartUtil.dpToPx(12);
			canvas.drawText(item.getText(), x + dx * name, y + dy * name + ChartUtil.dpToPx(4), paint);
			if (i == 0) {
				fill = item.getColor();
				polygon.moveTo(x + dx * r, y + dy * r);
			} else {
				polygon.lineTo(x + dx * r, y + dy * r);
			}
		}
		polygon.close();
		paint.setColor(fill);
		canvas.drawPath(polygon, paint);
	}
}
