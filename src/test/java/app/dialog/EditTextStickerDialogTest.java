/*
 * Opens PaintingActivity under Robolectric with native graphics, so the picker can lay out and
 * draw. It drives the board's text dialog by tapping views: adding a text layer with colours
 * picked from the strips, reopening a layer, cancelling, entering empty text, and using the full
 * picker behind slot 0. Colours are checked as ARGB ints on the edit text, on the dialog and on
 * the layer's style.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.Layer;
import app.media.PickerUtils;
import app.page.ColorPickFragment;
import app.text.TextLayer;
import tech.torletia.tp.R;
import tech.torletia.tp.ui.PaintingActivity;
import tech.torletia.tp.ui.widget.colorpick.ColorPickerView;

/**
 * The board's text dialog: adding a text layer, editing it again, empty text, cancel, and the full
 * colour picker behind a strip's first slot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTextStickerDialogTest {

    private PaintingActivity board;

    @Before
    public void openBoard() {
        board = Robolectric.buildActivity(PaintingActivity.class).setup().get();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(View view) {
        // Resetting lastClickTime to 0 before each click keeps code that compares against the last
        // click time from treating quick successive taps as repeats.
        PickerUtils.lastClickTime = 0;
        view.performClick();
        idle();
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are both now, and the meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private EditTextStickerDialog shownDialog() {
        return (EditTextStickerDialog) board.getSupportFragmentManager().findFragmentByTag("addTextDialog");
    }

    /** Shows the strip behind a toggle and returns its fragment. */
    static ColorPickFragment strip(EditTextStickerDialog dialog, int toggleId, int colorType) {
        // Tapping the toggle shows its strip. The strip is then found among the dialog's child
        // fragments by colorType, which these tests use as 0 for text and 1 for background.
        tap(dialog.requireView().findViewById(toggleId));
        for (Fragment f : dialog.getChildFragmentManager().getFragments()) {
            if (f instanceof ColorPickFragment && ((ColorPickFragment) f).colorType == colorType) {
                return (ColorPickFragment) f;
            }
        }
        throw new AssertionError("no strip of type " + colorType);
    }

    static void tapSlot(ColorPickFragment strip, int position) {
        RecyclerView list = strip.requireView().findViewById(R.id.recyclerView);
        // This is null when the row is not laid out, hence the assert.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("slot " + position + " is laid out", holder);
        tap(holder.itemView);
    }

    private TextLayer lastTextLayer() {
        // The last TextLayer in getLayers order wins. The result is null when there is none.
        TextLayer found = null;
        for (Layer layer : board.editManager.getLayers()) {
            if (layer instanceof TextLayer) {
                found = (TextLayer) layer;
            }
        }
        return found;
    }

    @Test
    public void textButtonAddsTextLayerInPickedColoursAndEditsItAgain() {
        tap(board.binding.checkTwo);
        EditTextStickerDialog dialog = shownDialog();
        dialog.getEditText().setText("你好");
        tapSlot(strip(dialog, R.id.back_color_button, 1), 6);   // "#FFB66F"
        tapSlot(strip(dialog, R.id.text_color_button, 0), 4);   // "#FF6F6F"
        // The picked text colour reaches the edit text at once.
        assertEquals(0xFFFF6F6F, dialog.getEditText().getCurrentTextColor());
        // button2 confirms, which closes the dialog and adds the layer.
        tap(dialog.requireView().findViewById(R.id.button2));

        assertNull(shownDialog());
        TextLayer layer = lastTextLayer();
        assertEquals("你好", layer.getStyle().getText());
        assertEquals(0xFFFFB66F, layer.getStyle().getBackColor());
        assertEquals(0xFFFF6F6F, layer.getStyle().getTextColor());

        // picking the layer again reopens the dialog with its text and colours
        int layers = board.editManager.getLayers().size();
        // Double-tapping the layer reopens the dialog filled from its style.
        layer.onDoubleTap(board.editManager, board.binding.editView.getTargetContext());
        idle();
        EditTextStickerDialog again = shownDialog();
        assertEquals("你好", again.getEditText().getText().toString());
        assertEquals(0xFFFF6F6F, again.getEditText().getCurrentTextColor());
        again.getEditText().setText("再见");
        // done_button saves into the same layer. The text changes, the background stays, and the
        // layer count is unchanged.
        tap(again.requireView().findViewById(R.id.done_button));
        assertEquals("再见", layer.getStyle().getText());
        assertEquals(0xFFFFB66F, layer.getStyle().getBackColor());
        assertEquals(layers, board.editManager.getLayers().size());
    }

    @Test
    public void emptyTextAddsNothingAndCancelCloses() {
        int layers = board.editManager.getLayers().size();
        tap(board.binding.checkTwo);
        // button2 with empty text closes the dialog without adding a layer.
        tap(shownDialog().requireView().findViewById(R.id.button2));
        assertNull(shownDialog());

        tap(board.binding.checkTwo);
        shownDialog().getEditText().setText("你好");
        // icon_five closes the dialog even when there is text, and adds nothing.
        tap(shownDialog().requireView().findViewById(R.id.icon_five));
        assertNull(shownDialog());
        assertEquals(layers, board.editManager.getLayers().size());
    }

    @Test
    public void firstSlotOpensPickerWhoseColourReachesTheTextAtOnce() {
        tap(board.binding.checkTwo);
        EditTextStickerDialog dialog = shownDialog();
        ColorPickFragment texts = strip(dialog, R.id.text_color_button, 0);
        tapSlot(texts, 0);
        // Slot 0 opens the full picker instead of applying a fixed colour.
        assertTrue(texts.pickerDialog.isShowing());

        ColorPickerView picker = texts.pickerDialog.findViewById(R.id.pickerView);
        float left = picker.getPaddingLeft();
        // A touch at the top-left corner of the square sets saturation 0 and value 1. With alpha
        // still 255, the result is opaque white.
        touch(picker, MotionEvent.ACTION_DOWN, left, picker.getPaddingTop());
        assertEquals(0xFFFFFFFF, dialog.getEditText().getCurrentTextColor());
        // A y at full height lies below the panel, but fraction clamps it to 1. Value becomes 0,
        // giving opaque black, which appears on the text and in textColor without any confirm.
        touch(picker, MotionEvent.ACTION_MOVE, left, picker.getHeight());
        assertEquals(0xFF000000, dialog.getEditText().getCurrentTextColor());
        assertEquals(0xFF000000, dialog.textColor);
    }
}
