package tech.torletia.tp.event;

import i.b.a.h.s.c_2;

/**
 * Carries the device picked in SearchActivity to ResourceListActivity, where it becomes the cast
 * target.
 */
public class ConnectDeviceEvent {
    private c_2 device;

    public ConnectDeviceEvent(c_2 device) {
        this.device = device;
    }

    public c_2 getDevice() {
        return device;
    }
}
