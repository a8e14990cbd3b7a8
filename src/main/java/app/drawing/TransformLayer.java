/*
 * Keeps a stack of strokes in its own coordinates, with a transform Matrix applied before the
 * editor's view matrix when they are drawn or hit-tested. Built with a brush, it starts in WRITING
 * mode: scroll events grow a pending stroke, and onPointerUp pushes that stroke onto the stack.
 * Otherwise it starts FINISHED, and selectAt and onDown record which handle was hit. The following
 * scroll, rotate, scale and tap callbacks act on that recorded handle. Undo and redo move strokes
 * between two stacks, and copies share the same stroke stack.
 */
package app.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import app.Editor;
import app.Layer;
import app.LayerChild;
import app.RenderOptions;
import app.paint.StrokePaint;
import geometry.MatrixMapper;
import geometry.RegionShape;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Layer handles basic functionality:
 * - Horizontal and vertical translations
 * - Rotation
 * - Uniform scaling
 */
public class TransformLayer extends Layer {
	/**
	 * In WRITING mode, drawSelection, onRotate, onScale and the icon checks in onDown all do
	 * nothing; finish and setSelected(false) switch to FINISHED.
	 */
	public enum EditMode {
		WRITING,
		FINISHED
	}

	/**
	 * Records what the last selectAt or onDown hit. Gesture handlers switch on it, and NONE makes
	 * them do nothing.
	 */
	public enum Handle {
		NONE,
		DELETE_ICON,
		SCALE_ICON,
		CLONE_ICON,
		LAYER
	}

	public EditMode mode;
	/**
	 * The stroke being drawn. It is not on the stack until onPointerUp commits it, and it is drawn
	 * after the committed strokes.
	 */
	public @Nullable Stroke pendingStroke = null;
	public Brush brush;
	/**
	 * Not final because setStrokeStack replaces it. Layers made by copy hold the same Stack, so
	 * strokes pushed, undone or redone in one appear in all of them.
	 */
	public Stack<Stroke> strokes = new Stack<>();
	/**
	 * Emptied on every onDown, so redo only works until the next touch.
	 */
	public final Stack<Stroke> redoStrokes = new Stack<>();
	public Handle handle = Handle.NONE;
	public final Matrix transform = new Matrix();

	/**
	 * The last cumulative gesture angle applied by onRotate; reset to 0 when a rotation starts.
	 */
	public float rotation = 0;

    /**
     * Distinct single-bit values, so each icon can be switched on or off in controlFlags
     * independently.
     */
    private final static int DELETE_ICON = 2;
    private final static int SCALE_ICON = 4;
    private final static int CLONE_ICON = 8;

    public int controlFlags = DELETE_ICON | SCALE_ICON | CLONE_ICON;

    public boolean hasDeleteIcon() {
        return (controlFlags & DELETE_ICON) != 0;
    }

    public boolean hasScaleIcon() {
        return (controlFlags & SCALE_ICON) != 0;
    }

    public boolean hasCloneIcon() {
        return (controlFlags & CLONE_ICON) != 0;
    }

	/**
	 * Constructor for layer mode (move, resize mode)
	 */
	public TransformLayer() {
		super();
		mode = EditMode.FINISHED;
	}

	/**
	 * Constructor for stroke mode (draw mode)
	 * @param brush Brush used to create strokes with
	 */
	public TransformLayer(Brush brush) {
		super();
		this.brush = brush;
		mode = EditMode.WRITING;
	}

    public void undo() {
        if(!strokes.empty()) {
            redoStrokes.push(strokes.pop());
        }
    }

	public void redo() {
        if(!redoStrokes.empty()) {
            strokes.push(redoStrokes.pop());
        }
	}

	/**
	 * Leave writing mode
	 */
	public void finish() {
		mode = EditMode.FINISHED;
	}

	/**
	 * A layer that ends writing with no committed strokes is removed from the editor instead of
	 * staying as an empty layer.
	 */
	public void finishOrRemove(Editor editor) {
		finish();

		if(strokes.size() == 0) {
			editor.removeLayer(this);
		}
	}

    /**
     * Moves by the same amount on both axes, so the shift is diagonal.
     */
    public void translate(float dx) {
        transform.postTranslate(dx, dx);
    }

    public void appendTransform(Matrix transform) {
        this.transform.postConcat(transform);
    }

