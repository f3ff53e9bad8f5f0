/*
 * Keeps last-saved comparison data in one table of text columns whose name matches the database
 * file name minus ".db", defaulting to Comparelastsavedata when no name is given.
 */
package app.chart.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.chart.ui.ChartUtil;

public class CompareLastSaveDbHelper extends SQLiteOpenHelper {

	private String tableName = "Comparelastsavedata";

	public CompareLastSaveDbHelper(Context context, String tablenm) {
		super(context, tablenm + ".db", null, ChartUtil.databaseVersion);

		if (tablenm != null)
			tableName = tablenm;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

         db.execSQL("CREATE TABLE " + tableName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,  data TEXT, dataTypeName TEXT, valueOfMin TEXT);");
	}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ChartUtil.showToast(ChartUtil.activity, "onUpgrade");

        // Any version change drops the table and recreates it empty, discarding all saved rows.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(db);
    }
}
