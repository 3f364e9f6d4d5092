/*
 * Checks the idiom page end to end. This covers the bopomofo grid or the one-line long title, the
 * explanation, the similar, antonym and synonym lines where only some titles are links, the body's
 * sections, the full-screen dialog that a link opens, and the collect action. links and follow
 * read the ClickableSpans from a line's Spanned text to find and tap those links.
 */
package your.leellc.album.idomdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static your.leellc.album.idomdict.Screens.*;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The idiom page (detail), its linked-idiom dialog and the collect action. */
@RunWith(RobolectricTestRunner.class)
public class IdiomPageTest {
    /**
     * The nine grid cells from A to I, in order; a four-character title fills C to F and leaves A
     * hidden.
     */
    static final int[] CELLS = {R.id.textViewnoutputA, R.id.textViewnoutputB, R.id.textViewnoutputC,
            R.id.textViewnoutputD, R.id.textViewnoutputE, R.id.textViewnoutputF, R.id.textViewnoutputG,
            R.id.textViewnoutputH, R.id.textViewnoutputI};

    /** The titles in a similar/antonym/synonym line that are links. */
    static String links(Activity page, int id) {
        // The cast assumes the line holds Spanned text, which only lines with spans produce.
        Spanned line = (Spanned) ((TextView) page.findViewById(id)).getText();
        StringBuilder titles = new StringBuilder();
        for (ClickableSpan span : line.getSpans(0, line.length(), ClickableSpan.class)) {
            // A '|' follows each link, so one link gives "刻舟求劍|" and a line with no links gives
            // "".
            titles.append(line.subSequence(line.getSpanStart(span), line.getSpanEnd(span))).append('|');
        }
        return titles.toString();
    }