    /**
     * Stores the given stack itself, not a copy; this is how copies share strokes.
     */
    public final void setStrokeStack(Stack<Stroke> strokes) {
        this.strokes = strokes;
    }

    /**
     * Create a layer sharing the strokes but not the transform
     */
    public TransformLayer copy() {
        TransformLayer transformLayer = new TransformLayer();
        transformLayer.setStrokeStack(this.strokes);
        return transformLayer;
    }

    public void setBrushColor(int color) {
        if(brush instanceof PenBrush) {
            ((PenBrush)brush).setColor(color);
        }
    }

    /**
     * The slider value is mapped differently per brush type: a value of 50 gives 0.05 for a
     * marker, 0.075 for a highlighter and 0.0525 for a pen; any other brush is left unchanged.
     */
    public void setBrushWidth(int width) {
        if(brush instanceof MarkerBrush) {
            brush.setSize(width / 100f / 20f + 0.025f);
        } else if(brush instanceof HighlighterBrush) {
            brush.setSize(width / 100f / 10f + 0.025f);
        } else if(brush instanceof PenBrush) {
            brush.setSize(width * 0.00095f + 0.005f);
        }
    }


	/**
	 * Returns the smallest box enclosing every stroke's getBounds, in layer coordinates; with no
	 * strokes it returns an all-zero RectF.
	 */
	public RectF unionBounds() {
		RectF bounds = new RectF();

		for(int i = 0; i < strokes.size(); i++) {
			RectF bounds2 = strokes.get(i).getBounds();

			if(i == 0) {
                // The first stroke's rectangle is used directly and then widened in place by the
                // rest.
                bounds = bounds2;
            } else {
				if(bounds2.left < bounds.left)        { bounds.left = bounds2.left; }
				if(bounds2.top < bounds.top)          { bounds.top = bounds2.top; }
				if(bounds2.right > bounds.right)      { bounds.right = bounds2.right; }
				if(bounds2.bottom > bounds.bottom)    { bounds.bottom = bounds2.bottom; }
            }
		}
		return bounds;
	}

	@Override
	public void draw(Canvas canvas, Editor editor, RenderOptions options, StrokePaint p) {
		// Draw transform content
		canvas.save();
		// Concatenating view then transform means stroke points go through the layer transform
		// first and then the view, matching drawSelection and selectAt.
		canvas.concat(editor.getViewMatrix(options));
		canvas.concat(transform);

        int controlFlags = 0;

        if(options.hasFlag(RenderOptions.FLAG_STROKE_CONTROLS)) {
            // Strokes receive either 0 or this value as controlFlags, depending on the
            // stroke-controls render flag.
            controlFlags = 2;
        }

		for(Stroke stroke : strokes) {
			stroke.draw(canvas, editor, options, controlFlags, p);
		}
		if(pendingStroke != null) {
			pendingStroke.draw(canvas, editor, options, controlFlags, p);
		}
		canvas.restore();
	}

