/*
 * Callback with a Void success value, carrying no result data.
 */
package dlna.control;

public interface VoidCallback extends Callback<Void> {
}
