/*
 * Shows one inscription, taken from the row of AppState.cursor at AppState.position. It displays
 * the first four title characters, each under its bopomofo reading when there are enough readings,
 * followed by the definition. A single toolbar action, chosen by AppState.fromHistory, either adds
 * the entry to the inscript collection table or removes it and closes the screen. The collection
 * database is opened through DictDbHelper in onCreate and closed in onDestroy.
 */
package your.leellc.album.idomdict;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import db.DictDbHelper;

import state.AppState;

public class IndescriptDetail extends AppCompatActivity {
    public SQLiteDatabase db;

    /**
     * Only the first four slots are assigned and used, one per title character.
     */
    public TextView[] charViews = new TextView[5];
    public TextView explainView;

    public String title;
    public String definition;

    public String[] bopomofoParts;
    public String[] charParts;

    /**
     * The inscription's id from the asset row, stored as userId in the collection table.
     */
    public int id= 0;

    @SuppressLint("Range")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indescript_detail);

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (AppState.fromHistory)
            getSupportActionBar().setTitle("我的收藏 常用題辭");
        else
            getSupportActionBar().setTitle("題辭說明");

        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 關閉 (Navigator)
                finish();
            }
        });

        DictDbHelper helper = new DictDbHelper(this);
        db = helper.getWritableDatabase();

       // In history mode position comes from HistoryActivity.queryRecord; otherwise it is
       // the row tapped in IndescriptActivity.
       AppState.cursor.moveToPosition(AppState.position);

        // 成語解說
        charViews[0] = findViewById(R.id.textViewnoutputB);
        charViews[1] = findViewById(R.id.textViewnoutputC);
        charViews[2] = findViewById(R.id.textViewnoutputD);
        charViews[3] = findViewById(R.id.textViewnoutputE);

        explainView = findViewById(R.id.txtExplain);

        // 讀字典明細
        int beginInt = AppState.cursor.getColumnIndex("bopomofo");
        // Double spaces are collapsed before splitting, so readings separated by one or two spaces
        // split without empty parts.
        bopomofoParts = AppState.cursor.getString(beginInt).replace("  ", " ").split(" ");

        beginInt = AppState.cursor.getColumnIndex("id");
        id= AppState.cursor.getInt(beginInt);


        beginInt = AppState.cursor.getColumnIndex("title");
        // The title is cut to its first four characters to match the four character views. The
        // stored title must therefore be at least four characters long.
        title = AppState.cursor.getString(beginInt).substring(0,4);

        beginInt = AppState.cursor.getColumnIndex("def");
        definition = AppState.cursor.getString(beginInt);

        String html = "";

        // With at least four readings, each character is joined to its reading by a newline and
        // then split apart again. A reading r and a character c thus become a small r above a
        // large c in the same view.
        if (bopomofoParts.length >= 4) {

            // 成語解說
            for (int j = 0; j < title.length(); j++) {
                // append each character under its bopomofo
                bopomofoParts[j] = bopomofoParts[j] + "\n" + title.charAt(j);
            }

            for (int j = 0; j < title.length(); j++) {
                charParts = bopomofoParts[j].split("\n");

                html = "<small><small><font color='0x333333'>"+charParts[0]+"</font></small></small>"+"<br>";
                html = html + "<big>"+charParts[1]+"</big>";
                charViews[j].setText(Html.fromHtml(html));
            }
        } else {

            // Without enough readings, a blank line takes the reading's place, so the characters
            // sit at the same height as in the other branch.
            for (int j = 0; j < title.length(); j++) {
                html = "<br><big>"+title.charAt(j)+"</big>";
                charViews[j].setText(Html.fromHtml(html));
            }
        }

        html = "";
        // A blank definition leaves the explanation view empty rather than showing the heading
        // alone.
        if (!definition.trim().equals("")) {
            html = "<font color=#9900FF><b>【釋　　義】</b></font>" + "<br>" + definition;
        }

        explainView.setText(Html.fromHtml(html));
    }

    @SuppressLint("Range")
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        ContentValues contentValue = new ContentValues();
        AppState.cursor.moveToPosition(AppState.position);
        int beginInt = 0;

        switch (item.getItemId()) {

            // Id 1 is the only item that onCreateOptionsMenu adds.
            case 1:
                // 收藏

                if (AppState.fromHistory)
                {
                    beginInt = AppState.cursor.getColumnIndex("title");
                    Toast.makeText(this, AppState.cursor.getString(beginInt) + " 已經刪除", Toast.LENGTH_LONG).show();
                    // Removing the row and finishing returns to HistoryActivity, whose
                    // onActivityResult refreshes the list without this entry.
                    db.delete("inscript", "userId="+id, null);
                    finish();
                }

                else {
                    Toast.makeText(this, "已經加入收藏", Toast.LENGTH_LONG).show();

                    // Deleting before inserting keeps one row per id and gives it the newest _id.
                    // HistoryActivity sorts by _id descending, so it lists this entry first.
                    db.delete("inscript", "userId="+id, null);
                    contentValue.put("userId", id);
                    contentValue.put("memo", "");
                    db.insert("inscript", null, contentValue);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The leading space is the placeholder that the ImageSpan replaces, so the icon is drawn just
     * before the text. The bounds are set to the drawable's own size because ImageSpan draws
     * within them.
     */
    public final CharSequence buildIconLabel(Drawable icon, String title) {
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        SpannableString sb = new SpannableString(" " + title);
        ImageSpan imageSpan = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
        sb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        Drawable drawable;
        String txt;
        // The history flag picks delete or collect, matching the branch that onOptionsItemSelected
        // takes.
        if (AppState.fromHistory) {
            drawable = getDrawable(R.drawable.ic_action_delete);
            txt = "刪除";
        } else {
            drawable = getDrawable(R.drawable.ic_action_collect);
            txt = "收藏";
        }

        // Item id 1 is the id that onOptionsItemSelected checks, and SHOW_AS_ACTION_ALWAYS keeps
        // the item on the toolbar.
        menu.add(0, 1, 0, buildIconLabel(drawable, txt))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // The collection database opened in onCreate is closed with the screen.
        db.close();
        super.onDestroy();
    }
}
