/*
 * Shows an image editor's layers and routes touch gestures to the layer under the finger. Touches
 * go from onTouch into a GestureController, which calls back into gestureListener. onDown
 * hit-tests once and keeps that layer for the scale, rotate, scroll, tap and pointer-up callbacks
 * of the same gesture. When no layer is hit, or the hit layer declines a scroll, the gesture pans
 * the image vertically through the RenderOptions offset, clamped to the image height. The editor
 * is refreshed 200 ms after the last pointer-up and updated 300 ms after the last frame that found
 * it dirty, and a popup of layer actions follows the selection.
 */
package com.draveto.module.editview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import app.DefaultResIds;
import app.Editor;
import app.Layer;
import app.RenderOptions;
import app.StyleableAttrs;
import app.paint.StrokePaint;
import app.gesture.GestureController;
import app.gesture.GestureController.GestureCallback;
import app.drawing.TransformLayer;
import app.gesture.RotationDetector;
import tech.torletia.tp.R;

public class EditView extends View implements View.OnTouchListener {
    /**
     * Null until setEditInfo is called; every gesture callback, draw and deferred task checks for
     * null first and does nothing until then.
     */
    public Editor editInfo;
    public RenderOptions targetContext;
    public GestureController touchHandler;

    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs on the main-looper handler from the draw listener; it checks for null again because the
     * editor can be replaced or cleared during the delay.
     */
    public Runnable deferredUpdate = new Runnable() {
        @Override
        public void run() {
            if (editInfo == null)
                return;

            editInfo.getUpdater().update();
        }
    };

    /**
     * Lowest allowed vertical offset: the image scaled to the view's width, minus the view height,
     * capped at 0. Example: view 500 wide by 1000 high, image 1000x3000, gives photoH 1500 and
     * maxTop -500; an image shorter than the view gives a positive value, which becomes 0, so it
     * cannot be dragged.
     */
    private float getMaxDragTopPosition() {
        float viewH = getHeight();
        float photoH = editInfo.getImageHeight() * getWidth() / editInfo.getImageWidth();

        float maxTop = viewH - photoH;
        if (maxTop > 0)
            maxTop = 0;
        return maxTop;
    }

    public GestureCallback gestureListener = new GestureCallback() {
        // The layer picked on the latest down event, or null when the touch hit none; it stays in
        // use until the next onDown replaces it.
        public Layer layer = null;

        @Override
        public void onDown(MotionEvent event) {
            if (!hasEditInfo()) {
                return;
            }

            layer = editInfo.hitTest(event, targetContext);

            invalidate();
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (!hasEditInfo()) {
                return true;
            }

            // Scaling and rotation affect only the hit layer; with no layer they only redraw, and
            // the image is never zoomed.
            if (layer != null) {
                layer.onScale(detector.getFocusX(), detector.getFocusY(),
                        detector.getScaleFactor(), editInfo, targetContext);
            }

            invalidate();

            return true;
        }

        @Override
        public void onRotationStart(RotationDetector rotation) {
            if (!hasEditInfo()) {
                return;
            }

            if (layer != null) {
                layer.onRotateStart(editInfo, targetContext);
            }

            invalidate();
        }

        @Override
        public void onRotationChange(RotationDetector rotation) {
            if (!hasEditInfo()) {
                return;
            }

            if (layer != null) {
                layer.onRotate(rotation.getFocusX(), rotation.getFocusY(),
                        rotation.getAngle(), editInfo, targetContext);
            }

            invalidate();
        }

        @Override
        public void onRotationEnd(RotationDetector rotation) {
            if (!hasEditInfo()) {
                return;
            }

            if (layer != null) {
                layer.onRotateEnd(editInfo, targetContext);
            }

            invalidate();
        }

        @Override
        public void onLongPress(MotionEvent event) {
            if (!hasEditInfo()) {
                return;
            }

            if (layer != null)
                layer.onLongPress(editInfo, targetContext);

            invalidate();
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            if (!hasEditInfo()) {
                return true;
            }

            if (layer != null)
                layer.onDoubleTap(editInfo, targetContext);

            invalidate();

            return true;
        }

        @Override
        public boolean confirmSingleTap(MotionEvent event) {
            if (!hasEditInfo()) {
                return true;
            }

            // A tap on empty space clears the selection, so the popup check that follows hides the
            // actions.
            if (layer != null)
                layer.onTap(editInfo, targetContext);
            else
                editInfo.clearSelection();
            updatePopup();

            invalidate();

            return true;
        }

        @Override
        public boolean scrollWithPointers(MotionEvent e1, MotionEvent e2,
                                          float distanceX, float distanceY, int maxPointers) {
            if (!hasEditInfo()) {
                return false;
            }

            // The layer receives the distances negated; a false result, or no layer, falls through
            // to panning the whole image.
            if (layer == null || !layer.onScroll(
                    e1, e2,-distanceX, -distanceY, editInfo, targetContext)) {
                // Example with maxTop -500: offset -100 and distanceY 50 give -150, which is kept;
                // offset -100 and distanceY -200 give 100, which is clamped to 0, so the image top
                // never leaves the view's top.
                float y = targetContext.getOffsetY() - distanceY;
                float maxTop = getMaxDragTopPosition();
                if (y < maxTop) {
                    y = maxTop;
                }
                if (y > 0) {
                    y = 0;
                }
                targetContext.setOffsetY(y);
            }

            invalidate();

            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!hasEditInfo()) {

            }

            return true;
        }

