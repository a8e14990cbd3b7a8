/*
 * Keeps a colour as hue, saturation, value and alpha, and lets the user change it by dragging.
 * updateRects splits the padded area into the three panels, working from right to left. onDraw
 * paints them with gradient shaders and draws trackers from the current fields. onTouchEvent picks
 * a panel on touch-down, and moveTo turns each finger position into new field values. The geometry
 * is recomputed before every draw and on every touch-down, so changes to size, padding or widths
 * need no extra bookkeeping.
 */
package tech.torletia.tp.ui.widget.colorpick;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch colour picker: a saturation/value square, then a vertical hue bar and a vertical alpha
 * bar to its right. The panel where a touch goes down follows the finger until it is lifted, and
 * each change is reported to the {@link OnColorChangedListener}.
 */
public class ColorPickerView extends View {

    /**
     * Receives the picked colour (ARGB) each time it changes.
     */
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private static final int PANEL_NONE = 0;
    private static final int PANEL_SV = 1;
    private static final int PANEL_HUE = 2;
    private static final int PANEL_ALPHA = 3;

    private int panelSpacing;
    private int alphaPanelWidth;
    private int huePanelWidth;

    /**
     * Hue is in degrees, from 0 up to but not including 360. Saturation and value run from 0 to 1.
     * These starting values give opaque red.
     */
    private float hue = 0f;
    private float sat = 1f;
    private float val = 1f;
    /**
     * Runs from 0 (fully transparent) to 255 (opaque).
     */
    private int alpha = 0xff;

    /**
     * Set on touch-down and cleared on up or cancel. Moves only change the panel picked at
     * touch-down, even after the finger leaves it.
     */
    private int touchedPanel = PANEL_NONE;
    private OnColorChangedListener listener;

