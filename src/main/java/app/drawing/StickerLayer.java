/*
 * A transform layer built from two strokes: the image at the given width, and a caption holder
 * that starts with empty black text.
 */
package app.drawing;

import android.graphics.Color;

import app.Editor;
import app.RenderOptions;
import c.smart.module.sticker.style.StickerStyle;
import c.smart.module.sticker.text.model.StickerStyleHolder;
import c.smart.module.sticker.view.StickerHost;

/**
 * An image sticker with an optional text drawn over its middle. A double tap asks the editor's
 * layer listener to edit that text.
 */
public class StickerLayer extends TransformLayer implements StickerHost {
    public final StickerStyleHolder caption;

    public StickerLayer(ImageSource source, float width) {
        super();
        caption = new StickerStyleHolder(new StickerStyle("", 0, Color.BLACK, ""));
        strokes.push(new ImageStroke(source, width));
        // Pushed after the image, so the caption lies over it.
        strokes.push(caption);
    }

    @Override
    public StickerStyleHolder getSticker() {
        return caption;
    }

    @Override
    public void onDoubleTap(Editor editor, RenderOptions options) {
        super.onDoubleTap(editor, options);
        // The listener is looked up on each double tap and may be absent.
        if (editor.getLayerListener() != null) {
            editor.getLayerListener().onStickerLayer(this);
        }
    }
}
