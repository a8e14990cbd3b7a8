/*
 * Builds a text layer's content by making the style through TextStyleFactory and wrapping it in a
 * new StickerStyleHolder, which sets up its paints at once.
 */
package app.text;

import android.widget.EditText;

import c.smart.module.sticker.text.model.StickerStyleHolder;

/**
 * The content of a new text layer from the text dialog's values.
 */
public final class TextLayerFactory {
    private TextLayerFactory() {
    }

    public static StickerStyleHolder create(EditText editText, int backColor, int textColor, String fontPath) {
        return new StickerStyleHolder(TextStyleFactory.create(editText, backColor, textColor, fontPath));
    }
}
