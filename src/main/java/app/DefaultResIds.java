/*
 * Holds only constants: the drawable resource ids for EditView's six corner icons.
 */
package app;

import tech.torletia.tp.R;

/**
 * EditView's icons when its attributes do not name others: 1 delete, 2 scale, 3 clone (see
 * RenderOptions), 4 to 6 kept for the other controls.
 */
public final class DefaultResIds {
    /**
     * Private and empty, so no instance is ever made.
     */
    private DefaultResIds() {
    }

    public static final int DEFAULT_ICON_1 = R.drawable.ev_icon_delete;
    public static final int DEFAULT_ICON_2 = R.drawable.ev_icon_scale;
    public static final int DEFAULT_ICON_3 = R.drawable.ev_icon_clone;
    public static final int DEFAULT_ICON_4 = R.drawable.ev_icon_4;
    public static final int DEFAULT_ICON_5 = R.drawable.ev_icon_5;
    public static final int DEFAULT_ICON_6 = R.drawable.ev_icon_6;
}
