/*
 * Wraps a StickerStyleHolder as a transform layer. The style getter and setter pass straight
 * through to the holder. A double tap runs the base handling first and is then reported to the
 * editor's layer listener when one is set.
 */
package app.text;

import app.Editor;
import app.RenderOptions;
import app.drawing.TransformLayer;
import c.smart.module.sticker.style.StickerStyle;
import c.smart.module.sticker.style.StickerStyleSource;
import c.smart.module.sticker.text.model.StickerStyleHolder;

/**
 * A layer that shows one styled text. A double tap asks the editor's layer listener to edit it.
 */
public class TextLayer extends TransformLayer implements StickerStyleSource {
    public final StickerStyleHolder holder;

    public TextLayer(StickerStyleHolder holder) {
        super();
        this.holder = holder;
        // The holder is pushed onto the inherited strokes at construction, so the layer's style
        // and its drawn stroke are the same object.
        strokes.push(holder);
    }

    @Override
    public StickerStyle getStyle() {
        return holder.getStyle();
    }

    @Override
    public void setStyle(StickerStyle style) {
        holder.setStyle(style);
    }

    @Override
    public void onDoubleTap(Editor editor, RenderOptions options) {
        super.onDoubleTap(editor, options);
        if (editor.getLayerListener() != null) {
            editor.getLayerListener().onTextLayer(this);
        }
    }
}
