// Stand-in for Google's performance service (a remote service): hands out in-memory traces and
// sends nothing anywhere.
package performance;

import com.google.firebase.perf.metrics.Trace;

public final class PerfTracker {
    private static final PerfTracker INSTANCE = new PerfTracker();

    public static PerfTracker getInstance() {
        return INSTANCE;
    }

    public static Trace newTrace(String name) {
        return new Trace(name);
    }
}
