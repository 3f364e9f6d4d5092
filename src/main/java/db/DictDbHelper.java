/*
 * Keeps the user's collection in mydict.db, which SQLiteOpenHelper creates on first open. onCreate
 * then makes three tables of the same shape, and the tests count their rows by table name.
 */
package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The user's collection: the ids of the collected idioms (dicts), stories (story) and
 * inscriptions (inscript).
 */
public class DictDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "mydict.db";

    public DictDbHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The loop gives all three tables identical columns, so code can pick a table by name
        // alone.
        for (String table : new String[]{"dicts", "story", "inscript"}) {
            db.execSQL("CREATE TABLE " + table
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, memo TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
