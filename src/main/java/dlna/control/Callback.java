/*
 * Receives either an error message or a typed success value for one request.
 */
package dlna.control;

public interface Callback<T> {

    void onError(String message);

    void onSuccess(T value);
}
