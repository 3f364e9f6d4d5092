/*
 * Shows one idiom's full entry. onCreate reads the row at AppState.position from the shared
 * AppState.cursor, sets each character over its phonetic syllable, and renders the definition,
 * source, story, classical examples, usage notes and a comparison with a confusable idiom as HTML.
 * Empty similar, antonym and synonym columns are filled by searching the asset idiom table for
 * rows that list this title. Each listed title that exists as an idiom becomes a clickable span,
 * which positions the activity's cursor field on that idiom and builds an IdiomDialog from it. The
 * single toolbar action either deletes this entry's rows from the dicts table and closes the
 * screen, when AppState.fromHistory is set, or replaces them with one fresh row.
 */
package your.leellc.album.idomdict;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import db.AssetDatabaseHelper;

import db.DictDbHelper;

import state.AppState;

/**
 * Needs AppState.cursor to be open with AppState.position on a valid row before it starts;
 * onCreate and onOptionsItemSelected both move that cursor back to the position before reading
 * from it.
 */
public class detail extends AppCompatActivity {
	/**
	 * Opened in onCreate and closed in onDestroy; within this class the writable database is used
	 * only for the dicts table.
	 */
	public DictDbHelper dbHelper;
	public SQLiteDatabase database;
	/**
	 * Scratch cursor reused for every query on the asset idiom table, each result closed after
	 * use; IdiomDialog's constructor reads whatever row this field points to when the dialog is
	 * built.
	 */
	public Cursor cursor;
	/**
	 * Set from the displayed row's id column and used as the key for rows added to or deleted from
	 * dicts.
	 */
	public int userId = 0;
	/**
	 * Item id of the one toolbar action added in onCreateOptionsMenu and matched in
	 * onOptionsItemSelected.
	 */
	final static int MENUID_COLLECT = Menu.FIRST;
	
	/**
	 * Pop-up copy of the detail layout for a related idiom, built entirely in the constructor from
	 * the outer cursor field's current row, so that cursor must be open and on the row before
	 * construction. It shows the phonetic cells, definition, source, story, classical example and
	 * usage sections, but no related-idiom lists and no comparison section.
	 */
	public final class IdiomDialog extends Dialog implements View.OnClickListener{
		public TextView messageView;
		/**
		 * Ten slots, but only indexes 0 to 8 are bound and used.
		 */
		public TextView[] views = new TextView[10];
		public String word;
		public String[] phonetics;
		public String definition;
		public String quote;
		public String example;
		public String exampleHtml;
		public String story;
		public String casex;
		public String shortcase;
		/**
		 * Holds the HTML for each header cell first, then is reset to empty and reused for the
		 * message body.
		 */
		public String html = "";
		public String[] parts;
		public String sourceText = "";
		/**
		 * Index of the first cell used, chosen so the characters sit centred among cells 0 to 7.
		 */
		public int offset;
		public int index;
		@SuppressLint("Range")
		public  IdiomDialog(Context context)
		{
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.idiomdialog);
			Button btnOK = findViewById(R.id.btnOK);
			btnOK.setOnClickListener(this);
        	views[0] = findViewById(R.id.textViewnoutputA);
    		views[1] = findViewById(R.id.textViewnoutputB);
    		views[2] = findViewById(R.id.textViewnoutputC);
    		views[3] = findViewById(R.id.textViewnoutputD);
    		views[4] = findViewById(R.id.textViewnoutputE);
    		views[5] = findViewById(R.id.textViewnoutputF);
    		views[6] = findViewById(R.id.textViewnoutputG);
    		views[7] = findViewById(R.id.textViewnoutputH);
    		views[8] = findViewById(R.id.textViewnoutputI);
    		
