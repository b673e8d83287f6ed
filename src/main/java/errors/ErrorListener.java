package errors;

/**
 * Told of a camera failure by its code.
 */
public interface ErrorListener {
    void onError(String code);
}
