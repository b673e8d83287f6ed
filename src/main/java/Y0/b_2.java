package Y0;

import android.content.Context;

/**
 * Answers how deep a trace may be and how many repeats are dropped.
 */
public interface b_2 {
    int c(Context context, String prefix);

    int d(Context context, String prefix, boolean dedup);
}