    		messageView = findViewById(R.id.txtdlgMsg);
    		// Syllables are split on spaces so each lines up with one character of the title;
    		// fewer syllables than characters makes the cell loop throw, which switches to the
    		// long layout.
    		phonetics = cursor.getString(cursor.getColumnIndex("bopomofo")).split(" ");
    		word = cursor.getString(cursor.getColumnIndex("title"));
    		definition = cursor.getString(cursor.getColumnIndex("def"));
    		quote = cursor.getString(cursor.getColumnIndex("quote"));
    		// Angle brackets become parentheses and each closing one also ends a font tag; unlike
    		// onCreate, newlines are kept.
    		example = cursor.getString(cursor.getColumnIndex("example")).
    				replace("<", "(").replace(">", ")</font>");
    		story = cursor.getString(cursor.getColumnIndex("story"));
    		casex = cursor.getString(cursor.getColumnIndex("casex"));
    		shortcase = cursor.getString(cursor.getColumnIndex("shortcase"));
    		// Titles of four or fewer characters hide outer cells 0, 7 and 8 and use the larger
    		// dp_21 size; longer titles keep all nine cells at dp_16.
    		if(word.length()<=4)
    		{
    			views[0].setVisibility(View.GONE);
    			views[7].setVisibility(View.GONE);
    			views[8].setVisibility(View.GONE);
    	    	for(index=0;index<9;index++)
    	    	{
    	    		views[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_21));
    	    	}
    		}
    		else
    		{
    	    	for(index=0;index<9;index++)
    	    	{
    	    		views[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_16));
    	    	}
    		}
    		//过长，大于9个字,或是9个字逗点在中间
			if (word.length()>=9 && 
					!(word.length()==9 && word.indexOf("，")>=0))
            {
            	findViewById(R.id.tblShortWords).setVisibility(View.GONE);
                html = "<small><small><font color='0x333333'>"+ cursor.getString(cursor.getColumnIndex("bopomofo"))+ "</font></small></small><br>";
                html+="<big>"+cursor.getString(cursor.getColumnIndex("title"))+"</big>";
            	((TextView)findViewById(R.id.txtLongWords)).setText(Html.fromHtml(html));
            }
			else
			{
				try
				{
					findViewById(R.id.layLongWords).setVisibility(View.GONE);
					// A full-width comma is moved to its own cell 8 and removed from the title, so
					// a nine-character title with a comma is laid out as eight characters.
					if(word.indexOf("，")>=0)
					{
						views[8].setVisibility(View.VISIBLE);
						views[8].setText("\n，");
						word = word.replace("，","");
					}
					// Centres the characters: a four-character title gets offset (8-4)/2 = 2 and
					// fills cells 2 to 5; a seven-character one gets (8-7)/2 = 0 in integer
					// division and fills cells 0 to 6.
					offset=(8 -word.length())/2;
					// Each syllable gets its character appended after a newline; the next loop
					// splits it again so parts[0] is the syllable and parts[1] the character.
					for(index=0;index<word.length();index++)
	            	{
	            		phonetics[index]+="\n"+word.charAt(index);
	            	}
				
		            for(index=0;index<word.length();index++)
		            {
		            	parts = phonetics[index].split("\n");
		            	html = "<small><small><font color='0x333333'>"+parts[0]+"</font></small></small><br>";
		            	html+="<big>"+parts[1]+"</big>";
		            	views[index+offset].setText(Html.fromHtml(html));
		            }
				}
				catch(Exception e)
				{
					// Any failure in the cell layout, such as too few syllables, hides the cell
					// table and shows the whole phonetic line above the whole title instead.
					findViewById(R.id.tblShortWords).setVisibility(View.GONE);
					findViewById(R.id.layLongWords).setVisibility(View.VISIBLE);
	                html = "<small><small><font color='0x333333'>"+ cursor.getString(cursor.getColumnIndex("bopomofo"))+ "</font></small></small><br>";
	                html+="<big>"+cursor.getString(cursor.getColumnIndex("title"))+"</big>";
	            	((TextView)findViewById(R.id.txtLongWords)).setText(Html.fromHtml(html));
				}
			}
            

            // The body starts empty, so paragraphBreak gives the first section one break and every
            // later section two.
            html="";
            if(!definition.trim().equals("")){
                html="<font color=#9900FF><b>【成語解釋】</b></font><br>";
                // Only the text before the first △ mark is shown.
                html+=definition.split("△")[0];
            }
            if(!quote.trim().equals(""))
            {
            	// The source section appears only when a 〔注解〕 marker is present, and only the text
            	// before the marker is used.
            	parts = quote.split("〔注解〕");
            	if(parts.length>1)
            	{
	            	sourceText = parts[0];
	            	// Markers 25> down to 1> are stripped in descending order so that 11> is
	            	// removed whole; in ascending order removing 1> first would turn 11> into a
	            	// stray 1.
	            	for(index=25;index>=1;index--)
	            	{
	            		sourceText = sourceText.replace(index+">","");
	            	}
	            	quote=sourceText;
	                html += paragraphBreak(html);
	                html+="<font color=#9900FF><b>【典故來源】</b></font><br>";
	                html+=quote;
            	}
            }

            if(!story.trim().equals(""))
            {
                html += paragraphBreak(html);
                html+="<font color=#9900FF><b>【典故說明】</b></font><br>";
                html+=story;
            }
            
            // The short classical example is preferred here and the full one used only when the
            // short one is blank; onCreate prefers the full one.
            if(!shortcase.trim().equals(""))
            {
                html += paragraphBreak(html);
                html+="<font color=#9900FF><b>【古書例證】</b></font><br>";
                html+=shortcase;
            }
            else if(!casex.trim().equals(""))
            {
                html += paragraphBreak(html);
                html+="<font color=#9900FF><b>【古書例證】</b></font><br>";
                html+=casex;
            }
            
            if(!example.trim().equals(""))
            {
            	if(example.indexOf("【例　　句】")<0)
            	{
                    html += paragraphBreak(html);
		        	html+="<font color=#9900FF><b>【例　　句】</b></font><br>";
		        	html+=example;
            	}
            	else
            	{
            		// Numbered meaning headings are shortened to 【語義一】 through 【語義五】 before the
            		// plain heading becomes 【語義】, because replacing the plain one first would
            		// leave text such as 一、【語義】 that the numbered replacements no longer match.
            		// The usage-category heading is dropped.
            		example = example.replace("一、【語義說明】","【語義一】");
            		example = example.replace("二、【語義說明】","【語義二】");
            		example = example.replace("三、【語義說明】","【語義三】");
            		example = example.replace("四、【語義說明】","【語義四】");
            		example = example.replace("五、【語義說明】","【語義五】");
            		example = example.replace("【語義說明】","【語義】");
            		example = example.replace("【使用類別】","");
            		// When sentences are tagged (01), (02) and so on, a break is inserted before
            		// each tag that follows sentence-ending punctuation, then tags 01 to 15 become
            		// bullets.
            		if(example.indexOf("【例　　句】(")!=-1)
            		{
            			exampleHtml = example.replace("。(","。<br>(").
    					replace("？(","？<br>(").replace("！(","！<br>(").
    					replace("」(","」<br>(");
                		for(index=1;index<16;index++)
                		{
                			exampleHtml = exampleHtml.replace(String.format("(%02d)", index),"● ");
                		}
            		}
            		else
            		{
            			exampleHtml = example;
                		// Otherwise bare numbers 01 to 15 become bullets, with a break before
                		// every bullet but the first: 01A02B gives ● A<br>● B.
                		for(index=1;index<16;index++)
                		{
                			exampleHtml = exampleHtml.replace(String.format("%02d", index),
                        			index==1?"● ":"<br>● ");
                		}
            		}
                	// Every 【 opens a green font tag and every 】 closes it and breaks the line, so
                	// each heading sits on its own green line.
                	exampleHtml = exampleHtml.replace("【",
	                		"<font color=#00A600>【");
	                exampleHtml = exampleHtml.replace("】",
	                		"】</font><br>");
	                // A blank line is inserted before the 【語義二】 to 【語義五】 headings to separate the
	                // meanings; a split that yields one part means the heading is absent and the
	                // text is left as is.
	                parts = exampleHtml.split("【語義二】");
	        		if(parts.length>1)
                	{
                		exampleHtml=parts[0]+"<br><br>【語義二】"+parts[1];
                	}
	        		parts = exampleHtml.split("【語義三】");
	        		if(parts.length>1)
                	{
                		exampleHtml=parts[0]+"<br><br>【語義三】"+parts[1];
                	}
	        		parts = exampleHtml.split("【語義四】");
	        		if(parts.length>1)
                	{
                		exampleHtml=parts[0]+"<br><br>【語義四】"+parts[1];
                	}
	        		parts = exampleHtml.split("【語義五】");
	        		if(parts.length>1)
                	{
                		exampleHtml=parts[0]+"<br><br>【語義五】"+parts[1];
                	}
	        		exampleHtml = paragraphBreak(html) + 
                    			"<font color=#9900FF><b>【用法說明】</b></font><br>"+
	            		exampleHtml.replace("【例　　句】",
	            				"<br>【例句】");
                	html += exampleHtml;
            	}
            }

            messageView.setText(Html.fromHtml(html));
		}

		@Override
		public void onClick(View v) {
			// The OK button is the only view given this listener, so a click always closes the
			// dialog.
			dismiss();
					
		}
		
	}
	
    /**
     * Builds the whole screen in one pass: read the row's columns, fill empty relation columns by
     * reverse lookup, lay out the title cells, then render the definition, the three relation
     * lists and the combined body HTML.
     */
    @SuppressLint("Range")
	@Override
    public final void onCreate(Bundle savedInstanceState) {
    	// Title cells local to the activity, separate from the dialog's own array; only 0 to 8 are
    	// used.
    	TextView[] views = new TextView[10];
		// One builder is cleared and refilled for the similar, antonym and synonym lists in turn.
		SpannableStringBuilder builder = new SpannableStringBuilder();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        views[0] = findViewById(R.id.textViewnoutputA);
		views[1] = findViewById(R.id.textViewnoutputB);
		views[2] = findViewById(R.id.textViewnoutputC);
		views[3] = findViewById(R.id.textViewnoutputD);
		views[4] = findViewById(R.id.textViewnoutputE);
		views[5] = findViewById(R.id.textViewnoutputF);
		views[6] = findViewById(R.id.textViewnoutputG);
		views[7] = findViewById(R.id.textViewnoutputH);
		views[8] = findViewById(R.id.textViewnoutputI);
		
        TextView txtExplain = findViewById(R.id.txtExplain);
		TextView messageView = findViewById(R.id.txtMsg);
		Toolbar toolbar = findViewById(R.id.toolbar);
		
		setSupportActionBar(toolbar);
		// Opening from the saved list changes the title and, in onCreateOptionsMenu, turns the
		// toolbar action into delete.
		if(AppState.fromHistory)
		{
			getSupportActionBar().setTitle("我的收藏 成語詞典");
		}
		else
		{
			getSupportActionBar().setTitle("成語詳解");
		}
		toolbar.setTitleTextColor(Color.WHITE);
		// 添加返回箭头监听
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
        dbHelper = new DictDbHelper(this);
        database = dbHelper.getWritableDatabase();
        String html="";
        // Every column read below comes from the row at AppState.position of the shared list
        // cursor.
        AppState.cursor.moveToPosition(AppState.position);
        String[] phonetics = AppState.cursor.getString(AppState.cursor.
				getColumnIndex("bopomofo")).split(" ");
        userId = AppState.cursor.getInt(AppState.cursor.getColumnIndex("id"));
		String word = AppState.cursor.getString(AppState.cursor.getColumnIndex("title"));
        String definition = AppState.cursor.getString(AppState.cursor.
				getColumnIndex("def"));
        String quote = AppState.cursor.getString(AppState.cursor.
				getColumnIndex("quote"));
        // Newlines are removed and angle brackets become parentheses, so <01> becomes (01), the
        // form the bullet step below looks for.
        String example = AppState.cursor.getString(AppState.cursor.
				getColumnIndex("example")).
        		replace("\n","").replace("<","(").replace(">",")");
        String story = AppState.cursor.getString(AppState.cursor.
				getColumnIndex("story"));
        String casex = AppState.cursor.getString(AppState.cursor.
				getColumnIndex("casex"));
        String similar = AppState.cursor.getString(AppState.cursor.
				getColumnIndex("similar"));
        // An empty similar column is filled by reverse lookup of every idiom whose similar column
        // contains this title; the LIKE pattern is %title%, so a match inside a longer text also
        // counts.
        if(similar.trim().equals("")){
        	 cursor = AssetDatabaseHelper.database.rawQuery(
                     "SELECT * FROM idiom where similar like ?",
                     new String[]{"%" + word + "%"});
        	 if(cursor.getCount() > 0)
        	 {
        		 cursor.moveToFirst();
                int index = 0;
                // The first title starts the list and later ones follow after a newline, so rows
                // titled A and B give A\nB.
                while (index < cursor.getCount()) {
                    similar = (index==0?cursor.getString(cursor.getColumnIndex("title")):
                    	similar+"\n"+cursor.getString(cursor.getColumnIndex("title")));
                    cursor.moveToNext();
                    index++;
                }
        	}
        	cursor.close();
			// These verbose logs record the shared list cursor's title and position after the
			// lookup, not the query cursor's.
			Log.v("id","TitleB iddd=" + AppState.cursor.getString(AppState.cursor.
					getColumnIndex("title")));
			Log.v("id","PositionB iddd=" + AppState.cursor.getPosition());
        }
        
        String antonym = AppState.cursor.getString(AppState.cursor.
				getColumnIndex("antonym"));
        // Antonyms here and synonyms below are filled the same way from their own columns when
        // blank.
        if(antonym.trim().equals("")){
       	cursor = AssetDatabaseHelper.database.rawQuery(
                    "SELECT * FROM idiom where antonym like ?",
                    new String[]{"%" + word + "%"});
       	if(cursor.getCount() > 0)
       	{
           	cursor.moveToFirst();
               int index = 0;
               while (index < cursor.getCount()) {
               	antonym = (index==0?cursor.getString(cursor.getColumnIndex("title")):
               		antonym+"\n"+cursor.getString(cursor.getColumnIndex("title")));
                   cursor.moveToNext();
                   index++;
               }
       	}
        	cursor.close();

			Log.v("id","TitleC iddd=" + AppState.cursor.getString(AppState.cursor.
					getColumnIndex("title")));
			Log.v("id","PositionC iddd=" + AppState.cursor.getPosition());
       }
        
        String synonym = AppState.cursor.getString(AppState.cursor.
				getColumnIndex("synonym"));
        if(synonym.trim().equals("")){
   	    	cursor = AssetDatabaseHelper.database.rawQuery(
                    "SELECT * FROM idiom where synonym like ?",
                    new String[]{"%" + word + "%"});
   	    	if(cursor.getCount() > 0)
   	    	{
               	cursor.moveToFirst();
                   int index = 0;
                   while (index < cursor.getCount()) {
                   	synonym = (index==0?cursor.getString(cursor.getColumnIndex("title")):
                   		synonym+"\n"+cursor.getString(cursor.getColumnIndex("title")));
                       cursor.moveToNext();
                       index++;
                   }
   	    	}
           	cursor.close();

			Log.v("id","TitleD iddd=" + AppState.cursor.getString(AppState.cursor.
					getColumnIndex("title")));
			Log.v("id","PositionD iddd=" + AppState.cursor.getPosition());
       }

        String shortcase = AppState.cursor.getString(AppState.cursor.
				getColumnIndex("shortcase"));
        
        String ident = AppState.cursor.getString(AppState.cursor.
				getColumnIndex("ident"));
        String dist = "";
        // With no ident of its own, the entry takes title and dist from the first idiom whose
        // ident equals this title; otherwise dist comes from this row. If nothing matches, dist
        // stays empty and the comparison section is skipped.
        if(ident.equals(""))
        {
        	cursor = AssetDatabaseHelper.database.rawQuery(
                    "SELECT * FROM idiom where ident =?",
                    new String[]{word});
        	if(cursor.getCount() > 0)
        	{
	        	cursor.moveToFirst();
	        	ident = cursor.getString(cursor.getColumnIndex("title"));
	        	dist = cursor.getString(cursor.getColumnIndex("dist"));
        	}
        	cursor.close();

			Log.v("id","TitleE iddd=" + AppState.cursor.getString(AppState.cursor.
					getColumnIndex("title")));
			Log.v("id","PositionE iddd=" + AppState.cursor.getPosition());
        }
        else
        {
    		dist = AppState.cursor.getString(AppState.cursor.
    				getColumnIndex("dist"));
        }

		// Same cell rules as IdiomDialog, with the larger dp_24 and dp_19 sizes.
		if(word.length()<=4)
		{
			views[0].setVisibility(View.GONE);
			views[7].setVisibility(View.GONE);
			views[8].setVisibility(View.GONE);
			for(int index=0;index<9;index++)
			{
				views[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_24));
			}
		}
		else
		{
			for(int index=0;index<9;index++)
			{
				views[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_19));
			}
		}
		//过长，大于9个字,或是9个字逗点在中间
		if (word.length()>=9 &&
				!(word.length()==9 && word.indexOf("，")>=0))
		{
			findViewById(R.id.tblShortWords).setVisibility(View.GONE);
			html = "<small><small><font color='0x333333'>"+ AppState.cursor.getString(AppState.cursor.
					getColumnIndex("bopomofo"))+ "</font></small></small><br>";
			html+="<big>"+AppState.cursor.getString(AppState.cursor.
					getColumnIndex("title"))+"</big>";
			((TextView)findViewById(R.id.txtLongWords)).setText(Html.fromHtml(html));
		}
		else
		{
			try
			{
				findViewById(R.id.layLongWords).setVisibility(View.GONE);
				int offset;
				int index;
				if(word.indexOf("，")>=0)
				{
					views[8].setVisibility(View.VISIBLE);
					views[8].setText("\n，");
					word = word.replace("，","");
				}
				// Same centring as IdiomDialog: offset (8 - length) / 2 after any comma is
				// removed.
				offset=(8 -word.length())/2;
				for(index=0;index<word.length();index++)
				{
					phonetics[index]+="\n"+word.charAt(index);
				}

				String [] parts;
				for(index=0;index<word.length();index++)
				{
					parts = phonetics[index].split("\n");
					html = "<small><small><font color='0x333333'>"+parts[0]+"</font></small></small><br>";
					html+="<big>"+parts[1]+"</big>";
					views[index+offset].setText(Html.fromHtml(html));
				}
			}
			catch(Exception e)
			{
				// Falls back to the long layout on any exception in the cell layout, as the dialog
				// does.
				findViewById(R.id.tblShortWords).setVisibility(View.GONE);
				findViewById(R.id.layLongWords).setVisibility(View.VISIBLE);
				html = "<small><small><font color='0x333333'>"+ AppState.cursor.getString(AppState.cursor.
						getColumnIndex("bopomofo"))+ "</font></small></small><br>";
				html+="<big>"+AppState.cursor.getString(AppState.cursor.
						getColumnIndex("title"))+"</big>";
				((TextView)findViewById(R.id.txtLongWords)).setText(Html.fromHtml(html));
			}
		}

        html="";
        if(!definition.trim().equals("")){
            html="<font color=#9900FF><b>【成語解釋】</b></font><br>";
        	// The definition, cut at its first △, goes to its own view and not into the message
        	// body.
        	definition = definition.split("△")[0];
            html+=definition;
        }
        txtExplain.setText(Html.fromHtml(html));
        // Titles are joined with 、 and each gets a clickable IdiomSpan only when an idiom with
        // exactly that title exists. index tracks each title's start in the builder: for A\nBC, A
        // covers 0 to 1, the 、 moves index to 2, and BC covers 2 to 4. A blank list hides its
        // section.
        if(!similar.trim().equals(""))
        {
        	builder.clear();
        	int index=0;
        	int size;
        	String[] parts = similar.split("\n");
            for(size=0;size<parts.length;size++)
            {
            	if(size!=0)
            	{
        			builder.append("、");
        			index++;
            	}
        		cursor = AssetDatabaseHelper.database.rawQuery(
                        "SELECT * FROM idiom where title=?",
                        new String[]{parts[size]});
    			Log.v("id","TitleF iddd=" + AppState.cursor.getString(AppState.cursor.
    					getColumnIndex("title")));
    			Log.v("id","PositionF iddd=" + AppState.cursor.getPosition());
        		builder.append(parts[size]);
        		if(cursor.getCount() > 0) {
	        		builder.setSpan(new IdiomSpan(parts[size]), index, index + parts[size].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        		}
        		cursor.close();
        		index+=parts[size].length();
            }
            ((TextView)findViewById(R.id.txtSimilar)).setText(builder);
            ((TextView)findViewById(R.id.txtSimilar)).setMovementMethod(LinkMovementMethod.getInstance());
        }
        else	findViewById(R.id.laySimilar).setVisibility(View.GONE);

        // Same construction as the similar list, for antonyms.
        if(!antonym.trim().equals(""))
        {
        	builder.clear();
        	int index=0;
    		int size;
	    	String[] parts = antonym.split("\n");
	        for(size=0;size<parts.length;size++)
	        {
            	if(size!=0)
            	{
        			builder.append("、");
        			index++;
            	}
	    		cursor = AssetDatabaseHelper.database.rawQuery(
                        "SELECT * FROM idiom where title=?",
                        new String[]{parts[size]});
	    		builder.append(parts[size]);
	    		if(cursor.getCount() > 0) {
	        		builder.setSpan(new IdiomSpan(parts[size]), index, index + parts[size].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					Log.v("id","TitleG iddd=" + AppState.cursor.getString(AppState.cursor.
							getColumnIndex("title")));
					Log.v("id","PositionG iddd=" + AppState.cursor.getPosition());
	    		}
	    		cursor.close();
	        	index+=parts[size].length();
	        }
            ((TextView)findViewById(R.id.txtAntonym)).setText(builder);
            ((TextView)findViewById(R.id.txtAntonym)).setMovementMethod(LinkMovementMethod.getInstance());
        }
        else	findViewById(R.id.layAntonym).setVisibility(View.GONE);

        // Same construction again, for synonyms.
        if(!synonym.trim().equals(""))
        {
        	builder.clear();
        	int index=0;
    		int size;
	    	String[] parts = synonym.split("\n");
        for(size=0;size<parts.length;size++)
        	{
            	if(size!=0)
            	{
        			builder.append("、");
        			index++;
            	}
	    		cursor = AssetDatabaseHelper.database.rawQuery(
                        "SELECT * FROM idiom where title=?",
                        new String[]{parts[size]});
	    		builder.append(parts[size]);
	    		if(cursor.getCount() > 0) {
	        		builder.setSpan(new IdiomSpan(parts[size]), index, index + parts[size].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					Log.v("id","TitleH iddd=" + AppState.cursor.getString(AppState.cursor.
							getColumnIndex("title")));
					Log.v("id","PositionH iddd=" + AppState.cursor.getPosition());
	    		}
	    		cursor.close();
	        	index+=parts[size].length();
	        }
            ((TextView)findViewById(R.id.txtSynonym)).setText(builder);
            ((TextView)findViewById(R.id.txtSynonym)).setMovementMethod(LinkMovementMethod.getInstance());
        }
        else	findViewById(R.id.laySynonym).setVisibility(View.GONE);
        String[] parts;
        html="";
        // dist is comma-separated. If its first part lacks ident, that part is shown as the
        // form-and-sound note and everything after shifts by one; with c as that shift, parts[c]
        // is the alike text, parts[c+1] the difference and parts[c+2] and parts[c+3] the two
        // example sentences, so at least c+4 parts are read. Both titles are bolded in each.
        if(!dist.trim().equals("")){
        	int count = 0;
        	parts = dist.split(",");
        	if(parts[0].indexOf(ident)<0)
        	{
            	html+= "<br><font color=#00A600>【形音辨誤】<br></font>"+parts[0];
            	count++;
        	}
            html+= "<br><font color=#00A600>【相同】<br></font>"+
        	parts[count++].replace(word,"<b>"+word+"</b>").
        	replace(ident, "<b>"+ident+"</b>");
            html+= "<br><font color=#00A600>【不同】<br></font>"+
        	parts[count++].replace(word,"<b>"+word+"</b>").
        	replace(ident, "<b>"+ident+"</b>");
            // the second example sentence is cut before the quoted idiom
            int position = parts[count+1].indexOf("「"+word+"」");
            // When the quoted title is absent, the second sentence is kept whole.
            if(position!=-1)
            	parts[count+1] = parts[count+1].substring(0, position);
            html+= "<br><font color=#00A600>【例句】</font><br>● "+
            parts[count++].replace(word,"<b>"+word+"</b>").replace(ident, "<b>"+ident+"</b>")+"<br>● "+
            parts[count].replace(word,"<b>"+word+"</b>").replace(ident, "<b>"+ident+"</b>");
        	// The heading is put in front of the finished comparison, and the empty argument gives
        	// it a single leading break, so it opens the body ahead of the sections below.
        	html = paragraphBreak("")+
            		"<font color=#9900FF><b>【分辨 "+word+"｜"+ident+"】</b></font>"+html;
        }
        // Same source handling as IdiomDialog: only text before 〔注解〕, with 25> to 1> stripped.
        if(!quote.trim().equals(""))
        {
        	parts = quote.split("〔注解〕");
        	if(parts.length>1)
        	{
	        	String sourceText = parts[0];
	        	for(int index=25;index>=1;index--)
	        	{
	        		sourceText = sourceText.replace(index+">","");
	        	}
	        	quote=sourceText;
        		html +=  paragraphBreak(html)+
                			"<font color=#9900FF><b>【典故來源】</b></font><br>"+
                					quote ;
        	}
        }
        if(!story.trim().equals(""))
            html +=  paragraphBreak(html)+
        			"<font color=#9900FF><b>【典故說明】</b></font><br>"+
        					story;
        // The full classical example wins over the short one here. Numbers 01. to 15. become
        // bullets, but NN.jpg is first turned into NNxjpg and back so image file names survive;
        // 01.A02.B gives ● A<br>● B.
        if(!casex.trim().equals("")) {
			for (int index = 1; index < 16; index++) {
				casex = casex.replace(String.format("%02d.jpg", index), String.format("%02dxjpg", index)).
						replace(String.format("%02d.", index), index == 1 ? "● " : "<br>● ").
						replace(String.format("%02dxjpg", index), String.format("%02d.jpg", index));
			}
			html += paragraphBreak(html) +
					"<font color=#9900FF><b>【古書例證】</b></font><br>" +
					casex;
		}
        else if(!shortcase.trim().equals(""))
            html +=  paragraphBreak(html)+
        			"<font color=#9900FF><b>【古書例證】</b></font><br>"+
        			shortcase;
        		

       // Same usage-note reformatting as IdiomDialog, applied in place to example.
       if(!example.trim().equals(""))
       {
	       if(example.indexOf("【例　　句】")<0)
	       {
            	html +=  paragraphBreak(html)+
                			"<font color=#9900FF><b>【例　　句】</b></font><br>"+
                					example;
	       }
       	else
       	{
           	example = example.replace("一、【語義說明】","【語義一】");
           	example = example.replace("二、【語義說明】","【語義二】");
           	example = example.replace("三、【語義說明】","【語義三】");
           	example = example.replace("四、【語義說明】","【語義四】");
           	example = example.replace("五、【語義說明】","【語義五】");
           	example = example.replace("【語義說明】","【語義】");
           	example = example.replace("【使用類別】","");
           	if(example.indexOf("【例　　句】(")!=-1)
           	{
               		example = example.replace("。(","。<br>(").
       				replace("？(","？<br>(").replace("！(","！<br>(").
       				replace("」(","」<br>(");
               		for(int index=1;index<16;index++)
               		{
               			example = example.replace(String.format("(%02d)", index),"● ");
               		}
           	}
           	else
           	{
               		for(int index=1;index<16;index++)
               		{
               			example = example.replace(String.format("%02d", index),
               					index==1?"● ":"<br>● ");
               		}
           	}
           	example = example.replace("【",
	       				"<font color=#00A600>【");
       		example = example.replace("】","】</font><br>");
        		parts = example.split("【語義二】");
        		if(parts.length>1)
               	{
               		example=parts[0]+"<br><br>【語義二】"+parts[1];
               	}
        	parts = example.split("【語義三】");
        		if(parts.length>1)
               	{
               		example=parts[0]+"<br><br>【語義三】"+parts[1];
               	}
        	parts = example.split("【語義四】");
        		if(parts.length>1)
               	{
               		example=parts[0]+"<br><br>【語義四】"+parts[1];
               	}
        	parts = example.split("【語義五】");
        		if(parts.length>1)
               	{
               		example=parts[0]+"<br><br>【語義五】"+parts[1];
               	}
            	html +=  paragraphBreak(html)+
                			"<font color=#9900FF><b>【用法說明】</b></font><br>"+
            				example.replace("【例　　句】",
            					"<br>【例句】");
       	}
      }
       // Image markers become img tags: both {[name]} and &name.jpg; turn into <img src=xxxname>,
       // and every hyphen in the body becomes yyy, so the source given to the image getter is a
       // drawable resource name. These replacements act on the whole body text.
       html = html.replace("{[", "<img src=xxx");
      html = html.replace("]}", ">");
      html = html.replace("&", "<img src=xxx");
      html = html.replace(".jpg;", ">");
      html = html.replace("-", "yyy");

		Log.v("id","Titlea iddI=" + AppState.cursor.getString(AppState.cursor.
				getColumnIndex("title")));
		Log.v("id","PositionA iddI=" + AppState.cursor.getPosition());

      // Each image source is looked up as a drawable resource of this package and sized to its
      // intrinsic bounds. An unknown name gives id 0, getDrawable throws, the exception is
      // swallowed and null is returned.
      messageView.setText(Html.fromHtml(html,new Html.ImageGetter() {
          @Override
          public Drawable getDrawable(String source) {
              Drawable drawable = null;
              try {
                  int id = getResources().getIdentifier(source, "drawable", getPackageName());//这个是通过名字来获取图片ID，不建议使用
                  drawable = getResources().getDrawable(id);
                  drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
              }
              catch(Exception e)
              {

              }
              return drawable;
          }
      }, null));
    }
    
    /**
     * Clickable span holding one related idiom's title; onCreate attaches it only to titles found
     * in the idiom table.
     */
    public final class IdiomSpan extends ClickableSpan{
    	public String idiomTitle;
    	public IdiomSpan(String idiomTitle) {
    		this.idiomTitle = idiomTitle;
    	}

    	@Override
		public void onClick(View view) {
    		// The dialog constructor reads from the shared cursor field, so it must be on the row
    		// before the dialog is built, and it is closed once the dialog has read it. Spans are
    		// only attached to titles that this query found.
    		cursor = AssetDatabaseHelper.database.rawQuery(
                    "SELECT * FROM idiom where title=?",
                    new String[]{idiomTitle});
    		cursor.moveToFirst();
    		Dialog dlg = new IdiomDialog(detail.this);
    		cursor.close();
            dlg.show();
            // Sizes the dialog window to match the parent in both directions once it is showing.
            dlg.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		}
    }
    
    /**
     * Separator placed before a section: one break when nothing has been written yet, two to leave
     * a blank line otherwise.
     */
    public final String paragraphBreak(String html)
    {
    	return !html.equals("")?"<br><br>":"<br>";
    }
    
    /**
     * From the saved list, the action deletes this entry's dicts rows and closes the screen;
     * otherwise it deletes then inserts, so saving the same idiom twice still leaves one row, with
     * an empty memo.
     */
    @SuppressLint("Range")
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
    	ContentValues values = new ContentValues();
    	
    	// Repositioned so the title in the delete toast comes from the displayed entry.
    	AppState.cursor.moveToPosition(AppState.position);
    	if(item.getItemId()==MENUID_COLLECT)
    	{
    		if(AppState.fromHistory)
    		{
		    	Toast.makeText(this, AppState.cursor.getString(AppState.cursor.
						getColumnIndex("title")) + " 已經刪除", Toast.LENGTH_LONG).show();
	        	database.delete("dicts", 
	        			"userId="+userId, null);
		    	finish();
    		}
    		else
    		{
    	    	Toast.makeText(this, "已經加入收藏", Toast.LENGTH_LONG).show();
	        	database.delete("dicts", 
	        			"userId="+userId, null);

            Log.v("id","TitleJ iddd=" + AppState.cursor.getString(AppState.cursor.
					getColumnIndex("title")));
			Log.v("id","PositionJ iddd=" + AppState.cursor.getPosition());
        	values.put("userId", userId);
        	values.put("memo", "");
	        database.insert("dicts", null, values);
    		}
    	}

		// Every item, including the handled one, is also passed to the default handling.
		return super.onOptionsItemSelected(item);
	}
	
  /**
   * Prepends a space to the label and replaces that space with the icon as an ImageSpan, giving
   * icon then text in one CharSequence; the drawable is sized first because its bounds are
   * otherwise empty.
   */
  public final CharSequence drawIconLabel(Drawable drawable, String label) {
	  drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	  SpannableString spanString = new SpannableString(" " + label);
  ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM); spanString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	return spanString;
	}

  /**
   * Adds the one action, always shown in the toolbar: delete icon and label when opened from the
   * saved list, collect icon and label otherwise.
   */
  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
	  Drawable actionIcon = AppState.fromHistory?getDrawable(R.drawable.ic_action_delete):
			  getDrawable(R.drawable.ic_action_collect);
	  String actionTitle = AppState.fromHistory?"刪除":"收藏";
	  
	  MenuItem actionItem = menu.add(Menu.NONE, MENUID_COLLECT, Menu.NONE, drawIconLabel(actionIcon, actionTitle));
	  actionItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

	  return super.onCreateOptionsMenu(menu);
  }

  /**
   * Closes the database and its helper, ignoring any exception, such as when onCreate failed
   * before they were set.
   */
  @Override
    public final void onDestroy() {
        try {
            database.close();
            dbHelper.close();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

}
