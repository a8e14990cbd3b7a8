/*
 * Drives the pattern and tape picker opened from PaintingActivity's pattern button, under
 * Robolectric on a 360 x 740 dp screen. The board is started and then stopped beneath
 * PicTapesActivity, a list item is tapped, and the board is restarted to check which brush it now
 * carries. Lists load on other threads, so idleUntil alternates looper idling with real sleeps. Ad
 * behaviour is switched per test through AdManager.adConfig and the tp.ads.mode property. reset()
 * restores both and destroys any board, so a leftover activity cannot receive the next test's
 * pick.
 */
package tech.torletia.tp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.blankj.utilcode.util.SizeUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import ads.AdManager;
import ads.NoAdProvider;
import ads.placeholder.PlaceholderAdProvider;
import app.drawing.ImageBuilder;
import app.drawing.TapesBuilder;
import app.page.HandListFragment;
import app.page.TapesFragment;
import app.media.PickerUtils;
import tech.torletia.tp.App;
import tech.torletia.tp.R;

/** The board's pattern button, the pattern and tape lists, and a pick reaching the board. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PicTapesActivityTest {
    /**
     * Both controllers are kept so each activity can be moved through its lifecycle by hand. board
     * stays null in a test that opens the screen on its own.
     */
    private ActivityController<PaintingActivity> board;
    private ActivityController<PicTapesActivity> screen;

    @After
    public void reset() {
        // The provider class is set back to NoAdProvider after every test, including tests that
        // never changed it.
        AdManager.adConfig.providerClass = NoAdProvider.class;
        System.clearProperty("tp.ads.mode");
        // A board left alive would also take the next test's picks.
        if (board != null) {
            // Only the lifecycle steps the board has not yet passed are run, so a board stopped
            // beneath the screen skips pause. destroy always comes last.
            Lifecycle.State state = board.get().getLifecycle().getCurrentState();
            if (state == Lifecycle.State.RESUMED) {
                board.pause();
            }
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                board.stop();
            }
            board.destroy();
        }
    }

    static void idleUntil(BooleanSupplier done) {
        // Loading runs on other threads, which post back to the main looper.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** From the board's pattern button to the open screen, the board stopped beneath it. */
    private PicTapesActivity openFromBoard() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        board = Robolectric.buildActivity(PaintingActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        PickerUtils.lastClickTime = 0;
        // lastClickTime is zeroed first, as before every click on the board.
        board.get().binding.checkEight.performClick();
        Intent next = shadowOf(board.get()).getNextStartedActivity();
        assertEquals(PicTapesActivity.class.getName(), next.getComponent().getClassName());
        // The board is paused and stopped by hand, as it would be when the new screen covers it,
        // and the screen is then built from the captured intent.
        board.pause().stop();
        screen = Robolectric.buildActivity(PicTapesActivity.class, next).setup();
        return screen.get();
    }

    private RecyclerView page(int tab) {
        PicTapesActivity activity = screen.get();
        activity.binding.tabLayout.getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Page fragments are looked up by the tag "f" plus the tab index, and the wait covers the
        // fragment not yet being added after selection.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("f" + tab) != null);
        View root = activity.getSupportFragmentManager().findFragmentByTag("f" + tab).requireView();
        RecyclerView list = root.findViewById(tab == 0 ? R.id.hand_recycler : R.id.recyclerView);
        // Waits until the adapter holds three items and all three are laid out as children, so
        // findViewHolderForAdapterPosition finds each one.
        idleUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        return list;
    }

    private void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen is gone; the board comes back to the front. */
    private PaintingActivity backToBoard() {
        // The screen must have finished itself. It is then destroyed, and the stopped board goes
        // through restart, start and resume, which is when the pick reaches it.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        board.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return board.get();
    }

    /** The user drags the 大小 bar from its middle to its right end. */
    private static void sizeBarToEnd(PaintingActivity b) {
        SeekBar bar = b.binding.seekBarTwo;
        // The bar must be at 50 before the drag. After a touch at half width is dragged to the
        // right edge, it must be at 100.
        assertEquals(50, bar.getProgress());
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth(), y, 0));
        assertEquals(100, bar.getProgress());
    }

    private void drag(View view) {
        long t = SystemClock.uptimeMillis();
        // Ten moves of 20 px, 16 ms apart, run from (40, 200) to (240, 200): the same 200 px
        // horizontal path every time, so two drags made with different sizes can be compared.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 200, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, 40 + 20 * i, 200, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 240, 200, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void patternButtonOpensTabsListingPreviewsWithVipTagOnlyOnPaidEntries() {
        PicTapesActivity activity = openFromBoard();
        assertEquals("图案", ((TextView) activity.binding.tabLayout.getTabAt(0).getCustomView()
                .findViewById(R.id.text)).getText().toString());
        assertEquals("胶带", ((TextView) activity.binding.tabLayout.getTabAt(1).getCustomView()
                .findViewById(R.id.text)).getText().toString());
        // Each tab's item layout uses its own ids for the preview and the VIP tag: row 0 is for
        // patterns and row 1 for tapes.
        int[][] ids = {{R.id.image, R.id.vip_tag}, {R.id.imageView, R.id.vipTag}};
        for (int tab = 0; tab < 2; tab++) {
            RecyclerView list = page(tab);
            for (int pos = 0; pos < 3; pos++) {
                View item = list.findViewHolderForAdapterPosition(pos).itemView;
                ImageView preview = item.findViewById(ids[tab][0]);
                idleUntil(() -> preview.getDrawable() != null);
                // Only the third entry of each json is not free.
                assertEquals(pos == 2 ? View.VISIBLE : View.GONE, item.findViewById(ids[tab][1]).getVisibility());
            }
        }
    }

    @Test
    public void freePatternClosesTheScreenAndADragStampsItsImagesSizedByTheSizeBar() {
        openFromBoard();
        // Tapping the first, free pattern closes the screen. On the board the brush becomes an
        // ImageBuilder with two images, and groupB becomes visible.
        tap(page(0), 0);
        PaintingActivity b = backToBoard();
        assertEquals(View.VISIBLE, b.binding.groupB.getVisibility());
        ImageBuilder brush = (ImageBuilder) b.activeEdit.brush;
        assertEquals(2, brush.images.size());
        drag(b.binding.editView);
        ImageBuilder.StampStroke stroke = (ImageBuilder.StampStroke) b.activeEdit.strokes.peek();
        // One 200 px drag must leave more than two stamp points.
        assertTrue(stroke.stampPoints().size() > 2);

        sizeBarToEnd(b);
        // At progress 100 the pattern scale is 0.075, while tapes get 0.125 below. The larger
        // stamps must be fewer along the same drag, and each one wider at the same point.
        assertEquals(0.075f, brush.scale, 1e-6f);
        drag(b.binding.editView);
        ImageBuilder.StampStroke larger = (ImageBuilder.StampStroke) b.activeEdit.strokes.peek();
        assertTrue(larger.stampPoints().size() < stroke.stampPoints().size());
        PointF at = larger.stampPoints().get(0);
        assertTrue(larger.stampRect(at, 0).width() > stroke.stampRect(at, 0).width());
    }

    @Test
    public void freeTapeClosesTheScreenAndADragLaysItsImages() {
        openFromBoard();
        // Position 1 in the tape list is free. Its brush holds one image and lays more than one
        // piece along the drag.
        tap(page(1), 1);
        PaintingActivity b = backToBoard();
        assertEquals(View.VISIBLE, b.binding.groupB.getVisibility());
        TapesBuilder brush = (TapesBuilder) b.activeEdit.brush;
        assertEquals(1, brush.images.size());
        drag(b.binding.editView);
        TapesBuilder.TapesStroke stroke = (TapesBuilder.TapesStroke) b.activeEdit.strokes.peek();
        assertTrue(stroke.pieces().size() > 1);
        sizeBarToEnd(b);
        assertEquals(0.125f, brush.scale, 1e-6f);
    }

    @Test
    public void paidEntryIsAppliedOnlyWhenTheRewardedAdRewards() {
        AdManager.adConfig.providerClass = PlaceholderAdProvider.class;
        System.setProperty("tp.ads.mode", "ALWAYS_FAILED");
        openFromBoard();
        RecyclerView list = page(0);
        // With the placeholder provider in ALWAYS_FAILED mode, tapping the paid third pattern
        // leaves the screen open.
        tap(list, 2);
        assertFalse(screen.get().isFinishing());

        System.setProperty("tp.ads.mode", "ALWAYS_SUCCESS");
        tap(list, 2);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertFalse(screen.get().isFinishing());
        // In ALWAYS_SUCCESS mode the screen still stays open while the ad dialog shows. Only the
        // dialog's positive button lets the pattern reach the board.
        ad.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PaintingActivity b = backToBoard();
        assertEquals(1, ((ImageBuilder) b.activeEdit.brush).images.size());
        assertEquals(View.VISIBLE, b.binding.groupB.getVisibility());
    }

    @Test
    public void backClosesTheScreenWithoutAChange() {
        PicTapesActivity activity = openFromBoard();
        activity.binding.backButton.performClick();
        PaintingActivity b = backToBoard();
        // Back must leave the board's brush as it was: neither builder is set, and groupB stays
        // hidden.
        assertFalse(b.activeEdit.brush instanceof ImageBuilder || b.activeEdit.brush instanceof TapesBuilder);
        assertEquals(View.GONE, b.binding.groupB.getVisibility());
    }

    @Test
    public void gridOffsetsGiveTheBottomGapToTheLastRowForOddAndEvenCounts() {
        // The screen is built without a board, so reset has no board to destroy.
        screen = Robolectric.buildActivity(PicTapesActivity.class).setup();
        RecyclerView hands = page(0);
        assertOffsets(hands, 3);
        HandListFragment fragment = (HandListFragment) screen.get().getSupportFragmentManager().findFragmentByTag("f0");
        // Each of the two lists gets a copy of its first entry, taking the count from 3 to 4 so
        // that the even case is checked too.
        fragment.handList.add(fragment.handList.get(0));
        fragment.fileList.add(fragment.fileList.get(0));
        fragment.adapter.notifyDataSetChanged();
        idleUntil(() -> hands.getChildCount() == 4);
        assertOffsets(hands, 4);

        RecyclerView tapes = page(1);
        assertOffsets(tapes, 3);
        TapesFragment tapesFragment = (TapesFragment) screen.get().getSupportFragmentManager().findFragmentByTag("f1");
        tapesFragment.tapes.add(tapesFragment.tapes.get(0));
        tapesFragment.files.add(tapesFragment.files.get(0));
        tapesFragment.adapter.notifyDataSetChanged();
        idleUntil(() -> tapes.getChildCount() == 4);
        assertOffsets(tapes, 4);
    }

    private static void assertOffsets(RecyclerView list, int count) {
        int gap = SizeUtils.dp2px(21f);
        int outer = SizeUtils.dp2px(16f);
        int inner = SizeUtils.dp2px(9f);
        for (int pos = 0; pos < count; pos++) {
            Rect offsets = new Rect();
            list.getItemDecorationAt(0).getItemOffsets(offsets,
                    list.findViewHolderForAdapterPosition(pos).itemView, list, new RecyclerView.State());
            // In the two-column grid the last row holds two items for an even count and one for an
            // odd count: with 3 items only position 2 is in it, with 4 positions 2 and 3. Left
            // items (even positions) get 16 dp outside and 9 dp inside, and right items the
            // reverse. Every item gets 21 dp on top, and only the last row gets 21 dp at the
            // bottom.
            boolean lastRow = pos >= count - (count % 2 == 0 ? 2 : 1);
            boolean left = pos % 2 == 0;
            assertEquals("item " + pos + " of " + count,
                    new Rect(left ? outer : inner, gap, left ? inner : outer, lastRow ? gap : 0), offsets);
        }
    }
}