    private final RectF svRect = new RectF();
    private final RectF hueRect = new RectF();
    private final RectF alphaRect = new RectF();
    private final Paint panelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        panelSpacing = (int) (10 * density);
        alphaPanelWidth = (int) (20 * density);
        huePanelWidth = (int) (20 * density);
        trackerPaint.setStyle(Paint.Style.STROKE);
        trackerPaint.setStrokeWidth(2 * density);
    }

    /**
     * These setters only store the pixel width. The rects follow on the next draw or touch-down,
     * which both call updateRects.
     */
    public void setPanelSpacing(int px) {
        panelSpacing = px;
        requestLayout();
        invalidate();
    }

    public void setAlphaPanelWidth(int px) {
        alphaPanelWidth = px;
        requestLayout();
        invalidate();
    }

    public void setHuePanelWidth(int px) {
        huePanelWidth = px;
        requestLayout();
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The current colour, alpha included.
     */
    public int getColor() {
        // With the starting fields this gives 0xFFFF0000.
        return Color.HSVToColor(alpha, new float[]{hue, sat, val});
    }

    private void updateRects() {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Example at density 1, width 300 and no padding: alpha spans 280–300, hue spans 250–270,
        // and the square spans 0–240.
        alphaRect.set(right - alphaPanelWidth, top, right, bottom);
        hueRect.set(alphaRect.left - panelSpacing - huePanelWidth, top, alphaRect.left - panelSpacing, bottom);
        // Math.max keeps the square's right edge at or past its left edge when the view is too
        // narrow for the bars, so its width never goes negative.
        svRect.set(left, top, Math.max(left, hueRect.left - panelSpacing), bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateRects();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recomputed every frame because padding or bar widths can change without a size change.
        updateRects();
        // The current hue at full saturation and value, used for the square's right edge.
        int pure = Color.HSVToColor(new float[]{hue, 1f, 1f});
        // saturation grows to the right, value falls towards the bottom
        Shader satShader = new LinearGradient(svRect.left, svRect.top, svRect.right, svRect.top,
                Color.WHITE, pure, Shader.TileMode.CLAMP);
        Shader valShader = new LinearGradient(svRect.left, svRect.top, svRect.left, svRect.bottom,
                Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP);
        // SRC_OVER draws the value gradient over the saturation gradient. The top row runs from
        // white to the pure hue, and the rows below darken towards black.
        panelPaint.setShader(new ComposeShader(satShader, valShader, PorterDuff.Mode.SRC_OVER));
        canvas.drawRect(svRect, panelPaint);

        // Seven stops are spaced evenly down the bar at 0, 60 … 360 degrees. A hue h therefore
        // sits at h/360 of the height, the same mapping that drawTrackers and moveTo use.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
        }
        hues[6] = Color.RED;
        panelPaint.setShader(new LinearGradient(hueRect.left, hueRect.top, hueRect.left, hueRect.bottom,
                hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, panelPaint);

        // The alpha bar fades from the current colour, fully opaque at the top, to the same RGB at
        // zero alpha at the bottom. The 0x00ffffff mask clears the alpha byte.
        int opaque = Color.HSVToColor(new float[]{hue, sat, val});
        panelPaint.setShader(new LinearGradient(alphaRect.left, alphaRect.top, alphaRect.left, alphaRect.bottom,
                opaque, opaque & 0x00ffffff, Shader.TileMode.CLAMP));
        canvas.drawRect(alphaRect, panelPaint);
        // Cleared so the shared paint does not keep the last shader.
        panelPaint.setShader(null);

        // each tracker in dark grey with a white line inside, so it shows on light and dark parts
        float width = trackerPaint.getStrokeWidth();
        // The dark pass uses twice the base stroke width, so it shows as a rim around the white
        // pass drawn next.
        trackerPaint.setColor(Color.DKGRAY);
        trackerPaint.setStrokeWidth(width * 2);
        // The radius is three times the base stroke. At density 2 the base is 4 px, the radius is
        // 12 px, and the dark stroke is 8 px wide.
        drawTrackers(canvas, width * 3);
        trackerPaint.setColor(Color.WHITE);
        // Restoring the base width matters because the next frame reads it as the base. Without
        // this, the strokes would double in width every frame.
        trackerPaint.setStrokeWidth(width);
        drawTrackers(canvas, width * 3);
    }

    private void drawTrackers(Canvas canvas, float radius) {
        // Saturation maps left to right, and value maps from 1 at the top to 0 at the bottom, the
        // inverse of moveTo.
        canvas.drawCircle(svRect.left + sat * svRect.width(), svRect.top + (1f - val) * svRect.height(),
                radius, trackerPaint);
        float hueY = hueRect.top + hue / 360f * hueRect.height();
        // Each bar tracker is a band across the full bar width, radius tall and centred on the
        // current value.
        canvas.drawRect(hueRect.left, hueY - radius / 2, hueRect.right, hueY + radius / 2, trackerPaint);
        // Alpha 255 sits at the top of the bar and 0 at the bottom.
        float alphaY = alphaRect.top + (1f - alpha / 255f) * alphaRect.height();
        canvas.drawRect(alphaRect.left, alphaY - radius / 2, alphaRect.right, alphaY + radius / 2, trackerPaint);
    }

    /**
     * Which panel a touch at x starts on. The thin bars take half the spacing on each side as well.
     */
    private int panelAt(float x, float y) {
        // All panels share one vertical span, so a touch above or below it starts nothing.
        if (y < svRect.top || y > svRect.bottom) {
            return PANEL_NONE;
        }
        float slop = panelSpacing / 2f;
        // Alpha is checked first, so a point exactly midway between the bars goes to alpha.
        // Example with spacing 10, hue at 250–270 and alpha at 280–300: alpha accepts x from 275
        // to 305 and hue from 245 to 275. An x of 242 is past the square's right edge at 240, so
        // it gives none.
        if (x >= alphaRect.left - slop && x <= alphaRect.right + slop) {
            return PANEL_ALPHA;
        }
        if (x >= hueRect.left - slop && x <= hueRect.right + slop) {
            return PANEL_HUE;
        }
        if (x >= svRect.left && x <= svRect.right) {
            return PANEL_SV;
        }
        return PANEL_NONE;
    }

    private static float fraction(float v, float from, float length) {
        // A collapsed panel has zero or negative length, and gives 0 instead of dividing by zero.
        if (length <= 0) {
            return 0f;
        }
        // The result is clamped to 0..1, so drags past a panel pin at its edge. For v=130, from=10
        // and length=240 the result is 0.5. For v=-20 it is 0.
        return Math.max(0f, Math.min(1f, (v - from) / length));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The rects are refreshed here so the hit test uses the current layout even before
                // the first draw.
                updateRects();
                touchedPanel = panelAt(x, y);
                if (touchedPanel == PANEL_NONE) {
                    // Returning false on down means this view receives no further events of the
                    // gesture.
                    return false;
                }
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag for as long as the
                    // gesture lasts.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveTo(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(x, y);
                // With no panel, moveTo returns at once and the move changes nothing.
                return touchedPanel != PANEL_NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The lift position is applied before the panel is cleared.
                moveTo(x, y);
                touchedPanel = PANEL_NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x, float y) {
        // The colour before the change, kept so that only real changes are reported.
        int before = getColor();
        switch (touchedPanel) {
            case PANEL_SV:
                sat = fraction(x, svRect.left, svRect.width());
                // The y axis is inverted: the top gives value 1 and the bottom gives 0.
                val = 1f - fraction(y, svRect.top, svRect.height());
                break;
            case PANEL_HUE:
                // Example: y at three quarters of the bar height gives 270. The cap holds the
                // bottom at 359.99, keeping hue below 360.
                hue = Math.min(359.99f, fraction(y, hueRect.top, hueRect.height()) * 360f);
                break;
            case PANEL_ALPHA:
                // The top gives 255 and the bottom gives 0. The exact middle gives
                // Math.round(127.5) = 128.
                alpha = Math.round((1f - fraction(y, alphaRect.top, alphaRect.height())) * 255f);
                break;
            default:
                return;
        }
        // The redraw is requested before the listener runs.
        invalidate();
        int color = getColor();
        // The listener is told only when the ARGB value changed, so a drag pinned at a clamped
        // edge does not repeat the same colour.
        if (color != before && listener != null) {
            listener.onColorChanged(color);
        }
    }
}
