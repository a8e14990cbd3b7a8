/*
 * Wraps an activity-result launcher for PermissionContract and routes its result to one stored
 * callback. request skips the permission screen entirely when every permission is already granted.
 */
package permission;

import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class PermissionLauncher {

    public final ActivityResultLauncher<PermissionRequest> launcher;

    public FragmentActivity activity;
    public Fragment fragment;
    public PermissionCallback callback;

    public PermissionLauncher(FragmentActivity activity) {
        this.activity = activity;
        // Registration happens in the constructor, so the launcher must be built before the host
        // reaches STARTED, as AndroidX requires.
        launcher = activity.registerForActivityResult(new PermissionContract(), this::handleResult);
    }

    public PermissionLauncher(Fragment fragment) {
        this.fragment = fragment;
        launcher = fragment.registerForActivityResult(new PermissionContract(), this::handleResult);
    }

    public final void handleResult(boolean isGranted) {
        if (callback != null) {
            callback.onResult(isGranted);
        }
    }

    public final Context getContext() {
        if (activity != null) {
            return activity.getApplicationContext();
        }
        if (fragment != null) {
            // requireContext throws when the fragment is detached.
            return fragment.requireContext();
        }
        // Reached only if both public host fields are null.
        throw new IllegalStateException("getContext is null");
    }

    public void request(PermissionRequest request, PermissionCallback callback) {
        // Replaces any earlier callback, so with overlapping requests only the latest caller
        // receives results.
        this.callback = callback;
        Context context = getContext();
        if (request.isGranted(context)) {
            if (this.callback != null) {
                this.callback.onResult(true);
            }
            return;
        }

        launcher.launch(request);
    }

    public interface PermissionCallback {
        /**
         * 权限申请完成的回调
         *
         * @param isGranted 权限是否已经被授予
         */
        void onResult(boolean isGranted);
    }

}
