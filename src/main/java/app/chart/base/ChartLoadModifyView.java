package app.chart.base;

import android.content.Context;
import android.database.Cursor;
import android.widget.CursorAdapter;
import android.widget.RelativeLayout;

import app.chart.comp.ModifyCellAdapter;

/**
 * Popup view listing the saved chart setups for editing: each row opens its name and memo for
 * change, or deletes the setup; the list reloads after a delete.
 */
public class ChartLoadModifyView extends ChartLoadView implements DataRefresher {

	public ChartLoadModifyView(Context context, RelativeLayout parentLayout) {
		super(context, parentLayout);
	}

	@Override
	String getTitle() {
		return "차트 편집";
	}

	@Override
	CursorAdapter createAdapter(Context context, Cursor cursor) {
		ModifyCellAdapter adapter = new ModifyCellAdapter(context, cursor);
		adapter.refresher = this;
		return adapter;
	}

	@Override
	public void refresh() {
		((CursorAdapter) listView.getAdapter()).changeCursor(query());
	}
}
