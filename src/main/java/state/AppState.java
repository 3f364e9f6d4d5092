package state;

import android.database.Cursor;

/**
 * What one screen hands to the next: the list's cursor, the row opened from it, and whether it
 * was opened from the user's collection.
 */
public class AppState {
    public static Cursor cursor;
    public static int position;
    public static boolean fromHistory;
}
