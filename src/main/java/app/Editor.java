/*
 * Holds the picture being edited and stands between the view and the layers. The view calls draw
 * with its RenderOptions, sends each down event through hitTest and then passes the gesture to the
 * layer it returns. Every change sets dirty, which the view turns into a call of the Updater and
 * so of the save listener. Layers keep their content in board units and the view matrix maps them
 * to pixels, so the same board renders at any width; renderBitmap uses this for saving. refresh
 * loads image content on a shared worker thread and reports back on the main thread.
 */
package app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import app.drawing.Brush;
import app.drawing.ImageSource;
import app.drawing.StickerLayer;
import app.drawing.TransformLayer;
import app.paint.StrokePaint;
import app.text.TextLayer;
import c.smart.module.sticker.style.StickerStyle;
import c.smart.module.sticker.style.StickerStyleSource;
import c.smart.module.sticker.text.model.StickerStyleHolder;
import c.smart.module.sticker.view.StickerHost;
import com.draveto.module.editview.EditView;
import geometry.MatrixMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The painting board: a background (colour and optional image) and a stack of layers, the last
 * one on top. The board is 1 unit wide and {@code sourceRatio} units tall; layers keep their
 * content in these units and the view matrix scales them to the view's width.
 */
public class Editor {
    public interface ReadyListener {
        void onReady(boolean hasViewModel);
    }

    public interface RefreshListener {
        void onRefreshed(boolean success);
    }

    /**
     * Called by a text or sticker layer that the user picks again for editing (double tap).
     */
    public interface LayerListener {
        void onTextLayer(StickerStyleSource styleSource);

        void onStickerLayer(StickerHost stickerHost);
    }

    public interface SaveListener {
        void onSave();
    }

    /**
     * Runs after a change (the view calls it a moment after drawing a dirty board) and hands the
     * board to the save listener, which renders and stores it.
     */
    public class Updater {
        public void update() {
            if (saveListener != null) {
                saveListener.onSave();
            }
        }
    }

    /**
     * Width of a new sticker, in board units.
     */
    private static final float STICKER_WIDTH = 0.4f;

