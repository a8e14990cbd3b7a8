/*
 * A Paint that differs from the default only in the two flags its constructor sets.
 */
package app.paint;

import android.graphics.Paint;

/**
 * The paint handed down to layers and strokes while drawing, reused from draw to draw.
 * Anti-aliased and with bitmap filtering, so scaled images stay smooth.
 */
public class StrokePaint extends Paint {
    public StrokePaint() {
        super(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }
}
