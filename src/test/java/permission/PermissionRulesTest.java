/*
 * Checks the pieces the permission flow relies on, each on its own. A PermissionRequest that
 * PermissionContract writes into the intent's extra_data bytes reads back into another request.
 * isGranted needs every listed permission. parseResult accepts only an OK result carrying
 * extra_permission_granted set to true.
 */
package permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The rules the permission flow rests on: the request's parcel form, its grant check and the
 * contract's reading of the screen's result.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRulesTest {

    @Test
    public void aRequestSurvivesTheParcelAndReadingReplacesTheList() {
        PermissionRequest sent = new PermissionRequest().setTitle("t").setMessage("m")
                .addPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .addPermission(Manifest.permission.ACCESS_MEDIA_LOCATION);
        Intent intent = new PermissionContract().createIntent(RuntimeEnvironment.getApplication(), sent);
        // The request travels as a marshalled Parcel byte array, so it is rebuilt here by
        // unmarshalling those bytes into a fresh Parcel.
        byte[] bytes = intent.getByteArrayExtra("extra_data");

        // The receiving request starts with a stale entry, to prove that readFromParcel replaces
        // the list instead of appending to it.
        PermissionRequest received = new PermissionRequest().addPermission("stale");
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end of the data, so the position must be rewound
        // before reading.
        parcel.setDataPosition(0);
        received.readFromParcel(parcel);

        assertEquals("t", received.title);
        assertEquals("m", received.message);
        assertEquals(Arrays.asList(sent.getPermissions()), received.permissions);
    }

    @Test
    public void grantedOnlyWhenEveryPermissionIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionRequest request = new PermissionRequest();
        assertTrue("an empty list counts as granted", request.isGranted(app));

        request.addPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With only READ granted of the two permissions, the request is still not granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertFalse(request.isGranted(app));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(request.isGranted(app));
    }

    @Test
    public void onlyAnOkResultWithTheGrantedExtraCountsAsGranted() {
        PermissionContract contract = new PermissionContract();
        Intent granted = new Intent().putExtra("extra_permission_granted", true);
        assertTrue(contract.parseResult(Activity.RESULT_OK, granted));
        assertFalse(contract.parseResult(Activity.RESULT_CANCELED, granted));
        assertFalse(contract.parseResult(Activity.RESULT_OK, new Intent()));
        // A null result intent must count as not granted rather than throw.
        assertFalse(contract.parseResult(Activity.RESULT_OK, null));
    }
}
