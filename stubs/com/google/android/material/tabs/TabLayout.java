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
    private final List<f_2> tabs = new ArrayList<>();
    private final List<d_2> listeners = new ArrayList<>();
    private int selected = -1;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** A new tab, not yet added. */
    public f_2 j() {
        return new f_2(new TextView(getContext()));
    }

    /** Adds the tab at the end of the row; the first one added is selected. */
    public void b(final f_2 tab) {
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

    public void a(d_2 listener) {
        listeners.add(listener);
    }

    public f_2 i(int position) {
        return tabs.get(position);
    }

    public int getSelectedTabPosition() {
        return selected;
    }

    private void select(f_2 tab) {
        int position = tabs.indexOf(tab);
        if (position == selected) {
            for (d_2 listener : listeners) {
                listener.a();
            }
            return;
        }
        for (d_2 listener : listeners) {
            listener.b();
        }
        selected = position;
        paint();
        for (d_2 listener : listeners) {
            listener.c(tab);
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

    /** A tab; b holds the label that a(text) sets. */
    public static class f_2 {
        public CharSequence b;
        final TextView view;

        f_2(TextView view) {
            this.view = view;
        }

        public void a(CharSequence text) {
            b = text;
            view.setText(text);
        }
    }

    /** Told when a tab is selected (c), re-selected (a) or unselected (b). */
    public interface d_2 {
        void c(f_2 tab);

        void a();

        void b();
    }
}
