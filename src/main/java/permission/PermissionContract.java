/*
 * Activity-result contract that opens the permission request screen with the serialized request
 * and reads back a single granted flag.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draveto.module.requestpermission.RequestPermissionActivity;

public class PermissionContract extends ActivityResultContract<PermissionRequest, Boolean> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, PermissionRequest request) {
        // The request is written into a Parcel and its raw bytes are sent, so they must be read
        // back with readFromParcel in the same field order.
        Parcel dest = Parcel.obtain();
        request.writeToParcel(dest);
        dest.setDataPosition(0);
        Intent i = new Intent(context, RequestPermissionActivity.class);
        i.putExtra("extra_data", dest.marshall());
        dest.recycle();
        return i;
    }

    @Override
    public Boolean parseResult(int resultCode, @Nullable Intent intent) {
        // Anything but RESULT_OK with an intent, or a missing extra, yields false.
        if (resultCode == Activity.RESULT_OK && intent != null)
            return intent.getBooleanExtra("extra_permission_granted", false);
        return false;
    }

}
