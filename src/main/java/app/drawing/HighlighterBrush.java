package app.drawing;

/**
 * A pen whose width setting maps to the broadest size range (see TransformLayer.setBrushWidth).
 */
public class HighlighterBrush extends PenBrush {
}
