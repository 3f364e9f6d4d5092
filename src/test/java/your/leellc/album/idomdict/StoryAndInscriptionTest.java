/*
 * Checks the story page, the inscription list and the inscription page. The inscription list's two
 * tabs pick a category, and its spinner narrows that category. The spinner's first entry shows the
 * whole category. The spinner is read through its adapter and driven by setSelection followed by
 * idle.
 */
package your.leellc.album.idomdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static your.leellc.album.idomdict.Screens.*;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The story page, the inscription list with its tabs and spinner, and the inscription page. */
@RunWith(RobolectricTestRunner.class)
public class StoryAndInscriptionTest {

    static List<String> entries(Activity list) {
        // Each entry is read through toString on the adapter's items.
        SpinnerAdapter adapter = ((Spinner) list.findViewById(R.id.spinner)).getAdapter();
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            entries.add(adapter.getItem(i).toString());
        }
        return entries;
    }

    static void select(Activity list, int position) {
        ((Spinner) list.findViewById(R.id.spinner)).setSelection(position);
        // The looper is drained so that the selection listener runs and the list refreshes before
        // the caller reads it.
        idle();
    }

    @Test
    public void storyPageShowsGridAndParagraphsAndCollectsOnce() {
        Activity page = tap(open("成語故事"), "莫須有");
        assertEquals("成語故事", title(page));
        // A three-character title fills C to E, so 莫 is in C and 有 in E.
        assertEquals("ㄇㄛˋ\n莫", text(page, R.id.textViewnoutputC));
        assertEquals("ㄧㄡˇ\n有", text(page, R.id.textViewnoutputE));
        // The story page hides the explanation line.
        assertFalse(shown(page, R.id.txtExplain));
        // The body opens with a blank line, and its paragraphs are separated by blank lines.
        assertTrue(text(page, R.id.txtMsg).startsWith("\n【成語故事】\n南宋時，秦檜誣陷岳飛謀反，把岳飛關進牢裡。\n\n韓世忠"));
        assertTrue(text(page, R.id.txtMsg).contains("「其事體莫須有。」\n\n韓世忠說"));
        collectTwice(page, "story");
        back(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void longStoryTitleTakesOneLine() {
        Activity page = tap(open("成語故事"), "冰凍三尺，非一日之寒");
        // A ten-character story title takes the one-line layout, as on the idiom page.
        assertFalse(shown(page, R.id.tblShortWords));
        assertEquals("ㄅㄧㄥ ㄉㄨㄥˋ ㄙㄢ ㄔˇ ㄈㄟ ㄧ ㄖˋ ㄓ ㄏㄢˊ\n冰凍三尺，非一日之寒", text(page, R.id.txtLongWords));
    }

    @Test
    public void tabsAndSpinnerNarrowTheInscriptionsAndRowsOpenThem() {
        Activity list = open("常用題辭");
        ViewGroup tabs = list.findViewById(R.id.tabs);
        assertEquals(2, tabs.getChildCount());
        // The first entry covers the whole category, and the rest are its subcategories.
        assertEquals(Arrays.asList("哀輓類：全　部", "女喪", "男喪"), entries(list));
        assertEquals(Arrays.asList("德範長存", "典型在望", "慈容宛在", "母儀足式"), rows(list));
        // Entry 2, 男喪, keeps two of the four rows; entry 0 restores all four.
        select(list, 2);
        assertEquals(Arrays.asList("德範長存", "典型在望"), rows(list));
        select(list, 0);
        assertEquals(4, rows(list).size());

        tabs.getChildAt(1).performClick();
        // The looper is drained after switching tabs so the spinner and the list reload for 祝壽類.
        idle();
        assertEquals(Arrays.asList("祝壽類：全　部", "女壽", "男壽"), entries(list));
        assertEquals(Arrays.asList("壽比南山", "福壽雙全", "萱堂日永", "寶婺星輝"), rows(list));
        // Entry 1, 女壽, keeps two of the four birthday rows.
        select(list, 1);
        assertEquals(Arrays.asList("萱堂日永", "寶婺星輝"), rows(list));
        assertEquals("IndescriptDetail", tap(list, "寶婺星輝").getClass().getSimpleName());
    }

    @Test
    public void inscriptionPageShowsBopomofoAndMeaningAndCollectsOnce() {
        Activity page = tap(open("常用題辭"), "慈容宛在");
        assertEquals("題辭說明", title(page));
        String[] expected = {"ㄘˊ\n慈", "ㄖㄨㄥˊ\n容", "ㄨㄢˇ\n宛", "ㄗㄞˋ\n在"};
        // A four-character inscription fills B to E, whereas an idiom's four characters fill C to
        // F.
        int[] cells = {R.id.textViewnoutputB, R.id.textViewnoutputC, R.id.textViewnoutputD, R.id.textViewnoutputE};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], text(page, cells[i]));
        }
        assertEquals("【釋　　義】\n慈祥的容貌彷彿還在眼前。用於哀輓女性長輩。", text(page, R.id.txtExplain));
        // As with idioms, a second collect tap leaves one row in the inscript table.
        collectTwice(page, "inscript");
        back(page);
        assertTrue(page.isFinishing());
    }
}
