/*
 * Gives the device search screen typed access to its views. inflate builds activity_search, bind
 * finds its five child views by id, and the constructor keeps them; a missing view stops binding
 * with an exception.
 */
package app.media.cast.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import tech.torletia.tp.R;

/** View binding of the device search screen. */
public final class SearchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final TextView refreshButton;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final FrameLayout adContainer;

  public SearchBinding(@NonNull LinearLayout root, @NonNull TextView backButton,
      @NonNull TextView refreshButton, @NonNull TextView statusText,
      @NonNull RecyclerView deviceList, @NonNull FrameLayout adContainer) {
    this.root = root;
    this.backButton = backButton;
    this.refreshButton = refreshButton;
    this.statusText = statusText;
    this.deviceList = deviceList;
    this.adContainer = adContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SearchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attach set to false even when a parent is given. The addView below does the
    // attaching, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchBinding bind(@NonNull View rootView) {
    // Looks up every child view; the first one missing is reported by its resource name.
    int id;
    // Each failed lookup breaks to the throw with id still set to that view's id, so the first
    // missing view in this order names the error. If every view is found, the return skips the
    // throw.
    missingId: {
      id = R.id.back_button;
      TextView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.refresh_button;
      TextView refreshButton = rootView.findViewById(id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = rootView.findViewById(id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.device_list;
      RecyclerView deviceList = rootView.findViewById(id);
      if (deviceList == null) {
        break missingId;
      }

      id = R.id.ad_container;
      FrameLayout adContainer = rootView.findViewById(id);
      if (adContainer == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root view is a LinearLayout.
      return new SearchBinding((LinearLayout) rootView, backButton, refreshButton, statusText,
          deviceList, adContainer);
    }
    // Reported as a NullPointerException carrying the id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
