/*
 * Sets up the application when the process starts. It hands the context to MediaApp and utilcode,
 * then installs the media library from a system property. Last, it configures and initialises
 * AdManager with a provider class that another system property names.
 */
package tech.torletia.tp;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import ads.AdConfig;
import ads.AdManager;
import ads.AdProvider;
import ads.NoAdProvider;

import media.server.MediaApp;

import standin.media.MediaLibraryProvider;

/**
 * The program's start: the media server's context, utilcode and the ads.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MediaApp.getInstance().setContext(this);
        Utils.init(this);
        // The stand-in media library (Robolectric host only) indexes the folder tp.media.dir.
        MediaLibraryProvider.install(this, System.getProperty("tp.media.dir"));
        AdConfig config = new AdConfig();
        config.providerClass = adProviderClass(System.getProperty("tp.ads.provider"));
        // The config is set before initialize, so initialisation works with the chosen provider.
        AdManager.setConfig(config);
        AdManager.initialize(this);
    }

    /**
     * The ad provider class named by the setting, or NoAdProvider when it is unset or unknown.
     */
    private static Class<? extends AdProvider> adProviderClass(String name) {
        try {
            // An unset property makes Class.forName(null) throw. An unknown name throws, and so
            // does a class that is not an AdProvider. All three cases fall back to NoAdProvider.
            return Class.forName(name).asSubclass(AdProvider.class);
        } catch (Exception e) {
            return NoAdProvider.class;
        }
    }
}
