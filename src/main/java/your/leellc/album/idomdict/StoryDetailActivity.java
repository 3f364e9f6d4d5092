/*
 * Shows the story of the idiom at AppState.position in the shared AppState.cursor. The title is
 * laid out with each bopomofo syllable above its character, or on two whole lines when it is too
 * long, and the formatted story follows. It reuses the activity_detail layout and hides the
 * explanation and related-word sections. A single toolbar item adds the idiom to the "story" table
 * of the DictDbHelper database or deletes it from there, depending on AppState.fromHistory, which
 * both menu methods read. That database is opened in onCreate and closed in onDestroy.
 */
package your.leellc.album.idomdict;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import db.DictDbHelper;

import state.AppState;

public class StoryDetailActivity extends AppCompatActivity {

    /**
     * The array has ten slots, but only indices 0 to 8 are filled. Slots 0 to 7 hold characters,
     * and slot 8 holds a removed comma.
     */
    public TextView[] textViews= new TextView[10];
    public String title;
    public String story;
    /**
     * The id column of the shown row, used as the userId key for both insert and delete in the
     * story table.
     */
    public int idiomId =0;
    /**
     * The bopomofo column split on spaces, one entry per title character. The layout loop appends
     * "\n" and the matching character to each entry.
     */
    public String[] bopomofoSegments;
    public String[] pinyinParts;
    public SQLiteDatabase database;

