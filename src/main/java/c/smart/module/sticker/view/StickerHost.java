/*
 * Gives access to the stroke that a layer carries as its sticker.
 */
package c.smart.module.sticker.view;

import app.drawing.Stroke;

/**
 * A layer that carries a sticker. For stickers with text the sticker is a StickerStyleHolder.
 */
public interface StickerHost {
    Stroke getSticker();
}
