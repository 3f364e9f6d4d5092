/*
 * Shows a searchable list of idiom titles read from a bundled SQLite database, in one of two modes
 * picked by the "mode" intent extra. onCreate prepares the database, runs runQuery and attaches an
 * IdiomAdapter. Each change of search text reruns runQuery and installs a new adapter. runQuery
 * stores its result in the static AppState.cursor, which the adapter reads for row count and
 * titles and which the detail screen reads after a row is clicked. onDestroy closes that cursor
 * and then the database.
 */
package your.leellc.album.idomdict;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import db.AssetDatabaseHelper;

import state.AppState;

import java.io.IOException;

public class MainActivity extends AppCompatActivity {

    /**
     * Read once in onCreate, mode picks both the SQL in runQuery and which detail screen a row
     * click opens.
     */
    public int mode = 0;
    public static final int MODE_IDIOM = 0;            // MODE_IDIOM 成語詞典模式，其他值為成語故事模式
    public SearchView searchView;                      // 查詢元件
    public AssetDatabaseHelper dbHelper;               // 資料庫讀取輔助
    public RecyclerView.Adapter adapter;               // 清單表格適配器
    public RecyclerView recyclerView;                  // 表格清單

    /**
     * Used as the Context when IdiomViewHolder.onClick builds its Intent.
     */
    public MainActivity activity;                              // 此程式實體

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity =this;
        // When the extra is missing, the screen falls back to dictionary mode.
        mode =getIntent().getIntExtra("mode", MODE_IDIOM);
        // These views from the shared layout are hidden because this screen does not use them.
        findViewById(R.id.layClass).setVisibility(View.GONE);
        findViewById(R.id.tabs).setVisibility(View.GONE);
        findViewById(R.id.imageView).setVisibility(View.GONE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (mode == MODE_IDIOM) {
            getSupportActionBar().setTitle("成語辭典");
        } else {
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

        searchView = findViewById(R.id.search_view);
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(false);
        searchView.setQueryHint("請輸入欲查詢的內容");

        recyclerView = findViewById(R.id.recycler_view);
        dbHelper = new AssetDatabaseHelper(this);
        // runQuery and onDestroy both use dbHelper.database, so it must be assigned here before
        // runQuery is called.
        try {
            dbHelper.createDatabase();
            dbHelper.openDatabase();
            dbHelper.database = dbHelper.getWritableDatabase();
        } catch (IOException e) {
            // 開啟失敗時關閉畫面，清單無資料庫可查
            finish();
            // finish() does not end onCreate, so this return is needed to keep runQuery from
            // running against a database that failed to open.
            return;
        } catch (SQLException e){
            // 開啟失敗時關閉畫面，清單無資料庫可查
            finish();
            return;
        }
        // 執行查詢
        runQuery();
        // Create an adapter

        adapter =  new IdiomAdapter();

        // Set the layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(RecyclerView.VERTICAL));

        // Set the adapter
        recyclerView.setAdapter(adapter);
        // Set the listener
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // happens on each text change instead.
                return false;
            }

            /**
             * 查詢內容改變時重新查詢，清單只列出標題含有該文字的成語
             */
            @Override
            public boolean onQueryTextChange(String newText) {
                // runQuery reads the SearchView's current text itself, so newText is not used; the
                // new adapter makes the RecyclerView rebind against the replaced cursor.
                runQuery();
                adapter = new IdiomAdapter();
                recyclerView.setAdapter(adapter);
                return true;
            }
        });

    }

    @Override
    public final void onDestroy() {
        // If opening failed in onCreate, these close calls can throw; the catch keeps
        // super.onDestroy reachable.
        try {
            if(AppState.cursor!=null){
                AppState.cursor.close();
            }
            dbHelper.database.close();
            dbHelper.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 執行查詢
     */
    public final void runQuery(){
        // Dictionary mode keeps rows with a non-empty story and example and a title of at least
        // four characters, shuffled by RANDOM(), so the order changes on each run and each
        // keystroke. Either query is then wrapped as a subquery and filtered with instr(title, ?)
        // > 0; for example, the text 一 keeps only titles containing 一.
        String query="SELECT * FROM idiom  where story <> '' and example <> '' and length(title)>=4 ORDER BY RANDOM()";

        // Story mode drops rows whose story contains 提供參考 and sorts by the bopomofo column, so its
        // order stays stable between searches.
        if(mode!=MODE_IDIOM){
            query="SELECT * FROM idiom  where story <> '' and story NOT LIKE '%提供參考%' ORDER BY bopomofo";
        }
        // 執行查詢，只留下標題含有查詢框文字的列（查詢框空白時全部留下）
        AppState.cursor = dbHelper.database.rawQuery("SELECT * FROM (" + query + ") where instr(title, ?) > 0",
                new String[]{searchView.getQuery().toString()});
        // Move the cursor to the first row
        AppState.cursor.moveToFirst();
    }

    /**
     * 在清單表格中顯示每一個成語。
     */
    public final class IdiomAdapter extends RecyclerView.Adapter {

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mylistview, parent, false);
            return new IdiomViewHolder(view);
        }

        /**
         * Range suppresses the lint warning that getColumnIndex may return -1. Because the cursor
         * is shared, its position after binding is simply the last row bound.
         */
        @SuppressLint("Range")
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Bind the data to the view holder
            IdiomViewHolder viewHolder = (IdiomViewHolder) holder;

            // Set the data to the views
            AppState.cursor.moveToPosition(position);
            // Set the data to the views
            viewHolder.titleView.setText(AppState.cursor.getString(AppState.cursor.getColumnIndex("title")));
        }

        @Override
        public final int getItemCount() {
            // The list size follows the most recent runQuery, so a search that matches nothing
            // gives an empty list.
            return AppState.cursor.getCount();
        }
        /**
         * The holder listens for clicks on the whole row view, not only on the title text.
         */
        public final class IdiomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView titleView;

            public IdiomViewHolder(View itemView) {
                super(itemView);
                // Initialize the views
                titleView = itemView.findViewById(R.id.txtDictName);
                itemView.setOnClickListener(this);
            }

            @Override
            public final void onClick(View view) {
                // Saves the clicked index so the detail screen can move the shared cursor back to
                // this row. Clearing fromHistory marks the entry as opened from this list, not
                // from the collection.
                AppState.position = getAdapterPosition();
                Intent intent ;
                // Dictionary mode opens detail; any other mode opens StoryDetailActivity.
                if(mode==MODE_IDIOM){
                    intent = new Intent(activity, detail.class);
                }else{
                    intent = new Intent(activity, StoryDetailActivity.class);
                }
                AppState.fromHistory =false;
                startActivity(intent);
            }
        }
    }

}