	@Override
	public void drawSelection(Canvas canvas, Editor editor, RenderOptions options, StrokePaint p) {
		// Draw selection frame and icons
		if(mode == EditMode.WRITING) {
			return;
		}

		// Builds the same layer-then-view mapping as draw, so the frame lines up with the strokes
		// on screen.
		Matrix matrix = new Matrix();
		matrix.postConcat(this.transform);
		matrix.postConcat(editor.getViewMatrix(options));

		RectF bounds = unionBounds();

		MatrixMapper matrixMapper = new MatrixMapper(matrix);
		// Mapping each corner separately lets the frame follow rotation, which is why it is drawn
		// as four lines rather than a rectangle.
		PointF topLeft = matrixMapper.mapPoint(bounds.left, bounds.top);
		PointF topRight = matrixMapper.mapPoint(bounds.right, bounds.top);
		PointF bottomRight = matrixMapper.mapPoint(bounds.right, bounds.bottom);
		PointF bottomLeft = matrixMapper.mapPoint(bounds.left, bounds.bottom);

        if(options.isBorderVisible()) {
            canvas.drawLine(topLeft.x, topLeft.y, topRight.x, topRight.y, options.getBorderPaint());
            canvas.drawLine(topRight.x, topRight.y, bottomRight.x, bottomRight.y, options.getBorderPaint());
            canvas.drawLine(bottomRight.x, bottomRight.y, bottomLeft.x, bottomLeft.y, options.getBorderPaint());
            canvas.drawLine(bottomLeft.x, bottomLeft.y, topLeft.x, topLeft.y, options.getBorderPaint());
        }

		if(options.areIconsVisible()) {
            if (hasDeleteIcon()) {
                Bitmap deleteIcon = options.getDeleteIcon();
                // Each icon is centred on its corner: delete at top-left, clone at top-right,
                // scale at bottom-right.
                canvas.drawBitmap(deleteIcon, topLeft.x - deleteIcon.getWidth() / 2f, topLeft.y - deleteIcon.getHeight() / 2f, options.getIconPaint());
            }
            if (hasCloneIcon()) {
                Bitmap cloneIcon = options.getCloneIcon();
                canvas.drawBitmap(cloneIcon, topRight.x - cloneIcon.getWidth() / 2f, topRight.y - cloneIcon.getHeight() / 2f, options.getIconPaint());
            }
            if (hasScaleIcon()) {
                Bitmap scaleIcon = options.getScaleIcon();
                canvas.drawBitmap(scaleIcon, bottomRight.x - scaleIcon.getWidth() / 2f, bottomRight.y - scaleIcon.getHeight() / 2f, options.getIconPaint());
            }
		}
	}

	@Override
	public List<LayerChild> getChildren() {
		// Collects children from each stroke, then from the brush if one is set; a layer made by
		// copy has no brush.
		ArrayList<LayerChild> child = new ArrayList<>();
		for(Stroke stroke : strokes) {
			child.addAll(stroke.getChildren());
		}
		if(brush != null) {
			child.addAll(brush.getChildren());
		}
		return child;
	}

	@Override
	public boolean selectAt(float x, float y, Editor editor, RenderOptions options) {
		// Select content
		if(options.hasFlag(RenderOptions.FLAG_LOCKED)) {
			// A locked layer never selects and leaves the handle unchanged.
			return false;
		}

		RectF bounds = unionBounds();

		Path boundsPath = new Path();

		// The bounds rectangle is turned into a path so it can be rotated and scaled by the full
		// matrix; the hit test then follows the tilted outline, not its axis-aligned box.
		boundsPath.addRect(bounds.left, bounds.top, bounds.right, bounds.bottom, Path.Direction.CW);

		Matrix matrix = new Matrix();
		matrix.postConcat(this.transform);
		matrix.postConcat(editor.getViewMatrix(options));

		Path transformedPath = new Path();

		boundsPath.transform(matrix, transformedPath);

		RectF transformedBounds = new RectF();

		transformedPath.computeBounds(transformedBounds, true);

		Region region = new Region();
		// The Region needs a clip area, so the path's own bounding box is used to keep the whole
		// transformed outline.
		region.setPath(transformedPath, new Region(new RegionShape(transformedBounds).toRect()));

		// The touch coordinates are truncated to whole pixels because Region works on integer
		// coordinates.
		if(region.contains((int)x, (int)y)) {
			handle = Handle.LAYER;
			return true;
		}

		handle = Handle.NONE;
		return false;
	}

