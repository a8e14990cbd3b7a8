/*
 * Holds the width and color given to each new PenStroke; changing them afterwards affects only
 * strokes created later, not ones already drawn.
 */
package app.drawing;

import android.graphics.Color;

public class PenBrush extends Brush {
	public float width;
	public int color;

	public PenBrush() {
		this.width = 0.01f;
		this.color = Color.RED;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setWidth(float width) {
		this.width = width;
	}

    @Override
    public Stroke createStroke() {
        return new PenStroke(width, color);
    }

    @Override
    public void setSize(float size) {
        // The generic size setter maps directly to the stroke width, so Brush callers can size a
        // pen without knowing its type.
        setWidth(size);
    }
}
