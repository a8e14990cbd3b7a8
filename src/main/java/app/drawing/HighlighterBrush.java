/*
 * Adds no behaviour; only its type tells brushes apart when their width is set.
 */
package app.drawing;

/**
 * An image brush whose width setting maps to the broadest size range (see TransformLayer.setBrushWidth).
 */
public abstract class HighlighterBrush extends ImagesBrush {
    public HighlighterBrush(float scale) {
        super(scale);
    }
}
