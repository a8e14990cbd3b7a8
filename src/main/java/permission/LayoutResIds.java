/*
 * Single fixed integer resource identifier, exposed as a public compile-time constant.
 */
package permission;

public final class LayoutResIds {
    public static final int ACTIVITY_REQUEST_PERMISSION = 2131427505;
}
