/*
 * Stand-in: the view-binding interface that Android's build tools generate bindings against. Its
 * library is not served by Maven Central, so this copy declares the one member the bindings
 * implement.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
