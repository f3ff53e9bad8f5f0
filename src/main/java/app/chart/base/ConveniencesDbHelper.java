/*
 * Opens an SQLite database file named after the caller's name with ".db" added, and creates one
 * table with an autoincrement id and two text columns. The schema version comes from
 * ChartUtil.databaseVersion.
 */
package app.chart.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.chart.ui.ChartUtil;

public class ConveniencesDbHelper extends SQLiteOpenHelper {
  private String tableName = "ConveniencesSave";

  /**
   * The table is named after dbName too; the default table name is kept only when dbName is null.
   */
  public ConveniencesDbHelper(Context context, String dbName) {
    super(context, dbName + ".db", null, ChartUtil.databaseVersion);
    if (dbName != null) {
      tableName = dbName;
    }
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE " + tableName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,  data TEXT, analtooldata TEXT);");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    ChartUtil.showToast(ChartUtil.activity, "onUpgrade");
    // On any version change the table is dropped and recreated, so every stored row is discarded
    // rather than migrated.
    db.execSQL("DROP TABLE IF EXISTS " + tableName);
    onCreate(db);
  }
}
