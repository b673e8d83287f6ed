package providers;

import factories.IndexedFactory;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * A pool of daemon threads named by their index, "large-1" on, that also runs delayed work.
 */
public final class IndexedProvider extends ScheduledThreadPoolExecutor {
    public IndexedProvider(int threads) {
        super(threads, new IndexedFactory.IndexedThreads("large"));
    }
}
