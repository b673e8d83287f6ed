package traces;

import android.content.Context;

/**
 * Answers how deep a trace may be and how many repeats are dropped.
 */
public interface TraceDepthPolicy {
    int maxDepth(Context context, String prefix);

    int repeatsDropped(Context context, String prefix, boolean dedup);
}
