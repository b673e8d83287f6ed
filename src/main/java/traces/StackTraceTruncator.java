package traces;

import android.content.Context;

/**
 * Truncates stack traces that exceed a given depth, keeping frames
 * from the start and from the end of the trace.
 */
public final class StackTraceTruncator implements TraceDepthPolicy, StackTraceShortener {

    public final int maxDepth;

    /**
     * Create truncator with default max depth (1024).
     */
    public StackTraceTruncator() {
        this(1024);
    }

    /**
     * Create truncator with specified max depth.
     */
    public StackTraceTruncator(final int maxDepth) {
        this.maxDepth = maxDepth;
    }

    @Override
    public int maxDepth(final Context context, final String prefix) {
        return maxDepth;
    }

    @Override
    public int repeatsDropped(final Context context, final String prefix, final boolean dedup) {
        return 0;
    }

    @Override
    public StackTraceElement[] truncate(final StackTraceElement[] stackTraceElements) {
        // An array at or under the limit is returned as-is, not copied.
        if (stackTraceElements.length <= maxDepth) {
            return stackTraceElements;
        }

        // Odd limits favour the head: maxDepth = 5 gives tail 2, head 3; maxDepth = 1024 gives 512 each.
        final int tail = maxDepth / 2;
        final int head = maxDepth - tail;

        final StackTraceElement[] result = new StackTraceElement[maxDepth];

        System.arraycopy(stackTraceElements, 0, result, 0, head);
        System.arraycopy(stackTraceElements, stackTraceElements.length - tail, result, head, tail);

        return result;
    }
}
