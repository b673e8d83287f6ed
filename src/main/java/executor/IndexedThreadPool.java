/*
 * A thread pool whose thread count is fixed at the number given. IndexedThreads makes daemon
 * threads named prefix-1, prefix-2 and so on. IndexedScheduledThreadPool uses the same factory
 * with the prefix "large".
 */
package executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A pool of daemon threads named by their index, "default-1" on.
 */
public final class IndexedThreadPool extends ThreadPoolExecutor {
    public IndexedThreadPool(int threads) {
        // Core and maximum sizes are equal and the queue is unbounded, so work beyond the thread
        // count waits rather than being refused.
        super(threads, threads, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), new IndexedThreads("default"));
    }

    /** Makes daemon threads named prefix-1, prefix-2, ... */
    public static final class IndexedThreads implements java.util.concurrent.ThreadFactory {
        /**
         * Per factory, so names are unique within one pool.
         */
        private final AtomicInteger index = new AtomicInteger();
        private final String prefix;

        public IndexedThreads(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable work) {
            // incrementAndGet starts at 1: the first thread is "default-1".
            Thread thread = new Thread(work, prefix + "-" + index.incrementAndGet());
            // Daemon threads do not keep the JVM alive.
            thread.setDaemon(true);
            return thread;
        }
    }
}
