package views;

import android.view.View;

public final class ViewFinder {
    /** The view with this id in the tree under root, or null. */
    public static View findById(View root, int id) {
        return root.findViewById(id);
    }
}
