package viewsupport;

import java.util.WeakHashMap;

public final class ViewRegistry {
    /** Values kept for views, dropped with the view. */
    public static final WeakHashMap viewMap = new WeakHashMap();
}
