/*
 * Looks up the AVTransport and rendering-control services on a device once and wraps each in an
 * ActionBase, so callers get ready-made action objects. The getters always return these same
 * instances.
 */
package dlna.control;

import com.cast.sdk.media.dlna.ServiceTypes;

import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.Service;

public interface ActionProvider {

    AvTransport getAvTransportAction();

    ActionMarker getBasicAction();

    final class ActionProviderImpl implements ActionProvider {

        public final AvTransport avTransport;
        public final ActionMarker basic;

        public ActionProviderImpl(ControlPoint controlPoint, Device<?, ?, ?> device) {
            // If the device lacks this service type, the wrapper is built anyway and
            // isActionMissing reports every action as missing.
            Service<?, ?> avTransportService = device.findService(ServiceTypes.AV_TRANSPORT);
            avTransport = new ActionBase.AvTransportAction(controlPoint, avTransportService);
            Service<?, ?> basicService = device.findService(ServiceTypes.RENDERING_CONTROL);
            basic = new ActionBase.BasicAction(controlPoint, basicService);
        }

        @Override
        public AvTransport getAvTransportAction() {
            return avTransport;
        }

        @Override
        public ActionMarker getBasicAction() {
            return basic;
        }
    }
}
