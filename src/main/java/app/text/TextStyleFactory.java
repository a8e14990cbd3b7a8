/*
 * Makes a StickerStyle from the field's text as a String taken at call time, together with the
 * given colours and font path.
 */
package app.text;

import android.widget.EditText;

import c.smart.module.sticker.style.StickerStyle;

/**
 * The style that the text dialog's values describe.
 */
public final class TextStyleFactory {
    private TextStyleFactory() {
    }

    public static StickerStyle create(EditText editText, int backColor, int textColor, String fontPath) {
        return new StickerStyle(editText.getText().toString(), backColor, textColor, fontPath);
    }
}
