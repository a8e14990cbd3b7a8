/*
 * Binds the layer_popup layout's root LinearLayout and its two text views into one object with
 * typed fields. Both inflate overloads inflate the layout without attaching it, add the root to
 * the parent when asked, then pass it to bind. bind looks up each child by id and throws if any of
 * them is absent.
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

/** View binding of the layer_popup layout. */
public final class LayerPopupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView mPaint;

  @NonNull
  public final TextView mEraser;

  public LayerPopupBinding(@NonNull LinearLayout root, @NonNull TextView mPaint, @NonNull TextView mEraser) {
    this.root = root;
    this.mPaint = mPaint;
    this.mEraser = mEraser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayerPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayerPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false still sizes the view with the parent's layout params, and
    // the returned root stays the inflated view itself; it is added to the parent afterwards when
    // asked.
    View root = inflater.inflate(R.layout.layer_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayerPopupBinding bind(@NonNull View rootView) {
    // Looks up each child view; a missing one is reported by its resource name.
    int id;
    // The labelled block exits on the first missing view, and id still holds that view's id for
    // the message below.
    missingId: {
      id = R.id.mPaint;
      TextView mPaint = rootView.findViewById(id);
      if (mPaint == null) {
        break missingId;
      }

      id = R.id.mEraser;
      TextView mEraser = rootView.findViewById(id);
      if (mEraser == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new LayerPopupBinding((LinearLayout) rootView, mPaint, mEraser);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
