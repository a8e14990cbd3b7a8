/*
 * Process-wide holder for the application Context and a MediaConfig. The file providers read the
 * Context through getInstance().getContext(), so setContext must run before any media request is
 * served.
 */
package media.server;

import android.content.Context;

/**
 * 单例
 */
public class MediaApp {

    public MediaConfig config;

    /**
     * Static, so every MediaApp shares it, and setContext affects all callers.
     */
    public static Context appContext;

    public MediaApp() {

    }

    public static class MediaAppHolder {
        public static final MediaApp instance = new MediaApp();

        public static MediaApp getInstance() {
            return instance;
        }
    }

    public static MediaApp getInstance() {
        return MediaAppHolder.getInstance();
    }

    public Context getContext() {
        return appContext;
    }

    public void setContext(Context context) {
        appContext = context;
    }

    public void initConfig(Context context, String name) {
        config = new MediaConfig.MediaConfigImpl(context, name);
    }
}
