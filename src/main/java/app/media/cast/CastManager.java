/*
 * Coordinates casting through three parts: a UPnP control point that finds devices, a local media
 * server that serves the files, and a CastController that sends them to a device. Public calls
 * start the media server at once, under the object's lock. UPnP work is queued on one background
 * thread, which starts the UPnP stack lazily and keeps start, search, cast and shutdown in call
 * order. The registry listener forwards device events to the main thread. A cast runs as a chain:
 * SetAVTransportURI succeeds, its callback sends Play, and Play's callback hands the item name to
 * the registered Callback.
 */
package app.media.cast;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.LogUtils;
import com.cast.sdk.media.model.MediaItem;

import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.android.AndroidUpnpServiceConfiguration;
import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.protocol.ProtocolFactory;
import org.jupnp.registry.DefaultRegistryListener;
import org.jupnp.registry.Registry;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dlna.control.CastAction;
import dlna.control.CastController;
import dlna.control.StringCallback;
import dlna.control.VoidCallback;
import media.server.JettyServer;
import media.server.MediaApp;
import media.server.Server;

/**
 * The cast manager: holds the UPnP control point, searches for devices, runs the phone's
 * media server and casts a media item to a device (SetAVTransportURI, then Play).
 */
public class CastManager {

    /** The media server's first port; JettyServer moves on when it is taken. */
    public static final int PORT = 8192;

    public interface InitCallback {
        void onSuccess(String url);
    }

    /**
     * Gets the name given to the latest play() once the device accepts Play.
     */
    public interface Callback {
        void onSuccess(String castName);
    }

    private static final CastManager INSTANCE = new CastManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** UPnP start, search, casting and shutdown run here, one after the other. */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Results of each action, keyed by CastAction name and handed to every CastController, so a
     * successful cast goes on to Play; a successful Stop does nothing.
     */
    private final Map<String, dlna.control.Callback<?>> callbacks = new HashMap<>();
    private final DefaultRegistryListener registryListener = new DefaultRegistryListener() {
        @Override
        public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
            // The address is recorded before the report is posted, so a URL built by a listener
            // reacting to this device already uses the interface it was seen on.
            onDeviceFound(device);
            report(device, 0);
        }

