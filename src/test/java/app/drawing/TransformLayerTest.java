/*
 * Exercises TransformLayer's touch rules against an Editor. Each test starts from one layer
 * holding a diagonal pen stroke and a 1000x1000 view. Touches are sent as MotionEvents through
 * editor.hitTest, and then onTap or onScroll is called on the layer that claimed them. The hit
 * test must come first, because it decides which icon or handle the later call acts on. onScreen
 * chains a layer's transform with the editor's view matrix, so positions can be asserted in screen
 * pixels.
 */
package app.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.blankj.utilcode.util.SizeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.Editor;
import app.RenderOptions;
import geometry.MatrixMapper;

/**
 * The rules that moving, scaling, rotating, cloning and deleting layers by touch rest on. The view
 * is 1000 px wide, so one board unit is 1000 px; the test layer's frame spans 90..310 px.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransformLayerTest {
    private Editor editor;
    private RenderOptions options;
    private TransformLayer layer;

    @Before
    public void setUp() {
        editor = new Editor();
        options = new RenderOptions(RuntimeEnvironment.getApplication());
        options.width = 1000;
        options.height = 1000;
        Bitmap icon = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // One blank 40x40 bitmap is set as all three icons before any hit test. The icon hit areas
        // tested below depend on these icons being present.
        options.setIcon1(icon);
        options.setIcon2(icon);
        options.setIcon3(icon);
        layer = new TransformLayer();
        // The stroke is pushed straight onto the stack without any touch drawing. Padded by its
        // 0.01 width, its frame becomes 0.09..0.31, which is 90..310 px.
        layer.strokes.push(stroke(0.1f, 0.1f, 0.3f, 0.3f));
        editor.addLayer(layer);
    }

    private static PenStroke stroke(float x1, float y1, float x2, float y2) {
        PenStroke stroke = new PenStroke(0.01f, Color.BLACK);
        stroke.addPoint(new PointF(x1, y1));
        stroke.addPoint(new PointF(x2, y2));
        return stroke;
    }

    private static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    private PointF onScreen(TransformLayer l, float x, float y) {
        Matrix matrix = new Matrix(l.transform);
        // postConcat applies the layer's own transform first and the view matrix second, mapping
        // board points to screen pixels.
        matrix.postConcat(editor.getViewMatrix(options));
        return new MatrixMapper(matrix).mapPoint(x, y);
    }

    @Test
    public void penStrokeBoundsArePaddedByTheWidth() {
        RectF bounds = stroke(0.1f, 0.1f, 0.3f, 0.3f).getBounds();
        // 0.1 - 0.01 = 0.09 and 0.3 + 0.01 = 0.31, so the width pads every side.
        assertEquals(0.09f, bounds.left, 1e-4);
        assertEquals(0.31f, bounds.bottom, 1e-4);
        RectF empty = new PenStroke(0.02f, Color.BLACK).getBounds();
        // With no points, the bounds are just the width on each side of the origin.
        assertEquals(new RectF(-0.02f, -0.02f, 0.02f, 0.02f), empty);
    }

    @Test
    public void undoAndRedoMoveStrokesAndANewTouchDropsRedo() {
        TransformLayer drawing = editor.buildLayer(new PenBrush());
        drawing.strokes.push(stroke(0, 0, 0.1f, 0.1f));
        drawing.strokes.push(stroke(0, 0, 0.2f, 0.2f));
        drawing.undo();
        assertEquals(1, drawing.strokes.size());
        drawing.redo();
        assertEquals(2, drawing.strokes.size());
        drawing.undo();
        // the drawing layer is selected and claims the touch
        assertSame(drawing, editor.hitTest(event(MotionEvent.ACTION_DOWN, 500, 500), options));
        // The touch in between dropped the undone stroke from the redo history, so this redo
        // changes nothing and the count stays 1.
        drawing.redo();
        assertEquals(1, drawing.strokes.size());
        drawing.undo();
        // The first undo takes the count from 1 to 0. The second undo, on an empty stack, leaves
        // it at 0.
        drawing.undo();
        assertEquals(0, drawing.strokes.size());
    }

    @Test
    public void hitTestFollowsTheRotatedFrame() {
        assertSame(layer, editor.hitTest(event(MotionEvent.ACTION_DOWN, 200, 200), options));
        // (500, 500) is board point (0.5, 0.5), outside the frame.
        assertNull(editor.hitTest(event(MotionEvent.ACTION_DOWN, 500, 500), options));
        // Rotating about the frame centre (0.2, 0.2) turns the square into a diamond with a
        // half-diagonal of 110 * sqrt(2), about 156 px. (200, 60) is 140 px above the centre, so
        // it is inside. (100, 100) lies about 141 px along the rotated axis, beyond the half-side
        // of 110, so it is outside.
        layer.transform.postRotate(45, 0.2f, 0.2f);
        // inside the diamond, above the unrotated square
        assertSame(layer, editor.hitTest(event(MotionEvent.ACTION_DOWN, 200, 60), options));
        // inside the unrotated square, outside the diamond
        assertNull(editor.hitTest(event(MotionEvent.ACTION_DOWN, 100, 100), options));
        // In tertiary mode, even a touch on the layer's centre finds no layer.
        options.setTertiaryMode();
        assertNull(editor.hitTest(event(MotionEvent.ACTION_DOWN, 200, 200), options));
    }

    @Test
    public void cloneIconAddsAnOffsetSelectedCopyAndDeleteIconRemoves() {
        layer.transform.postTranslate(0.1f, 0);
        editor.selectLayer(layer);
        // the clone icon sits on the top right corner (410, 90)
        assertSame(layer, editor.hitTest(event(MotionEvent.ACTION_DOWN, 410, 90), options));
        // Because the hit test landed on the clone icon, this tap adds a copy instead of
        // selecting.
        layer.onTap(editor, options);
        assertEquals(2, editor.getLayers().size());
        TransformLayer clone = (TransformLayer) editor.getLayers().get(1);
        assertSame(clone, editor.getSelectedLayer());
        // The clone shares the original's stroke stack by reference.
        assertSame(layer.strokes, clone.strokes);
        // 100 dp in pixels, divided by the 1000 px view, gives the offset in board units, applied
        // to both x and y.
        float offset = SizeUtils.dp2px(100f) / 1000f;
        PointF origin = new MatrixMapper(clone.transform).mapPoint(0, 0);
        assertEquals(0.1f + offset, origin.x, 1e-5);
        assertEquals(offset, origin.y, 1e-5);

        // the delete icon sits on the top left corner of the clone
        PointF topLeft = onScreen(clone, 0.09f, 0.09f);
        // The frame corner (0.09, 0.09), mapped through the clone's transform, is where its delete
        // icon sits.
        assertSame(clone, editor.hitTest(event(MotionEvent.ACTION_DOWN, topLeft.x, topLeft.y), options));
        clone.onTap(editor, options);
        assertEquals(1, editor.getLayers().size());
        // Removing the selected layer also clears the selection.
        assertNull(editor.getSelectedLayer());
    }

    @Test
    public void aTapWhereOnlyASelectedLayerHasItsDeleteIconSelectsTheLayer() {
        // (110, 110) lies on the layer and in its delete icon's area, which it has only once selected
        assertSame(layer, editor.hitTest(event(MotionEvent.ACTION_DOWN, 110, 110), options));
        // The layer was not selected when touched, so the tap selects it and nothing is deleted.
        layer.onTap(editor, options);
        assertEquals(1, editor.getLayers().size());
        assertSame(layer, editor.getSelectedLayer());
    }

    @Test
    public void dragOnTheScaleIconPutsTheCornerOnTheFinger() {
        editor.selectLayer(layer);
        MotionEvent down = event(MotionEvent.ACTION_DOWN, 310, 310);
        assertSame(layer, editor.hitTest(down, options));
        // 1.5 times as far from the centre (200, 200), and turned by 90 degrees
        float d = 110 * 1.5f;
        // The corner is 110 px from the centre on each axis. At 1.5 times that distance and turned
        // 90 degrees, it moves from (310, 310) to (35, 365).
        MotionEvent move = event(MotionEvent.ACTION_MOVE, 200 - d, 200 + d);
        // The down event hit the scale icon, so onScroll handles the drag and puts the corner
        // under the finger, to within half a pixel.
        assertTrue(layer.onScroll(down, move, 0, 0, editor, options));
        PointF corner = onScreen(layer, 0.31f, 0.31f);
        assertEquals(200 - d, corner.x, 0.5);
        assertEquals(200 + d, corner.y, 0.5);

        // a drag on the body moves by the distance in board units
        layer.handle = TransformLayer.Handle.LAYER;
        // With the handle set to LAYER, the same events act as a body drag. Distances 30 and -20
        // shift the centre 30 px right and 20 px up on screen.
        PointF before = onScreen(layer, 0.2f, 0.2f);
        layer.onScroll(down, move, 30, -20, editor, options);
        PointF after = onScreen(layer, 0.2f, 0.2f);
        assertEquals(before.x + 30, after.x, 0.01);
        assertEquals(before.y - 20, after.y, 0.01);
    }
}
