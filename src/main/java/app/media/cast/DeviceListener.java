package app.media.cast;

import org.jupnp.model.meta.Device;

/**
 * Hears of the devices that the cast manager's search finds. Called on the main thread.
 */
public interface DeviceListener {

    /** A device left the network. */
    void onDeviceRemoved(Device<?, ?, ?> device);

    /** A known device announced itself again. */
    void onDeviceUpdated(Device<?, ?, ?> device);

    /** A device was found. */
    void onDeviceAdded(Device<?, ?, ?> device);
}