    /** Taps the link with this title and returns the dialog it opens. */
    static Dialog follow(Activity page, int id, String title) {
        TextView line = page.findViewById(id);
        Spanned text = (Spanned) line.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(title)) {
                // Every span whose text equals the title is clicked.
                span.onClick(line);
            }
        }
        // Returns the dialog opened last, which is an earlier dialog if no span matched.
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void pageShowsBopomofoGridExplanationRelatedIdiomsDistinctionAndSections() {
        Activity page = idiom("守株待兔");
        assertEquals("ㄕㄡˇ\n守", text(page, R.id.textViewnoutputC));
        assertEquals("ㄊㄨˋ\n兔", text(page, R.id.textViewnoutputF));
        assertFalse(shown(page, R.id.textViewnoutputA));
        // A four-character title uses the grid, so the long-title line stays hidden.
        assertFalse(shown(page, R.id.layLongWords));
        assertEquals("【成語解釋】\n比喻拘泥守成，不知變通。後亦比喻妄想不勞而獲。", text(page, R.id.txtExplain).trim());
        assertEquals("刻舟求劍、膠柱鼓瑟", text(page, R.id.txtSimilar));
        // Of the two similar idioms, only 刻舟求劍 is a link, and 膠柱鼓瑟 stays plain text.
        assertEquals("刻舟求劍|", links(page, R.id.txtSimilar));
        assertEquals("隨機應變", text(page, R.id.txtAntonym));
        assertFalse(shown(page, R.id.laySynonym));
        String body = text(page, R.id.txtMsg);
        assertTrue(body.contains("【分辨 守株待兔｜刻舟求劍】\n【形音辨誤】\n「株」，音ㄓㄨ，不可寫作「珠」。"));
        assertTrue(body.contains("【不同】\n「守株待兔」還有妄想不勞而獲的意思"));
        assertTrue(body.contains("【典故來源】\n《韓非子．五蠹》：「宋人有耕田者，田中有株，兔走觸株"));
        // The 〔注解〕 section is left out of the body.
        assertFalse(body.contains("〔注解〕"));
        assertTrue(body.contains("【典故說明】\n戰國時代"));
        assertTrue(body.contains("【用法說明】\n【語義一】\n比喻拘泥守成"));
        // Two meanings are numbered 語義一 and 語義二, with a blank line between them; a single meaning
        // is headed just 【語義】, as checked further on.
        assertTrue(body.contains("\n\n【語義二】\n比喻妄想不勞而獲。"));
        assertTrue(body.contains("● 經營生意要主動開拓客源"));
        back(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void emptyColumnsAreFilledFromOtherRowsOrHidden() {
        Activity page = idiom("刻舟求劍");
        // 刻舟求劍 gets 守株待兔 as a similar idiom because 守株待兔's row names it, and the distinction
        // heading lists its own title first.
        assertEquals("守株待兔|", links(page, R.id.txtSimilar));
        assertFalse(shown(page, R.id.layAntonym));
        assertFalse(shown(page, R.id.laySynonym));
        String body = text(page, R.id.txtMsg);
        assertTrue(body.contains("【分辨 刻舟求劍｜守株待兔】"));
        assertTrue(body.contains("【例　　句】\n情勢已經改變"));
        assertFalse(body.contains("【典故來源】"));

        // In the same way, 守株待兔 lists 隨機應變 as an antonym, so 隨機應變 shows 守株待兔 back.
        assertEquals("守株待兔", text(idiom("隨機應變"), R.id.txtAntonym));
        assertEquals("水滴石穿|", links(idiom("冰凍三尺，非一日之寒"), R.id.txtSynonym));

        Activity none = idiom("不入虎穴，焉得虎子");
        // When no row names this idiom either, all three sections are hidden.
        assertFalse(shown(none, R.id.laySimilar));
        assertFalse(shown(none, R.id.layAntonym));
        assertFalse(shown(none, R.id.laySynonym));
    }

    @Test
    public void ninthCellHoldsTheCommaAndLongerTitlesTakeOneLine() {
        Activity comma = idiom("不入虎穴，焉得虎子");
        // Eight characters plus the comma fill all nine cells; the comma cell has an empty
        // bopomofo line, which gives "\n，".
        String[] expected = {"ㄅㄨˋ\n不", "ㄖㄨˋ\n入", "ㄏㄨˇ\n虎", "ㄒㄩㄝˊ\n穴", "ㄧㄢ\n焉", "ㄉㄜˊ\n得", "ㄏㄨˇ\n虎",
                "ㄗˇ\n子", "\n，"};
        for (int i = 0; i < 9; i++) {
            assertEquals(expected[i], text(comma, CELLS[i]));
        }
        assertFalse(shown(comma, R.id.layLongWords));

        Activity longTitle = idiom("冰凍三尺，非一日之寒");
        // Ten characters do not fit the grid, so the grid is hidden and the bopomofo goes on one
        // line, space-separated, above the title.
        assertFalse(shown(longTitle, R.id.tblShortWords));
        assertEquals("ㄅㄧㄥ ㄉㄨㄥˋ ㄙㄢ ㄔˇ ㄈㄟ ㄧ ㄖˋ ㄓ ㄏㄢˊ\n冰凍三尺，非一日之寒", text(longTitle, R.id.txtLongWords));
        assertTrue(text(longTitle, R.id.txtMsg).contains("【用法說明】\n【語義】\n比喻事情的形成"));
    }

    @Test
    public void casexIsNumberedOnThePageAndTheDialogPrefersShortcase() {
        Activity page = idiom("冰凍三尺，非一日之寒");
        // On the page, each ancient-book example starts with "● ".
        assertTrue(text(idiom("水滴石穿"), R.id.txtMsg).contains(
                "【古書例證】\n● 宋．羅大經《鶴林玉露》：「一日一錢，千日千錢，繩鋸木斷，水滴石穿。」\n● 《漢書．枚乘傳》"));
        Dialog dialog = follow(page, R.id.txtSynonym, "水滴石穿");
        assertEquals("ㄕㄨㄟˇ\n水", dialogText(dialog, R.id.textViewnoutputC));
        String body = dialogText(dialog, R.id.txtdlgMsg);
        // The dialog shows the shorter example text, with no bullet.
        assertTrue(body.contains("【古書例證】\n《鶴林玉露》：「繩鋸木斷，水滴石穿。」"));
        assertTrue(body.contains("【典故來源】\n宋．羅大經《鶴林玉露》：「乖崖援筆判云"));
    }

    @Test
    public void linkOpensFullScreenDialogOfThatIdiomAndItsButtonClosesIt() {
        Activity page = idiom("水滴石穿");
        assertEquals("冰凍三尺，非一日之寒|", links(page, R.id.txtSynonym));
        // 水滴石穿 has no similar links, so the result is the empty string.
        assertEquals("", links(page, R.id.txtSimilar));
        Dialog dialog = follow(page, R.id.txtSynonym, "冰凍三尺，非一日之寒");
        assertTrue(dialog.isShowing());
        assertEquals("ㄅㄧㄥ ㄉㄨㄥˋ ㄙㄢ ㄔˇ ㄈㄟ ㄧ ㄖˋ ㄓ ㄏㄢˊ\n冰凍三尺，非一日之寒", dialogText(dialog, R.id.txtLongWords));
        String body = dialogText(dialog, R.id.txtdlgMsg);
        assertTrue(body.startsWith("【成語解釋】\n河水結成三尺厚的冰"));
        assertTrue(body.contains("【典故說明】\n東漢王充"));
        assertTrue(body.contains("【例句】\n● 他們兩人的誤會由來已久"));
        // The OK button dismisses the dialog.
        dialog.findViewById(R.id.btnOK).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void collectAddsTheIdiomOnceHoweverOftenTapped() {
        Activity page = idiom("守株待兔");
        collectTwice(page, "dicts");
        // The second tap adds nothing and shows this toast.
        assertEquals("已經加入收藏", ShadowToast.getTextOfLatestToast());
    }
}
