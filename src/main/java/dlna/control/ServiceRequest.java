/*
 * Subscribes to one UPnP service through jupnp's SubscriptionCallback. Failure, establishment,
 * ending and missed events are only logged. For each received event, the LastChange state variable
 * is parsed with the parser that matches the service type and passed to the listener. Errors from
 * parsing or from the listener are logged and that event is dropped.
 */
package dlna.control;

import com.blankj.utilcode.util.LogUtils;
import com.cast.sdk.media.dlna.ServiceTypes;

import org.jupnp.controlpoint.SubscriptionCallback;
import org.jupnp.model.gena.CancelReason;
import org.jupnp.model.gena.GENASubscription;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.lastchange.LastChangeParser;
import org.jupnp.support.renderingcontrol.lastchange.RenderingControlLastChangeParser;

/**
 * A GENA subscription to one service of a renderer. Each event's LastChange value is parsed and
 * handed to the listener.
 */
public class ServiceRequest extends SubscriptionCallback {

    public final ResultListener listener;

    public ServiceRequest(Service<?, ?> service, int seconds, ResultListener listener) {
        // seconds is the subscription duration requested from the library.
        super(service, seconds);
        this.listener = listener;
    }

    @Override
    protected void failed(GENASubscription subscription, UpnpResponse response, Exception exception, String defaultMsg) {
        LogUtils.eTag("DLNA", "subscription failed: " + defaultMsg);
    }

    @Override
    protected void established(GENASubscription subscription) {
        LogUtils.dTag("DLNA", "subscribed: " + subscription.getService().getServiceType());
    }

    @Override
    protected void ended(GENASubscription subscription, CancelReason reason, UpnpResponse response) {
        LogUtils.dTag("DLNA", "subscription ended: " + reason);
    }

    @Override
    protected void eventReceived(GENASubscription subscription) {
        Object value = subscription.getCurrentValues().get("LastChange");
        // An event without a LastChange value is skipped, and so is every event when no listener
        // was given.
        if (value == null || listener == null) {
            return;
        }
        String xml = value.toString();
        // Any service that is not AVTransport, including RenderingControl, is parsed with the
        // RenderingControl parser.
        LastChangeParser parser = ServiceTypes.AV_TRANSPORT.equals(getService().getServiceType())
                ? new AVTransportLastChangeParser() : new RenderingControlLastChangeParser();
        try {
            // Constructing LastChange parses the XML, so a malformed value throws here and is
            // caught below.
            listener.onResult(new LastChange(parser, xml));
        } catch (Exception e) {
            LogUtils.eTag("DLNA", "bad LastChange: " + e);
        }
    }

    @Override
    protected void eventsMissed(GENASubscription subscription, int numberOfMissedEvents) {
        LogUtils.wTag("DLNA", "events missed: " + numberOfMissedEvents);
    }
}
