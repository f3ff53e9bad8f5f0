/*
 * Draws a pie from a BaseSliceAdapter: setAdapter stores the adapter, empties the slice cache and
 * asks for a redraw, and onDraw walks the items clockwise from -90 degrees, which is the top on a
 * canvas. For each item, the adapter configures the slice drawable cached at the same index, or
 * builds one when none is cached. The slice is then bounded, drawn with its label, and the angle
 * moves on by its sweep. The bar and spider views reuse only the adapter storage and draw their
 * own way.
 */
package piechart.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import app.chart.adapter.BaseSliceAdapter;

import java.util.Vector;

/**
 * A pie of the adapter's slices, clockwise from the top, each slice's share of the circle being
 * its value (a fraction of 1), with its label inside it.
 */
public class PieChartView extends View {

	private BaseSliceAdapter adapter;
	/**
	 * Index-aligned with adapter positions; onDraw only appends to it, so entry i is the drawable
	 * handed back for item i on the first draw that reached it.
	 */
	private Vector<PieSliceDrawable> slices = new Vector<>();

	public PieChartView(Context context) {
		super(context);
	}

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(BaseSliceAdapter adapter) {
		this.adapter = adapter;
		slices.clear();
		invalidate();
	}

	public BaseSliceAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		// The square is the smaller inner side, centred in the other: a 400×300 view with no
		// padding gives size 300, left 50, top 0.
		int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
		int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		float angle = -90;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A cached drawable is offered for reuse, null otherwise; whatever the adapter returns
			// is what gets drawn.
			PieSliceDrawable slice = adapter.configureSlice(this, i < slices.size() ? slices.get(i) : null, i, angle);
			if (i >= slices.size()) {
				slices.add(slice);
			}
			slice.setBaseAngle(angle);
			slice.setBounds(left, top, left + size, top + size);
			slice.draw(canvas);
			slice.layoutLabel(this, getContext());
			slice.getLabelDrawable().draw(canvas);
			angle += slice.getSweepAngle();
		}
	}
}
