// Stand-in for the Square In-App Payments SDK, which is not served here: the result callback.
package sqip;

/** Receives one result. */
public interface Callback<T> {
    void onResult(T result);
}