    /**
     * One daemon thread shared by all editors: refresh tasks run one at a time, in the order
     * queued, and the thread does not keep the process alive.
     */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "editor-loader");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Set by every change of the picture; the view clears it when it schedules the updater.
     */
    public boolean dirty = false;

    /**
     * Index 0 is drawn first; the last layer is on top and is hit-tested first.
     */
    private final List<Layer> layers = new ArrayList<>();
    /**
     * Can still point to a layer removed through getLayers, so draw, hitTest and the flips check
     * layers.contains before using it.
     */
    private Layer selectedLayer = null;
    /**
     * 1 gives a square board; 1.5 makes it one and a half widths tall.
     */
    private float sourceRatio = 1f;
    private int backgroundColor = Color.WHITE;
    private ImageSource backgroundImage = null;
    private LayerListener layerListener;
    private SaveListener saveListener;
    /**
     * Updater reads saveListener when it runs, so a listener set later is still used.
     */
    private final Updater updater = new Updater();
    /**
     * Posts refresh results back to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Fits the options' vertical offset to the board (the ratio may have changed since) and
     * reports the editor ready.
     */
    public void load(RenderOptions options, ReadyListener listener) {
        // Lowest allowed offset: the view height minus the board's height in pixels, or 0 when the
        // board fits. Example: width 800, height 1000 and ratio 1.5 give a board 1200 pixels tall
        // and maxTop -200, so the offset is kept within [-200, 0]; with ratio 1 the board is 800
        // tall and the offset is forced to 0.
        float maxTop = Math.min(0, options.height - getImageHeight() * options.width / getImageWidth());
        options.setOffsetY(Math.max(maxTop, Math.min(0, options.getOffsetY())));
        // The listener always hears true.
        listener.onReady(true);
    }

    /**
     * Height divided by width of the board.
     */
    public void setSourceRatio(float sourceRatio) {
        this.sourceRatio = sourceRatio;
        dirty = true;
    }

    public float getImageWidth() {
        return 1f;
    }

    public float getImageHeight() {
        return sourceRatio;
    }

    /**
     * Board units to view pixels: the board's width fills the view, shifted by the offset.
     */
    public Matrix getViewMatrix(RenderOptions options) {
        Matrix matrix = new Matrix();
        // Example: a view 1080 pixels wide gives scale 1080, so board point (0.5, 0.75) lands at
        // (540, 810 + offsetY).
        float scale = options.width / getImageWidth();
        matrix.postScale(scale, scale);
        matrix.postTranslate(0, options.getOffsetY());
        return matrix;
    }

    public void draw(Canvas canvas, RenderOptions options, StrokePaint p) {
        Matrix viewMatrix = getViewMatrix(options);
        RectF board = new RectF(0, 0, getImageWidth(), getImageHeight());
        canvas.save();
        // The background is drawn in board units through the view matrix, so the board rect covers
        // exactly the board.
        canvas.concat(viewMatrix);
        Paint background = new Paint();
        background.setColor(backgroundColor);
        canvas.drawRect(board, background);
        if (backgroundImage != null) {
            Bitmap bitmap = backgroundImage.getBitmap();
            if (bitmap != null) {
                // A null source rect stretches the whole bitmap over the board, ignoring its
                // aspect ratio.
                canvas.drawBitmap(bitmap, null, board, p);
            }
        }
        canvas.restore();

        // Layers are clipped to the board, so the picture on screen is the one that is saved.
        RectF clip = new RectF();
        // The board's rectangle in view pixels, because the canvas is back in pixels after the
        // restore.
        viewMatrix.mapRect(clip, board);
        canvas.save();
        canvas.clipRect(clip);
        for (Layer layer : layers) {
            layer.draw(canvas, this, options, p);
        }
        canvas.restore();
        // Drawn after the clip is restored, so the frame and icons may reach past the board's
        // edge. The contains check skips a selection whose layer was taken out through getLayers.
        if (selectedLayer != null && layers.contains(selectedLayer)) {
            selectedLayer.drawSelection(canvas, this, options, p);
        }
    }

    /**
     * The layer that gets the gesture starting with this down event, or null. The selected layer
     * is asked first (a drawing layer or a hit on its corner icons claims the touch), then the
     * layers from the top down by their content.
     */
    public Layer hitTest(MotionEvent event, RenderOptions options) {
        float x = event.getX();
        float y = event.getY();
        // The selected layer goes first, so its icons still work where they lie outside its
        // content or under another layer.
        if (selectedLayer != null && layers.contains(selectedLayer)
                && selectedLayer.onDown(x, y, this, options)) {
            return selectedLayer;
        }
        // From the top down, so where layers overlap the visible one wins.
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            if (layer.selectAt(x, y, this, options)) {
                return layer;
            }
        }
        return null;
    }

    public void addLayer(Layer layer) {
        layers.add(layer);
        dirty = true;
    }

    public void removeLayer(Layer layer) {
        // Deselecting first clears the layer's selected flag and selectedLayer, so draw and
        // hitTest stop using it.
        if (layer == selectedLayer) {
            selectLayer(null);
        }
        layers.remove(layer);
        dirty = true;
    }

    /**
     * Selects one layer (null: none); the one selected before is deselected.
     */
    public void selectLayer(Layer layer) {
        // Selecting the current layer again skips the deselect, so the layer is never briefly
        // unselected.
        if (selectedLayer != null && selectedLayer != layer) {
            selectedLayer.setSelected(false);
        }
        selectedLayer = layer;
        if (layer != null) {
            layer.setSelected(true);
        }
    }

    public void clearSelection() {
        selectLayer(null);
    }

    public Layer getSelectedLayer() {
        return selectedLayer;
    }

    /**
     * A new drawing layer for this brush, on top and selected, so the next touches draw with it.
     */
    public TransformLayer buildLayer(Brush brush) {
        // Added straight to the list, without setting dirty as addLayer does.
        TransformLayer layer = new TransformLayer(brush);
        layers.add(layer);
        selectLayer(layer);
        return layer;
    }

    /**
     * The layers of the board (the last one on top). Clearing it empties the board.
     */
    public List<Layer> getLayers() {
        // The live list itself: changes made through it neither set dirty nor touch the selection.
        return layers;
    }

    /**
     * The board's background becomes this colour; a background image set earlier is dropped.
     */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        backgroundImage = null;
        dirty = true;
    }

    /**
     * The image is drawn over the background colour, stretched to the board.
     */
    public void setBackgroundImage(ImageSource source) {
        backgroundImage = source;
        dirty = true;
    }

    /**
     * Moves the selected layer one place up. False when no layer is selected.
     */
    public boolean moveForward() {
        // indexOf gives -1 when nothing is selected or the selected layer has left the list.
        int index = layers.indexOf(selectedLayer);
        if (index < 0) {
            return false;
        }
        // A layer already on top stays in place, and the call still returns true.
        if (index < layers.size() - 1) {
            Collections.swap(layers, index, index + 1);
        }
        return true;
    }

    /**
     * Moves the selected layer one place down. False when no layer is selected.
     */
    public boolean moveBackward() {
        int index = layers.indexOf(selectedLayer);
        if (index < 0) {
            return false;
        }
        if (index > 0) {
            Collections.swap(layers, index, index - 1);
        }
        return true;
    }

    /**
     * Mirrors the selected layer left to right about its centre. False when no layer is selected.
     */
    public boolean flipHorizontal() {
        return flipSelected(-1, 1);
    }

    /**
     * Mirrors the selected layer top to bottom about its centre. False when no layer is selected.
     */
    public boolean flipVertical() {
        return flipSelected(1, -1);
    }

    private boolean flipSelected(float sx, float sy) {
        // Only a TransformLayer has a transform to flip; other layers and a removed selection give
        // false.
        if (!(selectedLayer instanceof TransformLayer) || !layers.contains(selectedLayer)) {
            return false;
        }
        TransformLayer layer = (TransformLayer) selectedLayer;
        RectF bounds = layer.unionBounds();
        // preScale applies the mirror before the layer's transform, in its content units and about
        // the centre of its content bounds, so the layer stays where it is; sx -1 mirrors left to
        // right.
        layer.transform.preScale(sx, sy, bounds.centerX(), bounds.centerY());
        return true;
    }

    /**
     * The board as a bitmap as wide as the screen, without selection frame or icons.
     */
    public Bitmap renderBitmap(Context context) {
        RenderOptions options = new RenderOptions(context);
        // Tertiary mode hides the frame and icons, so the bitmap holds only the picture.
        options.setTertiaryMode();
        options.width = context.getResources().getDisplayMetrics().widthPixels;
        // Example: width 1080 and ratio 1.5 give 1620 pixels; the max with 1 keeps the height
        // above zero for createBitmap. The new options keep offset 0, so the board starts at the
        // top.
        options.height = Math.max(1, Math.round(options.width * getImageHeight() / getImageWidth()));
        Bitmap bitmap = Bitmap.createBitmap(options.width, options.height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap), options, new StrokePaint());
        return bitmap;
    }

    /**
     * Loads, on a worker thread, every child of the layers and the background image that is not
     * loaded yet; the listener then hears on the main thread whether all of them loaded.
     */
    public void refresh(Context context, RefreshListener listener) {
        // The children are gathered now, on the caller's thread, so layers added later are not
        // loaded by this call.
        List<LayerChild> children = new ArrayList<>();
        for (Layer layer : layers) {
            children.addAll(layer.getChildren());
        }
        if (backgroundImage != null) {
            children.add(backgroundImage);
        }
        // Only the application context goes to the worker, so no activity is held while loading.
        Context appContext = context.getApplicationContext();
        LOADER.execute(() -> {
            boolean success = true;
            for (LayerChild child : children) {
                if (!child.isLoaded()) {
                    child.load(appContext);
                }
                // Success needs every child loaded; with no children the result is true.
                success &= child.isLoaded();
            }
            boolean result = success;
            // Posted so the listener always runs on the main thread.
            mainHandler.post(() -> listener.onRefreshed(result));
        });
    }

    public Updater getUpdater() {
        return updater;
    }

    public void setLayerListener(LayerListener layerListener) {
        this.layerListener = layerListener;
    }

    public LayerListener getLayerListener() {
        return layerListener;
    }

    public void setSaveListener(SaveListener saveListener) {
        this.saveListener = saveListener;
    }

    /**
     * An image sticker, centred in the visible part of the board.
     */
    public Layer createStickerLayer(Context context, Uri uri, EditView view) {
        // 0.4 units is 40% of the board's width. The layer is returned without being added;
        // addLayer puts it on the board.
        StickerLayer layer = new StickerLayer(new ImageSource(context, uri), STICKER_WIDTH);
        placeAtViewCentre(layer, view);
        return layer;
    }

    /**
     * A text layer for this text, centred in the visible part of the board.
     */
    public Layer createTextLayer(StickerStyleHolder holder, EditView view) {
        TextLayer layer = new TextLayer(holder);
        placeAtViewCentre(layer, view);
        return layer;
    }

    public void updateTextLayer(StickerStyleSource source, StickerStyle style) {
        source.setStyle(style);
        dirty = true;
    }

    /**
     * Gives a sticker its text (drawn over its image).
     */
    public void updateStickerText(StickerHost host, StickerStyle style) {
        if (host.getSticker() instanceof StickerStyleHolder) {
            ((StickerStyleHolder) host.getSticker()).setStyle(style);
        }
        dirty = true;
    }

    private void placeAtViewCentre(TransformLayer layer, EditView view) {
        RenderOptions options = view.getTargetContext();
        PointF centre = new PointF(getImageWidth() / 2f, getImageHeight() / 2f);
        // Before the view is measured its size is 0, so the board's centre is used.
        if (options.width > 0 && options.height > 0) {
            // Example: width 1000, height 800 and offset -200 turn the view centre (500, 400) into
            // board point (0.5, 0.6).
            centre = new MatrixMapper(getViewMatrix(options)).unmapPoint(options.width / 2f, options.height / 2f);
        }
        // postTranslate moves the content, which is centred on its origin, to that point after any
        // transform the layer already has.
        layer.transform.postTranslate(centre.x, centre.y);
    }
}
