/*
 * Shared UDA service-type constants, so that device lookups and equality checks, such as
 * ServiceRequest's choice of parser, use the same values.
 */
package com.cast.sdk.media.dlna;

import org.jupnp.model.types.ServiceType;
import org.jupnp.model.types.UDAServiceType;

/**
 * The two services of a MediaRenderer that the cast controller uses: AVTransport for the
 * actions, and RenderingControl as the second service it subscribes to.
 */
public final class ServiceTypes {

    public static final ServiceType AV_TRANSPORT = new UDAServiceType("AVTransport");

    public static final ServiceType RENDERING_CONTROL = new UDAServiceType("RenderingControl");

    private ServiceTypes() {
    }
}
