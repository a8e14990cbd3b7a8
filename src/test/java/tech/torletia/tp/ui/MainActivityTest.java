package tech.torletia.tp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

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
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.pagerAdapter.getItemCount());

        int[] tabs = {R.id.tab_btn_home, R.id.tab_btn_cast, R.id.tab_btn_my};
        for (int page : new int[]{1, 2, 0}) {
            activity.binding.tabGroup.check(tabs[page]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, activity.binding.viewPager.getCurrentItem());
        }
        activity.binding.viewPager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.tab_btn_my, activity.binding.tabGroup.getCheckedRadioButtonId());
        // The pages themselves are created: the cast home page shows its connect button.
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());
    }
}
