/*
 * Drives the main and search screens and their fragments under Robolectric, with
 * PlaceholderAdProvider configured. That provider's ads show up as dialogs or banner views,
 * recognised by their label text. The tests click through the screens and check three things:
 * which ad dialogs were shown, the timestamps MainActivity keeps per rewarded-ad key, and which
 * activities start once an ad is closed. Each test starts from a fresh MainActivity, and the ad
 * mode property is cleared after every test.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.TimeUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ads.placeholder.PlaceholderAdProvider;
import app.media.PickerUtils;
import app.page.CastFragment;
import app.page.ContainerFragment;
import app.page.MiracastFragment;
import tech.torletia.tp.R;
import tech.torletia.tp.base.MyCallBack;
import tech.torletia.tp.ui.MainActivity;
import tech.torletia.tp.ui.SearchActivity;

/**
 * The ads on the app's own screens, with the ad-network stand-in as the configured provider.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsOnScreensTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @BeforeClass
    public static void selectStandIn() {
        // Read by App.onCreate, which Robolectric runs at the start of each test, after this
        // method.
        System.setProperty("tp.ads.provider", PlaceholderAdProvider.class.getName());
    }

    @AfterClass
    public static void clearSettings() {
        System.clearProperty("tp.ads.provider");
    }

    @Before
    public void start() {
        // setup takes the activity through create, start and resume. idle then runs work posted to
        // the main looper.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void succeedAgain() {
        // Only failingAdOpensNothing sets the mode. Clearing it after every test keeps the failing
        // mode out of the next test.
        System.clearProperty("tp.ads.mode");
    }

    @Test
    public void castTilesAskForOneRewardedAdPerKeyEvery600s() {
        CastFragment cast = (CastFragment) activity.pagerAdapter.fragments.get(0);
        // The fifth tile asks for a rewarded ad first. Its follow-up alert waits until the ad is
        // closed.
        cast.requireView().findViewById(R.id.fifth_view).performClick();
        assertEquals(1, ads("激励广告").size());
        assertNull(cast.alertDialog);

        closeLatestAd();
        // Closing the ad stores the time under the tile's key, which starts its 600 s window.
        assertTrue(MainActivity.getTimestamps().containsKey("ad_reward_cast_video"));
        // No device is connected, so the flow goes on to the alert.
        assertNotNull(cast.alertDialog);
        // Runs main-looper work delayed by up to 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // Cleared so the next assertion can pass only if a new alert is shown.
        cast.alertDialog = null;
        cast.requireView().findViewById(R.id.fifth_view).performClick();
        idle();
        // Within 600 s of the last ad, the same tile shows no new ad and goes straight to the
        // alert.
        assertEquals(1, ads("激励广告").size());
        assertNotNull(cast.alertDialog);

        cast.requireView().findViewById(R.id.second_view).performClick();
        // The second tile has its own key, so it needs its own ad.
        assertEquals(2, ads("激励广告").size());
    }

    @Test
    public void failingAdOpensNothing() {
        System.setProperty("tp.ads.mode", "ALWAYS_FAILED");
        CastFragment cast = (CastFragment) activity.pagerAdapter.fragments.get(0);
        cast.requireView().findViewById(R.id.fifth_view).performClick();
        // Waits a full second so any delayed failure callback has run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ads("激励广告").isEmpty());
        assertNull(cast.alertDialog);
        assertFalse(MainActivity.getTimestamps().containsKey("ad_reward_cast_video"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void runIfDueSkipsTheAdOnlyWithin600s() {
        CastFragment cast = (CastFragment) activity.pagerAdapter.fragments.get(0);
        List<String> done = new ArrayList<>();
        MyCallBack<String> callback = new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                done.add(result);
            }
        };
        // A timestamp 599 000 ms ago is still inside the 600 s window, so the callback runs at
        // once and no ad is shown.
        MainActivity.getTimestamps().put("k", TimeUtils.getNowMills() - 599_000);
        PickerUtils.runIfDue(cast, "k", callback);
        assertEquals(1, done.size());
        assertTrue(ads("激励广告").isEmpty());

        // A timestamp 601 000 ms ago is past the window, so an ad is shown. The callback waits for
        // that ad, so done stays at 1.
        MainActivity.getTimestamps().put("k", TimeUtils.getNowMills() - 601_000);
        PickerUtils.runIfDue(cast, "k", callback);
        assertEquals(1, done.size());
        assertEquals(1, ads("激励广告").size());
    }

    @Test
    public void bannersSearchScreenThirdTabAndMiracastCard() {
        CastFragment cast = (CastFragment) activity.pagerAdapter.fragments.get(0);
        assertBanner(cast.binding.frame);
        cast.binding.fourthText.performClick();
        ActivityController<SearchActivity> search =
                Robolectric.buildActivity(SearchActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        assertBanner(search.get().binding.adContainer);
        search.destroy();

        // Checking the third tab's button moves the pager to index 2.
        activity.binding.tabGroup.check(R.id.tab_btn_my);
        idle();
        ContainerFragment third = (ContainerFragment) activity.pagerAdapter.fragments.get(2);
        assertEquals(2, activity.binding.viewPager.getCurrentItem());
        assertBanner(third.requireView().findViewById(R.id.ad_container));
        // The page in the container's child fragment is visible alongside the banner.
        View page = third.getChildFragmentManager().findFragmentById(R.id.fragment_container).requireView();
        assertTrue(page.isShown());

        MiracastFragment miracast = (MiracastFragment) activity.pagerAdapter.fragments.get(1);
        miracast.binding.label.performClick();
        // Tapping the label shows an ad first. The cast settings screen starts only after that ad
        // is closed.
        assertNull(shadowOf(activity).getNextStartedActivity());
        closeLatestAd();
        assertEquals(Settings.ACTION_CAST_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void removeAdsBroadcastsAndRestoreAdsBringsTheProviderBack() {
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.draveto.module.smartad.ACTION_ADS_REMOVED"));

        AdManager.removeAds(activity);
        // Local broadcasts are delivered through the main looper, so the test idles before
        // counting.
        idle();
        assertEquals(1, received.size());
        assertTrue(AdManager.createProvider() instanceof NoAdProvider);
        // A main screen built after removal gets no banner in its cast page frame.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(0, ((CastFragment) next.pagerAdapter.fragments.get(0)).binding.frame.getChildCount());

        AdManager.restoreAds(activity);
        assertTrue(AdManager.createProvider() instanceof PlaceholderAdProvider);
        // Restoring sends no broadcast, so the count stays at 1.
        assertEquals(1, received.size());
    }

    @Test
    public void appOpenAdOnReturnUnlessLocked() {
        assertTrue(ads("开屏广告").isEmpty());
        // The first start shows no app-open ad. Returning from the background shows exactly one.
        controller.pause().stop().start();
        assertEquals(1, ads("开屏广告").size());
        AdManager.lockAppOpen();
        try {
            controller.stop().start();
            assertEquals(1, ads("开屏广告").size());
        } finally {
            // appOpenLocked is static state. It is reset in finally so a failed assertion cannot
            // leave later tests locked.
            AdManager.appOpenLocked = false;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertBanner(ViewGroup container) {
        // Expects exactly one child: a TextView that carries the banner label and is shown.
        assertEquals(1, container.getChildCount());
        assertEquals("横幅广告", ((TextView) container.getChildAt(0)).getText().toString());
        assertTrue(container.getChildAt(0).isShown());
    }

    private static void closeLatestAd() {
        // android.R.id.button1 is the positive button of the latest dialog. Idling runs what that
        // click triggers.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
    }

    /** The stand-in's placeholder dialogs of one kind shown so far. */
    private static List<Dialog> ads(String kind) {
        List<Dialog> found = new ArrayList<>();
        // getShownDialogs also lists closed dialogs, so counts add up over the test. That is why
        // the rewarded count stays at 1 after the ad is closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (hasText(dialog.getWindow().getDecorView(), kind)) {
                found.add(dialog);
            }
        }
        return found;
    }

    private static boolean hasText(View view, String text) {
        // Searches depth-first. contentEquals compares text content whatever the CharSequence
        // type.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
