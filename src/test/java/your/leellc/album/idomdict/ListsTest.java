/*
 * Checks the main menu's four buttons, the idiom and story lists with their contents and order,
 * and the search box that filters both lists by title. Each list is reached from a fresh main menu
 * and read through the adapter rows that Screens builds.
 */
package your.leellc.album.idomdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static your.leellc.album.idomdict.Screens.*;

import android.app.Activity;
import android.widget.SearchView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main menu, the idiom and story lists, and their search box. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Sorted by bopomofo: 冰 (ㄅㄧㄥ) comes before 不 (ㄅㄨˋ) because ㄧ precedes ㄨ, then 莫 (ㄇ) and 刻 (ㄎ),
     * and 守 (ㄕㄡ) comes before 水 (ㄕㄨㄟ).
     */
    static final List<String> STORIES = Arrays.asList("冰凍三尺，非一日之寒", "不入虎穴，焉得虎子", "莫須有",
            "刻舟求劍", "守株待兔", "水滴石穿");

    @Test
    public void mainMenuOpensEachScreenAndBackClosesIt() {
        // Each row gives the menu label, the class of the screen it opens and that screen's title;
        // both 成語辭典 and 成語故事 open MainActivity.
        String[][] screens = {{"成語辭典", "MainActivity", "成語辭典"}, {"成語故事", "MainActivity", "成語故事"},
                {"我的收藏", "HistoryActivity", "我的收藏"}, {"常用題辭", "IndescriptActivity", "常用題辭"}};
        for (String[] screen : screens) {
            Activity opened = open(screen[0]);
            assertEquals(screen[1], opened.getClass().getSimpleName());
            assertEquals(screen[2], title(opened));
            back(opened);
            assertTrue(opened.isFinishing());
        }
    }

    @Test
    public void idiomListHasIdiomsWithStoryExampleAndFourCharactersAndOpensThem() {
        Activity list = open("成語辭典");
        // Compared as sets because this list's order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("守株待兔", "刻舟求劍", "隨機應變", "水滴石穿", "不入虎穴，焉得虎子",
                "冰凍三尺，非一日之寒")), new HashSet<>(rows(list)));
        Activity page = tap(list, "刻舟求劍");
        // An idiom row opens the detail page, and a story row opens StoryDetailActivity.
        assertEquals("detail", page.getClass().getSimpleName());
        assertEquals("成語詳解", title(page));
        assertTrue(text(page, R.id.txtExplain).contains("比喻拘泥固執，不知變通。"));
    }

    @Test
    public void storyListLeavesOutReferenceStoriesSortsByBopomofoAndOpensThem() {
        Activity list = open("成語故事");
        assertEquals(STORIES, rows(list));
        Activity page = tap(list, "莫須有");
        assertEquals("StoryDetailActivity", page.getClass().getSimpleName());
        assertTrue(text(page, R.id.txtMsg).contains("秦檜誣陷岳飛"));
    }

    @Test
    public void searchNarrowsBothListsToMatchingTitlesAndAnEmptyBoxShowsAll() {
        Activity list = open("成語辭典");
        SearchView search = list.findViewById(R.id.search_view);
        assertEquals("請輸入欲查詢的內容", search.getQueryHint().toString());
        // Passing false changes the text without submitting, so the list narrows as the text
        // changes; "虎" matches only one of the six titles.
        search.setQuery("虎", false);
        assertEquals(Arrays.asList("不入虎穴，焉得虎子"), rows(list));
        assertTrue(text(tap(list, "不入虎穴，焉得虎子"), R.id.txtMsg).contains("班超"));
        search.setQuery("", false);
        // Clearing the box brings back all six idioms.
        assertEquals(6, rows(list).size());

        Activity stories = open("成語故事");
        SearchView storySearch = stories.findViewById(R.id.search_view);
        storySearch.setQuery("須", false);
        assertEquals(Arrays.asList("莫須有"), rows(stories));
        assertEquals("StoryDetailActivity", tap(stories, "莫須有").getClass().getSimpleName());
        storySearch.setQuery("", false);
        // Clearing the story search restores the full bopomofo order.
        assertEquals(STORIES, rows(stories));
    }
}
