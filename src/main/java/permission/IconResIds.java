/*
 * Holds two fixed integer resource identifiers as public compile-time constants.
 */
package permission;

public final class IconResIds {
    public static final int ICON_TEXT = 2131231152;
    public static final int MESSAGE = 2131231216;
}
