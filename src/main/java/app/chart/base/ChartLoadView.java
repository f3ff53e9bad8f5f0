/*
 * Builds the popup that lists saved chart setups. The constructor inflates the chart_load layout,
 * sizes it to 280 by 338 dp, and fills the header and list through three overridable steps:
 * getTitle, createAdapter and query. Subclasses change only the title and the row adapter. Because
 * these hooks run inside the constructor, before any subclass field initialisers, an override must
 * not rely on such fields.
 */
package app.chart.base;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.chart.comp.ChartCellAdapter;
import app.chart.ui.ChartUtil;
import app.chart.ui.ThemeColors;

/**
 * Popup view listing the saved chart setups (the rows of the engine's dbName table) by name; a tap
 * on a name loads that setup.
 */
public class ChartLoadView extends View {

	public RelativeLayout parentLayout;
	LinearLayout loadLayout;
	ListView listView;
	ChartDbHelper helper;

	public ChartLoadView(Context context, RelativeLayout parentLayout) {
		super(context);
		this.parentLayout = parentLayout;
		// The layout, and every view that findView returns, is looked up by resource name at run
		// time, so renaming a resource breaks it without a compile error.
		loadLayout = (LinearLayout) LayoutInflater.from(context).inflate(context.getResources().getIdentifier("chart_load", "layout", context.getPackageName()), null);
		loadLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) ChartUtil.dpToPx(280), (int) ChartUtil.dpToPx(338)));
		TextView title = (TextView) findView("popup_header_title");
		title.setTextColor(ThemeColors.getPalette().get(13));
		title.setText(getTitle());
		listView = (ListView) findView("chartload_list");
		listView.setAdapter(createAdapter(context, query()));
		parentLayout.addView(loadLayout);
		ChartUtil.applyTypeface(loadLayout);
	}

	String getTitle() {
		return "차트 불러오기";
	}

	CursorAdapter createAdapter(Context context, Cursor cursor) {
		return new ChartCellAdapter(context, cursor);
	}

	/**
	 * All saved setups, in the order they were saved.
	 */
	Cursor query() {
		String name = ChartUtil.chartEngine.dbName;
		// The helper is made on the first query and then reused, so a later refresh of the list
		// reads through the same helper.
		if (helper == null) helper = new ChartDbHelper(getContext(), name);
		return helper.getWritableDatabase().rawQuery("SELECT * FROM " + name, null);
	}

	View findView(String name) {
		return loadLayout.findViewById(getContext().getResources().getIdentifier(name, "id", getContext().getPackageName()));
	}
}
