/*
 * Binds the clear_dialog layout. inflate builds it, bind finds the cancel and clear buttons by id
 * and throws if one is missing, and the fields keep them.
 */
package app.tape.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import tech.torletia.tp.R;

/** View binding of the clear_dialog layout. */
public final class ClearDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView buttonCancel;

  @NonNull
  public final TextView buttonClear;

  public ClearDialogBinding(@NonNull LinearLayout root, @NonNull TextView buttonCancel, @NonNull TextView buttonClear) {
    this.root = root;
    this.buttonCancel = buttonCancel;
    this.buttonClear = buttonClear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ClearDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller places the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClearDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent only decides the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.clear_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClearDialogBinding bind(@NonNull View rootView) {
    // Looks up each child view; a missing one is reported by its resource name.
    int id;
    // A missing button breaks out of the block to the throw, skipping the return. Cancel is
    // checked first, so it is the one named when both are missing.
    missingId: {
      id = R.id.button_cancel;
      TextView buttonCancel = rootView.findViewById(id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_clear;
      TextView buttonClear = rootView.findViewById(id);
      if (buttonClear == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout for this cast to succeed.
      return new ClearDialogBinding((LinearLayout) rootView, buttonCancel, buttonClear);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
