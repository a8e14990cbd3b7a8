/*
 * A pattern brush and its stroke. The brush holds the images and the spacing, and createStroke
 * copies them into a StampStroke. The stroke keeps the touch points and works out the stamp
 * positions again from them on every draw and bounds query.
 */
package app.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.Editor;
import app.RenderOptions;
import app.paint.StrokePaint;

/**
 * Pattern brush: a drag stamps its images in turn along the stroke, one every {@code scale}
 * units of path, each drawn {@code scale} units wide (height by the image's aspect), upright and
 * centred on its stamp point.
 */
public class ImageBuilder extends MarkerBrush {

    public ImageBuilder() {
        // 0.05 units: stamps are 5% of the board's width wide and that far apart.
        super(0.05f);
    }

    public void setImages(List<ImageSource> images) {
        // Copied, so later edits to the caller's list do not change the brush.
        this.images = new ArrayList<>(images);
    }

    @Override
    public Stroke createStroke() {
        return new StampStroke(images, scale);
    }

    /**
     * One drag of the pattern brush.
     */
    public static class StampStroke extends ImagesStroke {

        public StampStroke(List<ImageSource> images, float scale) {
            super(images, scale);
        }

        /**
         * The stamp points: the stroke's first point, then one every {@code scale} units along the
         * polyline through its points. Stamp i shows image i modulo the image count.
         */
        public List<PointF> stampPoints() {
            List<PointF> stamps = new ArrayList<>();
            if (points.isEmpty() || scale <= 0) {
                return stamps;
            }
            stamps.add(new PointF(points.get(0).x, points.get(0).y));
            // Path length still to go before the next stamp.
            float toNext = scale;
            for (int i = 1; i < points.size(); i++) {
                PointF a = points.get(i - 1);
                PointF b = points.get(i);
                float length = (float) Math.hypot(b.x - a.x, b.y - a.y);
                float along = 0;
                // Example with scale 0.05: a segment 0.12 long gets stamps at 0.05 and 0.10 along
                // it. The 0.02 left over leaves toNext at 0.03, so the next stamp falls 0.03 into
                // the next segment. A zero-length segment adds no stamp and never divides, because
                // toNext stays above 0.
                while (length - along >= toNext) {
                    along += toNext;
                    float t = along / length;
                    stamps.add(new PointF(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t));
                    toNext = scale;
                }
                // Carries the distance since the last stamp across segments, so the spacing stays
                // even around corners.
                toNext -= length - along;
            }
            return stamps;
        }

        /** Where stamp i is drawn, in the stroke's units. */
        public RectF stampRect(PointF center, int i) {
            float height = scale;
            // Same index rule as draw, so the bounds match the drawing.
            Bitmap bitmap = images.isEmpty() ? null : images.get(i % images.size()).getBitmap();
            if (bitmap != null && bitmap.getWidth() > 0) {
                // Example: scale 0.05 and a 200×100 image give height 0.025; with no image yet the
                // rect is square.
                height = scale * bitmap.getHeight() / bitmap.getWidth();
            }
            return new RectF(center.x - scale / 2f, center.y - height / 2f,
                    center.x + scale / 2f, center.y + height / 2f);
        }

        @Override
        public void draw(Canvas canvas, Editor editor, RenderOptions options, int controlFlags, StrokePaint p) {
            if (images.isEmpty()) {
                return;
            }
            List<PointF> stamps = stampPoints();
            for (int i = 0; i < stamps.size(); i++) {
                Bitmap bitmap = images.get(i % images.size()).getBitmap();
                // An image still loading is skipped; the next draw shows it.
                if (bitmap != null) {
                    // Drawn with the stroke's own filtering paint, not p.
                    canvas.drawBitmap(bitmap, null, stampRect(stamps.get(i), i), paint);
                }
            }
        }

        @Override
        public RectF getBounds() {
            // Recomputed from the points each time, and getBitmap may decode images on the calling
            // thread; a stroke with no points gives an empty rect at the origin.
            List<PointF> stamps = stampPoints();
            RectF bounds = new RectF();
            for (int i = 0; i < stamps.size(); i++) {
                RectF rect = stampRect(stamps.get(i), i);
                if (i == 0) {
                    bounds.set(rect);
                } else {
                    bounds.union(rect);
                }
            }
            return bounds;
        }
    }
}
