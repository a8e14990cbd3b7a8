/*
 * Draws a StickerStyle as a stroke. setStyle configures a text paint and a background paint from
 * the style, and box measures the text's lines in pixels at a fixed text size. Both getBounds and
 * draw use that box, shrunk by UNIT into board units. The paints are set again on every setStyle,
 * so a new style takes effect on the next draw or bounds query.
 */
package c.smart.module.sticker.text.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;

import app.Editor;
import app.RenderOptions;
import app.drawing.Stroke;
import app.paint.StrokePaint;
import c.smart.module.sticker.style.StickerStyle;

/**
 * Draws a StickerStyle: its lines of text centred on the origin, in its text colour and font,
 * over a box of its background colour.
 */
public class StickerStyleHolder extends Stroke {
    /**
     * Text is laid out in pixels of this size and scaled by UNIT into board units.
     */
    private static final float TEXT_SIZE = 60f;
    /**
     * One text pixel is 0.001 board units, so the text size of 60 becomes 0.06 units.
     */
    private static final float UNIT = 0.001f;
    private static final float PADDING = 12f;

    private StickerStyle style;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerStyleHolder(StickerStyle style) {
        setStyle(style);
    }

    public StickerStyle getStyle() {
        return style;
    }

    public void setStyle(StickerStyle style) {
        this.style = style;
        textPaint.setTextSize(TEXT_SIZE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(style.getTextColor());
        // Resetting to the default font first means a missing or unloadable font file leaves the
        // default font, not the previous style's font.
        textPaint.setTypeface(Typeface.DEFAULT);
        if (!TextUtils.isEmpty(style.getFontPath())) {
            try {
                textPaint.setTypeface(Typeface.createFromFile(style.getFontPath()));
            } catch (Exception e) {
                LogUtils.eTag("sticker", e);
            }
        }
        backPaint.setColor(style.getBackColor());
    }

    private String[] lines() {
        // The limit -1 keeps trailing empty strings, so a text ending in a newline counts its
        // last, empty line in the box height.
        return style.getText().split("\n", -1);
    }

    /**
     * The text box in text pixels, centred on the origin.
     */
    private RectF box() {
        if (TextUtils.isEmpty(style.getText())) {
            return new RectF();
        }
        float width = 0;
        for (String line : lines()) {
            width = Math.max(width, textPaint.measureText(line));
        }
        // Example: two lines whose wider one measures 200 pixels, with a font spacing of 70, give
        // a box from (-112, -82) to (112, 82).
        float height = lines().length * textPaint.getFontSpacing();
        return new RectF(-width / 2f - PADDING, -height / 2f - PADDING, width / 2f + PADDING, height / 2f + PADDING);
    }

    @Override
    public RectF getBounds() {
        RectF box = box();
        return new RectF(box.left * UNIT, box.top * UNIT, box.right * UNIT, box.bottom * UNIT);
    }

    /**
     * A text is placed whole, so points are not used.
     */
    @Override
    public void addPoint(PointF point) {
    }

    @Override
    public void draw(Canvas canvas, Editor editor, RenderOptions options, int controlFlags, StrokePaint p) {
        if (TextUtils.isEmpty(style.getText())) {
            return;
        }
        RectF box = box();
        canvas.save();
        // Drawing in text pixels under a UNIT scale keeps the picture aligned with getBounds,
        // which applies the same factor.
        canvas.scale(UNIT, UNIT);
        if (style.getBackColor() != 0) {
            canvas.drawRect(box, backPaint);
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The first baseline sits one ascent below the top padding; ascent is negative, so
        // subtracting it moves down. Each later line is one font spacing lower, which matches the
        // height that box uses.
        float baseline = box.top + PADDING - metrics.ascent;
        for (String line : lines()) {
            canvas.drawText(line, 0, baseline, textPaint);
            baseline += textPaint.getFontSpacing();
        }
        canvas.restore();
    }
}
