/*
 * Keeps a float rectangle by reference and converts it on demand, so later changes to that RectF
 * show in later results.
 */
package geometry;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A rectangle in float coordinates as the whole-pixel rectangle that contains it.
 */
public class RegionShape {
    private final RectF bounds;

    public RegionShape(RectF bounds) {
        this.bounds = bounds;
    }

    /**
     * Rounds outwards, so the result covers every part of the float rectangle.
     */
    public Rect toRect() {
        Rect rect = new Rect();
        // Example: (0.2, 0.5, 3.1, 4.0) becomes (0, 0, 4, 4).
        bounds.roundOut(rect);
        return rect;
    }
}
