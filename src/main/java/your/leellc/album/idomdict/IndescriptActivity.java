/*
 * Lists inscription entries from the bundled asset database, with one tab per distinct typeA value
 * and a spinner that narrows the list by that tab's typeB values. onCreate opens the asset
 * database into the static AssetDatabaseHelper.database, builds the tabs, fills the spinner and
 * runs the first query. The tab and spinner listeners each rerun the query and store the result in
 * AppState.cursor. InscriptAdapter reads that cursor for both the row count and the titles.
 * Tapping a row records its index in AppState.position and opens IndescriptDetail. That screen
 * reads the same shared cursor, so it shows whichever row of that cursor sits at the recorded
 * index.
 */
package your.leellc.album.idomdict;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import db.AssetDatabaseHelper;

import state.AppState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IndescriptActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    /**
     * Rebuilt on each tab or spinner change, because setting a new adapter is how the list is made
     * to reread AppState.cursor.
     */
    public RecyclerView.Adapter adapter;
    public AssetDatabaseHelper dictHelper;
    /**
     * Created once in onCreate and reused for every tapped row. The row itself is passed through
     * AppState, not through the intent.
     */
    public Intent detailIntent;
    /**
     * Scratch cursor for the queries that build tab and spinner labels. Each of those uses closes
     * it, and onDestroy closes it again if one was left open.
     */
    public Cursor cursor;

    public TabLayout tabLayout;

    public Spinner spinner;
    /**
     * A tab change resets the spinner to its "all" entry and reloads every inscription with the
     * new tab's typeA.
     */
    public TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The tab label is the typeA value itself, because onCreate names each tab from the
            // typeA column.
            String tabString = tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText().toString();

            // Rebuilt first so that the spinner lists only typeB values belonging to this tab.
            populateSpinner(tabString);

            // 查詢資料庫
            AppState.cursor.close();
            AppState.cursor = AssetDatabaseHelper.database.rawQuery("SELECT * FROM inscription where typeA=?", new String[]{tabString});
            AppState.cursor.moveToFirst();

            // 繫結介面和配接器
            adapter = new InscriptAdapter();
            recyclerView.setAdapter(adapter);
        }
    };

    /**
     * Spinner entry 0 is the "all" label built in populateSpinner, and every other entry is a
     * typeB value. For entry 2 under tab T, the query keeps rows whose typeA is T and whose typeB
     * equals that entry's text.
     */
    public AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String tabString = tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText().toString();
            Cursor cursor;

            // 查詢資料庫
            if (position == 0) {
                // 全部
                cursor = AssetDatabaseHelper.database.rawQuery("SELECT * FROM inscription where typeA=?", new String[]{tabString});
            } else {
                // The entry text can be used as the typeB value because populateSpinner fills
                // entries 1 onward straight from the typeB column.
                String typeString = parent.getSelectedItem().toString();
                cursor = AssetDatabaseHelper.database.rawQuery("SELECT * FROM inscription where typeA=? and typeB=?", new String[]{tabString, typeString});
            }
            // The shared cursor may still be unset when entry 0 is reported during onCreate,
            // before onCreate's own query.
            if (AppState.cursor != null)
                AppState.cursor.close();
            // The new cursor becomes the shared one that the adapter and the detail screen read.
            AppState.cursor = cursor;
            cursor.moveToFirst();

            // 繫結介面和配接器
            adapter = new InscriptAdapter();
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses the main screen's layout. The search view in that layout is hidden below, since
        // this screen filters with tabs and the spinner instead.
        setContentView(R.layout.activity_main);

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("常用題辭");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 關閉 (Navigator)
                finish();
            }
        });

        SearchView searchView = findViewById(R.id.search_view);
        searchView.setVisibility(View.GONE);

        // TAB
        tabLayout = findViewById(R.id.tabs);


        recyclerView = findViewById(R.id.recycler_view);

        spinner = findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(spinnerListener);

        //建立LayoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(RecyclerView.VERTICAL));

        dictHelper = new AssetDatabaseHelper(this);
        // A failure in either step closes the screen, since the tabs and the list below are read
        // from AssetDatabaseHelper.database.
        setup:
        {
            try {
                dictHelper.createDatabase();
            } catch (IOException e) {
                finish();
                return;
            }
            try {
                dictHelper.openDatabase();
            } catch (SQLException sqle) {
                finish();
                return;
            }
            AssetDatabaseHelper.database = dictHelper.getWritableDatabase();
        }

        // 加入TAB
        cursor = AssetDatabaseHelper.database.rawQuery("SELECT typeA FROM inscription GROUP BY typeA", null);
        // One tab is added per distinct typeA, in the order the grouped query returns them. The
        // first tab added becomes selected, and the tabString read below relies on that.
        cursor.moveToFirst();

        TabLayout.Tab tab;
        for (int i = 0; i < cursor.getCount(); i++) {
            tab = tabLayout.newTab();
            tab.setText(cursor.getString(0));
            tabLayout.addTab(tab);
            cursor.moveToNext();
        }
        cursor.close();

        String tabString = tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText().toString();

        populateSpinner(tabString);
        // Attached only after the tabs exist, so that adding them does not run the tab listener's
        // query.
        tabLayout.addOnTabSelectedListener(tabListener);

        // 查詢資料庫
        AppState.cursor = AssetDatabaseHelper.database.rawQuery("SELECT * FROM inscription where typeA=?", new String[]{tabString});
        AppState.cursor.moveToFirst();

        // 建立配接器
        adapter = new InscriptAdapter();

        // 繫結
        recyclerView.setAdapter(adapter);

        // 詳情意圖
        detailIntent = new Intent(this, IndescriptDetail.class);
    }

    /**
     * Fills the spinner with an "all" entry labelled from the selected tab, followed by each
     * distinct typeB under the given typeA, then resets the selection to that first entry. Both
     * callers pass the selected tab's text, so the label and the query refer to the same typeA.
     */
    public final void populateSpinner(String inscriptDescript) {

        String currentString = tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText().toString();

        List list = new ArrayList();
        list.add(currentString + "類：全　部");

        cursor = AssetDatabaseHelper.database.rawQuery("SELECT typeB FROM inscription where typeA=? GROUP BY typeB", new String[]{inscriptDescript});
        cursor.moveToFirst();

        for (int i = 0; i < cursor.getCount(); i++) {
            list.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();

        ArrayAdapter<String> spinnerAdapter =
                new ArrayAdapter<String>(this,
                        R.layout.spinner_display_style,
                        R.id.txtvwSpinner,
                        list);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_style);
        spinner.setAdapter(spinnerAdapter);
        // Putting the spinner on its "all" entry matches the unfiltered typeA query that the
        // callers run.
        spinner.setSelection(0);
    }

    @Override
    public final void onDestroy() {
        // Errors are caught so super.onDestroy always runs. AssetDatabaseHelper.database is static
        // and shared with HistoryActivity.
        try {
            if (cursor != null)
                cursor.close();
            if (AppState.cursor != null)
                AppState.cursor.close();
            AssetDatabaseHelper.database.close();
            dictHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Shows the title column of each row of AppState.cursor, in the cursor's order.
     */
    public final class InscriptAdapter extends RecyclerView.Adapter {
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.mylistview, parent, false);
            return new ItemHolder(view);
        }

        @SuppressLint("Range")
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ItemHolder holder = (ItemHolder) viewHolder;
            // The adapter reads AppState.cursor directly. Any code that replaces that
            // cursor changes what this list shows and counts.
            AppState.cursor.moveToPosition(i);
            holder.nameView.setText(AppState.cursor.
                    getString(AppState.cursor.getColumnIndex("title")));
        }

        @Override
        public final int getItemCount() {
            return AppState.cursor.getCount();
        }
    }

    public final class ItemHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView nameView;

        public ItemHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.txtDictName);
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            // 取得行號，設定給AppState
            AppState.position = getAdapterPosition();
            // Clearing the flag makes IndescriptDetail offer the collect action instead of delete.
            AppState.fromHistory = false;
            startActivity(detailIntent);
        }
    }
}
