package executor;

import factories.IndexedFactory;

import providers.IndexedProvider;

public abstract class ExecutorHolder {
    /**
     * Both instances are created once when the class loads and are shared by every user.
     */
    public static final IndexedFactory defaultPool = new IndexedFactory(4);
    public static final IndexedProvider largePool = new IndexedProvider(4);
}
