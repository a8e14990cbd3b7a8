/*
 * A DialogFragment that shows a plain alert with a fixed title, a fixed message and one
 * acknowledge button.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Shown by the cast home page when a cast tile is tapped before a device is connected.
 */
public class CastAlertDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The button has no listener; an AlertDialog button closes the dialog on its own, so a tap
        // only dismisses it.
        return new AlertDialog.Builder(requireContext())
                .setTitle("未连接设备")
                .setMessage("请先点击“连接设备”，连接和手机在同一个wifi下的电视")
                .setPositiveButton("知道了", null)
                .create();
    }
}
