/*
 * Taps through the app the way a user does, using Robolectric. open builds a fresh main menu,
 * clicks a button and then starts the activity that the click asked for, because Robolectric only
 * records a started intent. Lists are read by asking the ListView's adapter for each row. Toolbar
 * actions are fired by item id. Collected counts come straight from mydict.db. After each start
 * and each action the main looper is drained, so posted work has finished before anything is
 * checked.
 */
package your.leellc.album.idomdict;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import db.DictDbHelper;

/** Taps through the app as a user does, from the launcher on. */
final class Screens {

    static Activity start(Class<? extends Activity> type, Intent intent) {
        // setup runs the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity menu() {
        return start(MainMenuActivity.class, new Intent());
    }

    /** The screen that the last tap on this one started. */
    static Activity next(Activity from) {
        // Takes the intent that the last tap recorded; this is null when the tap started nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            // Turns a class that cannot be loaded into a test failure.
            throw new AssertionError(e);
        }
    }

    static Button button(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Finds every view whose text contains the label, and the first one found is used.
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }

    /** Taps a main menu button and returns the screen it opens. */
    static Activity open(String label) {
        Activity menu = menu();
        button(menu, label).performClick();
        return next(menu);
    }

    static View row(Activity list, int position) {
        ListView view = list.findViewById(R.id.recycler_view);
        // Builds the row afresh from the adapter with no view to reuse, instead of reading what
        // the ListView has laid out.
        return view.getAdapter().getView(position, null, view);
    }

    static List<String> rows(Activity list) {
        List<String> titles = new ArrayList<>();
        ListView view = list.findViewById(R.id.recycler_view);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.txtDictName)).getText().toString());
        }
        return titles;
    }

    /** Taps the list row with this title and returns the page it opens. */
    static Activity tap(Activity list, String title) {
        // A title that is not in the list gives index -1, and the adapter is then asked for that
        // position.
        row(list, rows(list).indexOf(title)).performClick();
        return next(list);
    }

    static Activity idiom(String title) {
        return tap(open("成語辭典"), title);
    }

    static String title(Activity activity) {
        return activity.getActionBar().getTitle().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    static Toolbar toolbar(Activity activity) {
        return activity.findViewById(R.id.toolbar);
    }

    static String action(Activity activity) {
        // Trimmed because the action's title may carry padding spaces.
        return toolbar(activity).getMenu().getItem(0).getTitle().toString().trim();
    }

    static void tapAction(Activity activity) {
        // Fires menu item id 1, which every page here uses for its collect or delete action.
        toolbar(activity).getMenu().performIdentifierAction(1, 0);
        idle();
    }

    /** Taps the toolbar's back icon. */
    static void back(Activity activity) {
        ArrayList<View> found = new ArrayList<>();
        // The back icon has no text, so it is found by its content description.
        toolbar(activity).findViewsWithText(found, "返回", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
    }

    /** Taps 收藏 twice: the collection's table holds the page once. */
    static void collectTwice(Activity page, String table) {
        assertEquals("收藏", action(page));
        tapAction(page);
        tapAction(page);
        // A count of 1 after two taps shows the second tap added nothing.
        assertEquals(1, collected(page, table));
    }

    static long collected(Activity activity, String table) {
        // Opens a new helper on the same file the app writes, so the count includes the app's
        // latest changes.
        return DatabaseUtils.queryNumEntries(new DictDbHelper(activity).getReadableDatabase(), table);
    }
}
