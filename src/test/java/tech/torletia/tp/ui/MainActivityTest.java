/*
 * Checks under Robolectric that the app's launch intent resolves to MainActivity and that its
 * three pages stay in step with the radio tab group in both directions. Checking a tab moves the
 * ViewPager2, and a fake swipe moves the pager and checks the matching tab. The main looper is
 * idled after every step because page changes, tab updates and fragment creation are posted rather
 * than run at once.
 */
package tech.torletia.tp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tech.torletia.tp.App;
import tech.torletia.tp.R;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsAndSwipesSwitchTheThreePages() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The pager adapter must report exactly three pages before any tab is checked.
        assertEquals(3, activity.pagerAdapter.getItemCount());

        int[] tabs = {R.id.tab_btn_home, R.id.tab_btn_cast, R.id.tab_btn_my};
        // The pager starts on page 0, so visiting 1, 2 and then 0 makes every check a real move
        // away from the current page rather than a no-op that would pass trivially.
        for (int page : new int[]{1, 2, 0}) {
            activity.binding.tabGroup.check(tabs[page]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, activity.binding.viewPager.getCurrentItem());
        }
        // A swipe from the first page to the left brings the second page and checks its tab.
        ViewPager2 pager = activity.binding.viewPager;
        pager.beginFakeDrag();
        // Dragging left by 60% of the pager width passes the half-way mark, so on release the
        // pager is expected to settle on page 1. The one-second idle lets the settle animation and
        // the tab update run.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.id.tab_btn_cast, activity.binding.tabGroup.getCheckedRadioButtonId());
        // The pages themselves are created.
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());
    }
}
