package base;

/**
 * Base of the compat stubs, and the close helper of try-with-resources blocks.
 */
public abstract class SharedBase {
    /**
     * Closes the resource. With a cause, a failure to close is added to it as suppressed;
     * without one, the failure is thrown.
     */
    public static void closeFinally(AutoCloseable resource, Throwable cause) {
        if (resource == null)
            return;
        try {
            resource.close();
        } catch (Throwable closeFailure) {
            if (cause == null)
                throw closeFailure instanceof RuntimeException ? (RuntimeException) closeFailure : new RuntimeException(closeFailure);
            cause.addSuppressed(closeFailure);
        }
    }
}
