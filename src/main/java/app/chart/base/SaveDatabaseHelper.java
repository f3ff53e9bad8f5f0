/*
 * Opens a SQLite database with one table of auto-numbered text rows, named after the given table.
 */
package app.chart.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.chart.ui.ChartUtil;

public class SaveDatabaseHelper extends SQLiteOpenHelper {
	private String tableName = "GijunSave";

	public SaveDatabaseHelper(Context context, String tableName) {
		// A null name yields the file "null.db" with the default table name.
		super(context, tableName + ".db", null, ChartUtil.databaseVersion);
		if (tableName != null)
			this.tableName = tableName;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + tableName
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,  data TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		ChartUtil.showToast(ChartUtil.activity, "onUpgrade");
		// Upgrading drops the table and all its rows, then rebuilds it empty.
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
		onCreate(db);
	}
}
