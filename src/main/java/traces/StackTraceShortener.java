package traces;

/**
 * Shortens a stack trace.
 */
public interface StackTraceShortener {
    StackTraceElement[] truncate(StackTraceElement[] stackTraceElements);
}
