/*
 * Base class for everything the board stacks. Editor.draw calls draw for each layer and
 * drawSelection for the selected one. Editor.hitTest asks the selected layer through onDown and
 * the others through selectAt, and the view then sends that gesture's events to the winner. Every
 * hook has a harmless default, so a layer overrides only what it supports; a plain layer is never
 * hit.
 */
package app;

import android.graphics.Canvas;
import android.view.MotionEvent;

import app.paint.StrokePaint;

import java.util.ArrayList;
import java.util.List;

/**
 * One layer of the board. The view forwards touch gestures to the layer that the editor's hit
 * test returned; positions are in view pixels.
 */
public abstract class Layer {
    /**
     * Kept in step by Editor.selectLayer through setSelected.
     */
    public boolean selected = false;

    public abstract void draw(Canvas canvas, Editor editor, RenderOptions options, StrokePaint p);

    /**
     * Draws the frame and icons of a selected layer, on top of all layers.
     */
    public void drawSelection(Canvas canvas, Editor editor, RenderOptions options, StrokePaint p) {
    }

    /**
     * A new empty list on each call; Editor.refresh copies from it, so nothing is loaded for a
     * plain layer.
     */
    public List<LayerChild> getChildren() {
        return new ArrayList<>();
    }

    /**
     * Whether the layer's content is at this view position.
     */
    public boolean selectAt(float x, float y, Editor editor, RenderOptions options) {
        return false;
    }

    /**
     * A touch went down on this layer. True claims the touch even outside the content.
     */
    public boolean onDown(float x, float y, Editor editor, RenderOptions options) {
        return false;
    }

    /**
     * False lets the view pan the board instead.
     */
    public boolean onScroll(MotionEvent firstEvent, MotionEvent secondEvent, float distanceX, float distanceY,
                            Editor editor, RenderOptions options) {
        return false;
    }

    public void onScale(float x, float y, float scaleFactor, Editor editor, RenderOptions options) {
    }

    public void onRotateStart(Editor editor, RenderOptions options) {
    }

    public void onRotate(float x, float y, float angle, Editor editor, RenderOptions options) {
    }

    public void onRotateEnd(Editor editor, RenderOptions options) {
    }

    public void onTap(Editor editor, RenderOptions options) {
    }

    public void onDoubleTap(Editor editor, RenderOptions options) {
    }

    public void onLongPress(Editor editor, RenderOptions options) {
    }

    /**
     * The last pointer of a gesture lifted: the picture may have changed, so the editor is marked
     * dirty and its updater runs after the next draw.
     */
    public void onPointerUp(Editor editor, RenderOptions options) {
        // An override that skips this call leaves the board clean, so no save follows the gesture.
        editor.dirty = true;
    }

    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }
}
