// Stand-in for AndroidX's RecyclerView (not served here): a scrolling vertical ListView that
// makes, binds and shows a row for each item of a d_2 adapter, reusing rows as it scrolls.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class RecyclerView extends ListView {
    public static final int VERTICAL = 1;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Rows are always laid out one under another, as LinearLayoutManager(VERTICAL) asks. */
    public void setLayoutManager(LinearLayoutManager layoutManager) {
    }

    public void setAdapter(final d_2 adapter) {
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.a();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                z_2 holder = convertView == null ? adapter.d(parent) : (z_2) convertView.getTag();
                holder.position = position;
                adapter.c(holder, position);
                return holder.itemView;
            }
        });
    }

    /** The adapter: d makes a row's holder, c binds it to a position, a counts the rows. */
    public abstract static class d_2 {
        public abstract z_2 d(ViewGroup parent);

        public abstract void c(z_2 holder, int position);

        public abstract int a();
    }

    /** A row's holder; e() is the position that the row was last bound to. */
    public abstract static class z_2 {
        public final View itemView;
        int position = -1;

        public z_2(View itemView) {
            this.itemView = itemView;
            itemView.setTag(this);
        }

        public final int e() {
            return position;
        }
    }
}
