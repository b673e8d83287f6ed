package payloads;

/**
 * What a DispatchRunnable hands to its target.
 */
public interface DispatchPayload {
}
