/*
 * Base for pie chart adapters that keeps BaseAdapter's position-based contract but swaps view
 * creation for slice configuration: subclasses give each position a value and set up its
 * PieSliceDrawable.
 */
package app.chart.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import piechart.views.PieChartView;
import piechart.views.PieSliceDrawable;

public  abstract class BaseSliceAdapter  extends BaseAdapter{

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Any caller taking the list-view path fails here, because slices are produced only
		// through configureSlice.
		throw new RuntimeException("For PieChartAdapter, use getSlice(int position, float offset, ViewGroup parent) "
				+"instead of getView(int position, View convertView, ViewGroup parent)");
	}
	/**
	 * 해당 위치 조각의 값을 돌려준다.
	 */
	public abstract float getValue(int position);
	/**
	 * 해당 위치의 조각을 설정한다. currentSlice 가 null 이면 새로 만든다.
	 */
	public abstract PieSliceDrawable configureSlice(PieChartView piechart,PieSliceDrawable currentSlice, int position, float angle);
}
