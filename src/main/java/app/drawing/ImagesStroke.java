/*
 * Collects the touch points of one drag; subclasses turn those points into images.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import app.LayerChild;

/**
 * One drag of a brush that draws with images (patterns, tapes). The images and the scale are
 * copied in, so later brush changes leave it as drawn.
 */
public abstract class ImagesStroke extends Stroke {
    public final List<ImageSource> images;
    public final float scale;
    public final ArrayList<PointF> points = new ArrayList<>();
    /**
     * Bitmap filtering and anti-aliasing smooth the images when they are drawn scaled.
     */
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public ImagesStroke(List<ImageSource> images, float scale) {
        this.images = new ArrayList<>(images);
        this.scale = scale;
    }

    @Override
    public void addPoint(PointF point) {
        // The point object is stored as given, not copied.
        points.add(point);
    }

    @Override
    public List<LayerChild> getChildren() {
        return new ArrayList<LayerChild>(images);
    }
}
