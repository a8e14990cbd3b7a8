/*
 * Opens the painting board before each test and checks colour choice three ways. First,
 * ColorPickFragment strips are added over the board and their lists and spacing are read. Second,
 * a ColorPickerView is laid out at a fixed size and fed touches. Third, the board's own colour
 * list is used, whose first entry opens a ColorPickDialog. Taps and touches go through helpers
 * shared with EditTextStickerDialogTest, and idle runs pending main-thread work after each step.
 */
package app.page;

import static app.dialog.EditTextStickerDialogTest.idle;
import static app.dialog.EditTextStickerDialogTest.tap;
import static app.dialog.EditTextStickerDialogTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.drawing.PenBrush;
import app.editor.main.ui.dialog.ColorPickDialog;
import tech.torletia.tp.R;
import tech.torletia.tp.ui.PaintingActivity;
import tech.torletia.tp.ui.widget.colorpick.ColorPickerView;

/**
 * The colour strips' lists and spacing, the picker's colour from a touch position, and the board's
 * custom colour entry.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorPickTest {

    private PaintingActivity board;

    @Before
    public void openBoard() {
        board = Robolectric.buildActivity(PaintingActivity.class).setup().get();
        idle();
    }

    private ColorPickFragment addStrip(int colorType) {
        ColorPickFragment strip = ColorPickFragment.newInstance(colorType);
        // commitNow attaches the fragment synchronously, so its colour list and view exist when
        // addStrip returns.
        board.getSupportFragmentManager().beginTransaction().add(android.R.id.content, strip).commitNow();
        idle();
        return strip;
    }

    @Test
    public void stripListsColoursByTypeWithItsSpacing() {
        List<String> common = Arrays.asList("#5F5F5F", "#FF6F6F", "#FFB66F", "#D1CF03", "#C0FF6F",
                "#6FFFA5", "#6FFDFF", "#6FA2FF", "#6F6FFF", "#AF6FFF", "#FF6FC7");
        // Every list starts with an empty entry. Type 0 adds white and black, type 1 adds
        // transparent, white and black, and type 2 adds nothing. Each list then ends with the
        // eleven common colours.
        List<String> text = new ArrayList<>(Arrays.asList("", "#ffffff", "#000000"));
        text.addAll(common);
        List<String> back = new ArrayList<>(Arrays.asList("", "#00000000", "#ffffff", "#000000"));
        back.addAll(common);
        List<String> other = new ArrayList<>(Arrays.asList(""));
        other.addAll(common);
        assertEquals(text, addStrip(0).colors);
        assertEquals(other, addStrip(2).colors);

        ColorPickFragment backs = addStrip(1);
        assertEquals(back, backs.colors);
        int[] picked = {-1, -1};
        backs.setListener((type, color) -> {
            picked[0] = type;
            picked[1] = color;
        });
        RecyclerView list = backs.requireView().findViewById(R.id.recyclerView);
        // 4 + 11 = 15 entries in the background list.
        assertEquals(15, list.getAdapter().getItemCount());
        tap(list.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(1, picked[0]);
        // Entry 1 is #00000000, reported to the listener as type 1 and colour 0.
        assertEquals(0, picked[1]);

        // the first slot has twice the spacing on its left, every slot the spacing on its right
        int spacing = SizeUtils.dp2px(11f);
        RecyclerView.LayoutManager lm = list.getLayoutManager();
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        // dp2px(11) gives the spacing in pixels, so the decoration widths compare as exact
        // integers.
        assertEquals(2 * spacing, lm.getLeftDecorationWidth(first));
        assertEquals(0, lm.getLeftDecorationWidth(second));
        assertEquals(spacing, lm.getRightDecorationWidth(first));
        assertEquals(spacing, lm.getRightDecorationWidth(second));
    }

    @Test
    public void pickerColourFollowsTouchPosition() {
        // 400 x 300: saturation/value square 0..320, hue bar 340..360, alpha bar 380..400
        ColorPickerView picker = new ColorPickerView(board);
        picker.setPanelSpacing(20);
        picker.setHuePanelWidth(20);
        picker.setAlphaPanelWidth(20);
        picker.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 400, 300);
        List<Integer> colours = new ArrayList<>();
        // Every colour change is recorded in order.
        picker.setOnColorChangedListener(colours::add);

        touch(picker, MotionEvent.ACTION_DOWN, 0, 0);          // no saturation, full value
        touch(picker, MotionEvent.ACTION_MOVE, 320, 0);        // full saturation, hue 0
        touch(picker, MotionEvent.ACTION_UP, 320, 0);
        touch(picker, MotionEvent.ACTION_DOWN, 350, 100);      // a third down the hue bar: 120°
        touch(picker, MotionEvent.ACTION_UP, 350, 100);
        touch(picker, MotionEvent.ACTION_DOWN, 390, 300);      // bottom of the alpha bar
        touch(picker, MotionEvent.ACTION_UP, 390, 300);
        // Six touches give four colours, because the up events add none. Hue 120 at full
        // saturation and value is pure green, and the bottom of the alpha bar takes alpha to 0
        // while keeping the colour.
        assertEquals(Arrays.asList(0xFFFFFFFF, 0xFFFF0000, 0xFF00FF00, 0x0000FF00), colours);

        // between the square and the hue bar nothing is picked
        long now = android.os.SystemClock.uptimeMillis();
        // x 325 falls in the 20 px gap between the square and the hue bar. The touch is not
        // handled, and the colour keeps its last value.
        assertFalse(picker.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 325, 150, 0)));
        assertEquals(0x0000FF00, picker.getColor());
    }

    @Test
    public void customColourEntryOpensPickerForBackgroundAndBrush() {
        tap(board.binding.checkOne);   // tag "bg"
        RecyclerView list = board.binding.recyclerList;
        // Position 0 of the board's colour list is the custom entry, which opens the picker
        // dialog.
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ColorPickDialog);
        assertTrue(sheet.isShowing());
        ColorPickerView picker = sheet.findViewById(R.id.pickerView);
        // The bottom left of the picker's padded content area is zero value, which is black. It is
        // applied as the background.
        touch(picker, MotionEvent.ACTION_DOWN, picker.getPaddingLeft(),
                picker.getHeight() - picker.getPaddingBottom());
        idle();
        int w = (int) board.editManager.getImageWidth();
        // Pixel (w / 2, 1), at the top edge, shows the background colour.
        assertEquals(0xFF000000, board.editManager.renderBitmap(board).getPixel(w / 2, 1));

        sheet.dismiss();
        tap(board.binding.checkFive);  // tag "paint"
        // After switching to the paint tool, the same entry shows the same dialog again.
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(sheet.isShowing());
        // The top left corner is zero saturation at full value, which is white. It becomes the pen
        // brush's colour.
        touch(picker, MotionEvent.ACTION_DOWN, picker.getPaddingLeft(), picker.getPaddingTop());
        idle();
        assertEquals(0xFFFFFFFF, ((PenBrush) board.activeEdit.brush).color);
    }
}
