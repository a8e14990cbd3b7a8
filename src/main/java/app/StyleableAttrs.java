/*
 * Collects EditView's generated styleable array and the indexes into it, so EditView reads its
 * mode, six icons and border colour from one TypedArray.
 */
package app;

import tech.torletia.tp.R;

/**
 * EditView's styleable attributes (res/values/attrs.xml).
 */
public final class StyleableAttrs {
    /**
     * No instances; constants only.
     */
    private StyleableAttrs() {
    }

    public static final int[] STYLEABLE = R.styleable.EditView;
    public static final int MODE = R.styleable.EditView_ev_mode;
    public static final int ICON_1 = R.styleable.EditView_ev_icon1;
    public static final int ICON_2 = R.styleable.EditView_ev_icon2;
    public static final int ICON_3 = R.styleable.EditView_ev_icon3;
    public static final int ICON_4 = R.styleable.EditView_ev_icon4;
    public static final int ICON_5 = R.styleable.EditView_ev_icon5;
    public static final int ICON_6 = R.styleable.EditView_ev_icon6;
    public static final int BORDER_COLOR = R.styleable.EditView_ev_borderColor;
}
