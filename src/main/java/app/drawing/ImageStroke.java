/*
 * A stroke that holds one whole image, used as a sticker's picture. The bounds come from the image
 * size and draw fits the bitmap into them, so the layer's transform alone places and sizes the
 * image.
 */
package app.drawing;

import android.graphics.Bitmap;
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
 * An image of a given width in board units, centred on the origin; its height follows the
 * image's aspect ratio.
 */
public class ImageStroke extends Stroke {
    public final ImageSource source;
    public final float width;

    public ImageStroke(ImageSource source, float width) {
        this.source = source;
        this.width = width;
    }

    @Override
    public RectF getBounds() {
        Bitmap bitmap = source.getBitmap();
        // Example: width 0.4 and a 400×300 image give height 0.3 and bounds from (-0.2, -0.15) to
        // (0.2, 0.15). Before the image decodes, or if decoding fails, the bounds are a square as
        // wide as width.
        float height = bitmap == null ? width : width * bitmap.getHeight() / bitmap.getWidth();
        return new RectF(-width / 2f, -height / 2f, width / 2f, height / 2f);
    }

    /**
     * An image is placed whole, so points are not used.
     */
    @Override
    public void addPoint(PointF point) {
    }

    @Override
    public void draw(Canvas canvas, Editor editor, RenderOptions options, int controlFlags, StrokePaint p) {
        Bitmap bitmap = source.getBitmap();
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, getBounds(), p);
        }
    }

    @Override
    public List<LayerChild> getChildren() {
        List<LayerChild> children = new ArrayList<>();
        // Exposing the source lets Editor.refresh load it in the background.
        children.add(source);
        return children;
    }
}
