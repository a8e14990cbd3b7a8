/*
 * Drives PaintingActivity under Robolectric with native graphics through synthetic touches, clicks
 * and looper idling, then checks its state through fields such as activeEdit, editManager,
 * pendingUri and the dialogs. Most tests open a fresh board with open(), which waits until the
 * editor is loaded and no dialog is showing. The helpers build one- and two-finger MotionEvents in
 * the editor view's pixels. A temporary media directory and a jUPnP interface property are set
 * once before any board starts, and sticky EventBus events are removed after each test. Layer
 * positions on screen are computed by chaining a layer's transform with the editor's view matrix.
 */
package tech.torletia.tp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.model.meta.RemoteDeviceIdentity;
import org.jupnp.model.meta.RemoteService;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.Layer;
import app.dialog.ConfirmDialog;
import app.dialog.EditTextStickerDialog;
import app.drawing.PenStroke;
import app.drawing.StickerLayer;
import app.drawing.TransformLayer;
import app.media.PickerUtils;
import app.text.TextLayer;
import app.text.TextLayerFactory;
import geometry.MatrixMapper;
import standin.media.MediaLibraryProvider;
import tech.torletia.tp.R;
import tech.torletia.tp.event.ConnectDeviceEvent;

/**
 * The painting board from the app's start: drawing, colours, width, eraser, undo/redo,
 * background, clear, save, exit, the live save after a change, and layers by touch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintingActivityTest {
    /**
     * The board under test. It is set by open() or directly by a test, and it is read by every
     * touch, colour and layer helper.
     */
    private PaintingActivity board;

    @BeforeClass
    public static void settings() throws Exception {
        // These properties are set once, before any activity exists, so every board in the class
        // sees the same values. aFailedGalleryInsertIsNeitherCastNorShownAsSaved reads
        // tp.media.dir back to build its provider over the same directory.
        System.setProperty("org.jupnp.network.useInterfaces", "tp-none");
        System.setProperty("tp.media.dir", Files.createTempDirectory("tp-media").toString());
    }

    @After
    public void tearDown() {
        // Sticky events stay in EventBus until removed. Without this, the ConnectDeviceEvent
        // posted by one test would reach boards built in later tests.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Polls for up to five seconds of wall-clock time. Each round runs all due main-looper tasks,
     * checks the condition and then sleeps 10 ms so background work can post its results. The
     * condition is checked at least once, and an AssertionError is thrown on timeout.
     */
    private static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            SystemClock.sleep(10);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    private PaintingActivity open() {
        // setup() carries the activity through create, start and resume in one call. The wait
        // below then covers the extra asynchronous load: it ends only when getImageHeight is no
        // longer 1f and no dialog Robolectric has recorded is still showing.
        board = Robolectric.buildActivity(PaintingActivity.class).setup().get();
        // the ratio is set after layout, then the editor is loaded again behind a loading dialog
        idleUntil(() -> board.editManager.getImageHeight() != 1f
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));
        return board;
    }

    private void click(View view) {
        // PickerUtils.lastClickTime is zeroed before every click, so each click starts from the
        // same recorded time whatever the test clicked just before.
        PickerUtils.lastClickTime = 0;
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float x, float y, long time) {
        // Builds a single-pointer event with downTime 0 and the given eventTime. It is sent
        // through dispatchTouchEvent so that the view's own touch handling runs.
        board.binding.editView.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    /** A drag across the board; the editor's view pixels. */
    private void drag(float x1, float y1, float x2, float y2) {
        // The drag is a down at the start, five evenly spaced moves 20 ms apart, and an up 120 ms
        // after the down. For example, drag(100, 100, 200, 200) passes through (120, 120), (140,
        // 140) and so on to (200, 200).
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x1, y1, t);
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, t + 20 * i);
        }
        touch(MotionEvent.ACTION_UP, x2, y2, t + 120);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, t);
        touch(MotionEvent.ACTION_UP, x, y, t + 50);
        // The press lasts 50 ms, then the clock is advanced by 400 ms so that any callbacks the
        // tap posted with a delay run before the test checks the selection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private void pickColour(int position) {
        RecyclerView list = board.binding.recyclerList;
        // The list is measured and laid out by hand at 1000 x 100 px so that RecyclerView binds
        // view holders. Without a layout pass, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 100);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private PenStroke lastStroke() {
        // peek() is taken as the latest stroke of the active edit. The cast throws
        // ClassCastException if that stroke is not a PenStroke.
        return (PenStroke) board.activeEdit.strokes.peek();
    }

    @Test
    public void paintingTileOpensTheBoardWithTheConnectedDevice() throws Exception {
        // A RemoteDevice with no services is posted as a sticky ConnectDeviceEvent before
        // MainActivity starts. The board opened later is expected to pick up this same instance,
        // which assertSame checks.
        RemoteDevice tv = new RemoteDevice(new RemoteDeviceIdentity(new UDN("tv-1"), 1800,
                new URL("http://127.0.0.1:9/d.xml"), null, null), new UDADeviceType("MediaRenderer", 1),
                new DeviceDetails("客厅电视"), (RemoteService[]) null);
        EventBus.getDefault().postSticky(new ConnectDeviceEvent(tv));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The current time is stored under "ad_reward_paint" before the click. The test then
        // expects the click to start PaintingActivity directly.
        MainActivity.getTimestamps().put("ad_reward_paint", TimeUtils.getNowMills());
        // The tile is found by a raw resource id rather than an R constant.
        click(main.findViewById(2131231539));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PaintingActivity.class.getName(), started.getComponent().getClassName());

        // The board is built from the captured intent, so whatever the intent carries reaches
        // PaintingActivity. The board must then hold the device from the sticky event and have
        // handed its editManager to the edit view.
        board = Robolectric.buildActivity(PaintingActivity.class, started).setup().get();
        assertSame(tv, board.castDevice);
        assertSame(board.editManager, board.binding.editView.getEditInfo());
    }

    @Test
    public void penColoursWidthEraserUndoAndRedo() {
        open();
        drag(100, 100, 200, 200);
        assertEquals(1, board.activeEdit.strokes.size());
        // The first stroke uses the board's starting pen colour, black.
        assertEquals(Color.BLACK, lastStroke().color);

        click(board.binding.checkFive);
        // checkFive followed by swatch position 3 changes the pen colour. The expected value is
        // read from R.color.brush_1, so swatch position 3 and brush_1 must stay paired.
        pickColour(3);
        int picked = board.getColor(R.color.brush_1);
        drag(100, 200, 200, 100);
        assertEquals(picked, lastStroke().color);

        SeekBar bar = board.binding.seekBarOne;
        // The seek-bar listener is called directly with progress 100 and fromUser true, so no
        // touch on the bar is needed. The next stroke must then have width 0.1.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 100, true);
        drag(50, 50, 250, 50);
        assertEquals(0.1f, lastStroke().width, 1e-6);

        // After three strokes, iconFour brings the count down to two and iconThree brings it back
        // to three.
        click(board.binding.iconFour);
        assertEquals(2, board.activeEdit.strokes.size());
        click(board.binding.iconThree);
        assertEquals(3, board.activeEdit.strokes.size());

        // The pen layer is kept so the test can later check two things: that the eraser picked in
        // the layer popup is a different TransformLayer, and that the pen's first stroke still has
        // its original width of 0.01.
        TransformLayer pen = board.activeEdit;
        click(board.binding.checkFour);
        click(board.layerPopup.getContentView().findViewById(R.id.mEraser));
        assertNotSame(pen, board.activeEdit);
        drag(100, 300, 200, 300);
        assertEquals(0.1f, lastStroke().width, 1e-6);
        assertEquals(0.01f, ((PenStroke) pen.strokes.get(0)).width, 1e-6);
    }

    @Test
    public void backgroundClearSaveAndExit() throws Exception {
        open();
        click(board.binding.checkOne);
        // checkOne followed by swatch 3 sets the background colour. Pixel (1, 1) is checked
        // because no stroke in this test reaches it.
        pickColour(3);
        Bitmap picture = board.editManager.renderBitmap(board);
        assertEquals(board.getColor(R.color.brush_1), picture.getPixel(1, 1));

        drag(100, 100, 200, 200);
        click(board.binding.iconTwo);
        // The invalidation flag is reset just before the clear click, so wasInvalidated shows that
        // the clear itself redrew the view.
        shadowOf(board.binding.editView).clearWasInvalidated();
        click(board.clearDialog.findViewById(R.id.button_clear));
        assertTrue("the cleared board is drawn again", shadowOf(board.binding.editView).wasInvalidated());
        assertTrue(board.editManager.getLayers().isEmpty());
        assertEquals(Color.WHITE, board.editManager.renderBitmap(board).getPixel(1, 1));
        assertEquals("已清空", toast());

        click(board.binding.iconOne); // ends the pen edit
        // iconFive saves the picture. The save dialog must be showing, and the MediaStore images
        // table must then have at least one row.
        click(board.binding.iconFive);
        assertTrue(board.saveDialog.isShowing());
        try (Cursor c = board.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertTrue(c.getCount() > 0);
        }
        board.saveDialog.dismiss();

        click(board.binding.iconOne);
        // The exit confirmation is the latest dialog Robolectric recorded. Clicking its button2
        // finishes the board.
        ConfirmDialog exit = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认要退出吗？", exit.contentView.getText().toString());
        click(exit.button2);
        assertTrue(board.isFinishing());
    }

    @Test
    public void aStrokeIsRenderedAndSavedForCasting() {
        open();
        drag(100, 100, 200, 200);
        // A stroke marks editManager as dirty. The save for casting is expected to wait for a
        // draw.
        assertTrue(board.editManager.dirty);
        // the next frame schedules the updater, which runs 300 ms later
        board.binding.editView.getViewTreeObserver().dispatchOnDraw();
        // A single onDraw dispatch schedules the updater. Advancing the clock 400 ms covers its
        // 300 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // pendingUri must point at the inserted image, and a query on it must return exactly one
        // row.
        assertNotNull(board.pendingUri);
        try (Cursor c = board.getContentResolver().query(board.pendingUri, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        // without a television the cast step says so
        assertEquals("请连接设备后再投屏", toast());
    }

    @Test
    public void aFailedGalleryInsertIsNeitherCastNorShownAsSaved() {
        open();
        // This provider works over the same temporary directory, but its openFile always throws.
        // Registering it under the "media" authority replaces the provider that served MediaStore,
        // so every attempt to open an image file fails.
        MediaLibraryProvider full = new MediaLibraryProvider(new File(System.getProperty("tp.media.dir"))) {
            @Override
            public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
                throw new FileNotFoundException("no room left");
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        // attachInfo gives the provider its context and authority before it is registered with the
        // shadow resolver.
        full.attachInfo(board, info);
        ShadowContentResolver.registerProviderInternal("media", full);

        drag(100, 100, 200, 200);
        board.binding.editView.getViewTreeObserver().dispatchOnDraw();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // After the failed write, pendingUri stays null, so nothing is handed on for casting.
        assertNull(board.pendingUri);

        click(board.binding.iconOne); // ends the pen edit
        click(board.binding.iconFive);
        // Either no save dialog was ever created, or it is not showing; the failure is reported by
        // a toast instead.
        assertTrue(board.saveDialog == null || !board.saveDialog.isShowing());
        assertEquals("保存失败", toast());
    }

    @Test
    public void aClosedBoardNoLongerHearsOfDevices() {
        ActivityController<PaintingActivity> controller = Robolectric.buildActivity(PaintingActivity.class).setup();
        // setup() leaves the board registered with EventBus. After pause, stop and destroy it must
        // be unregistered, so it no longer receives device events.
        assertTrue(EventBus.getDefault().isRegistered(controller.get()));
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(controller.get()));
    }

    @Test
    public void stickerLayerByTouchAndItsPopup() throws Exception {
        open();
        StickerLayer sticker = addSticker();
        float cx = board.binding.editView.getWidth() / 2f;
        float cy = board.binding.editView.getHeight() / 2f;
        // A tap at the centre of the view selects the sticker and shows the layer popup, so the
        // sticker must cover that point.
        tap(cx, cy);
        assertTrue(sticker.selected);
        assertTrue(board.binding.editView.popup.isShowing());

        // Dragging the selected sticker by (50, 30) moves its local origin on screen by the same
        // amount, within 1 px.
        drag(cx, cy, cx + 50, cy + 30);
        PointF centre = screen(sticker, 0, 0);
        assertEquals(cx + 50, centre.x, 1);
        assertEquals(cy + 30, centre.y, 1);

        View popup = board.binding.editView.popup.getContentView();
        // icon_6 must put the sticker at index 0 of the layer list, and icon_7 must put it last.
        click(popup.findViewById(R.id.icon_6));
        assertSame(sticker, board.editManager.getLayers().get(0));
        click(popup.findViewById(R.id.icon_7));
        assertSame(sticker, last());
        // After icon_3, the layer point (0.1, 0) lies 0.1 view widths to the left of the sticker's
        // centre instead of to the right.
        click(popup.findViewById(R.id.icon_3));
        float width = board.binding.editView.getWidth();
        assertEquals(centre.x - 0.1f * width, screen(sticker, 0.1f, 0).x, 1);

        board.editManager.clearSelection();
        // With the selection cleared, icon_4 has no layer to act on and only shows a toast.
        click(popup.findViewById(R.id.icon_4));
        assertEquals("请先选中一个图层", toast());

        // two fingers turning by 90 degrees around the sticker's centre (clear of its icons) turn it
        long t = SystemClock.uptimeMillis();
        // Finger 0 goes down 10 px left of the centre, then turnBy90 adds finger 1 on the right
        // and turns the pair clockwise on screen. icon_3 left the point (0.1, 0) to the left of
        // the centre, so the turn carries it to 0.1 widths above the centre.
        touch(MotionEvent.ACTION_DOWN, centre.x - 10, centre.y, t);
        turnBy90(t, 0, 1, centre);
        PointF turned = screen(sticker, 0.1f, 0);
        assertEquals(centre.x, turned.x, 1);
        assertEquals(centre.y - 0.1f * width, turned.y, 1);
    }

    @Test
    public void aFingerPutDownAfterTheFirstOneLiftsStillTurnsTheLayer() throws Exception {
        open();
        StickerLayer sticker = addSticker();
        PointF centre = new PointF(board.binding.editView.getWidth() / 2f, board.binding.editView.getHeight() / 2f);
        tap(centre.x, centre.y);
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, centre.x + 10, centre.y, t);
        // ACTION_POINTER_DOWN with index 1 in the shifted bits announces finger id 1 to the left
        // of the centre, while id 0 stays to the right.
        board.binding.editView.dispatchTouchEvent(twoFingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 1, centre.x + 10, centre.y, centre.x - 10, centre.y));
        // the first finger lifts; a third comes down where it was and turns with the second
        board.binding.editView.dispatchTouchEvent(twoFingers(t, t + 20, MotionEvent.ACTION_POINTER_UP, 0, 1,
                centre.x + 10, centre.y, centre.x - 10, centre.y));
        // The preceding ACTION_POINTER_UP has no index bits, so it lifts index 0, which is id 0.
        // turnBy90 then brings id 2 down where id 0 was and turns ids 1 and 2 together, so the
        // layer must follow the ids now down, not the lifted one.
        turnBy90(t + 40, 1, 2, centre);
        // the point right of the centre follows the finger that went from the right to below it
        PointF turned = screen(sticker, 0.1f, 0);
        assertEquals(centre.x, turned.x, 1);
        assertEquals(centre.y + 0.1f * board.binding.editView.getWidth(), turned.y, 1);
    }

    private StickerLayer addSticker() throws Exception {
        click(board.binding.iconOne); // ends the pen edit
        // A 40 x 20 green PNG is written to a temporary file, and its path is passed to
        // onMsgEvent. The new layer is expected to be a StickerLayer at the end of the list; the
        // cast fails otherwise.
        File png = File.createTempFile("sticker", ".png");
        Bitmap green = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(png)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        board.onMsgEvent(png.getPath());
        return (StickerLayer) last();
    }

    /** A second finger (id b) comes down and both turn by 90 degrees around the centre, 10 px out. */
    private void turnBy90(long t, int a, int b, PointF centre) {
        // Four frames at 0, 30, 60 and 90 degrees put finger a at the centre minus (10cos, 10sin)
        // and finger b opposite it, so with y growing downward the pair turns clockwise on screen.
        // For example, at 30 degrees a is at (cx - 8.66, cy - 5) and b at (cx + 8.66, cy + 5).
        // Step 0 is a pointer-down for index 1, so b arrives while a is already down.
        for (int step = 0; step <= 3; step++) {
            double angle = Math.toRadians(30 * step);
            float dx = (float) (10 * Math.cos(angle));
            float dy = (float) (10 * Math.sin(angle));
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            board.binding.editView.dispatchTouchEvent(twoFingers(t, t + 20 * step, action, a, b,
                    centre.x - dx, centre.y - dy, centre.x + dx, centre.y + dy));
        }
    }

    private static MotionEvent twoFingers(long down, long time, int action, int id0, int id1,
                                          float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[0].id = id0;
        ids[1].id = id1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x0;
        at[0].y = y0;
        at[1].x = x1;
        at[1].y = y1;
        // Builds a two-pointer event with id0 at index 0 and id1 at index 1; the remaining fields
        // are zero apart from the precisions of 1. Index bits in the action refer to these
        // indices, not to the ids.
        return MotionEvent.obtain(down, time, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void doubleTapOnATextLayerEditsItAgain() {
        open();
        click(board.binding.iconOne); // ends the pen edit
        EditText field = new EditText(board);
        field.setText("你好");
        // The text layer is added through editManager directly, not through the text dialog. The
        // yellow and blue passed to TextLayerFactory come back later as the dialog's backColor and
        // the layer's text colour.
        board.editManager.addLayer(board.editManager.createTextLayer(
                TextLayerFactory.create(field, Color.YELLOW, Color.BLUE, ""), board.binding.editView));
        TextLayer text = (TextLayer) last();
        float cx = board.binding.editView.getWidth() / 2f;
        float cy = board.binding.editView.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Two down/up pairs 70 ms apart at the same point form a double tap. The idle then lets
        // the board show the dialog tagged "addTextDialog", prefilled from the layer.
        touch(MotionEvent.ACTION_DOWN, cx, cy, t);
        touch(MotionEvent.ACTION_UP, cx, cy, t + 30);
        touch(MotionEvent.ACTION_DOWN, cx, cy, t + 100);
        touch(MotionEvent.ACTION_UP, cx, cy, t + 130);
        shadowOf(Looper.getMainLooper()).idle();

        EditTextStickerDialog dialog = (EditTextStickerDialog) board.getSupportFragmentManager().findFragmentByTag("addTextDialog");
        assertEquals("你好", dialog.getEditText().getText().toString());
        assertEquals(Color.YELLOW, dialog.backColor);
        dialog.getEditText().setText("再见");
        // confirm() must write the new text into the same TextLayer and keep its text colour.
        dialog.confirm();
        assertEquals("再见", text.getStyle().getText());
        assertEquals(Color.BLUE, text.getStyle().getTextColor());
    }

    /** utilcode's ToastUtils shows its text in its own view. */
    private static String toast() {
        // This throws NullPointerException if no toast has been shown in the current test.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    private Layer last() {
        return board.editManager.getLayers().get(board.editManager.getLayers().size() - 1);
    }

    private PointF screen(TransformLayer layer, float x, float y) {
        // The layer's transform is copied before postConcat, so the layer's own matrix stays
        // unchanged. Points are mapped first by the layer transform, then by the view matrix, into
        // the edit view's pixels.
        android.graphics.Matrix m = new android.graphics.Matrix(layer.transform);
        m.postConcat(board.editManager.getViewMatrix(board.binding.editView.getTargetContext()));
        return new MatrixMapper(m).mapPoint(x, y);
    }
}
