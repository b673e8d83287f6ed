package e2;

/**
 * Shortens a stack trace.
 */
public interface a_2 {
    StackTraceElement[] g(StackTraceElement[] stackTraceElements);
}
