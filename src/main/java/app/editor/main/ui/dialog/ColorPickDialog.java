/*
 * A Material bottom sheet dialog built with the given theme; it adds no behaviour of its own to
 * BottomSheetDialog.
 */
package app.editor.main.ui.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Bottom sheet that holds the full colour picker. Its {@link #getBehavior()} decides whether the
 * sheet may be dragged away.
 */
public class ColorPickDialog extends BottomSheetDialog {

    public ColorPickDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }
}