    @SuppressLint("Range")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // 隱藏成語解釋
        findViewById(R.id.txtExplain).setVisibility(View.GONE);
        findViewById(R.id.laySimilar).setVisibility(View.GONE);
        findViewById(R.id.layAntonym).setVisibility(View.GONE);
        findViewById(R.id.laySynonym).setVisibility(View.GONE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Get the ActionBar and set the title
        if (AppState.fromHistory) {
            // fromHistory is set to false by the list screen; when it is true, the title gains the
            // collection prefix.
            getSupportActionBar().setTitle("我的收藏 成語故事");
        }else{
            getSupportActionBar().setTitle("成語故事");
        }
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Handle Toolbar navigation icon clicks
            }
        });

        // The collection lives in a separate DictDbHelper database, not in the asset database that
        // the list queries.
        DictDbHelper idiomDbHelper = new DictDbHelper(this);
        database = idiomDbHelper.getWritableDatabase();

        // List binding leaves the shared cursor on whatever row was bound last, so it must be
        // moved back to the clicked row before any column is read.
        AppState.cursor.moveToPosition(AppState.position);

        textViews[0] = findViewById(R.id.textViewnoutputA);
        textViews[1] = findViewById(R.id.textViewnoutputB);
        textViews[2] = findViewById(R.id.textViewnoutputC);
        textViews[3] = findViewById(R.id.textViewnoutputD);
        textViews[4] = findViewById(R.id.textViewnoutputE);
        textViews[5] = findViewById(R.id.textViewnoutputF);
        textViews[6] = findViewById(R.id.textViewnoutputG);
        textViews[7] = findViewById(R.id.textViewnoutputH);
        textViews[8] = findViewById(R.id.textViewnoutputI);
        TextView txtMsg = findViewById(R.id.txtMsg);

        bopomofoSegments = AppState.cursor.getString(AppState.cursor.getColumnIndex("bopomofo")).split(" ");
        // 從資料庫取出成語原字 title
        idiomId = AppState.cursor.getInt(AppState.cursor.getColumnIndex("id"));
        title = AppState.cursor.getString(AppState.cursor.getColumnIndex("title"));
        story = AppState.cursor.getString(AppState.cursor.getColumnIndex("story"));

        // 。」 and 。』 are first swapped for placeholders so that the general 。 replacement does not
        // split a closing quote from its period. Afterwards they are restored with the break
        // placed after the quote. For example, 「好。」然後 becomes 「好abc」然後, then 「好。」<br><br>然後.
        story = story
            .replace("。」","abc」")
            .replace("。』","xyz」")
            .replace("。","。<br><br>")
            .replace("abc」","。」<br><br>")
            .replace("xyz」","。』<br><br>");
        // Titles of four characters or fewer use the larger dp_24 size and hide slots 0, 7 and 8;
        // longer titles use dp_19 in all nine slots.
        if(title.length()<=4){
            textViews[0].setVisibility(View.GONE);
            textViews[7].setVisibility(View.GONE);
            textViews[8].setVisibility(View.GONE);
            for (int i = 0; i < 9; i++) {
                textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.dp_24));
            }
        }else{
            for (int i = 0; i < 9; i++) {
                textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.dp_19));
            }
        }
        //判斷成語字數是否大於或等於9
        if (title.length()>=9 && !(title.length()==9 && title.indexOf("，")>=0)){
            // 成語字數大於或等於9
            String tag1="<small><small><font color='0x333333'>";
            String tag2="</font></small></small><br>";
            String tag3="<big>";
            String tag4="</big>";
            // A title of nine or more characters skips the per-character table and shows the whole
            // bopomofo line above the whole title. The exception is a nine-character title
            // containing ，, which still fits eight slots once the comma is removed.
            findViewById(R.id.tblShortWords).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.txtLongWords)).setText(
                    Html.fromHtml(
                            tag1 + AppState.cursor.getString(AppState.cursor.getColumnIndex("bopomofo")) + tag2
                            +tag3
                            + AppState.cursor.getString(AppState.cursor.getColumnIndex("title"))
                            +tag4
                    )
            );
        }else{
            // Any exception in the per-character layout jumps to the catch, which shows the
            // two-line layout instead. One example is a bopomofo column with fewer space-separated
            // parts than title characters.
            try {
                findViewById(R.id.layLongWords).setVisibility(View.GONE);
                String tag1="<small><small><font color='0x333333'>";
                String tag2="</font></small></small><br>";
                String tag3="<big>";
                String tag4="</big>";
                //判斷成語字數小於9，系統自動判斷是否有逗號，並將逗號移除，以解決逗號排版問題
                if (title.indexOf("，") >= 0 ){   //在成語原字中找到逗點
                    // The leading newline puts the comma on the character row of slot 8. Removing
                    // it from title lets each remaining character match a bopomofo entry by index.
                    textViews[8].setVisibility(View.VISIBLE);
                    textViews[8].setText("\n" + "，" );
                    title = title.replace("，","");
                }

                //求起始空行位置
                //將成語原字，與注音拼音，進行編排
                int i = (8 - title.length()) / 2;
                // i is the starting slot that centres the title in slots 0 to 7. For example, 4
                // characters give (8-4)/2 = 2, which uses slots 2 to 5; 7 characters give 0 by
                // integer division, which uses slots 0 to 6.
                for (int j =0;j<title.length();j++){
                    bopomofoSegments[j] = bopomofoSegments[j] + "\n" + title.charAt(j);
                }
                //將注音拼音原字進行分割
                for (int j =0;j<title.length();j++){
                    // Each combined entry is split back into syllable [0] and character [1], then
                    // drawn as small grey bopomofo above a large character.
                    pinyinParts = bopomofoSegments[j].split("\n");
                    textViews[i + j].setText(Html.fromHtml(tag1 + pinyinParts[0] + tag2 + tag3 + pinyinParts[1] + tag4));
                }

            } catch (Exception e) {
                // The fallback rereads title and bopomofo from the cursor, because title may
                // already have lost its comma in the try block.
                findViewById(R.id.tblShortWords).setVisibility(View.GONE);
                findViewById(R.id.layLongWords).setVisibility(View.VISIBLE);
                String tag1="<small><small><font color='0x333333'>";
                String tag2="</font></small></small><br>";
                String tag3="<big>";
                String tag4="</big>";
                ((TextView) findViewById(R.id.txtLongWords)).setText(
                        Html.fromHtml(
                                tag1 + AppState.cursor.getString(AppState.cursor.getColumnIndex("bopomofo")) + tag2
                                +tag3
                                + AppState.cursor.getString(AppState.cursor.getColumnIndex("title"))
                                +tag4
                        )
                );
            }
        }
        // The heading goes before the story, which already carries the <br><br> breaks added
        // above.
        String tag5 = "<br><font color=#9900FF><b>【成語故事】</b></font><br>";
        txtMsg.setText(Html.fromHtml(tag5 + story));

    }

    @SuppressLint("Range")
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        ContentValues values = new ContentValues();
        // The cursor is moved back to this screen's row before its title is read for the toast.
        AppState.cursor.moveToPosition(AppState.position);
        // Id 1 is the only item added in onCreateOptionsMenu. Its action depends on
        // fromHistory.
        if (item.getItemId() == 1) {   // 收藏選單項目"1"
            // From the collection, the item deletes this idiom's rows and closes the screen.
            if(AppState.fromHistory){
                Toast.makeText(this, AppState.cursor.getString(AppState.cursor.getColumnIndex("title")) + " 已經刪除", Toast.LENGTH_LONG).show();
                database.delete("story","userId="+idiomId,null);
                finish();
            }else{
                Toast.makeText(this, "已經加入收藏", Toast.LENGTH_LONG).show();
                // The delete before the insert keeps at most one story row per idiom id, even
                // after repeated taps; memo is stored empty.
                database.delete("story","userId="+idiomId,null);
                values.put("userId", idiomId);
                values.put("memo", "");
                database.insert("story", null, values);
            }
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * 將圖示嵌入 MenuItem 的標題成為圖示選項
     *
     * @param icon        圖示
     * @param menuTitle   選單項目標題
     * @return  CharSequence  圖示選單選項
     */
    public final CharSequence buildMenuTitle(Drawable icon, String menuTitle){
        // 圖形寬、高度
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        // setBounds gives the icon its intrinsic size, since ImageSpan draws with the drawable's
        // bounds. The leading space is the character the span covers (0 to 1), so the icon appears
        // in front of the title.
        SpannableString sb = new SpannableString(" " + menuTitle);
        ImageSpan imageSpan = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
        sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        Drawable icon;
        String menuTitle;
        // The icon and label follow fromHistory, matching the branch taken in
        // onOptionsItemSelected.
        if(AppState.fromHistory){
            // The icon and label come from fromHistory: delete when opened from the collection,
            // collect otherwise.
            icon= getDrawable(R.drawable.ic_action_delete);
            menuTitle="刪除";
        }else{
            icon= getDrawable(R.drawable.ic_action_collect);
            menuTitle="收藏";
        }
        // Id 1 is the value onOptionsItemSelected checks. SHOW_AS_ACTION_ALWAYS keeps the item on
        // the toolbar instead of in the overflow menu.
        MenuItem menuitem = menu.add(0, 1, 0, buildMenuTitle(icon, menuTitle));
        menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // The collection database opened in onCreate is closed with the screen.
        database.close();
        super.onDestroy();
    }
}
