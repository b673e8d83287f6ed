package executor;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * A pool of daemon threads named by their index, "large-1" on, that also runs delayed work.
 */
public final class IndexedScheduledThreadPool extends ScheduledThreadPoolExecutor {
    public IndexedScheduledThreadPool(int threads) {
        super(threads, new IndexedThreadPool.IndexedThreads("large"));
    }
}
