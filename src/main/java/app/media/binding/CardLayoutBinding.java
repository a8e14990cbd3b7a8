/*
 * Holds typed references to the card layout's constraint-layout root and its three required
 * children, so callers skip repeated lookups. A caller either inflates the layout through the
 * static factory, which hands the new tree to bind, or passes an already inflated tree straight to
 * bind. bind resolves each child by resource ID in a fixed order and throws, naming the first ID
 * it cannot find, so a returned binding has every field set.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import tech.torletia.tp.R;

/** View binding of the card layout. */
public final class CardLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  public CardLayoutBinding(@NonNull ConstraintLayout root, @NonNull Guideline guideline,
      @NonNull ImageView icon, @NonNull TextView label) {
    this.root = root;
    this.guideline = guideline;
    this.icon = icon;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CardLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against the parent with attach set to false lets the inflater take layout
    // parameters from the parent without inserting the view; insertion happens only in the branch
    // below.
    View root = inflater.inflate(R.layout.card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardLayoutBinding bind(@NonNull View rootView) {
    // Looks up every child view; the first one missing is reported by its resource name.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path with the failing
    // ID still held in id; reaching the return means all three lookups succeeded.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root type
      // raises a ClassCastException here instead of the missing-view error.
      return new CardLayoutBinding((ConstraintLayout) rootView, guideline, icon, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
