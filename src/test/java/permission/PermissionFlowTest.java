/*
 * Walks the storage permission flow in Robolectric. The main activity's first fragment starts
 * RequestPermissionActivity for a result, and the test answers that screen's runtime request. It
 * then checks the rationale dialog, the app details settings intent and the cancelled result, or
 * the hand-off to ResourceListActivity and the picture selector. The resource list's own request
 * goes through utilcode's UtilsTransActivity, which is built from the last started intent and
 * answered the same way. The main looper is drained after each step because dialogs, results and
 * starts are posted rather than run inline.
 */
package permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.draveto.module.requestpermission.RequestPermissionActivity;
import com.luck.picture.lib.PictureSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.page.CastFragment;
import tech.torletia.tp.R;
import tech.torletia.tp.ui.MainActivity;
import tech.torletia.tp.ui.ResourceListActivity;

/**
 * The storage permission asked from the cast home page (PermissionLauncher ->
 * RequestPermissionActivity) and from the resource list (utilcode's PermissionUtils).
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {

    private MainActivity main;
    /**
     * Set by askStorage, and needed to hand the screen's result back to main under the same
     * request.
     */
    private ShadowActivity.IntentForResult request;

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * Lets the system answer an activity's runtime permission request: all granted or all refused.
     */
    private static void answer(Activity asker, boolean grant) {
        ShadowActivity.PermissionsRequest asked = shadowOf(asker).getLastRequestedPermission();
        // Gives one answer per requested permission: 0 means granted and -1 refused, matching
        // PackageManager's PERMISSION_GRANTED and PERMISSION_DENIED.
        int[] answers = new int[asked.requestedPermissions.length];
        Arrays.fill(answers, grant ? 0 : -1);
        // Granting on the application's shadow makes later permission checks succeed as well; the
        // answers array alone reaches only this callback.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        asker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        idle();
    }

    /**
     * Opens the permission screen as a photo tile does and answers its request.
     */
    private RequestPermissionActivity askStorage(boolean grant) {
        ((CastFragment) main.getSupportFragmentManager().getFragments().get(0)).checkPermissionAndOpen(1);
        // checkPermissionAndOpen starts the permission screen for a result from main, so the
        // intent is taken from main's shadow and used to build the real screen.
        request = shadowOf(main).getNextStartedActivityForResult();
        RequestPermissionActivity screen = Robolectric.buildActivity(RequestPermissionActivity.class,
                request.intent).setup().get();
        answer(screen, grant);
        return screen;
    }

    /**
     * The request that utilcode's PermissionUtils makes from its own screen.
     */
    private static void answerUtilcode(boolean grant) {
        // Idles first, so the posted start of utilcode's screen has happened before the
        // application's next started activity is read.
        idle();
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        answer(Robolectric.buildActivity(UtilsTransActivity.class, ask).setup().get(), grant);
    }

    private void assertAppSettings(Activity from) {
        Intent settings = shadowOf(from).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page must be opened for this app's own package.
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
    }

    private static AlertDialog dialog() {
        // Fails on the cast or with a null error if no dialog was shown, and asserts that the
        // latest dialog is still on screen.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void refusalShowsTheRationaleItsSettingsButtonAndCancelReportsNotGranted() {
        RequestPermissionActivity screen = askStorage(false);
        // After refusal, the screen shows the storage title in the view with id permission_icon,
        // and a rationale dialog shows the storage message.
        assertEquals(screen.getString(R.string.permission_storage_title),
                ((TextView) screen.findViewById(R.id.permission_icon)).getText().toString());
        AlertDialog rationale = dialog();
        assertEquals(screen.getString(R.string.permission_storage_message),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertAppSettings(screen);
        // After its settings button opens the app settings, the screen stays open with its message
        // view visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.permission_message).getVisibility());

        // A second request on the same main activity is refused again; its negative button ends
        // the screen, and its result parses as not granted.
        RequestPermissionActivity again = askStorage(false);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(again.isFinishing());
        assertFalse(new PermissionContract().parseResult(shadowOf(again).getResultCode(),
                shadowOf(again).getResultIntent()));
    }

    @Test
    public void grantingContinuesToTheResourceListAndItsPicker() throws InterruptedException {
        RequestPermissionActivity screen = askStorage(true);
        assertTrue(screen.isFinishing());
        // Feeding the screen's result back to main under the stored request is what leads main to
        // start the resource list checked next.
        shadowOf(main).receiveResult(request.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ResourceListActivity.class.getName(), next.getComponent().getClassName());
        ResourceListActivity list = Robolectric.buildActivity(ResourceListActivity.class, next).setup().get();
        // the list asks utilcode's STORAGE group (read and write); the user grants it too; the
        // picture selector ignores an opening within 800 ms (wall clock) of the one before
        Thread.sleep(850);
        answerUtilcode(true);
        assertEquals(PictureSelectorActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theResourceListWithoutStorageShowsTheDenialDialogWithTheWayToSettings() {
        // The list is opened directly with EXTRA_FLAG 1, with no grant made beforehand in this
        // test, so utilcode's request is answered with refusal from a clean state.
        ResourceListActivity list = Robolectric.buildActivity(ResourceListActivity.class,
                new Intent().putExtra("EXTRA_FLAG", 1)).setup().get();
        answerUtilcode(false);
        AlertDialog denial = dialog();
        // The denial dialog's message is compared literally, so any change to that text breaks
        // this test.
        assertEquals("去权限设置页面，打开所需要的权限。",
                ((TextView) denial.findViewById(android.R.id.message)).getText().toString());
        denial.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertAppSettings(list);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
