/*
 * Asks the user for a set of runtime permissions and reports the outcome to the caller. The
 * request arrives as Parcel bytes in the "extra_data" extra, is read into a PermissionRequest, and
 * its permissions are requested right away. When all are granted, it returns RESULT_OK with
 * "extra_permission_granted" set to true. Otherwise a dialog offers the app's settings screen, and
 * onResume checks again, so granting there and coming back finishes with success. Cancelling the
 * dialog's negative button returns RESULT_OK with the flag false.
 */
package com.draveto.module.requestpermission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import permission.IconResIds;
import permission.LabelResIds;
import permission.LayoutResIds;
import permission.PermissionRequest;

import java.util.Map;

public class RequestPermissionActivity extends AppCompatActivity {
    public final ActivityResultLauncher<String[]> permissionLauncher;

    public final PermissionRequest permissionRequest;

    /**
     * The launcher is registered in the constructor because the AndroidX result API requires
     * registration before the activity reaches the started state.
     */
    public RequestPermissionActivity() {
        super();
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                this::onPermissionResult);
        permissionRequest = new PermissionRequest();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this precedes
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();

        super.onCreate(savedInstanceState);

        setContentView(LayoutResIds.ACTIVITY_REQUEST_PERMISSION);

        final Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        final byte[] data = intent.getByteArrayExtra("extra_data");
        // The bytes are unmarshalled into a fresh Parcel and rewound to position 0, so
        // readFromParcel starts at the first field; the parcel goes back to the pool afterwards.
        final Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        parcel.setDataPosition(0);
        permissionRequest.readFromParcel(parcel);
        parcel.recycle();

        TextView iconTextView = findViewById(IconResIds.ICON_TEXT);
        iconTextView.setText(permissionRequest.title);

        permissionLauncher.launch(permissionRequest.getPermissions());

        View messageView = findViewById(IconResIds.MESSAGE);
        // The message view opens the settings screen when tapped; the dialog handlers make it
        // visible.
        messageView.setOnClickListener(this::onOpenSettingsClick);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This also covers a return from the settings screen, where the grant happened outside the
        // permission launcher.
        if (permissionRequest.isGranted(getApplicationContext())) {
            setResult(RESULT_OK, new Intent().putExtra("extra_permission_granted", true));
            finish();
        }
    }

    /**
     * Reveals the tappable message before leaving for settings, so the user can open them again
     * after coming back without granting.
     */
    private void onRationalePositiveClick(DialogInterface dialog, int button) {
        final View messageView = findViewById(IconResIds.MESSAGE);
        messageView.setVisibility(View.VISIBLE);

        openAppDetails();
    }

    /**
     * A refusal still returns RESULT_OK; callers must read the boolean extra to learn the outcome.
     */
    private void onRationaleNegativeClick(DialogInterface dialog, int button) {
        setResult(Activity.RESULT_OK,
                new Intent().putExtra("extra_permission_granted", false));
        finish();
    }

    private void onRationaleCancelled(DialogInterface dialog) {
        final View messageView = findViewById(IconResIds.MESSAGE);
        messageView.setVisibility(View.VISIBLE);
    }

    private void onOpenSettingsClick(View view) {
        openAppDetails();
    }

    /**
     * First tries the app-details settings screen for this package; if starting it throws, it
     * retries with ACTION_VIEW aimed at the settings component, and if that also throws it only
     * logs a warning.
     */
    public void openAppDetails() {
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS;
        intent.setFlags(flags);

        try {
            startActivity(intent);
        } catch (Exception e1) {
            try {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
                startActivity(intent);
            } catch (Exception e2) {
                Log.w("RequestPermission", "openAppDetail startActivity failed" + e2);
            }
        }
    }

    /**
     * The results map is not read; the outcome is decided by asking PermissionRequest again
     * whether everything is granted.
     */
    public final void onPermissionResult(Map<String, Boolean> results) {
        if (permissionRequest.isGranted(getApplicationContext())) {
            setResult(Activity.RESULT_OK,
                    new Intent().putExtra("extra_permission_granted", true));
            finish();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(permissionRequest.message)
                    .setOnCancelListener(this::onRationaleCancelled)
                    .setPositiveButton(LabelResIds.OPEN_SETTINGS, this::onRationalePositiveClick)
                    .setNegativeButton(android.R.string.cancel, this::onRationaleNegativeClick)
                    .create().show();
        }
    }
}
