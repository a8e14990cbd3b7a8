/*
 * EventBus message carrying the renderer device chosen in SearchActivity to sticky subscribers
 * such as ResourceListActivity.
 */
package tech.torletia.tp.event;

import org.jupnp.model.meta.Device;

public class ConnectDeviceEvent {
    private Device device;

    public ConnectDeviceEvent(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }
}
