/*
 * Holds two shared pools, each created with the argument 4 when this class is first loaded.
 */
package executor;

public abstract class ExecutorHolder {
    public static final IndexedThreadPool defaultPool = new IndexedThreadPool(4);
    public static final IndexedScheduledThreadPool largePool = new IndexedScheduledThreadPool(4);
}
