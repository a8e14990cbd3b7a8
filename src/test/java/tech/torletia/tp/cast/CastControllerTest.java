/*
 * Checks which SetAVTransportURI arguments CastController builds and how each action's outcome
 * reaches the callback registered under its name. The ControlPoint given to the controller only
 * appends every ActionCallback and SubscriptionCallback it is handed to the test's lists. Each
 * test then reads the recorded invocation and calls success or failure on it by hand. Only a
 * "CAST" StringCallback is registered, and it appends "ok …" or "error …" lines to heard. The main
 * looper is idled before heard is read.
 */
package tech.torletia.tp.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cast.sdk.media.model.CastObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.jupnp.UpnpServiceConfiguration;
import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.controlpoint.ActionCallback;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.controlpoint.SubscriptionCallback;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.message.header.UpnpHeader;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.protocol.ProtocolFactory;
import org.jupnp.registry.Registry;
import org.jupnp.support.avtransport.AbstractAVTransportService;
import org.jupnp.support.renderingcontrol.AbstractAudioRenderingControl;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Future;

import dlna.control.Callback;
import dlna.control.CastController;
import dlna.control.StringCallback;

/** CastController's callbacks: what SetAVTransportURI's success and failure report, and when nothing is sent. */
@RunWith(RobolectricTestRunner.class)
public class CastControllerTest {

    /**
     * Every ActionCallback the controller executes, in order: index 0 is the SetAVTransportURI
     * from loadMedia and index 1 is the action that follows it.
     */
    private final List<ActionCallback> actions = new ArrayList<>();
    /**
     * Subscriptions the constructor starts; with AVTransport and RenderingControl on the device
     * there are two.
     */
    private final List<SubscriptionCallback> subscriptions = new ArrayList<>();
    /**
     * Text the "CAST" callback produced, "ok " plus the value on success or "error " plus the
     * message on failure.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void castCallbackHearsTheUriOnSuccessAndTheMessageOnFailure() throws Exception {
        LocalDevice tv = renderer(true);
        CastController controller = new CastController(controlPoint(), tv, callbacks(), null);
        // Both services are subscribed during construction, before any action is sent.
        assertEquals("both services are subscribed", 2, subscriptions.size());

        // loadMedia sends SetAVTransportURI first, so the list's first entry is that action.
        controller.loadMedia(tv, CastObject.CastImage.newInstance("http://10.0.0.2:8192/image/p/7.jpg", "7", "a.jpg"));
        ActionCallback set = actions.get(0);
        assertEquals("http://10.0.0.2:8192/image/p/7.jpg", set.getActionInvocation().getInput("CurrentURI").toString());
        // For a CastImage the metadata argument carries the imageItem UPnP class.
        assertTrue(set.getActionInvocation().getInput("CurrentURIMetaData").toString().contains("object.item.imageItem"));

        // Both outcomes are fired on the same callback. Success reports the CurrentURI, and
        // failure reports the message string ("boom") rather than the response's status text.
        set.success(set.getActionInvocation());
        set.failure(set.getActionInvocation(), new UpnpResponse(500, "Internal"), "boom");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ok http://10.0.0.2:8192/image/p/7.jpg", "error boom"), heard);

        controller.play(); // no PLAY callback registered: sent, nobody to tell
        // The second action is the PLAY one; there is no "PLAY" entry in the map, so its success
        // adds nothing and heard stays at two lines.
        actions.get(1).success(actions.get(1).getActionInvocation());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, heard.size());
    }

    @Test
    public void nothingIsSentWhenTheDeviceLacksAvTransport() throws Exception {
        // A device with only RenderingControl, so it has no service for SetAVTransportURI, Play or
        // Stop.
        LocalDevice box = renderer(false);
        CastController controller = new CastController(controlPoint(), box, callbacks(), null);
        controller.loadMedia(box, CastObject.CastVideo.newInstance("http://h:1/video/v/3.mp4", "3", "v.mp4"));
        controller.play();
        controller.stop();
        // No action reaches the ControlPoint for load, play or stop.
        assertTrue(actions.isEmpty());
        // the cast is told why (no PLAY or STOP callback is registered here)
        assertEquals(List.of("error SetAVTransportURI is not offered by the device"), heard);
    }

    /**
     * Only the "CAST" key is mapped; any other action name finds no callback.
     */
    private Map<String, Callback<?>> callbacks() {
        Map<String, Callback<?>> map = new HashMap<>();
        map.put("CAST", new StringCallback() {
            @Override
            public void onError(String message) {
                heard.add("error " + message);
            }

            @Override
            public void onSuccess(String value) {
                heard.add("ok " + value);
            }
        });
        return map;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static LocalDevice renderer(boolean withAvTransport) throws Exception {
        // The binder builds each service's actions and state variables from the jUPnP abstract
        // classes' annotations.
        AnnotationLocalServiceBinder binder = new AnnotationLocalServiceBinder();
        LocalService rc = binder.read(AbstractAudioRenderingControl.class);
        LocalService[] services = withAvTransport
                ? new LocalService[]{binder.read(AbstractAVTransportService.class), rc} : new LocalService[]{rc};
        // A random UDN keeps the device identity distinct for each call.
        return new LocalDevice(new DeviceIdentity(new UDN(UUID.randomUUID())),
                new UDADeviceType("MediaRenderer"), new DeviceDetails("TV"), services);
    }

    private ControlPoint controlPoint() {
        // The search methods do nothing and the getters return null; only the two execute methods
        // have an effect, which is to record.
        return new ControlPoint() {
            public UpnpServiceConfiguration getConfiguration() { return null; }
            public ProtocolFactory getProtocolFactory() { return null; }
            public Registry getRegistry() { return null; }
            public void search() { }
            public void search(UpnpHeader searchType) { }
            public void search(int mxSeconds) { }
            public void search(UpnpHeader searchType, int mxSeconds) { }
            // Returns no Future, so the caller gets null here.
            public Future execute(ActionCallback callback) {
                actions.add(callback);
                return null;
            }
            public void execute(SubscriptionCallback callback) {
                subscriptions.add(callback);
            }
        };
    }
}
