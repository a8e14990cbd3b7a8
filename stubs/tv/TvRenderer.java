/*
 * Stand-in: the television. A UPnP MediaRenderer on jupnp in a plain JVM (not Android), for the
 * cast tests and for trying the app by hand. Its friendly name is the first argument.
 * Services: AVTransport (SetAVTransportURI, Play, Stop, GetTransportInfo ...), RenderingControl
 * (the second service the app subscribes to) and ConnectionManager. On Play it fetches the URI it
 * was given and prints "FETCHED <bytes> bytes from <uri>" on stdout ("FETCH FAILED ..." if not).
 * It prints "READY <name>" once it is announced and ends when its stdin closes.
 * Run it only inside a network namespace made for the run (see stubs/tv/tv.sh): UPnP discovery
 * is multicast.
 */

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.ModelDetails;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.model.types.UnsignedIntegerTwoBytes;
import org.jupnp.support.avtransport.AVTransportException;
import org.jupnp.support.avtransport.AbstractAVTransportService;
import org.jupnp.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.jupnp.support.avtransport.lastchange.AVTransportVariable;
import org.jupnp.support.connectionmanager.ConnectionManagerService;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.lastchange.LastChangeAwareServiceManager;
import org.jupnp.support.model.Channel;
import org.jupnp.support.model.DeviceCapabilities;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.StorageMedium;
import org.jupnp.support.model.TransportAction;
import org.jupnp.support.model.TransportInfo;
import org.jupnp.support.model.TransportSettings;
import org.jupnp.support.model.TransportState;
import org.jupnp.support.renderingcontrol.AbstractAudioRenderingControl;
import org.jupnp.support.renderingcontrol.lastchange.RenderingControlLastChangeParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TvRenderer {

    public static void main(String[] args) throws Exception {
        String name = args.length > 0 ? args[0] : "TV stand-in";
        UpnpService upnp = new UpnpServiceImpl(new DefaultUpnpServiceConfiguration());
        upnp.startup();

        AnnotationLocalServiceBinder binder = new AnnotationLocalServiceBinder();

        @SuppressWarnings("unchecked")
        LocalService<Transport> avService = binder.read(Transport.class);
        LastChangeAwareServiceManager<Transport> avManager =
                new LastChangeAwareServiceManager<Transport>(avService, new AVTransportLastChangeParser()) {
                    @Override
                    protected Transport createServiceInstance() {
                        return new Transport(new LastChange(new AVTransportLastChangeParser()));
                    }
                };
        avService.setManager(avManager);

        @SuppressWarnings("unchecked")
        LocalService<Rendering> rcService = binder.read(Rendering.class);
        LastChangeAwareServiceManager<Rendering> rcManager =
                new LastChangeAwareServiceManager<Rendering>(rcService, new RenderingControlLastChangeParser()) {
                    @Override
                    protected Rendering createServiceInstance() {
                        return new Rendering(new LastChange(new RenderingControlLastChangeParser()));
                    }
                };
        rcService.setManager(rcManager);

        @SuppressWarnings("unchecked")
        LocalService<ConnectionManagerService> cmService = binder.read(ConnectionManagerService.class);
        cmService.setManager(new DefaultServiceManager<>(cmService, ConnectionManagerService.class));

        LocalDevice device = new LocalDevice(
                new DeviceIdentity(new UDN(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)))),
                new UDADeviceType("MediaRenderer", 1),
                new DeviceDetails(name, new ManufacturerDetails("tp stand-in"), new ModelDetails("TV stand-in")),
                new LocalService[]{avService, rcService, cmService});
        upnp.getRegistry().addDevice(device);

        // LastChange events go out in batches; send them regularly.
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
        timer.scheduleWithFixedDelay(() -> {
            avManager.fireLastChange();
            rcManager.fireLastChange();
        }, 500, 500, TimeUnit.MILLISECONDS);

        System.out.println("READY " + name);
        System.out.flush();
        while (System.in.read() != -1) {
            // runs until stdin closes
        }
        timer.shutdownNow();
        upnp.shutdown();
        System.exit(0);
    }

    /** AVTransport: keeps the URI, fetches it on Play. */
    public static class Transport extends AbstractAVTransportService {

        private volatile String uri;
        private volatile TransportState state = TransportState.NO_MEDIA_PRESENT;

        public Transport(LastChange lastChange) {
            super(lastChange);
        }

        @Override
        public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
            return new UnsignedIntegerFourBytes[]{getDefaultInstanceID()};
        }

        @Override
        public void setAVTransportURI(UnsignedIntegerFourBytes instanceId, String currentURI, String metaData) {
            uri = currentURI;
            state = TransportState.STOPPED;
            System.out.println("SET_URI " + currentURI);
            System.out.println("METADATA " + metaData);
            System.out.flush();
            getLastChange().setEventedValue(instanceId, new AVTransportVariable.AVTransportURI(java.net.URI.create(currentURI)),
                    new AVTransportVariable.TransportState(state));
        }

        @Override
        public void play(UnsignedIntegerFourBytes instanceId, String speed) throws AVTransportException {
            String target = uri;
            if (target == null) {
                throw new AVTransportException(701, "no URI set");
            }
            state = TransportState.PLAYING;
            getLastChange().setEventedValue(instanceId, new AVTransportVariable.TransportState(state));
            // The state stays PLAYING after the fetch ends, where a television would move to
            // STOPPED when the media runs out; the speed argument is ignored.
            new Thread(() -> fetch(target)).start();
        }

        @Override
        public void stop(UnsignedIntegerFourBytes instanceId) {
            // Stop only changes the state and prints; a fetch that has already started keeps
            // reading to its end.
            state = TransportState.STOPPED;
            getLastChange().setEventedValue(instanceId, new AVTransportVariable.TransportState(state));
            System.out.println("STOPPED");
            System.out.flush();
        }

        private static void fetch(String target) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                int status = connection.getResponseCode();
                if (status != 200) {
                    System.out.println("FETCH FAILED " + status + " from " + target);
                } else {
                    long total = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = connection.getInputStream()) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            total += n;
                        }
                    }
                    System.out.println("FETCHED " + total + " bytes from " + target);
                }
            } catch (Exception e) {
                System.out.println("FETCH FAILED " + e + " from " + target);
            }
            System.out.flush();
        }

        @Override
        public void setNextAVTransportURI(UnsignedIntegerFourBytes instanceId, String nextURI, String metaData) {
        }

        @Override
        public MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId) {
            return new MediaInfo(uri == null ? "" : uri, "");
        }

        @Override
        public TransportInfo getTransportInfo(UnsignedIntegerFourBytes instanceId) {
            return new TransportInfo(state);
        }

        @Override
        public PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId) {
            // An empty PositionInfo reports no track, duration or elapsed time, while a real
            // renderer reports where playback is.
            return new PositionInfo();
        }

        @Override
        public DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes instanceId) {
            return new DeviceCapabilities(new StorageMedium[]{StorageMedium.NETWORK});
        }

        @Override
        public TransportSettings getTransportSettings(UnsignedIntegerFourBytes instanceId) {
            return new TransportSettings();
        }

        /**
         * Pause, record, seek, next, previous and the play-mode and record-mode setters do nothing
         * and raise no error, so state and events stay as they were; a real renderer that pauses
         * moves to PAUSED_PLAYBACK.
         */
        @Override
        public void pause(UnsignedIntegerFourBytes instanceId) {
        }

        @Override
        public void record(UnsignedIntegerFourBytes instanceId) {
        }

        @Override
        public void seek(UnsignedIntegerFourBytes instanceId, String unit, String target) {
        }

        @Override
        public void next(UnsignedIntegerFourBytes instanceId) {
        }

        @Override
        public void previous(UnsignedIntegerFourBytes instanceId) {
        }

        @Override
        public void setPlayMode(UnsignedIntegerFourBytes instanceId, String newPlayMode) {
        }

        @Override
        public void setRecordQualityMode(UnsignedIntegerFourBytes instanceId, String newRecordQualityMode) {
        }

        @Override
        protected TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes instanceId) {
            return state == TransportState.PLAYING
                    ? new TransportAction[]{TransportAction.Stop}
                    : new TransportAction[]{TransportAction.Play, TransportAction.Stop};
        }
    }

    /** RenderingControl: a fixed volume, no mute. */
    public static class Rendering extends AbstractAudioRenderingControl {

        private volatile UnsignedIntegerTwoBytes volume = new UnsignedIntegerTwoBytes(50);
        private volatile boolean mute;

        public Rendering(LastChange lastChange) {
            super(lastChange);
        }

        @Override
        public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
            return new UnsignedIntegerFourBytes[]{getDefaultInstanceID()};
        }

        @Override
        public boolean getMute(UnsignedIntegerFourBytes instanceId, String channelName) {
            return mute;
        }

        @Override
        public void setMute(UnsignedIntegerFourBytes instanceId, String channelName, boolean desiredMute) {
            // Mute and volume changes are stored but never set as evented LastChange values, so
            // subscribers learn of them only by asking, unlike a renderer that events them.
            mute = desiredMute;
        }

        @Override
        public UnsignedIntegerTwoBytes getVolume(UnsignedIntegerFourBytes instanceId, String channelName) {
            return volume;
        }

        @Override
        public void setVolume(UnsignedIntegerFourBytes instanceId, String channelName, UnsignedIntegerTwoBytes desiredVolume) {
            volume = desiredVolume;
        }

        @Override
        protected Channel[] getCurrentChannels() {
            return new Channel[]{Channel.Master};
        }
    }
}
