/*
 * Drives the collection screen end to end. Idioms, a story and an inscription are first collected
 * through their pages' toolbar action. The collection screen's three tabs then list them, open
 * them in collection mode and delete them. Each step begins at the main menu through the Screens
 * helpers. A deletion is confirmed by counting rows in the matching mydict.db table before and
 * after.
 */
package your.leellc.album.idomdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static your.leellc.album.idomdict.Screens.*;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import state.AppState;

/** My collection: its tabs, the collected pages and deleting from them. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    /**
     * Tapping the first toolbar action adds the page to the collection, and finishing the page
     * keeps it from staying open.
     */
    static void collect(Activity page) {
        tapAction(page);
        page.finish();
    }

    /** Opens the collected row with this title, checks the page, deletes it there and returns. */
    static void openAndDelete(Activity history, String title, String pageTitle, String table) {
        Activity page = tap(history, title);
        // Counted after the page opens but before the tap, so the tap must lower the count by
        // exactly one.
        long before = collected(page, table);
        assertEquals(pageTitle, title(page));
        assertEquals("刪除", action(page));
        tapAction(page);
        assertTrue(page.isFinishing());
        assertEquals(before - 1, collected(page, table));
        // Hands the collection screen the result that a finished page returns; the test then
        // expects its list to come back without the deleted row.
        shadowOf(history).receiveResult(new Intent(history, page.getClass()), Activity.RESULT_OK, null);
    }

    @Test
    public void collectedPagesOpenInCollectionModeAndDeleteRemovesThem() {
        collect(idiom("守株待兔"));
        collect(idiom("水滴石穿"));
        collect(tap(open("成語故事"), "莫須有"));
        collect(tap(open("常用題辭"), "德範長存"));

        Activity history = open("我的收藏");
        ViewGroup tabs = history.findViewById(R.id.tabs);
        // Newest first: 守株待兔 was collected before 水滴石穿, yet 水滴石穿 comes first.
        assertEquals(Arrays.asList("水滴石穿", "守株待兔"), rows(history));
        // Listing the rows again must close the cursor that was shared before, so the old cursor
        // is not left open.
        Cursor bound = AppState.cursor;
        rows(history);
        assertTrue(bound.isClosed());
        Activity page = tap(history, "守株待兔");
        // A page opened from the collection still gets its related-idiom links and its distinction
        // section.
        assertEquals("刻舟求劍|", IdiomPageTest.links(page, R.id.txtSimilar));
        assertTrue(text(page, R.id.txtMsg).contains("【分辨 守株待兔｜刻舟求劍】"));
        openAndDelete(history, "水滴石穿", "我的收藏 成語詞典", "dicts");
        assertEquals(Arrays.asList("守株待兔"), rows(history));

        // Tab 1 holds stories; once its only story is deleted, the empty hint shows in place of
        // the list.
        tabs.getChildAt(1).performClick();
        assertEquals(Arrays.asList("莫須有"), rows(history));
        openAndDelete(history, "莫須有", "我的收藏 成語故事", "story");
        assertTrue(shown(history, R.id.txtEmptyHint));
        assertFalse(shown(history, R.id.recycler_view));

        tabs.getChildAt(2).performClick();
        assertEquals(Arrays.asList("德範長存"), rows(history));
        openAndDelete(history, "德範長存", "我的收藏 常用題辭", "inscript");
        assertTrue(shown(history, R.id.txtEmptyHint));
    }

    @Test
    public void emptyCollectionShowsTheHintOnEveryTab() {
        Activity history = open("我的收藏");
        ViewGroup tabs = history.findViewById(R.id.tabs);
        // Clicking tabs 0 to 2 in turn checks that each category shows the hint when empty.
        for (int i = 0; i < 3; i++) {
            tabs.getChildAt(i).performClick();
            assertTrue(shown(history, R.id.txtEmptyHint));
            assertFalse(shown(history, R.id.recycler_view));
        }
        assertEquals("收藏裡還沒有資料", text(history, R.id.txtEmptyHint));
    }
}