	@Override
	public boolean onDown(float x, float y, Editor editor, RenderOptions options) {
        // Any new touch ends the redo history, even one that changes nothing.
        redoStrokes.clear();
		if(mode == EditMode.WRITING) {
			// In writing mode every touch is claimed so the following scroll can draw.
			return true;
		}

		Matrix matrix = new Matrix();
		matrix.postConcat(this.transform);
		matrix.postConcat(editor.getViewMatrix(options));

		RectF bounds = unionBounds();

		MatrixMapper matrixMapper = new MatrixMapper(matrix);
		PointF topLeft = matrixMapper.mapPoint(bounds.left, bounds.top);
		PointF topRight = matrixMapper.mapPoint(bounds.right, bounds.top);
		PointF bottomRight = matrixMapper.mapPoint(bounds.right, bounds.bottom);
		PointF bottomLeft = matrixMapper.mapPoint(bounds.left, bounds.bottom);

		if(options.areIconsVisible()) {
            if (hasDeleteIcon()) {
                Bitmap deleteIcon = options.getDeleteIcon();
                // The hit box spans the icon's full width and height on each side of the corner,
                // twice the drawn size. Icons are tested in the order delete, clone, scale, and
                // the first hit wins.
                RectF rectF = new RectF(topLeft.x - deleteIcon.getWidth(), topLeft.y - deleteIcon.getHeight(), topLeft.x + deleteIcon.getWidth(), topLeft.y + deleteIcon.getHeight());
                if (rectF.contains(x, y)) {
                    handle = Handle.DELETE_ICON;
                    return true;
                }
            }

            if (hasCloneIcon()) {
                Bitmap cloneIcon = options.getCloneIcon();
                RectF rectF = new RectF(topRight.x - cloneIcon.getWidth(), topRight.y - cloneIcon.getHeight(), topRight.x + cloneIcon.getWidth(), topRight.y + cloneIcon.getHeight());
                if (rectF.contains(x, y)) {
                    handle = Handle.CLONE_ICON;
                    return true;
                }
            }

            if (hasScaleIcon()) {
                Bitmap scaleIcon = options.getScaleIcon();
                RectF rectF = new RectF(bottomRight.x - scaleIcon.getWidth(), bottomRight.y - scaleIcon.getHeight(), bottomRight.x + scaleIcon.getWidth(), bottomRight.y + scaleIcon.getHeight());
                if (rectF.contains(x, y)) {
                    handle = Handle.SCALE_ICON;
                    return true;
                }
            }
		}
		// Returns false without touching the handle, so the value set by selectAt still applies.
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent firstEvent, MotionEvent secondEvent, float distanceX, float distanceY, Editor editor, RenderOptions options) {
		// Drag
        if(!selected) {
            return false;
        }
		if(mode == EditMode.WRITING) {
			MatrixMapper matrixMapper = new MatrixMapper(editor.getViewMatrix(options));

			// The first scroll of a gesture creates the stroke and seeds it with the down position
			// from firstEvent; later scrolls add only the current point.
			if(pendingStroke == null) {
				pendingStroke = brush.createStroke();
				// Points are converted only through the view matrix, not the layer transform.
				pendingStroke.addPoint(matrixMapper.unmapPoint(firstEvent.getX(), firstEvent.getY()));
			}

			pendingStroke.addPoint(matrixMapper.unmapPoint(secondEvent.getX(), secondEvent.getY()));

			return true;
		}

		Matrix matrix = editor.getViewMatrix(options);

		switch(handle) {
			case LAYER:
				// Dividing by the view scale turns screen pixels into document units; at view
				// scale 2, a 10 px drag moves the layer 5 units.
				float transformDistanceX = (float)(distanceX / new MatrixMapper(matrix).getScaleX());
				float transformDistanceY = (float)(distanceY / new MatrixMapper(matrix).getScaleY());

				transform.postTranslate(transformDistanceX, transformDistanceY);
				break;
			case SCALE_ICON:
				PointF point = new MatrixMapper(matrix).unmapPoint(secondEvent.getX(), secondEvent.getY());

				scaleRotateTo(point, editor, options);
				break;
		}

		return true;
	}

	@Override
	public void onRotate(float x, float y, float angle, Editor editor, RenderOptions options) {
		super.onRotate(x, y, angle, editor, options);
		// Rotate

		if(mode == EditMode.WRITING) {
			return;
		}

		Matrix matrix = editor.getViewMatrix(options);

		switch(handle) {
			case LAYER:
				PointF point = new MatrixMapper(matrix).unmapPoint(x, y);
				// The detector reports the angle since the rotation began, so only the change
				// since the last applied angle is used. For example, 10 then 25 applies 10 and
				// then 15. Changes of 0.01 degrees or less are skipped and add up until they pass
				// the threshold.
				float angleDelta = angle - rotation;
				if (Math.abs(angleDelta) > 0.01) {
					transform.postRotate(-angleDelta, point.x, point.y);
					rotation = angle;
				}
				break;
		}
	}

	@Override
	public void onRotateStart(Editor editor, RenderOptions options) {
		super.onRotateStart(editor, options);
		// On rotation start

		if(mode == EditMode.WRITING) {
			return;
		}

        // Matches the detector's angle, which restarts from the new start positions at each
        // rotation.
        rotation = 0;
    }

	@Override
	public void onRotateEnd(Editor editor, RenderOptions options) {
		super.onRotateEnd(editor, options);
		// On rotation end

		if(mode == EditMode.WRITING) {
			return;
		}
	}

