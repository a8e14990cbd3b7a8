package app.drawing;

/**
 * An image brush whose width setting maps to a broader size range (see TransformLayer.setBrushWidth).
 */
public abstract class MarkerBrush extends ImagesBrush {
    public MarkerBrush(float scale) {
        super(scale);
    }
}
