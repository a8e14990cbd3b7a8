/*
 * Describes one rendering target and mode for Editor.draw and the layers. Each mode call resets
 * the flags and both visibility switches together, so modes never combine. The view sets width and
 * height, and Editor.load clamps offsetY. The border paint is built from the display density and
 * can be replaced; icon bitmaps are set from outside and read back through the named getters.
 */
package app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * How the editor is drawn into one target: its size in pixels, the vertical offset, the mode
 * flags, and the paints and icons of the selection frame.
 */
public class RenderOptions {
    /**
     * Strokes get control flag 2 (secondary mode).
     */
    public static final int FLAG_STROKE_CONTROLS = 8;
    /**
     * Layers never take selection from a hit test (tertiary mode, also used for rendering).
     */
    public static final int FLAG_LOCKED = 16;

    /**
     * Target size in pixels; a new instance is 0 by 0 until it is set.
     */
    public int width;
    public int height;

    /**
     * 0 or below after Editor.load: how far up, in pixels, the board is shifted.
     */
    private float offsetY = 0;
    private int flags = 0;
    private boolean borderVisible = true;
    private boolean iconsVisible = true;

    private Bitmap icon1;
    private Bitmap icon2;
    private Bitmap icon3;
    private Bitmap icon4;
    private Bitmap icon5;
    private Bitmap icon6;

    private Paint borderPaint;
    /**
     * Filtering keeps scaled icon bitmaps smooth.
     */
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public RenderOptions(Context context) {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.RED);
        // 2 density-independent pixels: at density 3 the stroke is 6 pixels wide.
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Frame and icons shown, layers selectable.
     */
    public void setDefaultMode() {
        flags = 0;
        borderVisible = true;
        iconsVisible = true;
    }

    /**
     * Frame without icons, strokes show their controls.
     */
    public void setSecondaryMode() {
        flags = FLAG_STROKE_CONTROLS;
        borderVisible = true;
        iconsVisible = false;
    }

    /**
     * Nothing selectable and no frame: the picture only.
     */
    public void setTertiaryMode() {
        flags = FLAG_LOCKED;
        borderVisible = false;
        iconsVisible = false;
    }

    public boolean hasFlag(int flag) {
        // True when any bit of flag is set; the constants are single powers of two, so each one
        // tests one bit.
        return (flags & flag) != 0;
    }

    public boolean isBorderVisible() {
        return borderVisible;
    }

    public boolean areIconsVisible() {
        return iconsVisible;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public Paint getBorderPaint() {
        return borderPaint;
    }

    public void setBorderPaint(Paint borderPaint) {
        this.borderPaint = borderPaint;
    }

    public Paint getIconPaint() {
        return iconPaint;
    }

    /**
     * Icon 1 deletes the selected layer (top left corner).
     */
    public void setIcon1(Bitmap icon) {
        icon1 = icon;
    }

    /**
     * Icon 2 scales and rotates it (bottom right corner).
     */
    public void setIcon2(Bitmap icon) {
        icon2 = icon;
    }

    /**
     * Icon 3 clones it (top right corner).
     */
    public void setIcon3(Bitmap icon) {
        icon3 = icon;
    }

    public void setIcon4(Bitmap icon) {
        icon4 = icon;
    }

    public void setIcon5(Bitmap icon) {
        icon5 = icon;
    }

    public void setIcon6(Bitmap icon) {
        icon6 = icon;
    }

    public Bitmap getDeleteIcon() {
        return icon1;
    }

    public Bitmap getScaleIcon() {
        return icon2;
    }

    public Bitmap getCloneIcon() {
        return icon3;
    }
}
