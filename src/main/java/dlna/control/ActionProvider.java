package dlna.control;

import com.cast.sdk.media.dlna.ServiceTypes;

import i.b.a.g.b_2;
import i.b.a.h.s.c_2;
import i.b.a.h.s.o;

public interface ActionProvider {

    AvTransport getAvTransportAction();

    ActionMarker getBasicAction();

    final class ActionProviderImpl implements ActionProvider {

        public final AvTransport avTransport;
        public final ActionMarker basic;

        public ActionProviderImpl(b_2 controlPoint, c_2<?, ?, ?> service) {
            o<?, ?> avTransportService = service.j(ServiceTypes.AV_TRANSPORT);
            avTransport = new ActionBase.AvTransportAction(controlPoint, avTransportService);
            o<?, ?> basicService = service.j(ServiceTypes.BASIC);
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
