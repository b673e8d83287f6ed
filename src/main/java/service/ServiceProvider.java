package service;

/**
 * The service an EventStore keeps.
 */
public interface ServiceProvider {
}
