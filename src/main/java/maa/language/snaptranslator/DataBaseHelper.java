package maa.language.snaptranslator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Translation history of the text screen, table data1. Each table lives in its own database file
 * named after it. Column 0 is the row id; columns 1 to 4 are the source text, the translation, the
 * date and the time.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private final String table;

    public DataBaseHelper(Context context) {
        this(context, "data1");
    }

    protected DataBaseHelper(Context context, String table) {
        super(context, table + ".db", null, 1);
        this.table = table;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, srctext TEXT, text TEXT, date TEXT, time TEXT)");
    }

    /**
     * There is only version 1, so nothing is ever upgraded.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns whether the row went in.
     */
    public boolean insertData(String srctext, String text, String date, String time) {
        ContentValues values = new ContentValues();
        values.put("srctext", srctext);
        values.put("text", text);
        values.put("date", date);
        values.put("time", time);
        return getWritableDatabase().insert(table, null, values) != -1;
    }

    public void deleteAllData() {
        getWritableDatabase().delete(table, null, null);
    }

    /**
     * Runs the given query as it is and returns its cursor.
     */
    public Cursor getAll(String sql) {
        return getReadableDatabase().rawQuery(sql, null);
    }
}
