/*
 * Drives an EditView laid out at 500 by 800 px with synthetic touch drags and checks the vertical
 * offset kept in its target context. It then checks that a view detached from its window stops
 * clearing its editor's dirty flag on draw passes until it is attached again. boardView builds and
 * lays out the view before the editor is attached. drag sends a full down, four moves and an up,
 * so each call is one complete gesture.
 */
package com.draveto.module.editview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.Editor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditViewTest {

    /**
     * The view is measured and laid out before setEditInfo, so the editor's source ratio is
     * applied against a known 500 by 800 size; ratio 2 gives the 1000 px tall board the first test
     * expects.
     */
    private static EditView boardView(float ratio) {
        EditView view = new EditView(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 500, 800);
        Editor editor = new Editor();
        editor.setSourceRatio(ratio);
        view.setEditInfo(editor);
        return view;
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, fromY, 0));
        // Moves are spread evenly at 10 ms steps: from 700 to 600 they land at 675, 650, 625 and
        // 600. The up event repeats the final y, so it adds no extra distance.
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 250,
                    fromY + (toY - fromY) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 250, toY, 0));
    }

    @Test
    public void verticalPanIsClampedToTheBoard() {
        // a board of 500 x 1000 px in an 800 px tall view pans between -200 and 0
        EditView view = boardView(2f);
        // Drags accumulate. The first upward drag of 100 px moves to -100. The next 600 px would
        // reach -700 but is held at -200. The 600 px downward drag would pass 0 and is held there.
        drag(view, 700, 600);
        assertEquals(-100, view.getTargetContext().getOffsetY(), 0.01);
        drag(view, 700, 100);
        assertEquals(-200, view.getTargetContext().getOffsetY(), 0.01);
        drag(view, 100, 700);
        assertEquals(0, view.getTargetContext().getOffsetY(), 0.01);

        // a board shorter than the view does not pan
        EditView shortView = boardView(1f);
        drag(shortView, 700, 100);
        assertEquals(0, shortView.getTargetContext().getOffsetY(), 0.01);
    }

    @Test
    public void aBoardTakenOffItsWindowNoLongerWatchesItsDrawsUntilItIsBack() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(screen);
        screen.setContentView(frame);
        EditView view = boardView(1f);
        frame.addView(view);
        ViewTreeObserver window = frame.getViewTreeObserver();

        frame.removeView(view);
        // The flag is set by hand while the view is detached; it stays true only if nothing on
        // this window's draw pass clears it, and the reattached case shows it is cleared again.
        view.getEditInfo().dirty = true;
        window.dispatchOnDraw();
        assertTrue(view.getEditInfo().dirty);

        frame.addView(view);
        window.dispatchOnDraw();
        assertFalse(view.getEditInfo().dirty);
    }
}
