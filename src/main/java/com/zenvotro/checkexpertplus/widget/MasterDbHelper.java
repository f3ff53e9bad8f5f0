/*
 * Opens a fixed SQLite file under the app's files directory and runs parameterized searches over
 * its search table. open must run before either search method, because both read the database
 * field that only open sets. A second openDatabase call while that field is set fails. Both
 * searches return raw Cursors that the caller is expected to close, and close assumes a successful
 * open.
 */
package com.zenvotro.checkexpertplus.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.LOG;

public class MasterDbHelper {
    protected SQLiteDatabase database = null;
    protected Context context = null;

    public MasterDbHelper(Context context) {
        this.context = context;
    }

    /**
     * The path is always bin/Assets/master.sqlite under getFilesDir, and openOrCreateDatabase
     * creates an empty file if none exists. When cb is given, the plugin callback gets success or
     * error before the method returns or rethrows.
     */
    private SQLiteDatabase openDatabase(String dbName, boolean clearOnFirstRun, CallbackContext cb) throws Exception {
        try {
            if (this.database != null) {
                if (cb != null) cb.error("database already open");
                throw new Exception("database already open");
            }

            File dbFile = new File(context.getFilesDir().getPath() + "/bin/Assets/master.sqlite");
            LOG.v("info","Open sqlite db: " + dbFile.getAbsolutePath());

            SQLiteDatabase mydb = SQLiteDatabase.openOrCreateDatabase(dbFile, null);

            if (cb != null) cb.success(); // Plugin Response
            return mydb;
        } catch (SQLiteException e) {
            if (cb != null) cb.error("can't open database " + e);
            throw e;
        }
    }


    public void close() {
        this.database.close();
    }

    /**
     * Failures are printed and swallowed, so database stays null and the next search or close
     * throws NullPointerException.
     */
    public void open(String path) {
        try {
            this.database = this.openDatabase("master.sqlite", false, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The user's text is wrapped as "%q%", so any % or _ it contains acts as a LIKE wildcard, and
     * a null q becomes "%null%".
     */
    public Cursor searchByKeyword(String markets, String q) {

        // 검색어와 시장 구분은 바인딩 인자로 전달
        String like = "%" + q + "%";
        // One placeholder is built per market. For example, "'KOSPI', 'KOSDAQ'" yields two values,
        // the clause "in (?,?)" and five arguments in all.
        String[] marketValues = splitMarkets(markets);
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < marketValues.length; i++) {
            if (i > 0) placeholders.append(",");
            placeholders.append("?");
        }
        StringBuffer query = new StringBuffer()
                .append("SELECT market, scode, fname, sname FROM search")
                .append(" WHERE (fname LIKE ? OR sname LIKE ? OR scode LIKE ?)")
                .append(" AND market in (" + placeholders + ");");

        // The first three arguments bind the three LIKE placeholders in order, and the market
        // values follow. This must match the placeholder order in the query.
        String[] args = new String[3 + marketValues.length];
        args[0] = like;
        args[1] = like;
        args[2] = like;
        System.arraycopy(marketValues, 0, args, 3, marketValues.length);

        Cursor c = this.database.rawQuery(query.toString(), args);
        return c;
    }

    /**
     * Accepts a comma list written in SQL-literal style and strips one pair of matching quotes
     * from each item, undoing doubled quotes. For example, "'A''B'" becomes A'B. Null or blank
     * input gives an empty array.
     */
    private static String[] splitMarkets(String markets) {
        if (markets == null || markets.trim().length() == 0) {
            return new String[0];
        }
        String[] parts = markets.split(",");
        for (int i = 0; i < parts.length; i++) {
            String v = parts[i].trim();
            if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
                v = v.substring(1, v.length() - 1).replace("''", "'");
            } else if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                v = v.substring(1, v.length() - 1).replace("\"\"", "\"");
            }
            parts[i] = v;
        }
        return parts;
    }

    public Cursor searchByCode(String code) {

        StringBuffer query = new StringBuffer()
                .append("SELECT scode,fname FROM search")
                .append(" WHERE scode = ?;");

        // String.valueOf turns a null code into the text "null" rather than binding SQL NULL.
        Cursor c =  this.database.rawQuery(query.toString(), new String[]{String.valueOf(code)});
        return c;
    }
}
