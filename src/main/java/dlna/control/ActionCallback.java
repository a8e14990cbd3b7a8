/*
 * Callback with no result value, for actions that report only success or failure.
 */
package dlna.control;

public interface ActionCallback extends Callback<Void> {
}
