package app.chart.base;

import android.content.Context;

/**
 * Database of the baseline (기준선) settings: the one-text-column table of SaveDatabaseHelper.
 */
public class BaselineSettingDbHelper extends SaveDatabaseHelper {

	public BaselineSettingDbHelper(Context context, String tableName) {
		super(context, tableName);
	}
}
