/*
 * Exercises NonBlockTask from three sides. PicTapesActivity's hand list load shows and then
 * dismisses a LoadingDialog. A LoadingActivityTask's background part cancels its UI part. Tasks
 * that pass the same lock class run one after another, while an unlocked task runs freely.
 * joinTasks finds task threads by their name prefix, the NonBlockTask class name, and joins each
 * before the main looper is idled, so posted UI work and dialog dismissal have run.
 */
package tech.torletia.tp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.page.HandListFragment;
import tech.torletia.tp.ui.MainActivity;
import tech.torletia.tp.ui.PicTapesActivity;
import tech.torletia.tp.ui.dialog.LoadingDialog;

/**
 * NonBlockTask's cancel and lock paths, the cancel seen through LoadingActivityTask's dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class NonBlockTaskTest {

    @Test
    public void loadingDialogShowsWhileTheHandListLoads() throws Exception {
        PicTapesActivity activity = Robolectric.buildActivity(PicTapesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HandListFragment hands = null;
        // If there are several HandListFragments, the last one found is the one checked.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HandListFragment) {
                hands = (HandListFragment) fragment;
            }
        }
        // The load may already be done here: the dialog was shown, whether or not it still shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog && ShadowDialog.getShownDialogs().contains(dialog));

        joinTasks();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(hands.recyclerView.getAdapter().getItemCount() > 0);
    }

    @Test
    public void cancelledWorkSkipsTheUiPartAndClosesTheDialog() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> ran = new ArrayList<>();
        // cancelUiRunnable is called from the background part, so the UI runnable that would add
        // to ran must never run.
        LoadingActivityTask.start(activity, new NonBlockTask.CanCancelUiRunnable() {
            @Override
            public void run() {
                cancelUiRunnable();
            }
        }, () -> ran.add("ui"), "正在加载");
        LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message passed to start is what the dialog's message view shows.
        assertEquals("正在加载", dialog.messageView.getText().toString());

        joinTasks();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(ran.isEmpty());
    }

    @Test
    public void tasksSharingALockClassRunOneAtATime() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        List<String> order = Collections.synchronizedList(new ArrayList<>());
        NonBlockTask first = new NonBlockTask(() -> {
            order.add("first");
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            order.add("first done");
        }, NonBlockTaskTest.class);
        NonBlockTask second = new NonBlockTask(() -> order.add("second"), NonBlockTaskTest.class);
        NonBlockTask unlocked = new NonBlockTask(() -> order.add("unlocked"));
        first.start();
        // Busy-waits until first is inside its lock, so second is started while that lock is held.
        while (order.isEmpty()) {
            Thread.sleep(5);
        }
        second.start();
        unlocked.start();
        unlocked.join();
        // The 100 ms pause gives second time to run if it were not blocked; only first and
        // unlocked should have recorded by now.
        Thread.sleep(100);
        assertEquals(List.of("first", "unlocked"), order);

        release.countDown();
        first.join();
        second.join();
        // Once released, first finishes before second gets the lock, so second always follows
        // first done.
        assertEquals(List.of("first", "unlocked", "first done", "second"), order);
    }

    private static void joinTasks() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith(NonBlockTask.class.getName())) {
                // Each join is capped at 10 s, so a stuck task cannot hang the test run.
                thread.join(10000);
            }
        }
    }
}
