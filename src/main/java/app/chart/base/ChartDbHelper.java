/*
 * Keeps saved chart settings in one SQLite table whose name matches the database file name minus
 * ".db", defaulting to localTable when no name is given. The schema version comes from
 * ChartUtil.databaseVersion, and an upgrade either rebuilds the table or adds the baseLine column.
 */
package app.chart.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.chart.ui.ChartUtil;

public class ChartDbHelper extends SQLiteOpenHelper {

	private String tableName = "localTable";

	public ChartDbHelper(Context context, String name) {
		super(context, name + ".db", null, ChartUtil.databaseVersion);
		if (name != null)
			tableName = name;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	    db.execSQL("CREATE TABLE " + tableName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,  divideinfo TEXT, verinfo TEXT, savedate TEXT, userid TEXT, userip TEXT, codename TEXT, title TEXT, detail TEXT, fileName TEXT, symbol TEXT, lcode TEXT, apCode TEXT, dataTypeName TEXT, count TEXT, viewCount TEXT, valueOfMin TEXT, jipyodata TEXT, periodConfig TEXT, analInfo TEXT, chartMode int, market int, bunPeriodList TEXT, ticPeriodList TEXT, marketName TEXT, saveTitleName TEXT, barTypeStr TEXT, baseLine TEXT);");
	}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ChartUtil.showToast(ChartUtil.activity, "onUpgrade " + oldVersion + "/" + newVersion);
	    // Targets of version 11 or lower drop and rebuild the table, losing every stored row;
	    // newer targets keep the rows and only add baseLine.
	    if (newVersion <= 11) {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            onCreate(db);
        } else if(newVersion > 11) {
            String sql;
            db.beginTransaction();
            try {
                // A table first made by onCreate already has baseLine, so this ALTER fails there
                // and the catch still lets the transaction commit.
                sql = "ALTER TABLE " + tableName + " ADD COLUMN baseLine TEXT";
                db.execSQL(sql);
            } catch(Exception e) {
                // the column may already exist
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }
}