        @Override
        public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
            report(device, 1);
        }

        @Override
        public void remoteDeviceUpdated(Registry registry, RemoteDevice device) {
            report(device, 2);
        }
    };

    /**
     * Guarded by this object's lock in upnp() and release(). It is null until the first search or
     * play, and null again after release.
     */
    private UpnpService upnpService;
    /**
     * These fields are written by callers and read on the worker and main threads, hence volatile;
     * a null listener makes report drop events.
     */
    private volatile DeviceListener deviceListener;
    private volatile Server mediaServer;
    private volatile String hostAddress;
    private volatile CastController controller;
    private volatile Callback callback;
    private volatile String castName;

    private CastManager() {
        callbacks.put(CastAction.CAST.name(), new StringCallback() {
            @Override
            public void onError(String message) {
                LogUtils.eTag("DLNA", "SetAVTransportURI failed: " + message);
            }

            @Override
            public void onSuccess(String uri) {
                // The controller is read when the result arrives, so after release() has cleared
                // it, Play is not sent.
                CastController current = controller;
                if (current != null) {
                    current.play();
                }
            }
        });
        callbacks.put(CastAction.PLAY.name(), new VoidCallback() {
            @Override
            public void onError(String message) {
                LogUtils.eTag("DLNA", "Play failed: " + message);
            }

            @Override
            public void onSuccess(Void value) {
                // castName is read now, so it names the latest play() call, not necessarily the
                // one that succeeded.
                Callback current = callback;
                if (current != null) {
                    current.onSuccess(castName);
                }
            }
        });
        callbacks.put(CastAction.STOP.name(), new VoidCallback() {
            @Override
            public void onError(String message) {
                LogUtils.eTag("DLNA", "Stop failed: " + message);
            }

            @Override
            public void onSuccess(Void value) {
            }
        });
    }

    public static CastManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the media server; the callback gets its base URL on the main thread once it runs.
     */
    public void init(InitCallback initCallback) {
        // The server starts on the calling thread. The worker then waits up to 250 × 20 ms, about
        // 5 s, for it to run before posting the URL, and that wait also queues behind earlier UPnP
        // work.
        startMediaServer(MediaApp.getInstance().getContext());
        executor.execute(() -> {
            waitForMediaServer();
            if (initCallback != null) {
                String url = getMediaServerUrl();
                mainHandler.post(() -> initCallback.onSuccess(url));
            }
        });
    }

    /**
     * The media server's base URL, {@code http://<this phone's address>:<port>}. The address is
     * the one the last device was found on, else this phone's first IPv4 network address.
     */
    public String getMediaServerUrl() {
        startMediaServer(MediaApp.getInstance().getContext());
        // hostAddress is set only by onDeviceFound, so before any device is found the first IPv4
        // interface is used.
        String host = hostAddress;
        if (host == null) {
            host = firstIpv4Address();
        }
        // A JettyServer reports the port it actually bound; any other server is assumed to be on
        // PORT.
        int port = mediaServer instanceof JettyServer ? ((JettyServer) mediaServer).port : PORT;
        return "http://" + host + ":" + port;
    }

    /**
     * Searches the network for UPnP devices. The listener hears on the main thread of every device
     * found (also those found by an earlier search), removed or updated, until stopSearch().
     */
    public void search(Application application, DeviceListener listener) {
        startMediaServer(application);
        // Set before the queued work so that devices reported from now on reach the new listener.
        deviceListener = listener;
        executor.execute(() -> {
            UpnpService service = upnp();
            // Devices kept in the registry from an earlier search are replayed as added, since the
            // registry would not announce them again.
            for (RemoteDevice device : service.getRegistry().getRemoteDevices()) {
                report(device, 0);
            }
            service.getControlPoint().search();
        });
    }

    public void stopSearch() {
        // Only silences the listener; the UPnP stack keeps running and its registry keeps
        // collecting devices.
        deviceListener = null;
    }

    /**
     * Casts the item to the device: SetAVTransportURI with the item's DIDL-Lite metadata, then
     * Play. The callback set with setCallback hears when the device plays.
     */
    public void play(Device<?, ?, ?> device, MediaItem item) {
        // Set on the caller's thread before the cast is queued, so a second play() before the
        // first one's Play succeeds changes the name that gets reported.
        castName = item.getName();
        executor.execute(() -> {
            UpnpService service = upnp();
            CastController current = controller;
            // A controller is reused only for the same device. A different device, or the first
            // cast after release(), gets a new one on the current control point.
            if (current == null || !current.matchesDevice(device)) {
                current = new CastController(service.getControlPoint(), device, callbacks,
                        result -> LogUtils.dTag("DLNA", "event: " + result));
                controller = current;
            }
            current.loadMedia(device, item);
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Drops the cast callback that the closing screen set. */
    public void removeListener(Object owner) {
        callback = null;
    }

    /**
     * Shuts the UPnP stack down (which ends the event subscriptions); a later search or play
     * starts it again. The media server keeps running, its URLs stay valid.
     */
    public void release() {
        // Cleared at once so that a cast result still in flight does not send Play.
        controller = null;
        // Queued so the shutdown runs after any search or cast already waiting on the worker.
        executor.execute(() -> {
            UpnpService service;
            // The reference is taken and cleared under the lock, so upnp() builds a fresh service
            // instead of returning the one being shut down; the shutdown itself runs outside the
            // lock.
            synchronized (this) {
                service = upnpService;
                upnpService = null;
            }
            if (service != null) {
                service.shutdown();
            }
        });
    }

    private synchronized UpnpService upnp() {
        if (upnpService == null) {
            UpnpServiceImpl service = new UpnpServiceImpl(new AndroidUpnpServiceConfiguration()) {
                @Override
                protected Registry createRegistry(ProtocolFactory protocolFactory) {
                    // The registry exists only once startup() runs: listen before the first search.
                    Registry registry = super.createRegistry(protocolFactory);
                    registry.addListener(registryListener);
                    return registry;
                }
            };
            service.startup();
            upnpService = service;
        }
        return upnpService;
    }

    private void onDeviceFound(RemoteDevice device) {
        // The local address the device was found on; with several devices, the last one found
        // decides the URL host.
        InetAddress local = device.getIdentity().getDiscoveredOnLocalAddress();
        if (local != null) {
            hostAddress = local.getHostAddress();
        }
    }

    /** kind 0 added, 1 removed, 2 updated. */
    private void report(Device<?, ?, ?> device, int kind) {
        // The listener is read when the post runs, so events still queued when stopSearch() is
        // called are dropped too.
        mainHandler.post(() -> {
            DeviceListener listener = deviceListener;
            if (listener == null) {
                return;
            }
            if (kind == 0) {
                listener.onDeviceAdded(device);
            } else if (kind == 1) {
                listener.onDeviceRemoved(device);
            } else {
                listener.onDeviceUpdated(device);
            }
        });
    }

    private synchronized void startMediaServer(Context context) {
        // The lock makes the check and the start happen once, even when init, search and
        // getMediaServerUrl race.
        if (mediaServer == null) {
            MediaApp.getInstance().initConfig(context, "media");
            mediaServer = new Server.ServerFactory.ServerFactoryImpl(PORT).createServer();
            mediaServer.start();
        }
    }

    private void waitForMediaServer() {
        if (!(mediaServer instanceof JettyServer)) {
            return;
        }
        // Polls every 20 ms, at most 250 times; an interruption ends the wait at once, and a
        // server other than Jetty is not waited for.
        for (int i = 0; i < 250 && !((JettyServer) mediaServer).server.isStarted(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static String firstIpv4Address() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return "127.0.0.1";
    }
}
