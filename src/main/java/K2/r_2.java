package K2;

import Y0.b_2;
import android.content.Context;
import e2.a_2;

/**
 * Truncates stack traces that exceed a given depth, keeping frames
 * from the start and from the end of the trace.
 */
public final class r_2 implements b_2, a_2 {

    public final int o;

    /**
     * Create truncator with default max depth (1024).
     */
    public r_2() {
        this(1024);
    }

    /**
     * Create truncator with specified max depth.
     */
    public r_2(final int maxDepth) {
        this.o = maxDepth;
    }

    @Override
    public int c(final Context context, final String prefix) {
        return o;
    }

    @Override
    public int d(final Context context, final String prefix, final boolean dedup) {
        return 0;
    }

    @Override
    public StackTraceElement[] g(final StackTraceElement[] stackTraceElements) {
        // An array at or under the limit is returned as-is, not copied.
        if (stackTraceElements.length <= o) {
            return stackTraceElements;
        }

        // Odd limits favour the head: o = 5 gives tail 2, head 3; o = 1024 gives 512 each.
        final int tail = o / 2;
        final int head = o - tail;

        final StackTraceElement[] result = new StackTraceElement[o];

        System.arraycopy(stackTraceElements, 0, result, 0, head);
        System.arraycopy(stackTraceElements, stackTraceElements.length - tail, result, head, tail);

        return result;
    }
}
