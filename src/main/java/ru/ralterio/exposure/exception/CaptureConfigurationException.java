/*
 * Checked exception carrying only a caller-supplied message about capture setup.
 */
package ru.ralterio.exposure.exception;

public final class CaptureConfigurationException extends Exception {
    public CaptureConfigurationException(String message) {
        super(message);
    }
}
