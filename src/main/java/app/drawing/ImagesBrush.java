/*
 * setSize is routed to the scale, so Brush's general size setting controls both image size and
 * spacing.
 */
package app.drawing;

import java.util.ArrayList;
import java.util.List;

import app.LayerChild;

/**
 * A brush that draws with images (patterns, tapes) at a scale in board units; its images are the
 * children that Editor.refresh loads.
 */
public abstract class ImagesBrush extends Brush {
    public float scale;
    public List<ImageSource> images = new ArrayList<>();

    public ImagesBrush(float scale) {
        this.scale = scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void setSize(float size) {
        setScale(size);
    }

    @Override
    public List<LayerChild> getChildren() {
        // A copy typed as LayerChild; changing it leaves the brush's images as they are.
        return new ArrayList<LayerChild>(images);
    }
}
