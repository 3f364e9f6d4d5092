package your.leellc.album.idomdict;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import db.AssetDatabaseHelper;
import db.DictDbHelper;

import java.io.IOException;

import state.AppState;

public class HistoryActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public HistoryAdapter adapter;
    public Cursor cursor;
    public DictDbHelper userHelper;
    public AssetDatabaseHelper dictHelper;
    public SQLiteDatabase db;
    public TabLayout tabLayout;
    public HistoryActivity activity;

    public TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        // Only a newly selected tab changes the list; re-selecting or leaving one does nothing.
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            refreshList();
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history);
        activity = this;

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 關閉 (Navigator)
                finish();
            }
        });

        // TAB
        tabLayout = findViewById(R.id.tabs);
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText("成語詞典");
        tabLayout.addTab(tab);


        tab = tabLayout.newTab();
        tab.setText("成語故事");
        tabLayout.addTab(tab);

        tab = tabLayout.newTab();
        tab.setText("常用題辭");
        tabLayout.addTab(tab);

        tabLayout.addOnTabSelectedListener(tabListener);


        userHelper = new DictDbHelper(this);
        db = userHelper.getWritableDatabase();


        //建立LayoutManager
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(RecyclerView.VERTICAL));

        dictHelper = new AssetDatabaseHelper(this);
        try {
            dictHelper.createDatabase();
        } catch (IOException e) {
            // If the asset database cannot be created or opened, the screen closes, since the
            // titles of the user's list are read from it. AssetDatabaseHelper.database is then
            // not assigned here.
            finish();
            refreshList();
            return;
        }
        try {
            dictHelper.openDatabase();
        } catch (SQLException sqle) {
            finish();
            refreshList();
            return;
        }
        AssetDatabaseHelper.database = dictHelper.getWritableDatabase();

        refreshList();
    }

    public final void queryRecord(){
        // Tabs 0 and 1 both read the idiom table and tab 2 reads inscription, keyed by the userId
        // stored in the list row. The result replaces AppState.cursor, which the detail
        // screens read at AppState.position; the cursor it replaces is closed.
        if (AppState.cursor != null)
            AppState.cursor.close();
        if (tabLayout.getSelectedTabPosition()==0)
            AppState.cursor = AssetDatabaseHelper.database.rawQuery("select * from idiom where id=" + cursor.getInt(0), null);
        else if (tabLayout.getSelectedTabPosition()==1)
        {

            AppState.cursor = AssetDatabaseHelper.database.rawQuery("select * from idiom where id=" + cursor.getInt(0), null);
        }
        else
        {

            AppState.cursor = AssetDatabaseHelper.database.rawQuery("select * from inscription where id=" + cursor.getInt(0), null);
        }
        AppState.cursor.moveToFirst();
        AppState.position = AppState.cursor.getPosition();


    }

    // 從下一個Activity回到本Activity時會呼叫這個function
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen can delete the entry and finish, so the list is re-read on return.
        refreshList();
    }


    @Override
    public final void onDestroy() {
        // Exceptions are caught so super.onDestroy always runs. AssetDatabaseHelper.database is
        // static and is also closed by IndescriptActivity.
        try{
            if (AppState.cursor!=null)
                AppState.cursor.close();
            AssetDatabaseHelper.database.close();
            dictHelper.close();
            db.close();
            userHelper.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public final void refreshList() {
        // Tab positions 0, 1 and 2 map to the dicts, story and inscript tables here, and to the
        // same positions in queryRecord and onClick. Adding or reordering tabs must keep all three
        // in step. The list's previous cursor is closed before it is replaced.
        if (cursor != null)
            cursor.close();
        switch (tabLayout.getSelectedTabPosition())
        {
            case 0:
                // Only userId is selected, and queryRecord reads it as column 0. Newest entries
                // come first because rows are ordered by _id descending.
                cursor = db.rawQuery("select userId from dicts order by _id DESC", null);
                break;
            case 1:
                cursor = db.rawQuery("select userId from story order by _id DESC", null);
                break;
            case 2:
                cursor = db.rawQuery("select userId from inscript order by _id DESC", null);
                break;
        }
        // On an empty result the adapter is not replaced; the list is just hidden behind the empty
        // hint.
        if (cursor.getCount() > 0) {
            findViewById(R.id.txtEmptyHint).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            cursor.moveToFirst();
            adapter = new HistoryAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            findViewById(R.id.txtEmptyHint).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    public final class HistoryAdapter extends RecyclerView.Adapter {
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.historyviewitem, parent, false);
            return new HistoryViewHolder(view);
        }

        @SuppressLint("Range")
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
            cursor.moveToPosition(i);
            // Each bind re-queries and replaces AppState.cursor, so after scrolling it
            // holds the last bound row. The click handler queries again for the row it opens.
            queryRecord();
            viewHolder.nameView.setText(AppState.cursor.
                    getString(AppState.cursor.getColumnIndex("title")));

        }

        @Override
        public final int getItemCount() {

            return cursor.getCount();
        }

        public final class HistoryViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {

            public TextView nameView;

            public HistoryViewHolder(View itemView) {
                super(itemView);

                nameView = itemView.findViewById(R.id.txtDictName);
                itemView.setOnClickListener(this);
            }

            @Override
            public final void onClick(View view) {
                // 建立Intent
                cursor.moveToPosition(getAdapterPosition());
                queryRecord();
                Intent intent;
                if (tabLayout.getSelectedTabPosition()==0)
                intent = new Intent(activity, detail.class);
                else if (tabLayout.getSelectedTabPosition()==1)
                    intent = new Intent(activity, StoryDetailActivity.class);
                else
                    intent = new Intent(activity, IndescriptDetail.class);

                // This makes the detail screen offer delete instead of collect, and delete removes
                // the row from the user table.
                AppState.fromHistory = true;
                startActivityForResult(intent, 0);
            }
        }


    }
}