	@Override
	public void onScale(float x, float y, float scaleFactor, Editor editor, RenderOptions options) {
		// Scale

		if(mode == EditMode.WRITING) {
			return;
		}

		Matrix matrix = editor.getViewMatrix(options);

		switch(handle) {
			case LAYER:
				// Scaling is done about the pinch focus, converted out of screen space, so that
				// point stays fixed under the fingers.
				PointF point = new MatrixMapper(matrix).unmapPoint(x, y);

				transform.postScale(scaleFactor, scaleFactor, point.x, point.y);
				break;
		}
	}

	@Override
	public void onTap(Editor editor, RenderOptions options) {
		super.onTap(editor, options);

        switch(handle) {
            case LAYER:
                // Tapping the layer toggles it: if selected it clears the editor's selection,
                // otherwise it selects this layer.
                editor.selectLayer(selected ? null : this);
                break;
            case DELETE_ICON:
                editor.removeLayer(this);
                break;
            case CLONE_ICON:
                // Duplicate the layer
                Matrix matrix = new Matrix();
                matrix.postConcat(editor.getViewMatrix(options));
                float scale = (float)new MatrixMapper(matrix).getScaleX();
                // 100 dp is converted to pixels and divided by the view scale, so the offset is
                // about 100 dp on screen at any zoom.
                float distance = SizeUtils.dp2px(100f) / scale;
                TransformLayer transformLayer = copy();
                // The offset is applied before the source transform is appended, so it is
                // expressed in the source layer's rotated and scaled frame.
                transformLayer.translate(distance);
                transformLayer.appendTransform(this.transform);
                editor.addLayer(transformLayer);
                editor.selectLayer(transformLayer);
                break;
        }
    }


	@Override
	public void onPointerUp(Editor editor, RenderOptions options) {
		super.onPointerUp(editor, options);
		// On singlePointer up


		if(pendingStroke != null) {
			// Committing only on pointer up keeps undo and unionBounds from seeing a half-drawn
			// stroke.
			this.strokes.push(pendingStroke);
		}

		pendingStroke = null;
	}

	@Override
	public void setSelected(boolean isSelected) {
		super.setSelected(isSelected);
		// Losing selection always ends writing mode, so a deselected layer can then be moved as a
		// whole.
		if(!this.selected) {
			this.finish();
		}
	}

	public final double distance(float x1, float y1, float x2, float y2) {
		double dx = x1 - x2;
		double dy = y1 - y2;
		return Math.sqrt(dx * dx + dy * dy);
	}

    public final double distanceBetween(PointF point1, PointF point2) {
        return distance(point1.x, point1.y, point2.x, point2.y);
    }

	public final double angleDegrees(float x1, float y1, float x2, float y2) {
		// Returns the direction from point 2 to point 1 in degrees, in the range -180 to 180.
		return Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
	}

    public final double angleBetweenPoints(PointF point1, PointF point2) {
        return angleDegrees(point1.x, point1.y, point2.x, point2.y);
    }

	public final void scaleRotateTo(PointF pointF, Editor editor, RenderOptions options) {
		Matrix matrix = new Matrix();
		matrix.postConcat(this.transform);

		RectF bounds = unionBounds();
        MatrixMapper matrixMapper = new MatrixMapper(matrix);

        // Corner and centre use only the layer transform, matching pointF, which has already been
        // taken out of screen space by the view matrix.
        PointF corner = matrixMapper.mapPoint(bounds.right, bounds.bottom);
        PointF hub = matrixMapper.mapPoint(bounds.left + bounds.width() / 2f, bounds.top + bounds.height() / 2f);

		// Dragging the corner from 100 units to 150 units from the centre gives scale 1.5; the
		// angle is how far the pointer's direction around the centre differs from the corner's.
		float scale = (float)(distanceBetween(pointF, hub)/distanceBetween(corner, hub));
		float angle = (float)(angleBetweenPoints(pointF, hub) - angleBetweenPoints(corner, hub));

		// Scaling and rotating both about the centre keep the centre fixed, so the scale icon's
		// corner moves toward the pointer.
		transform.postScale(scale, scale, hub.x, hub.y);
		transform.postRotate(angle, hub.x, hub.y);
	}
}
