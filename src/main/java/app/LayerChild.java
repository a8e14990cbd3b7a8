/*
 * Refresh calls load on its worker thread only when isLoaded is false, then reads isLoaded again
 * to count success.
 */
package app;

import android.content.Context;

/**
 * Something a layer needs loaded before it can be drawn in full, such as an image file.
 * {@link Editor#refresh} loads the children of all layers.
 */
public interface LayerChild {
    boolean isLoaded();

    /**
     * Loads the content, blocking the calling thread. On failure the child stays unloaded.
     */
    void load(Context context);
}
