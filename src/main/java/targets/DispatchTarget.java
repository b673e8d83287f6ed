package targets;

import payloads.DispatchPayload;

/**
 * Takes the payload of a DispatchRunnable.
 */
public interface DispatchTarget {
    void accept(DispatchPayload payload);
}
