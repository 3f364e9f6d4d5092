// Stand-in for Material's TabLayout (not served here): a row of tappable tab labels, one
// selected at a time; the first tab added is selected, and a tap selects a tab and tells the
// listeners.
package com.google.android.material.tabs;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private int selected = -1;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** A new tab, not yet added. */
    public Tab newTab() {
        return new Tab(new TextView(getContext()));
    }

    /** Adds the tab at the end of the row; the first one added is selected. */
    public void addTab(final Tab tab) {
        tabs.add(tab);
        tab.view.setGravity(Gravity.CENTER);
        tab.view.setPadding(0, 24, 0, 24);
        tab.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(tab);
            }
        });
        addView(tab.view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (selected < 0) {
            selected = 0;
        }
        paint();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    public Tab getTabAt(int position) {
        return tabs.get(position);
    }

    public int getSelectedTabPosition() {
        return selected;
    }

    private void select(Tab tab) {
        int position = tabs.indexOf(tab);
        if (position == selected) {
            for (OnTabSelectedListener listener : listeners) {
                listener.onTabReselected(tab);
            }
            return;
        }
        for (OnTabSelectedListener listener : listeners) {
            listener.onTabUnselected(tabs.get(selected));
        }
        selected = position;
        paint();
        for (OnTabSelectedListener listener : listeners) {
            listener.onTabSelected(tab);
        }
    }

    /** The selected tab is white on dark blue, the others dark grey on light grey. */
    private void paint() {
        for (int position = 0; position < tabs.size(); position++) {
            TextView view = tabs.get(position).view;
            view.setSelected(position == selected);
            view.setBackgroundColor(position == selected ? Color.rgb(0x28, 0x35, 0x93) : Color.rgb(0xE0, 0xE0, 0xE0));
            view.setTextColor(position == selected ? Color.WHITE : Color.rgb(0x42, 0x42, 0x42));
        }
    }

    /** A tab and its label. */
    public static class Tab {
        private CharSequence text;
        final TextView view;

        Tab(TextView view) {
            this.view = view;
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            view.setText(text);
            return this;
        }

        public CharSequence getText() {
            return text;
        }
    }

    /** Told when a tab is selected, unselected or re-selected. */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
