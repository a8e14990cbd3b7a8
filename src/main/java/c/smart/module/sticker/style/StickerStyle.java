/*
 * Holds one sticker text's values, none of which can change after construction. A change means
 * building a new instance, as applyText does, rather than setting fields.
 */
package c.smart.module.sticker.style;

import android.widget.EditText;

/**
 * A text with its background colour (0: none), text colour and font file (empty: default font).
 */
public class StickerStyle {
    private final String text;
    private final int backColor;
    private final int textColor;
    private final String fontPath;

    public StickerStyle(String text, int backColor, int textColor, String fontPath) {
        this.text = text;
        this.backColor = backColor;
        this.textColor = textColor;
        this.fontPath = fontPath;
    }

    public String getText() {
        return text;
    }

    public int getBackColor() {
        return backColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getFontPath() {
        return fontPath;
    }

    /**
     * This style with the edited field's text and the given colours and font.
     */
    public StickerStyle applyText(EditText editText, int backColor, int textColor, String fontPath) {
        // The result is built from the arguments alone; it equals calling the constructor with the
        // field's current text.
        return new StickerStyle(editText.getText().toString(), backColor, textColor, fontPath);
    }
}
