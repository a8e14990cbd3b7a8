/*
 * Defines what every stroke must provide: bounds in the layer's own coordinates, an append-only
 * point feed during drawing, and a draw call that receives the canvas together with editor and
 * render state.
 */
package app.drawing;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import app.Editor;
import app.LayerChild;
import app.RenderOptions;
import app.paint.StrokePaint;

import java.util.ArrayList;
import java.util.List;

/**
 * Representation of a continuous movement of the pen (over the display)
 */
public abstract class Stroke {
    public abstract RectF getBounds();
    public abstract void addPoint(PointF point);
    public abstract void draw(Canvas c, Editor editor, RenderOptions renderOptions, int controlFlags, StrokePaint p);
    /**
     * By default a stroke contributes no LayerChild entries; TransformLayer.getChildren
     * concatenates these lists from all its strokes.
     */
    public List<LayerChild> getChildren() {
        return new ArrayList<>();
    }
}
