package app.drawing;

/**
 * A pen whose width setting maps to a broader size range (see TransformLayer.setBrushWidth).
 */
public class MarkerBrush extends PenBrush {
}
