/*
 * Renders one pen stroke by joining its recorded points into a smoothed Path and stroking it with
 * a round-capped, anti-aliased Paint in its own width and color. Points arrive through addPoint in
 * drawing order. draw rebuilds the reusable path on every call. getBounds rebuilds an equivalent
 * path separately and pads it by the width.
 */
package app.drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.Editor;
import app.RenderOptions;
import app.paint.StrokePaint;

import java.util.ArrayList;

public class PenStroke extends Stroke {
	public final Paint paint;
	public ArrayList<PointF> points;
	public final Path path;
	/**
	 * Scratch value used only inside draw to remember the previous point while building the path.
	 */
	public PointF lastPoint;
    public float width;
    public int color;

	public PenStroke(float width, int color) {
        super();
        paint = new Paint();
		points = new ArrayList<>();
		path = new Path();
		lastPoint = new PointF();
        this.width = width;
        this.color = color;

        initPaint();
	}

    @Override
    public void addPoint(PointF point) {
        points.add(point);
    }

    @Override
    public void draw(Canvas canvas, Editor editor, RenderOptions options, int controlFlags, StrokePaint p) {
		// The path field is reused across frames, so it must be cleared before rebuilding from the
		// full point list.
		path.reset();

		for(int i = 0; i < points.size(); i++) {
			PointF point = points.get(i);

			if(i == 0) {
				path.moveTo(point.x, point.y);
			}
			else {
				// The control point is the midpoint between the previous and current point, and
				// the segment ends at the current point; for example, (0,0) then (4,2) gives
				// control (2,1) and end (4,2).
				float midX = (point.x + lastPoint.x) / 2F;
				float midY = (point.y + lastPoint.y) / 2F;

				path.quadTo(midX, midY, point.x, point.y);
			}

			lastPoint = point;
		}

		// Color and width are applied on every draw, so later changes to these fields show up and
		// the red set in initPaint is always overwritten.
		paint.setColor(color);
		paint.setStrokeWidth(width);
		canvas.drawPath(path, paint);
	}

    @Override
    public RectF getBounds() {
        Path path = new Path();

        PointF lastPoint = null;

        for(PointF point : points) {
            if(lastPoint == null) {
                path.moveTo(point.x, point.y);
            } else {
                float midX = (point.x + lastPoint.x) / 2F;
                float midY = (point.y + lastPoint.y) / 2F;
                path.quadTo(midX, midY, point.x, point.y);
            }

            lastPoint = point;
        }

        path.close();

        RectF bounds = new RectF();

        path.computeBounds(bounds, true);

        // Padding by the full width on every side covers the stroke's thickness and round caps;
        // with width 0.01 and a path box from 0 to 1, the result runs from -0.01 to 1.01. With no
        // points, the box is zero-sized at the origin and becomes 2×width square.
        bounds.left -= width;
        bounds.right += width;
        bounds.top -= width;
        bounds.bottom += width;

        return bounds;
    }

	public void initPaint() {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(Color.RED);
	}
}
