/*
 * Empty type that BasicAction implements and getBasicAction returns.
 */
package dlna.control;

public interface ActionMarker {
    // marker
}
