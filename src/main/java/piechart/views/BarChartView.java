package piechart.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.chart.adapter.BaseSliceAdapter;
import app.chart.ui.ChartUtil;

/**
 * A bar chart of the adapter's items, fed as the pie is (setAdapter): one bar for each, left to
 * right in its colour, its height its value's part of the largest value, its name under it.
 */
public class BarChartView extends PieChartView {

	public BarChartView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		BaseSliceAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		float max = largest(adapter);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(ChartUtil.dpToPx(12));
		paint.setTextAlign(Paint.Align.CENTER);
		int slot = getWidth() / adapter.getCount();
		int top = (int) ChartUtil.dpToPx(10), base = getHeight() - (int) ChartUtil.dpToPx(20);
		for (int i = 0; i < adapter.getCount(); i++) {
			PieSliceDrawable item = adapter.configureSlice(this, null, i, 0);
			paint.setColor(item.getColor());
			canvas.drawRect(slot * i + slot / 4, base - (int) ((base - top) * adapter.getValue(i) / max), slot * i + slot * 3 / 4, base, paint);
			paint.setColor(Color.BLACK);
			canvas.drawText(item.getText(), slot * i + slot / 2, getHeight() - ChartUtil.dpToPx(6), paint);
		}
	}

	/**
	 * The largest of the adapter's values.
	 */
	static float largest(BaseSliceAdapter adapter) {
		float max = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			max = Math.max(max, adapter.getValue(i));
		}
		return max;
	}
}