        @Override
        public void onTouchUp(MotionEvent event) {
            if (!hasEditInfo()) {
                return;
            }

            if (layer != null)
                layer.onPointerUp(editInfo, targetContext);

            // Each pointer-up restarts the 200 ms refresh timer, so a run of quick gestures causes
            // one refresh after the last one.
            scheduleRefresh();

            invalidate();
        }
    };

    /**
     * Runs through the view's own message queue; the editor's refresh reports back through
     * onRefreshed, which redraws whether or not it succeeded.
     */
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (editInfo == null) {
                return;
            }
            editInfo.refresh(getContext(), this::onRefreshed);
        }

        private void onRefreshed(boolean success) {
            invalidate();
        }
    };

    public EditView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only this path, also reached from the two-argument constructor, registers drawListener; the
     * four-argument constructor called directly leaves it null, so attach and detach skip it.
     */
    public EditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);

        getViewTreeObserver().addOnDrawListener(drawListener = new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                if (editInfo == null)
                    return;
                // The dirty flag is cleared on the first frame that sees it, so a burst of dirty
                // frames keeps only one pending update, timed from the last of them.
                if (editInfo.dirty) {
                    if (editInfo.getUpdater() != null) {
                        // When drawing, we removeCallbacks and schedule it after 300ms.
                        handler.removeCallbacks(deferredUpdate);
                        handler.postDelayed(deferredUpdate, 300);
                    }
                    editInfo.dirty = false;
                }
            }
        });
    }

    public EditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(attrs, defStyleAttr);
    }

    /**
     * Passed to every editInfo.draw call made from onDraw.
     */
    public final StrokePaint drawCache = new StrokePaint();

    /** Leaves the window's observer when the view is detached and comes back when it is attached. */
    public ViewTreeObserver.OnDrawListener drawListener;

    public Editor getEditInfo() {
        return editInfo;
    }

    public RenderOptions getTargetContext() {
        return targetContext;
    }

    /**
     * Must run before any touch or draw, because it creates targetContext and touchHandler, which
     * the gesture callbacks and onSizeChanged use without null checks.
     */
    public final void initView(AttributeSet attrs, int defStyleAttr) {
        targetContext = new RenderOptions(getContext());

        touchHandler = new GestureController(getContext(), gestureListener);
        touchHandler.initLongPressDetector();
        touchHandler.initRotationDetector();

        setOnTouchListener(this);

        final TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(
                attrs, StyleableAttrs.STYLEABLE, defStyleAttr, 0);

        int mode = 0;
        if (typedArray.hasValue(StyleableAttrs.MODE)) {
            mode = typedArray.getInt(StyleableAttrs.MODE, 0);
        }
        // A missing mode attribute, or a value other than 1 or 2, uses the default mode.
        switch (mode) {
            case 0:
            default:
                targetContext.setDefaultMode();
                break;

            case 1:
                targetContext.setSecondaryMode();
                break;

            case 2:
                targetContext.setTertiaryMode();
                break;
        }

        int iconId;

        // Each of the six icons has the same fallback: the attribute's resource id if it is set,
        // otherwise the matching DefaultResIds id, decoded into a bitmap on the calling thread.
        int DEFAULT_ICON_1 = DefaultResIds.DEFAULT_ICON_1;
        iconId = DEFAULT_ICON_1;
        if (typedArray.hasValue(StyleableAttrs.ICON_1)) {
            iconId = typedArray.getResourceId(StyleableAttrs.ICON_1, DEFAULT_ICON_1);
        }
        targetContext.setIcon1(BitmapFactory.decodeResource(getResources(), iconId));

        int DEFAULT_ICON_2 = DefaultResIds.DEFAULT_ICON_2;
        iconId = DEFAULT_ICON_2;
        if (typedArray.hasValue(StyleableAttrs.ICON_2)) {
            iconId = typedArray.getResourceId(StyleableAttrs.ICON_2, DEFAULT_ICON_2);
        }
        targetContext.setIcon2(BitmapFactory.decodeResource(getResources(), iconId));

        int DEFAULT_ICON_3 = DefaultResIds.DEFAULT_ICON_3;
        iconId = DEFAULT_ICON_3;
        if (typedArray.hasValue(StyleableAttrs.ICON_3)) {
            iconId = typedArray.getResourceId(StyleableAttrs.ICON_3, DEFAULT_ICON_3);
        }
        targetContext.setIcon3(BitmapFactory.decodeResource(getResources(), iconId));

        int DEFAULT_ICON_4 = DefaultResIds.DEFAULT_ICON_4;
        iconId = DEFAULT_ICON_4;
        if (typedArray.hasValue(StyleableAttrs.ICON_4)) {
            iconId = typedArray.getResourceId(StyleableAttrs.ICON_4, DEFAULT_ICON_4);
        }
        targetContext.setIcon4(BitmapFactory.decodeResource(getResources(), iconId));

        int DEFAULT_ICON_5 = DefaultResIds.DEFAULT_ICON_5;
        iconId = DEFAULT_ICON_5;
        if (typedArray.hasValue(StyleableAttrs.ICON_5)) {
            iconId = typedArray.getResourceId(StyleableAttrs.ICON_5, DEFAULT_ICON_5);
        }
        targetContext.setIcon5(BitmapFactory.decodeResource(getResources(), iconId));

        int DEFAULT_ICON_6 = DefaultResIds.DEFAULT_ICON_6;
        iconId = DEFAULT_ICON_6;
        if (typedArray.hasValue(StyleableAttrs.ICON_6)) {
            iconId = typedArray.getResourceId(StyleableAttrs.ICON_6, DEFAULT_ICON_6);
        }
        targetContext.setIcon6(BitmapFactory.decodeResource(getResources(), iconId));

        // The selection border is an anti-aliased 10-pixel stroke, red by default unless
        // BORDER_COLOR names another colour resource.
        int colorId = android.R.color.holo_red_light;
        if (typedArray.hasValue(StyleableAttrs.BORDER_COLOR)) {
            colorId = typedArray.getResourceId(StyleableAttrs.BORDER_COLOR, colorId);
        }
        Paint borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        int color = getResources().getColor(colorId);
        borderPaint.setColor(color);
        borderPaint.setStrokeWidth(10);
        targetContext.setBorderPaint(borderPaint);

        // Recycled only after all attributes are read; reading from it after this point is not
        // allowed.
        typedArray.recycle();
    }

    public final boolean hasEditInfo() {
        return editInfo != null;
    }

    /**
     * Callers on other threads are sent to the UI thread with post, because View.invalidate must
     * run on it.
     */
    @Override
    public void invalidate() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.invalidate();
        } else {
            post(this::invalidateOnUi);
        }
    }

    /**
     * Calls the superclass directly, so the posted call does not go through the thread check
     * again.
     */
    private void invalidateOnUi() {
        super.invalidate();
    }

    /**
     * The actions of the selected layer (flip, backward, forward), shown at the top of the view
     * while a layer is selected. Their clicks go to the hosting activity when it listens.
     */
    public PopupWindow popup;

    public void updatePopup() {
        // A layer being drawn on gets no popup: taps there are dots of the drawing.
        Layer selected = editInfo == null ? null : editInfo.getSelectedLayer();
        if (selected == null || getWindowToken() == null || (selected instanceof TransformLayer
                && ((TransformLayer) selected).mode == TransformLayer.EditMode.WRITING)) {
            dismissPopup();
            return;
        }
        // The popup is inflated once and reused; click listeners are set only when the hosting
        // context itself implements View.OnClickListener.
        if (popup == null) {
            View content = LayoutInflater.from(getContext()).inflate(R.layout.layer_actions_popup, null);
            if (getContext() instanceof View.OnClickListener) {
                View.OnClickListener listener = (View.OnClickListener) getContext();
                content.findViewById(R.id.icon_3).setOnClickListener(listener);
                content.findViewById(R.id.icon_4).setOnClickListener(listener);
                content.findViewById(R.id.icon_6).setOnClickListener(listener);
                content.findViewById(R.id.icon_7).setOnClickListener(listener);
            }
            popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (!popup.isShowing()) {
            int[] location = new int[2];
            getLocationInWindow(location);
            // Placed at the top, centred horizontally, with its y offset set to the view's top in
            // window coordinates, so it sits over the view's upper edge.
            popup.showAtLocation(this, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1]);
        }
    }

    public void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first attach already brought the listener over from the constructor, so it is
        // taken out before it is added: it is never registered twice.
        if (drawListener != null) {
            getViewTreeObserver().removeOnDrawListener(drawListener);
            getViewTreeObserver().addOnDrawListener(drawListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        dismissPopup();
        // Run before super.onDetachedFromWindow, while the view's observer and window are still
        // there.
        if (drawListener != null) {
            getViewTreeObserver().removeOnDrawListener(drawListener);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Removing before posting keeps at most one refresh queued.
     */
    public void scheduleRefresh() {
        removeCallbacks(refreshRunnable);
        postDelayed(refreshRunnable, 200);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (editInfo != null) {
            editInfo.draw(canvas, targetContext, drawCache);
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // Keeps the render options at the view's current size for the editor's drawing and hit
        // tests.
        targetContext.width = width;
        targetContext.height = height;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        try {
            // Events the GestureController does not consume go to the standard View handling.
            if (touchHandler.handleTouch(event))
                return true;
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Does not reset the pan offset or the popup; it only stores the editor and redraws.
     */
    public void setEditInfo(Editor editInfo) {
        this.editInfo = editInfo;
        this.invalidate();
    }
}
