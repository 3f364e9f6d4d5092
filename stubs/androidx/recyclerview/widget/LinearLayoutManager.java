// Stand-in for AndroidX's LinearLayoutManager (not served here): the stand-in RecyclerView is a
// vertical ListView, which lays its rows out itself, so only the vertical orientation is known.
package androidx.recyclerview.widget;

public class LinearLayoutManager {

    public LinearLayoutManager(int orientation) {
    }
}
