/*
 * Holds a configuration name and an application Context.
 */
package media.server;

import android.content.Context;

public interface MediaConfig {

    class MediaConfigImpl implements MediaConfig {

        public final Context appContext;
        public final String name;

        public MediaConfigImpl(Context context, String name) {
            // Keeps the application context, so a short-lived Activity passed in is not held by
            // this object.
            this.appContext = context.getApplicationContext();
            this.name = name;
        }
    }
}
