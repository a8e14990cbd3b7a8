/*
 * Holds one fixed integer resource identifier as a compile-time constant.
 */
package permission;

public final class LabelResIds {
    public static final int OPEN_SETTINGS = 2131820747;
}
