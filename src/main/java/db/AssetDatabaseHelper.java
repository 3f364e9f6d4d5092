/*
 * Copies the bundled idiom.db from the assets into the app's database directory and opens that
 * copy read-write into a static field that other code reads. The two calls have an order:
 * createDatabase must run before openDatabase, because openDatabase passes no create flag and so
 * fails on a missing file. The SQLiteOpenHelper callbacks are empty because the tables arrive
 * inside the copied file.
 */
package db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The dictionary database (tables idiom and inscription), shipped in assets and copied to the
 * app's database path on first use.
 */
public class AssetDatabaseHelper extends SQLiteOpenHelper {
    /**
     * One name serves both as the asset to read and as the file name under the database directory.
     */
    private static final String DB_NAME = "idiom.db";
    /**
     * Stays null until openDatabase runs, and each later call replaces it.
     */
    public static SQLiteDatabase database;
    private final Context context;

    public AssetDatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    /**
     * 資料庫不存在時，由 assets 複製一份到資料庫目錄
     */
    public void createDatabase() throws IOException {
        File file = context.getDatabasePath(DB_NAME);
        // Once the copy exists it is kept, so a changed asset is not copied over it.
        if (file.exists()) {
            return;
        }
        // The database directory need not exist before the first database is opened, so it is made
        // here.
        file.getParentFile().mkdirs();
        try (InputStream input = context.getAssets().open(DB_NAME);
             OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            // Copies in 8 KB chunks until read reports no more bytes, which for a stream means -1.
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
        }
    }

    public void openDatabase() throws SQLException {
        database = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    /** The tables come with the copied file. */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
