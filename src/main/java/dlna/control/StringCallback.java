/*
 * Callback whose success value is a String, as used by loadMedia.
 */
package dlna.control;

public interface StringCallback extends Callback<String> {
}
