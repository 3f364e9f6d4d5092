// Stand-in for AndroidX AppCompat's SearchView (not served here): the platform SearchView, with
// l_2 as the name under which the callers know its query-text listener.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SearchView extends android.widget.SearchView {

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Told of each change of the query text and of its submission. */
    public interface l_2 extends OnQueryTextListener {
    }
}
