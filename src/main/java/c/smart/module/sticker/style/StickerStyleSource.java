/*
 * Lets code read and replace a layer's styled text without knowing the layer's class.
 */
package c.smart.module.sticker.style;

/**
 * A layer whose content is a styled text.
 */
public interface StickerStyleSource {
    StickerStyle getStyle();

    void setStyle(StickerStyle style);
}
