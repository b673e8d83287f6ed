/*
 * Declares calls that take an origin string, event bundles and prefixes, plus getters for IDs,
 * user properties and the current screen. No implementation or caller is defined here.
 */
package measurementapi;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

/**
 * The measurement calls the app makes: setters that queue their work, getters that answer.
 */
public interface MeasurementInterface {
    void logEvent(String origin, String name, Bundle parameters);

    int getMaxUserProperties(String origin);

    void logEventWithTimestamp(String origin, String name, Bundle parameters);

    void setDefaultEventParameters(Bundle parameters);

    String getAppInstanceId();

    void setUserId(String userId);

    long generateEventId();

    String getGmpAppId();

    /**
     * The raw List and Map types leave element types unchecked, so callers must cast.
     */
    List getConditionalUserProperties(String origin, String prefix);

    void setSessionTimeoutDuration(String duration);

    Map getUserProperties(String origin, String prefix, boolean includeInternal);

    String getCurrentScreenName();

    String getCurrentScreenClass();
}
