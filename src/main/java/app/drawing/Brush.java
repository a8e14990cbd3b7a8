package app.drawing;

import java.util.ArrayList;
import java.util.List;

import app.LayerChild;

/**
 * Factory for Stroke objects that share the same attributes
 */
public abstract class Brush {
	/**
	 * Subclasses fix the stroke's attributes when they create it.
	 */
	public abstract Stroke createStroke();
    public abstract void setSize(float size);
    /**
     * By default there are no children, and a new list is returned on each call.
     */
    public List<LayerChild> getChildren() {
        return new ArrayList<LayerChild>();
    }
}
